// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.widget.RoundView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round text button of the title bars (text, click, enabled state).
 */
public class RoundLoadingView extends RoundTextView {

    public RoundLoadingView(Context context) {
        super(context);
    }

    public RoundLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
