/*
 * Keeps two rectangles in view coordinates: mImageRect, where the drawable is fitted, and
 * mCropRect, the frame. layoutImage rebuilds both whenever the drawable or the view size changes,
 * which also resets the frame. A touch either offsets the frame within the image or hands a corner
 * drag to resize, and onDraw shades the image outside the frame. getCropImage maps the frame back
 * through the fit scale to bitmap pixels, and it casts the drawable to BitmapDrawable, so a
 * drawable of that type must be set first.
 */
package com.calretor.garden.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a drawable fitted in the view with a crop frame of a fixed aspect ratio over it. The frame
 * is moved by dragging inside it and resized (keeping the ratio) by dragging a corner; it never
 * leaves the image. getCropImage cuts the framed part out of the bitmap at the bitmap's own size.
 */
public class CropImageView extends View {

    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    /**
     * Half the width of the square grab zone around each corner, 24dp in pixels.
     */
    private final float mTouchArea;
    /**
     * Smallest frame width a corner drag asks for (48dp); the room left in the image can still
     * force the frame smaller.
     */
    private final float mMinSize;
    private Drawable mDrawable;
    /**
     * Frame width divided by frame height; it is 1 until setDrawable is called.
     */
    private float mAspect = 1f;
    /**
     * Index of the corner being dragged, or -1 when no corner is held.
     */
    private int mCorner = -1;
    private boolean mMoving;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mTouchArea = 24 * density;
        mMinSize = 48 * density;
        mShadePaint.setColor(0x99000000);
        mFramePaint.setColor(0xffffffff);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
    }

    /**
     * Shows the drawable; the crop frame keeps the ratio cropWidth : cropHeight.
     */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        mDrawable = drawable;
        // Float division, so a cropWidth of 4 and a cropHeight of 3 give 1.333 rather than the
        // integer 1.
        mAspect = (float) cropWidth / cropHeight;
        // Resets the frame to the centred maximum. Before the view has a size this returns early,
        // and onSizeChanged does the work later.
        layoutImage();
        invalidate();
    }

    /**
     * The part of the bitmap under the crop frame, in the bitmap's pixels.
     */
    public Bitmap getCropImage() {
        Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
        // Bitmap pixels per view pixel: a bitmap 1000 wide shown 500 wide gives 2. Width alone is
        // enough because layoutImage scales both axes equally.
        float scale = bitmap.getWidth() / mImageRect.width();
        // The frame's offsets from the image corner are scaled to bitmap pixels. Rounding can push
        // past an edge, so x and y are floored at 0, and w and h are capped at what remains of the
        // bitmap.
        int x = Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale));
        int y = Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale));
        int w = Math.min(bitmap.getWidth() - x, Math.round(mCropRect.width() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(mCropRect.height() * scale));
        // Each size is at least 1 pixel, since createBitmap rejects a width or height of zero.
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the image in the view (centred) and puts the largest frame of the ratio in its middle.
     */
    private void layoutImage() {
        if (mDrawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = mDrawable.getIntrinsicWidth(), dh = mDrawable.getIntrinsicHeight();
        // The fit is uniform: a 1000x800 view with a 2000x1000 image gives scale 0.5, an image
        // rect of 1000x500 with its top 150 down.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        float left = (getWidth() - dw * scale) / 2, top = (getHeight() - dh * scale) / 2;
        mImageRect.set(left, top, left + dw * scale, top + dh * scale);
        mDrawable.setBounds(Math.round(mImageRect.left), Math.round(mImageRect.top),
                Math.round(mImageRect.right), Math.round(mImageRect.bottom));
        // Finds the widest frame of the ratio that fits: an image of 1000x500 with aspect 1 gives
        // cw = min(1000, 500) = 500, a centred 500x500 square.
        float cw = Math.min(mImageRect.width(), mImageRect.height() * mAspect);
        float ch = cw / mAspect;
        mCropRect.set(mImageRect.centerX() - cw / 2, mImageRect.centerY() - ch / 2,
                mImageRect.centerX() + cw / 2, mImageRect.centerY() + ch / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null) {
            return;
        }
        mDrawable.draw(canvas);
        // Four strips cover the image outside the frame: full-width strips above and below, then
        // left and right beside the frame, so no area is shaded twice.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mShadePaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drawable the rects were never laid out, so touches are not consumed.
        if (mDrawable == null) {
            return false;
        }
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
                mCorner = -1;
                for (int i = 0; i < 4; i++) {
                    float cx = i % 2 == 0 ? mCropRect.left : mCropRect.right;
                    float cy = i < 2 ? mCropRect.top : mCropRect.bottom;
                    // If corner zones overlap, the last matching index wins.
                    if (Math.abs(x - cx) < mTouchArea && Math.abs(y - cy) < mTouchArea) {
                        mCorner = i;
                    }
                }
                // A press inside the frame but away from the corners moves the frame. A press
                // outside does neither, but the gesture is still consumed.
                mMoving = mCorner < 0 && mCropRect.contains(x, y);
                mLastX = x;
                mLastY = y;
                // Keeps a scrolling parent from taking the drag while the frame is being handled.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMoving) {
                    // The delta is clamped so the frame stays in the image: with 10px of image
                    // left of the frame, a drag of -30 gives dx -10.
                    float dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, x - mLastX));
                    float dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, y - mLastY));
                    mCropRect.offset(dx, dy);
                } else if (mCorner >= 0) {
                    resize(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the current drag.
                mCorner = -1;
                mMoving = false;
                return true;
        }
    }

    /**
     * Moves the dragged corner towards (x, y) with the opposite corner fixed, keeping the ratio.
     */
    private void resize(float x, float y) {
        // Corner index layout: even means the left side, and below 2 means the top side.
        boolean left = mCorner % 2 == 0, top = mCorner < 2;
        float fixedX = left ? mCropRect.right : mCropRect.left;
        float fixedY = top ? mCropRect.bottom : mCropRect.top;
        float maxW = left ? fixedX - mImageRect.left : mImageRect.right - fixedX;
        float maxH = top ? fixedY - mImageRect.top : mImageRect.bottom - fixedY;
        // Takes whichever axis the finger moved further along, converted to a width, so the ratio
        // holds.
        float w = Math.max(Math.abs(x - fixedX), Math.abs(y - fixedY) * mAspect);
        // Floors the width at the minimum size, then caps it at the room between the fixed corner
        // and the image edges. The cap comes last, so the frame never leaves the image: aspect 2
        // with maxW 300 and maxH 100 caps the width at 200.
        w = Math.min(Math.max(mMinSize, w), Math.min(maxW, maxH * mAspect));
        float h = w / mAspect;
        mCropRect.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY,
                left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }
}
