// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled colour circle; when selected a ring of the same colour is drawn around it.
 */
public class FdjCircle extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRingWidth;
    private boolean mSelected;

    public FdjCircle(Context context) {
        this(context, null);
    }

    public FdjCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingWidth = 1.5f * getResources().getDisplayMetrics().density;
    }

    public void setCirclColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void selectedView(boolean selected) {
        mSelected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (mSelected) {
            // Ring on the edge, then the dot inside it with a gap as wide as the ring.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mRingWidth);
            canvas.drawCircle(cx, cy, radius - mRingWidth / 2, mPaint);
            radius -= 2 * mRingWidth;
        }
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }
}
