package com.calretor.garden.view.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around a NestedScrollView: ready at the start when scrolled to the top, at the
 * end when scrolled to the bottom of its child.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<NestedScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new NestedScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        NestedScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        return child == null || view.getScrollY() >= child.getHeight() - view.getHeight();
    }
}
