/*
 * Builds a read-only row of stars from five ImageViews added in the constructor. setCountSelected
 * clamps the count, then sets each child's selected state and platform star drawable, so child
 * order is star order.
 */
package com.calretor.garden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级评分条 (read only): a row of five stars, the first countSelected of them lit.
 */
public class XLHRatingBar extends LinearLayout {
    private static final int COUNT_NUM = 5;
    private int countSelected;

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < COUNT_NUM; i++) {
            addView(new ImageView(context));
        }
        // Gives every star its off image before any count is set.
        setCountSelected(0);
    }

    /**
     * Lights the first countSelected stars; values outside 0..5 are clamped.
     */
    public void setCountSelected(int countSelected) {
        // The count is clamped, so -2 shows no stars and 9 shows all five.
        this.countSelected = Math.max(0, Math.min(COUNT_NUM, countSelected));
        for (int i = 0; i < COUNT_NUM; i++) {
            ImageView star = (ImageView) getChildAt(i);
            star.setSelected(i < this.countSelected);
            star.setImageResource(i < this.countSelected ? android.R.drawable.star_on : android.R.drawable.star_off);
        }
    }

    public int getCountSelected() {
        return countSelected;
    }
}
