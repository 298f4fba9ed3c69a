// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.widget.LoopView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the items are drawn as rows, the one on the centre line is selected. Dragging
 * or flinging moves the wheel; when it comes to rest it snaps onto the nearest row and, if that
 * row differs from the selected one, the listener is told its index.
 * Subclasses turn an item into the text of its row.
 */
public abstract class LoopView<T> extends View {
    private static final int VISIBLE_ROWS = 7;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final float mItemHeight;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private List<T> mItems = new ArrayList<>();
    private int mSelectedIndex;
    /** Scroll position in pixels; row i is on the centre line at i * mItemHeight. */
    private float mScrollY;
    private LoopListener mListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(Math.max(1, density / 2));
        mItemHeight = 40 * getResources().getDisplayMetrics().density;
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mScrollY = Math.max(0, Math.min(maxScroll(), mScrollY + distanceY));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(0, Math.round(mScrollY), 0, (int) -velocityY, 0, 0, 0, Math.round(maxScroll()));
                invalidate();
                return true;
            }
        });
    }

    /** Text shown for one item. */
    protected abstract String bindData(T item);

    public void setItems(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : items;
        setInitPosition(Math.min(mSelectedIndex, Math.max(0, mItems.size() - 1)));
    }

    /** Puts the given row on the centre line without notifying the listener. */
    public void setInitPosition(int position) {
        mScroller.forceFinished(true);
        mSelectedIndex = position;
        mScrollY = position * mItemHeight;
        invalidate();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /** The selected item, or null while there are no items. */
    public T getSelectedItem() {
        return mItems.isEmpty() ? null : mItems.get(mSelectedIndex);
    }

    public void setListener(LoopListener listener) {
        mListener = listener;
    }

    private float maxScroll() {
        return Math.max(0, mItems.size() - 1) * mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(mItemHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        int nearest = Math.round(mScrollY / mItemHeight);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < mItems.size(); i++) {
            float y = centerY + i * mItemHeight - mScrollY;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            // Rows fade out towards the edges; the centre row is dark.
            float fade = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f + 1));
            mTextPaint.setColor(i == nearest ? 0xFF333333 : Color.argb((int) (255 * (1 - fade * 0.8f)), 0x99, 0x99, 0x99));
            canvas.drawText(bindData(mItems.get(i)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            snap();
        } else if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            invalidate();
            if (mScroller.isFinished()) {
                snap();
            }
        }
    }

    /** Moves onto the nearest row, then settles there. */
    private void snap() {
        if (mItems.isEmpty()) {
            return;
        }
        int target = Math.round(Math.round(mScrollY / mItemHeight) * mItemHeight);
        int dy = target - Math.round(mScrollY);
        if (Math.abs(dy) >= 1) {
            mScroller.startScroll(0, Math.round(mScrollY), 0, dy, 200);
            invalidate();
            return;
        }
        mScrollY = target;
        int index = Math.round(target / mItemHeight);
        invalidate();
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            if (mListener != null) {
                mListener.onItemSelect(index);
            }
        }
    }

    public interface LoopListener {
        void onItemSelect(int index);
    }
}
