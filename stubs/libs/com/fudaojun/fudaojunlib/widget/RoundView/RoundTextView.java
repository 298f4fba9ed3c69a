// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.widget.RoundView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a rounded-rect background and per-state colours set through {@link #getDelegate()}.
 */
public class RoundTextView extends TextView {
    private final RoundViewDelegate mDelegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }

    /** Keeps the rounded shape: the colour goes to the delegate's normal background. */
    @Override
    public void setBackgroundColor(int color) {
        mDelegate.setBackgroundColor(color);
    }

    /** The normal text colour; the delegate's pressed/disabled colours stay in force. */
    @Override
    public void setTextColor(int color) {
        if (mDelegate == null) {
            super.setTextColor(color);
        } else {
            mDelegate.setTextColor(color);
        }
    }
}
