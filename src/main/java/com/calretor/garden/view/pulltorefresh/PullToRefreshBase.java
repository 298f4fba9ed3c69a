/*
 * Wraps a scrolling child in a vertical LinearLayout whose header and footer sit outside its
 * bounds through negative margins, and reveals them by scrolling the whole container rather than
 * moving children. onInterceptTouchEvent and onTouchEvent share mInitialY and mBeingDragged: the
 * first uses checkDragStart to decide whether a vertical move past the touch slop is a pull, and
 * the second turns the move into a damped scroll. On release, onTouchEvent either calls
 * startRefreshing or animates back. While mRefreshing is set both handlers return false at once,
 * until onRefreshComplete clears it and smoothScrollTo returns the scroll to zero. Subclasses
 * supply the child and report when it sits at its start or end.
 */
package com.calretor.garden.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container around a scrolling view (the refreshable view) with a header above it and a
 * footer below it, both out of sight. Pulling the refreshable view down at its top (or up at its
 * end, as the mode allows) shows the header (footer); released past its height it stays shown and
 * the OnRefreshListener2 is called, until onRefreshComplete hides it again. Views declared inside it
 * in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which pull directions are allowed; DISABLED makes both touch handlers return false before
     * looking at the event.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Divides finger travel into scroll travel: a 240 px drag scrolls the container 120 px.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * Height of header and footer, 60 dp, and also the scroll distance a pull must reach to
     * trigger a refresh; at density 2.0 this is 120 px.
     */
    private final int mIndicatorHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Set by checkDragStart: true for a downward pull revealing the header, false for an upward
     * one revealing the footer; picks the sign of the scroll, the target of the refresh position
     * and which listener method runs.
     */
    private boolean mPullFromStart;
    /**
     * Y of the last ACTION_DOWN seen by either handler; every pull distance is measured from it,
     * not from the point where the slop was crossed.
     */
    private float mInitialY;
    private ValueAnimator mAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = newIndicator(context);
        mFooter = newIndicator(context);
        // Called from this constructor, so subclass fields are not yet initialised when
        // createRefreshableView runs.
        mRefreshableView = createRefreshableView(context, attrs);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight);
        // The negative top margin lifts the header by its own height, so at scroll 0 it lies just
        // above the visible area and a negative scrollY brings it in.
        headerParams.topMargin = -mIndicatorHeight;
        // super.addView is needed because this class's addView forwards to the refreshable view.
        super.addView(mHeader, -1, headerParams);
        // Zero height with weight 1 lets the refreshable view fill all the space the container
        // has.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight);
        // Likewise the footer hangs below the bottom edge, and a positive scrollY reveals it.
        footerParams.bottomMargin = -mIndicatorHeight;
        super.addView(mFooter, -1, footerParams);
    }

    private static TextView newIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff999999);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * Ends the refreshing state and hides the header/footer.
     */
    public void onRefreshComplete() {
        // Clearing the flag first lets touches be handled again; the scroll then animates from
        // wherever it is back to 0.
        mRefreshing = false;
        smoothScrollTo(0);
    }

    /**
     * The other ViewGroup addView overloads end here, so children inflated from XML land inside
     * the refreshable view; the cast throws ClassCastException if that view is not a ViewGroup.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        // Returning true once mBeingDragged is set takes the gesture from the child, so the
        // following moves arrive in onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY() - mInitialY);
                break;
            default:
                // UP, CANCEL and any other action end a drag candidate.
                mBeingDragged = false;
        }
        return mBeingDragged;
    }

    private void checkDragStart(float dy) {
        // Once a drag has begun its direction is fixed for the gesture, and moves within the slop
        // never start one.
        if (mBeingDragged || Math.abs(dy) <= mTouchSlop) {
            return;
        }
        // A downward move starts a start pull only if the mode allows it and the child is at its
        // top; otherwise an upward move may start an end pull, and any other case leaves the child
        // to scroll.
        if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
            mBeingDragged = mPullFromStart = true;
        } else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
            mBeingDragged = true;
            mPullFromStart = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                // Claims the DOWN only when the child is at an edge, so that later moves come here
                // when no child consumed it.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY() - mInitialY);
                if (mBeingDragged) {
                    // Positive when the finger moved up; the clamp keeps a start pull at zero or
                    // below and an end pull at zero or above. Example: down at 100, now at 340 on
                    // a start pull gives pull -120 and scroll -120.
                    float pull = (mInitialY - ev.getY()) / FRICTION;
                    int scroll = Math.round(mPullFromStart ? Math.min(pull, 0) : Math.max(pull, 0));
                    scrollTo(0, scroll);
                    // With a 120 px indicator the -120 scroll above reaches the threshold, so the
                    // texts switch to their release prompts; both indicators are updated because
                    // only the revealed one is visible.
                    boolean release = Math.abs(scroll) >= mIndicatorHeight;
                    mHeader.setText(release ? "松开刷新" : "下拉刷新");
                    mFooter.setText(release ? "松开加载更多" : "上拉加载更多");
                }
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // Compares the actual scroll: with a 120 px indicator, a pull that reached 120
                    // px refreshes and one of 119 px springs back.
                    if (Math.abs(getScrollY()) >= mIndicatorHeight) {
                        startRefreshing();
                    } else {
                        smoothScrollTo(0);
                    }
                }
                return true;
        }
        return false;
    }

    private void startRefreshing() {
        mRefreshing = true;
        mHeader.setText("正在刷新...");
        mFooter.setText("正在加载...");
        // Keeps the indicator fully shown while refreshing: the header at -height, the footer at
        // +height.
        smoothScrollTo(mPullFromStart ? -mIndicatorHeight : mIndicatorHeight);
        // The listener runs after mRefreshing is set, so touches are ignored until
        // onRefreshComplete; with no listener the indicator stays until that call.
        if (mListener != null) {
            if (mPullFromStart) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        // Cancelling the running animation keeps two animators from writing the scroll position at
        // once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current scroll, so an interrupted animation continues from where it
        // stopped; it always takes 200 ms whatever the distance.
        mAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
