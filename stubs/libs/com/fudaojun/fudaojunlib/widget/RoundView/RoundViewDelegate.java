// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.widget.RoundView;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Colours of a round view for its normal, pressed and disabled states. Every setter redraws the
 * view: the background becomes a rounded rect (GradientDrawable) per state, and a TextView's text
 * colour a matching ColorStateList. A pressed or disabled colour that was never set follows the
 * normal one.
 */
public class RoundViewDelegate {
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] DISABLED = {-android.R.attr.state_enabled};

    private final View mView;
    private final float mRadius;
    private int mStrokeWidth;
    private int mBackgroundColor = Color.TRANSPARENT;
    private Integer mBackgroundColorPressed, mBackgroundDisableColor;
    private int mStrokeColor = Color.TRANSPARENT;
    private Integer mStrokeColorPressed, mStrokeDisableColor;
    private int mTextColor;
    private Integer mTextColorPressed, mTextDisableColor;

    RoundViewDelegate(View view) {
        mView = view;
        float density = view.getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mStrokeWidth = Math.max(1, Math.round(0.5f * density));
        if (view instanceof TextView) {
            mTextColor = ((TextView) view).getCurrentTextColor();
        }
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        applyBackground();
    }

    public void setBackgroundColorPressed(int color) {
        mBackgroundColorPressed = color;
        applyBackground();
    }

    public void setBackgroundDisableColor(int color) {
        mBackgroundDisableColor = color;
        applyBackground();
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        applyBackground();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        applyBackground();
    }

    public void setStrokeColorPressed(int color) {
        mStrokeColorPressed = color;
        applyBackground();
    }

    public void setStrokeDisableColor(int color) {
        mStrokeDisableColor = color;
        applyBackground();
    }

    /** Normal text colour, kept by the view's setTextColor(int). */
    void setTextColor(int color) {
        mTextColor = color;
        applyTextColor();
    }

    public void setTextColorPressed(int color) {
        mTextColorPressed = color;
        applyTextColor();
    }

    public void setTextDisableColor(int color) {
        mTextDisableColor = color;
        applyTextColor();
    }

    private GradientDrawable shape(int color, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(mRadius);
        drawable.setColor(color);
        drawable.setStroke(mStrokeWidth, strokeColor);
        return drawable;
    }

    private static int or(Integer color, int fallback) {
        return color != null ? color : fallback;
    }

    private void applyBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(DISABLED, shape(or(mBackgroundDisableColor, mBackgroundColor), or(mStrokeDisableColor, mStrokeColor)));
        background.addState(PRESSED, shape(or(mBackgroundColorPressed, mBackgroundColor), or(mStrokeColorPressed, mStrokeColor)));
        background.addState(new int[0], shape(mBackgroundColor, mStrokeColor));
        mView.setBackground(background);
    }

    private void applyTextColor() {
        if (mView instanceof TextView) {
            ((TextView) mView).setTextColor(new ColorStateList(new int[][]{DISABLED, PRESSED, new int[0]},
                    new int[]{or(mTextDisableColor, mTextColor), or(mTextColorPressed, mTextColor), mTextColor}));
        }
    }
}
