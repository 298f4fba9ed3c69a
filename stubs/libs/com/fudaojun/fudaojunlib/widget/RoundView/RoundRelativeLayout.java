// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.widget.RoundView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with a rounded-rect background and per-state colours set through {@link #getDelegate()}.
 */
public class RoundRelativeLayout extends RelativeLayout {
    private final RoundViewDelegate mDelegate;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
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
}
