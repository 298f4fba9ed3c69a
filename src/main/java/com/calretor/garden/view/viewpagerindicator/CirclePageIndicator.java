/*
 * Draws one dot per page of a bound ViewPager and marks the selected page. setViewPager registers
 * this view as the pager's page-change listener and reads the current item. From then on
 * onPageSelected updates mCurrentPage and redraws. Every page event is also passed on to an
 * optional outside listener. The page count is read from the pager's adapter on each measure and
 * draw, so the number of dots follows the adapter without extra calls.
 */
package com.calretor.garden.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of the ViewPager it is bound to, centred horizontally; the circle
 * of the current page is filled white, the others are translucent.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The radius is 3 dp in pixels. For example, at density 2.0 it is 6 px, which gives a dot
        // spacing of 24 px and a wanted height of 13 px plus padding.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(0x88ffffff);
        mFillPaint.setColor(0xffffffff);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooking the previous pager keeps an old pager from still moving this indicator's dot
        // after it is rebound.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        // A new layout is needed because the measured width depends on the new pager's page count.
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    /**
     * The listener gets the bound pager's page events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * The count is zero when no pager is bound or the pager has no adapter. Then onMeasure asks
     * only for the padding and onDraw draws nothing.
     */
    private int getPageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes a slot of four radii, one diameter for the dot and one for the gap. For
        // example, 5 pages at radius 6 px want 120 px plus padding, and resolveSize then fits this
        // to the parent's spec.
        int width = getPaddingLeft() + getPaddingRight() + (int) (getPageCount() * 4 * mRadius);
        // The height is the diameter plus one pixel, truncated to an int.
        int height = getPaddingTop() + getPaddingBottom() + (int) (2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float spacing = 4 * mRadius;
        // The row of slots is centred in the content width, then moved half a slot right, so left
        // is the centre of the first dot. For example, width 200, no padding and 5 dots at spacing
        // 24 give (200 - 120) / 2 + 12 = 52, with dots at 52, 76, 100, 124 and 148.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * spacing) / 2
                + spacing / 2;
        // Dividing by 2f keeps the half pixel when the content height is odd.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // If mCurrentPage matches no index, for example after the adapter shrank, every dot is
            // drawn with the translucent paint.
            canvas.drawCircle(left + i * spacing, cy, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dot jumps to the new page only on selection; scroll offsets are forwarded but never
        // drawn.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
