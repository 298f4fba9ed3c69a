package com.calretor.garden.view.pulltorefresh.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers of the pull-to-refresh package.
 */
public class ViewCompat {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
