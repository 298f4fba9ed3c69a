/*
 * Square variant of RoundedCornerImageView: it measures as its parent does, then replaces the
 * height with the width.
 */
package com.calretor.garden.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 正方形圆角imageview: a RoundedCornerImageView whose height always equals its measured width.
 */
public class SquareRoundedCornerImageView extends RoundedCornerImageView {

    public SquareRoundedCornerImageView(Context context) {
        super(context);
    }

    public SquareRoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This must come after super.onMeasure, because getMeasuredWidth only holds a value once
        // that measurement has been stored.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
