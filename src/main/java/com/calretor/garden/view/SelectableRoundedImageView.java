package com.calretor.garden.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角imageview for the variety list pictures; it clips all four corners the same way as
 * RoundedCornerImageView.
 */
public class SelectableRoundedImageView extends RoundedCornerImageView {

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
