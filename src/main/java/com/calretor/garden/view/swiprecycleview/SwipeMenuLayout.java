/*
 * Wraps one RecyclerView item view as a row whose two menu strips are laid out outside its bounds,
 * left of x 0 and right of the content width, and revealed by scrolling the row horizontally.
 * onInterceptTouchEvent and onTouchEvent share the down point, the last x and mDragging. A
 * horizontal move past the touch slop starts a drag, further moves scroll the row clamped to the
 * menu widths, and release snaps it open or shut through a Scroller that computeScroll steps each
 * frame. Menu button clicks go to the owning SwipeRecyclerView's listener with a SwipeMenuBridge
 * that can close this row.
 */
package com.calretor.garden.view.swiprecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Holds an item's own view with its left menu beside its left edge and its right menu beside its
 * right edge; a horizontal drag scrolls the row to reveal a menu.
 */
class SwipeMenuLayout extends ViewGroup {

    private final View mContent;
    private final LinearLayout mLeftMenu;
    private final LinearLayout mRightMenu;
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * mDownX and mDownY mark the gesture start for slop checks; mLastX is the x of the previous
     * move, so each move scrolls by its own delta.
     */
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    SwipeMenuLayout(Context context, View content, SwipeMenu left, SwipeMenu right,
                    final SwipeRecyclerView parent, final RecyclerView.ViewHolder holder) {
        super(context);
        mContent = content;
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // The row takes the content's width and height so the RecyclerView lays it out as it would
        // the content; without params it is full width and wraps its height.
        setLayoutParams(new RecyclerView.LayoutParams(lp == null ? LayoutParams.MATCH_PARENT : lp.width,
                lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        addView(content);
        mLeftMenu = buildMenu(left, parent, holder);
        mRightMenu = buildMenu(right, parent, holder);
    }

    /**
     * Builds a horizontal strip of ImageViews, one per item in order, and adds it as a child; an
     * empty menu gives a strip of zero width, which the clamp in onTouchEvent then keeps from
     * opening.
     */
    private LinearLayout buildMenu(final SwipeMenu menu, final SwipeRecyclerView parent,
                                   final RecyclerView.ViewHolder holder) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (SwipeMenuItem item : menu.mItems) {
            ImageView button = new ImageView(getContext());
            button.setBackground(item.mBackground);
            button.setImageDrawable(item.mImage);
            button.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.mWidth, item.mHeight);
            params.gravity = Gravity.CENTER_VERTICAL;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listener and position are read at click time, so a later
                    // setOnItemMenuClickListener applies and a recycled holder reports its current
                    // position.
                    OnItemMenuClickListener listener = parent.mOnItemMenuClickListener;
                    int position = holder.getAdapterPosition();
                    // NO_POSITION means the item is being removed or not yet laid out, and such
                    // clicks are dropped; with 2 headers, adapter position 5 is reported as 3.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(new SwipeMenuBridge(SwipeMenuLayout.this, menu.mDirection),
                                position - parent.getHeaderCount());
                    }
                }
            });
            layout.addView(button, params);
        }
        addView(layout);
        return layout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        // Only the content follows the parent's spec; the row's own size is the content's size.
        mContent.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        // Menus are forced to the content's height and get any width they need: a 200 px tall item
        // with two 80 px buttons gives a 160 by 200 right menu.
        int height = MeasureSpec.makeMeasureSpec(mContent.getMeasuredHeight(), MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mLeftMenu.measure(free, height);
        mRightMenu.measure(free, height);
        setMeasuredDimension(mContent.getMeasuredWidth(), mContent.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        mContent.layout(0, 0, w, h);
        // The left menu ends at x 0 and the right menu starts at the content's right edge, so
        // scrollX of minus the left width shows the left menu and plus the right width shows the
        // right one.
        mLeftMenu.layout(-mLeftMenu.getMeasuredWidth(), 0, 0, h);
        mRightMenu.layout(w, 0, w + mRightMenu.getMeasuredWidth(), h);
    }

    boolean isMenuOpen() {
        // Any non-zero scroll, including one mid-animation, counts as open.
        return getScrollX() != 0;
    }

    void smoothClose() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Always 250 ms from the current offset; the Scroller only computes positions, and
        // computeScroll applies them.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // Asks for another frame until the Scroller reports it has finished.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Stops a running open or close animation so the finger takes over at the current
                // offset.
                mScroller.forceFinished(true);
                // An open row takes a touch on its content part to close the menu.
                float x = ev.getX() + getScrollX();
                // Adding scrollX turns the touch into row coordinates, where the content spans 0
                // to width. On a 1080 px row opened by 160, a tap at 500 maps to 660, on the
                // content, so it is intercepted and the release in onTouchEvent closes the row; a
                // tap at 1000 maps to 1160, a menu button.
                return isMenuOpen() && x >= 0 && x <= getWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Only a move past the slop that is more horizontal than vertical is taken;
                // vertical scrolls stay with the RecyclerView.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    startDrag(ev);
                }
                return mDragging;
            default:
                return false;
        }
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mLastX = ev.getX();
        // Stops the RecyclerView from intercepting the rest of the gesture for its own scrolling.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Reached when no child took the DOWN, so the intercept's MOVE check never ran;
                // only horizontal slop is checked here.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag(ev);
                }
                if (mDragging) {
                    // Moving the finger left raises scrollX; the clamp keeps it between minus the
                    // left width and plus the right width, 0 to 160 for a row with only a 160 px
                    // right menu.
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(-mLeftMenu.getWidth(), Math.min(mRightMenu.getWidth(), x)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int scroll = getScrollX();
                // Snaps to the side whose menu is more than half shown: with a 160 px right menu,
                // a release at 81 opens it and one at 80 closes it; a release without a drag
                // always closes.
                if (mDragging && scroll > mRightMenu.getWidth() / 2) {
                    smoothScrollTo(mRightMenu.getWidth());
                } else if (mDragging && scroll < -mLeftMenu.getWidth() / 2) {
                    smoothScrollTo(-mLeftMenu.getWidth());
                } else {
                    smoothClose();
                }
                mDragging = false;
                break;
        }
        // Consumes every event so a gesture that reaches the row stays with it.
        return true;
    }
}
