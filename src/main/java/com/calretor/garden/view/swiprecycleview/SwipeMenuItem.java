/*
 * Describes one swipe menu button through chained setters whose package-visible fields
 * SwipeMenuLayout.buildMenu reads when it makes the ImageView. Drawables are resolved at once
 * through the Context given to the constructor.
 */
package com.calretor.garden.view.swiprecycleview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

/**
 * One button of a swipe menu: background, image and size in pixels (or a LayoutParams constant).
 */
public class SwipeMenuItem {

    private final Context mContext;
    Drawable mBackground;
    Drawable mImage;
    /**
     * Both default to WRAP_CONTENT, letting a button size itself to its image.
     */
    int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackground(int resId) {
        // ContextCompat.getDrawable throws Resources.NotFoundException for an unknown id.
        mBackground = ContextCompat.getDrawable(mContext, resId);
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        mImage = ContextCompat.getDrawable(mContext, resId);
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }
}
