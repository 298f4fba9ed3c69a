// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.utils;

import android.content.Context;

public class LibCalcUtil {

    /** dp to pixels on the given context's screen (not rounded). */
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
