/*
 * Image view clipped to a rounded rectangle by compositing. draw paints a white rounded shape in
 * an offscreen layer, then draws the image in a second layer whose paint uses SRC_IN, so only
 * pixels inside the shape survive. roundRect covers the full view bounds and is updated in
 * onLayout. The radius comes from the rectRadius attribute or from a density-scaled default.
 */
package com.calretor.garden.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.calretor.garden.R;

/**
 * 圆角矩形imageview
 */
public class RoundedCornerImageView extends AppCompatImageView {
    //圆角半径
    private float rect_adius = 5;
    //图片显示的区域
    private final RectF roundRect = new RectF();
    //圆角矩形裁剪画笔
    private final Paint maskPaint = new Paint();
    //圆角矩形轮廓画笔
    private final Paint zonePaint = new Paint();

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context, attrs);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedCornerImageView(Context context) {
        super(context);
        init(context, null);
    }


    private void init(Context context, AttributeSet attr) {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        zonePaint.setAntiAlias(true);
        zonePaint.setColor(Color.WHITE);

        if (null != attr) {
            TypedArray typedArray = context.obtainStyledAttributes(attr,R.styleable.RoundedCornerImageView);
            // The fallback here is 5 raw pixels, unscaled. Only the no-attributes path scales 5 by
            // density (15px at density 3).
            rect_adius = typedArray.getDimensionPixelSize(R.styleable.RoundedCornerImageView_rectRadius, (int) rect_adius);
            typedArray.recycle();

        }else {
            float density = context.getResources().getDisplayMetrics().density;
            rect_adius = rect_adius * density;
        }

    }

    /**
     * The value is in pixels and is not scaled by density.
     */
    public void setRectAdius(float rectAdius) {
        this.rect_adius = rectAdius;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int wRight = getWidth();
        int hBottom = getHeight();
        // roundRect stays empty until the first layout.
        roundRect.set(0, 0, wRight, hBottom);
    }

    @Override
    public void draw(Canvas canvas) {
        //将绘制操作保存到新的图层（离屏缓存）
        canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
        //绘制圆角矩形的轮廓
        canvas.drawRoundRect(roundRect, rect_adius, rect_adius, zonePaint);
        //设置Xfermode
        canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
        //绘制Bitmap
        super.draw(canvas);

        //恢复画布
        canvas.restore();
        // Two restores match the two saveLayer calls. The inner one composites the image onto the
        // white shape with SRC_IN; the outer one puts the result on the canvas.
        canvas.restore();

    }
}
