/*
 * Decides for each gesture whether the refresh layout may intercept it. The down event records the
 * start point, and each move is compared with it. Once a move is judged sideways, a flag makes
 * every later move in that gesture return false, so the child keeps it. Up or cancel clears the
 * flag, and all other cases go on to SwipeRefreshLayout's own interception.
 */
package com.calretor.garden.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves horizontal drags to its children (horizontal lists, pagers):
 * once a move passes the touch slop mostly sideways, the rest of that gesture is not intercepted.
 */
public class SwipeRefreshLayoutEx extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mStartX, mStartY;
    private boolean mIsHorizontalDrag;

    public SwipeRefreshLayoutEx(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The touch slop is scaled to the screen density, so the distance that starts a drag
        // matches the platform's setting.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mIsHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // With a slop of 8, dx 12 and dy 5 counts as horizontal, while dx 12 and dy 15
                // falls through to the super call.
                if (dx > mTouchSlop && dx > dy) {
                    mIsHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
