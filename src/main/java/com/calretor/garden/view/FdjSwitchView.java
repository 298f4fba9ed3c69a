/*
 * Toggle switch drawn by hand: a rounded background whose color runs between default_color_a (off)
 * and mainRed (on), with a white rounded knob inset by mEdge and shifted by mOffset. A click
 * animates offset and color together, then reports the new state to OnBtnClickListener when the
 * animation ends. setBtnStatus jumps to a state with no animation and no callback. The knob's
 * travel depends on the measured width, so onSizeChanged reapplies the stored state.
 */
package com.calretor.garden.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.calretor.garden.R;
import com.fudaojun.fudaojunlib.utils.LibCalcUtil;

/**
 * 自定义开关控制view
 */
public class FdjSwitchView extends View implements View.OnClickListener {

    private Context mContext;
    private Paint mPaint;
    private int mBgColor;
    private int mWidth, mHeight;
    /**
     * Knob width in pixels, from the inWidth attribute; defaults to 30dp.
     */
    private int mInWidth;
    /**
     * Knob distance from its leftmost position: 0 when off, mWidth - 2*mEdge - mInWidth when on.
     * For example, a 100px switch with 4px edges and a 60px knob moves it 32px.
     */
    private int mOffset = 0;
    private boolean mBtnStatus = false;
    private RectF mInRectF;
    private int mDuration = 200;
    private ValueAnimator mAnimator;
    private int mRadius;
    private int mEdge;
    private OnBtnClickListener mOnClickListener;

    public FdjSwitchView(Context context) {
        this(context, null);
    }

    public FdjSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FdjSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FdjSwitchView, 0, defStyleAttr);
        mInWidth = (int) mTypedArray.getDimension(R.styleable.FdjSwitchView_inWidth, LibCalcUtil.dp2px(mContext, 30));
        mTypedArray.recycle();

    }

    private void init() {
        setOnClickListener(this);
        mBgColor = getResources().getColor(R.color.default_color_a);
        mRadius = (int) LibCalcUtil.dp2px(mContext, 3);
        mEdge = (int) LibCalcUtil.dp2px(mContext, 2);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        // Reapplies the stored state, so a setBtnStatus call made before layout (while mWidth was
        // 0) takes effect now.
        setBtnStatus(mBtnStatus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF mRectF = new RectF(0, 0, mWidth, mHeight);
        mPaint.setColor(mBgColor);
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);

        mPaint.setColor(getResources().getColor(R.color.white));
        // The knob spans the full height minus mEdge at top and bottom, shifted right by mOffset.
        mInRectF = new RectF(mEdge + mOffset, mEdge, mEdge + mInWidth + mOffset, mHeight - mEdge);
        canvas.drawRoundRect(mInRectF, mRadius, mRadius, mPaint);
    }

    @Override
    public void onClick(View v) {
        // Clicks during a running animation are ignored, so two animators never write mOffset and
        // mBgColor at once.
        if (null != mAnimator && mAnimator.isRunning()) {
            return;
        }
        // mBtnStatus flips before the animation starts, so getCurrentBtnStatus already reports the
        // new state while the knob is still moving.
        if (mBtnStatus) {//向左划动
            mBtnStatus = false;
            mAnimator = ObjectAnimator.ofInt(mWidth - mEdge * 2 - mInWidth, 0);
            mAnimator.setDuration(mDuration);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mOffset = (int) animation.getAnimatedValue();
                    //颜色渐变动画
                    ArgbEvaluator evaluator = new ArgbEvaluator();
                    // The background blends from mainRed to default_color_a by the animation
                    // fraction, in step with the knob.
                    mBgColor = (int) evaluator.evaluate(animation.getAnimatedFraction(), getResources().getColor(R.color.mainRed), getResources().getColor(R.color.default_color_a));
                    invalidate();
                }
            });
        } else {
            mBtnStatus = true;
            mAnimator = ObjectAnimator.ofInt(0, mWidth - mEdge * 2 - mInWidth);
            mAnimator.setDuration(mDuration);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mOffset = (int) animation.getAnimatedValue();
                    //颜色渐变动画
                    ArgbEvaluator evaluator = new ArgbEvaluator();
                    mBgColor = (int) evaluator.evaluate(animation.getAnimatedFraction(), getResources().getColor(R.color.default_color_a), getResources().getColor(R.color.mainRed));
                    invalidate();
                }
            });
        }
        // The listener fires only at the end of a click animation, with the state set above.
        mAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != mOnClickListener) {
                    mOnClickListener.onClick(mBtnStatus);
                }

            }
        });
        mAnimator.start();

    }

    public void setOnBtnClickListener(OnBtnClickListener clickListener) {
        mOnClickListener = clickListener;
    }

    public void setBtnStatus(boolean status) {
        this.mBtnStatus = status;
        // Before the first layout, mWidth is 0 and only the flag is stored; onSizeChanged applies
        // it later.
        if (0 != mWidth) {
            if (status) {
                mOffset = mWidth - mEdge * 2 - mInWidth;
                mBgColor = getResources().getColor(R.color.mainRed);
            } else {
                mOffset = 0;
                mBgColor = getResources().getColor(R.color.default_color_a);
            }
            invalidate();
        }
    }

    public boolean getCurrentBtnStatus() {
        return mBtnStatus;
    }

    /**
     * Receives the new state (true for on) after a click animation finishes.
     */
    public interface OnBtnClickListener {

        public void onClick(boolean status);
    }
}
