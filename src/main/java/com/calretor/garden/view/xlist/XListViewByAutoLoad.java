/*
 * A ListView with a pull-to-refresh header and an automatic load-more footer. Touch moves at the
 * top of the list resize the header. A release past the header's resting height starts a refresh,
 * and resetHeaderHeight animates the header back to that height while refreshing, or to zero
 * otherwise. Scroll callbacks start a load once the last row is visible. mRefreshing and mLoading
 * block overlapping requests until the caller ends them with stopRefresh or stopLoadMore. The list
 * is its own scroll listener and passes every callback on to the listener given to
 * setOnScrollListener.
 */
package com.calretor.garden.view.xlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header row that grows while pulled at the top, position 0 of
 * the list) and automatic load-more: scrolling to the end asks the listener for the next page while
 * the footer row (added on the first setAdapter, after the caller's footers) shows the loading state.
 */
public class XListViewByAutoLoad extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * This is the damping of the pull: the header grows by the finger's travel divided by 1.8, so
     * a 90 px drag adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final TextView mHeaderView;
    private final TextView mFooterView;
    /**
     * This is 60 dp. A pull must pass it to trigger a refresh, and the header rests at this height
     * while refreshing.
     */
    private final int mHeaderHeight;
    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mFooterAdded;
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * -1 means there is no previous Y, so the next touch event sets a new baseline instead of
     * counting a jump.
     */
    private float mLastY = -1;
    /**
     * This is the header's current height, kept in step with the view by setHeaderHeight and never
     * below zero.
     */
    private int mHeaderVisibleHeight;
    private ValueAnimator mAnimator;

    public XListViewByAutoLoad(Context context) {
        this(context, null);
    }

    public XListViewByAutoLoad(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListViewByAutoLoad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(0xff999999);
        mHeaderView.setHeight(0);
        // The header is added here, before any adapter, so it is always position 0. Passing false
        // makes it unselectable.
        addHeaderView(mHeaderView, null, false);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(0xff999999);
        mFooterView.setHeight((int) (48 * density));
        mFooterView.setText("查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // This calls super because this class's own setOnScrollListener only stores the outside
        // listener; going through it would store this list as its own outer listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added on the first setAdapter only, so it comes after any footers added
        // earlier, and later adapter swaps do not add it twice.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * Turns load-more on or off; when off the footer row shows nothing.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
        // The height is changed as well as the visibility, so a re-enabled footer gets its 48 dp
        // back.
        mFooterView.setHeight(enable ? (int) (48 * getResources().getDisplayMetrics().density) : 0);
        if (!enable) {
            mLoading = false;
        }
    }

    /**
     * Shows the header in its refreshing state and calls onRefresh, as a finished pull would.
     */
    public void autoPull() {
        // Ignored while already refreshing, so onRefresh is not called twice for one refresh.
        if (!mEnablePullRefresh || mRefreshing) {
            return;
        }
        // The header jumps to its resting height with no animation.
        setHeaderHeight(mHeaderHeight);
        startRefresh();
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            // mRefreshing is cleared first, so the reset animates the header to zero and not to
            // its resting height.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeaderView.setText("正在刷新...");
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A running refresh or load blocks a new load, and so does a disabled load-more.
        if (!mEnablePullLoad || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooterView.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderVisibleHeight;
    }

    private void setHeaderHeight(int height) {
        mHeaderVisibleHeight = Math.max(0, height);
        mHeaderView.setHeight(mHeaderVisibleHeight);
    }

    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        // While refreshing, a header at or below its resting height is left alone. Above it, the
        // header animates down to rest; for example, released at 90 px it goes 90 to 60 over 250
        // ms. When not refreshing, the header always animates to zero.
        if (mRefreshing && height <= mHeaderHeight) {
            return;
        }
        if (mAnimator != null) {
            // Any running animation is cancelled first, so two animators never set the height at
            // the same time.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(height, mRefreshing ? mHeaderHeight : 0).setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event after a reset sets the baseline, so a move that arrives without a down
        // event gives a delta of zero.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A pull acts only when the header row is the first visible row. The header must
                // also be open already, so an upward move shrinks it, or the finger must be moving
                // down.
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    mHeaderView.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    // Selecting row 0 keeps the list pinned to the top, so the growing header
                    // pushes the rows down instead of the list scrolling.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The baseline is dropped when a second finger goes down or up, so the distance
                // between two fingers is never counted as a drag.
                mLastY = -1;
                break;
            default:
                // Up, cancel and any other action end the pull. A refresh is started before the
                // reset, so the reset sees mRefreshing and settles at the resting height instead
                // of zero.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
                    if (mEnablePullRefresh && !mRefreshing && getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // Every event still goes to ListView, so normal scrolling and clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // Settling to idle is one trigger for a load; onScroll covers scrolling in progress.
        if (scrollState == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll calls that arrive while the list is idle, such as those after a layout, never
        // start a load.
        if (mScrollState != SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Loads the next page once the user has scrolled the last row into view.
     */
    private void checkLoadMore() {
        // getCount includes the header and footer, so position getCount() - 1 is the footer, and a
        // load starts once the footer is in view. Nothing loads before the footer has been added.
        if (mFooterAdded && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }
}
