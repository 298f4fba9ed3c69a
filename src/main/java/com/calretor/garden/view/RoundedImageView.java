package com.calretor.garden.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形imageview (头像): a RoundedCornerImageView whose corner radius is half its shorter side, so a
 * square view is clipped to a circle.
 */
public class RoundedImageView extends RoundedCornerImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setRectAdius(Math.min(w, h) / 2f);
    }
}
