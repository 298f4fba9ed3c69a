/*
 * Drives an ImageView in MATRIX scale type. The displayed matrix is mBaseMatrix (the fit) followed
 * by mSuppMatrix (the user's zoom and pan), and getDisplayRect combines them into mDrawMatrix.
 * Both detectors receive every touch through onTouch and post their changes into mSuppMatrix. Each
 * change then goes through checkAndDisplayMatrix, which clamps the translation and refreshes the
 * edge flags that onScroll reads. update rebuilds the base and clears the user's zoom; it runs on
 * a size change and when PhotoView sets a new image.
 */
package com.calretor.garden.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom for an ImageView through its image matrix: the base matrix fits the drawable in the view,
 * the user's pinch, double tap (1 -> 1.75 -> 3 -> 1) and drag go into a second matrix kept within
 * the view's edges. While the image cannot move further sideways the parent (a ViewPager) may take
 * the drag.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Called on a single tap that is not part of a double tap.
     */
    public interface ISingleTapConfirmed {
        void onSingleTapConfirmed();
    }

    /**
     * These scales apply to mSuppMatrix alone, so 1 means the fitted size.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;
    /**
     * Length of the animated double-tap zoom, in milliseconds.
     */
    private static final int ZOOM_DURATION = 200;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch buffer for Matrix.getValues, reused by every getScale call.
     */
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private ISingleTapConfirmed mSingleTapListener;
    /**
     * Whether the image touches the left or right edge of the view; both are recomputed after each
     * matrix change and start out true.
     */
    private boolean mAtLeftEdge = true, mAtRightEdge = true;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // ImageView applies the image matrix only when the scale type is MATRIX.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        // A pinch may grow the image only while the scale is below 3, and shrink
                        // it only while the scale is above 0.5.
                        if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE / 2 || factor > 1f)) {
                            mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            checkAndDisplayMatrix();
                        }
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX is the old position minus the new one, so it is negated to move the
                // image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // At the edge the image is moving away from, the parent may take over the drag.
                ViewParent parent = mImageView.getParent();
                // At the left edge, a drag to the right gives a distanceX of about -5, so the
                // parent may intercept. Moves under 1px do not release the parent.
                if (parent != null && ((mAtLeftEdge && distanceX <= -1f) || (mAtRightEdge && distanceX >= 1f))) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Cycles by the current scale: below 1.75 goes to 1.75, below 3 goes to 3, and
                // otherwise back to 1. A scale of 2.2 after a pinch therefore goes to 3.
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mSingleTapListener != null) {
                    mSingleTapListener.onSingleTapConfirmed();
                }
                return true;
            }
        });
    }

    public void setOnSingleTapConfirmed(ISingleTapConfirmed listener) {
        mSingleTapListener = listener;
    }

    /**
     * Refits the current drawable and drops the user's zoom.
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        // Content size inside the padding. Before layout it is 0 or less, and the base matrix then
        // stays the identity.
        int viewW = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewH = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewW > 0 && viewH > 0) {
            // Scales the intrinsic size to fit and centres it, as FIT_CENTER does.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
        }
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    /**
     * Reads only the x scale of mSuppMatrix, which is enough because every postScale here uses the
     * same factor on both axes.
     */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only size changes trigger a refit, so moving the view keeps the user's zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Claims the gesture from the start; onScroll hands it back when the image is
                    // at an edge.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch below the fitted size springs back.
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
                }
                break;
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // here.
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        return true;
    }

    private void zoomTo(final float target, final float focusX, final float focusY) {
        final float start = getScale();
        final long startTime = System.currentTimeMillis();
        Compat.postOnAnimation(mImageView, new Runnable() {
            @Override
            public void run() {
                // Progress runs from 0 to 1 by elapsed time, and the runnable reposts itself each
                // frame until it reaches 1.
                float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
                // Uses the ratio of the interpolated scale to the current one, so postScale lands
                // on the interpolated value even after clamping. For example, start 1 and target
                // 1.75 want 1.375 halfway; at a current scale of 1.2 the delta is about 1.146.
                float delta = (start + t * (target - start)) / getScale();
                mSuppMatrix.postScale(delta, delta, focusX, focusY);
                checkAndDisplayMatrix();
                if (t < 1f) {
                    Compat.postOnAnimation(mImageView, this);
                }
            }
        });
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        // Rebuilt on every call, so mDrawMatrix always equals the base followed by the user
        // matrix; setImageMatrix in checkAndDisplayMatrix relies on this.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        if (d == null) {
            mDisplayRect.setEmpty();
        } else {
            mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mDisplayRect);
        }
        // Returns the shared mDisplayRect, which the next call overwrites.
        return mDisplayRect;
    }

    /**
     * Keeps the image centred where it is smaller than the view and edge to edge where it is
     * larger, then applies the matrix.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        int viewW = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewH = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        float dx = 0, dy = 0;
        // Vertically, the image is centred if it fits; otherwise the gap at the top or bottom is
        // closed. For example, a view 800 high with an image 600 high at top 50 gives dy = 100 -
        // 50 = 50.
        if (rect.height() <= viewH) {
            dy = (viewH - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewH) {
            dy = viewH - rect.bottom;
        }
        if (rect.width() <= viewW) {
            dx = (viewW - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewW) {
            dx = viewW - rect.right;
        }
        // Applied after the zoom, so the shift is in view pixels.
        mSuppMatrix.postTranslate(dx, dy);
        rect = getDisplayRect();
        // A half-pixel tolerance absorbs float rounding, so an edge that sits flush counts as at
        // the edge.
        mAtLeftEdge = rect.left >= -0.5f;
        mAtRightEdge = rect.right <= viewW + 0.5f;
        // mDrawMatrix was refreshed by the second getDisplayRect, so it includes the clamp.
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
