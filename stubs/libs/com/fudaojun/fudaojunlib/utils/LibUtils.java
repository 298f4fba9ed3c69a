// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class LibUtils {
    private static final String TAG = "fudaojunlib";

    public static boolean isNullOrEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean notNullNorEmpty(CharSequence s) {
        return !isNullOrEmpty(s);
    }

    public static void myLog(String msg) {
        Log.d(TAG, msg);
    }

    /** Hides the soft keyboard that the given view's window holds. */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
