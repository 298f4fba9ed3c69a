package com.calretor.garden.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目横向滑动条: a HorizontalScrollView holding the tab row. The left shade shows while tabs are
 * hidden on the left, the right shade while tabs are hidden on the right; both are hidden when the
 * whole row fits on the screen.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private Activity mActivity;
    private int mScreenWidth;
    private View mContent;
    private ImageView mShadeLeft, mShadeRight;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param content the tab row inside this view; column is the bar holding this view and the
     *                shades (accepted for the callers, the shades are placed by the layout)
     */
    public void setParam(Activity activity, int screenWidth, View content, ImageView shadeLeft, ImageView shadeRight, View column) {
        mActivity = activity;
        mScreenWidth = screenWidth;
        mContent = content;
        mShadeLeft = shadeLeft;
        mShadeRight = shadeRight;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades(l);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShades(getScrollX());
    }

    private void updateShades(int scrollX) {
        if (mActivity == null || mActivity.isFinishing() || mContent == null || mShadeLeft == null || mShadeRight == null) {
            return;
        }
        int contentWidth = mContent.getWidth();
        if (contentWidth <= mScreenWidth) {
            mShadeLeft.setVisibility(View.GONE);
            mShadeRight.setVisibility(View.GONE);
            return;
        }
        mShadeLeft.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        mShadeRight.setVisibility(scrollX + getWidth() < contentWidth ? View.VISIBLE : View.GONE);
    }
}
