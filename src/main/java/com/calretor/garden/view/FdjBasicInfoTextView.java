/*
 * Row with a left label, a center value and an optional right icon, all configured from XML
 * attributes. The constructor inflates the row layout into itself, reads every attribute once into
 * fields, and initView applies them. Later setters change only the child views. The stored values
 * (XML center text, margins, icon width, gravity) are reused as fallback text and as paddings.
 */
package com.calretor.garden.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.garden.R;
import com.fudaojun.fudaojunlib.utils.LibCalcUtil;

public class FdjBasicInfoTextView extends RelativeLayout {

    private String mTextLeft;//左边文字
    private int mTextLeftColor;//左边文字颜色
    private float mTextLeftSize;
    private boolean mNeedTextLeftBold;

    private Drawable mIconRight;//右边图标
    private float mIconRightHeight;
    private float mIconRightWidth;

    private String mTextCenter;//中间文字
    private int mTextCenterColor;//中间文字颜色
    private float mTextCenterSize;
    private int mTextCenterGravity = Gravity.RIGHT;
    private float mCenterMarginRight;
    private float mCenterMarginLeft;

    ImageView mIvIconRight;
    TextView mTvTextLeft;
    TextView mTvTextCenter;

    public FdjBasicInfoTextView(Context context) {
        this(context, null);
    }

    public FdjBasicInfoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FdjBasicInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_basic_info_textview, this, true);
        mTvTextLeft = (TextView) findViewById(R.id.tv_text_left);
        mTvTextCenter = (TextView) findViewById(R.id.tv_text_center);
        mIvIconRight = (ImageView) findViewById(R.id.iv_icon_right);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FdjBasicInfoTextView);
        mTextLeft = mTypedArray.getString(R.styleable.FdjBasicInfoTextView_textLeft);
        mTextLeftColor = mTypedArray.getColor(R.styleable.FdjBasicInfoTextView_textLeftColor, getResources().getColor(R.color.default_color_3));
        // Sizes are read as plain integers (default 16) and passed to setTextSize(float), which
        // treats them as sp.
        mTextLeftSize = mTypedArray.getInt(R.styleable.FdjBasicInfoTextView_textLeftSize, 16);

        mTextCenter = mTypedArray.getString(R.styleable.FdjBasicInfoTextView_textCenter);
        mTextCenterColor = mTypedArray.getColor(R.styleable.FdjBasicInfoTextView_textCenterColor, getResources().getColor(R.color.default_color_5));
        mTextCenterSize = mTypedArray.getInt(R.styleable.FdjBasicInfoTextView_textCenterSize, 16);
        // setRightIconShow compares this value with Gravity.LEFT.
        mTextCenterGravity = mTypedArray.getInt(R.styleable.FdjBasicInfoTextView_textCenterGravity, Gravity.RIGHT);

        mIconRight = mTypedArray.getDrawable(R.styleable.FdjBasicInfoTextView_iconRight);
        // The icon defaults to 6dp wide by 12dp tall, converted to pixels. XML values come back
        // from getDimension already in pixels.
        mIconRightWidth = mTypedArray.getDimension(R.styleable.FdjBasicInfoTextView_iconRightWidth, (int) LibCalcUtil.dp2px(context, 6));
        mIconRightHeight = mTypedArray.getDimension(R.styleable.FdjBasicInfoTextView_iconRightHeight, (int) LibCalcUtil.dp2px(context, 12));
        // Defaults to 15dp. Although named a margin, it is applied as the center text's right
        // padding.
        mCenterMarginRight = mTypedArray.getDimension(R.styleable.FdjBasicInfoTextView_centerMarginRight, LibCalcUtil.dp2px(context, 15));
        mCenterMarginLeft = mTypedArray.getDimension(R.styleable.FdjBasicInfoTextView_textCenterMarginLeft, 0);

        mNeedTextLeftBold = mTypedArray.getBoolean(R.styleable.FdjBasicInfoTextView_needTextLeftBold, false);
        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // after this.
        mTypedArray.recycle();

        initView();
    }

    private void initView() {
        mTvTextLeft.setText(mTextLeft);
        mTvTextLeft.setTextColor(mTextLeftColor);
        mTvTextLeft.setTextSize(mTextLeftSize);

        mTvTextCenter.setText(mTextCenter);
        mTvTextCenter.setTextColor(mTextCenterColor);
        mTvTextCenter.setTextSize(mTextCenterSize);
        mTvTextCenter.setGravity(mTextCenterGravity);
        // Both margins become padding inside the center TextView, not layout margins.
        mTvTextCenter.setPadding((int) mCenterMarginLeft, 0, (int) mCenterMarginRight, 0);

        // With an icon, its layout size is forced to the attribute width and height. Without one,
        // the icon is hidden and the center text is pinned to the parent's right edge instead.
        if (null != mIconRight) {
            mIvIconRight.setImageDrawable(mIconRight);
            ViewGroup.LayoutParams params = mIvIconRight.getLayoutParams();
            params.width = (int) mIconRightWidth;
            params.height = (int) mIconRightHeight;
            mIvIconRight.setLayoutParams(params);
        } else {
            mIvIconRight.setVisibility(GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvTextCenter.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mTvTextCenter.setLayoutParams(params);
        }
        if (mNeedTextLeftBold) {
            // Bold is faked on the paint rather than set through a typeface.
            TextPaint paint = mTvTextLeft.getPaint();
            paint.setFakeBoldText(true);
        }
    }

    /**
     * Non-empty input is shown in default_color_5. Null or empty input falls back to the XML
     * center text in default_color_d. Both branches override any color set earlier through
     * setTextCenterColor.
     */
    public void setTextCenter(String textCenter) {
        if (!TextUtils.isEmpty(textCenter)) {
            mTvTextCenter.setText(textCenter);
            mTvTextCenter.setTextColor(getResources().getColor(R.color.default_color_5));
        } else {
            mTvTextCenter.setText(mTextCenter);
            mTvTextCenter.setTextColor(getResources().getColor(R.color.default_color_d));
        }
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through getResources().
     */
    public void setTextCenterColor(int color) {
        mTvTextCenter.setTextColor(getResources().getColor(color));
    }

    /**
     * Showing the icon pads the center text on the right by mCenterMarginRight. Hiding it removes
     * all padding, including the XML left margin. With LEFT gravity, both cases are replaced by
     * left padding only, so the right margin is dropped.
     */
    public void setRightIconShow(boolean show) {
        if (show) {
            mIvIconRight.setVisibility(VISIBLE);
            mTvTextCenter.setPadding(0, 0, (int) mCenterMarginRight, 0);
        } else {
            mTvTextCenter.setPadding(0, 0, 0, 0);
            mIvIconRight.setVisibility(GONE);
        }
        if (mTextCenterGravity == Gravity.LEFT) {
            mTvTextCenter.setPadding((int) mCenterMarginLeft, 0, 0, 0);
        }
    }

    /**
     * Unlike setRightIconShow, hiding the icon keeps the text in place by padding it right by
     * margin plus icon width. With the 15dp and 6dp defaults, that gives 21dp of right padding.
     * LEFT gravity overrides this as before.
     */
    public void setRightIconShowWithMargin(boolean show) {
        if (show) {
            mIvIconRight.setVisibility(VISIBLE);
            mTvTextCenter.setPadding(0, 0, (int) mCenterMarginRight, 0);
        } else {
            mTvTextCenter.setPadding(0, 0, (int) (mCenterMarginRight + mIconRightWidth), 0);
            mIvIconRight.setVisibility(GONE);
        }
        if (mTextCenterGravity == Gravity.LEFT) {
            mTvTextCenter.setPadding((int) mCenterMarginLeft, 0, 0, 0);
        }
    }

    public TextView getTvTextCenter() {
        return mTvTextCenter;
    }

    /**
     * Null or empty input is ignored and the current label is kept.
     */
    public void setTextLeft(String left){
        if (!TextUtils.isEmpty(left)) {
            mTvTextLeft.setText(left);
        }
    }

    /**
     * Only swaps the drawable. If no icon came from XML, the icon view stays hidden (and the text
     * stays right-aligned) until setRightIconShow(true).
     */
    public void setIconRight(Drawable iconRight){
        mIvIconRight.setImageDrawable(iconRight);
    }
}
