/*
 * Lets the user type a title and pick one of four background styles, showing a styled preview as
 * they go. On "完成" it posts an EditorPictureTitleEvent over EventBus carrying the trimmed preview
 * text, background drawable id, style number and position, and then closes. The button is enabled
 * only while both mLegalText and mLegalBg are true. When a title is passed in through the bundle,
 * the preview appears at once with the given background and both flags start true. initTitleBar
 * reads mTitleContent and rightBtn, which initView sets, so it relies on initView having run
 * first.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.view.View;

import com.calretor.garden.R;
import com.calretor.garden.eventbus.EditorPictureTitleEvent;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.FdjEditText;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundLoadingView;

import org.greenrobot.eventbus.EventBus;

public class EditorPictureTitleActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * et_input is the plain field for the first entry; tv_result is the styled preview that
     * replaces it once a background is chosen or a title is passed in.
     */
    private FdjEditText et_input, tv_result;
    private View subtitle_img_1;
    private View subtitle_img_2;
    private View subtitle_img_3;
    private View subtitle_img_4;
    private RoundLoadingView rightBtn;

    private String mTitleContent;// 图片框的文字
    /**
     * Style number from 1 to 4, matching the tapped subtitle_img view; it is 1 unless the bundle
     * or a tap changes it.
     */
    private int mTitleType = 1; //图片框类型
    /**
     * A drawable resource id that is handed straight to getDrawable; it is 0 until the bundle or a
     * style tap sets it.
     */
    private int mBgSorce; // 背景
    /**
     * -1 when the bundle has no ARTICLE_POSITION, and sent in the event unchanged.
     */
    private int mUpdatePostion = -1;// 修改的下标


    private boolean mLegalBg;
    private boolean mLegalText;

    @Override
    public void initTitleBar() {
        initTopbarWithBackBtn(R.drawable.release_select_btn_close, "取消", "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads tv_result, which holds the text only after a style is picked or a title is
                // passed in; until then mLegalBg is false and the button stays disabled.
                EventBus.getDefault().post(new EditorPictureTitleEvent(tv_result.getText().toString().trim(), mBgSorce, mTitleType, mUpdatePostion));
                finish();
            }
        });
        // A title from the bundle counts as both text and background being valid, so the button is
        // enabled without further input.
        if (LibUtils.notNullNorEmpty(mTitleContent)){
            mLegalText = true;
            mLegalBg = true;
            rightBtn.setEnabled(true);
        }else {
            rightBtn.setEnabled(false);
        }
    }

    @Override
    public void initView() {
        Bundle bundle = getBundle();
        // Each extra is read only when present; otherwise the field keeps its declared default.
        if (null != bundle && bundle.containsKey("ARTICLE_TITLE")) {
            mTitleContent = bundle.getString("ARTICLE_TITLE");
        }
        if (null != bundle && bundle.containsKey("ARTICLE_BG_SOURCE")) {
            mBgSorce = bundle.getInt("ARTICLE_BG_SOURCE");
        }
        if (null != bundle && bundle.containsKey("ARTICLE_TITLE_STYLE")) {
            mTitleType = bundle.getInt("ARTICLE_TITLE_STYLE");
        }
        if (null != bundle && bundle.containsKey("ARTICLE_POSITION")) {
            mUpdatePostion = bundle.getInt("ARTICLE_POSITION");
        }

        et_input = (FdjEditText) findViewById(R.id.et_input);
        tv_result = (FdjEditText) findViewById(R.id.tv_result);
        subtitle_img_1 = findViewById(R.id.subtitle_img_1);
        subtitle_img_2 = findViewById(R.id.subtitle_img_2);
        subtitle_img_3 = findViewById(R.id.subtitle_img_3);
        subtitle_img_4 = findViewById(R.id.subtitle_img_4);
        rightBtn = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
        if (LibUtils.notNullNorEmpty(mTitleContent)) {
            et_input.setVisibility(View.GONE);
            tv_result.setVisibility(View.VISIBLE);
            tv_result.setFocusable(true);
            tv_result.setFocusableInTouchMode(true);
            tv_result.requestFocus();
            tv_result.setText(mTitleContent);
            tv_result.setSelection(mTitleContent.length());
            // A caller that passes ARTICLE_TITLE needs to pass a drawable id in ARTICLE_BG_SOURCE
            // too, since it is used here directly.
            tv_result.setBackground(getResources().getDrawable(mBgSorce));
        } else {
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
        }
    }

    @Override
    public void bindEvent() {
        et_input.setEditListener(new FdjEditText.EditListener() {
            @Override
            public void onFocusChange() {

            }

            @Override
            public void onTextChanged(CharSequence s) {
                // Only emptiness is checked, so whitespace-only text enables the button even
                // though the event carries the trimmed text.
                if (s.length() > 0){
                    mLegalText = true;
                    checkRightBtnStatus();
                }else {
                    mLegalText = false;
                    checkRightBtnStatus();
                }
            }
        });

        tv_result.setEditListener(new FdjEditText.EditListener() {
            @Override
            public void onFocusChange() {

            }

            @Override
            public void onTextChanged(CharSequence s) {
                // Mirrors preview edits into et_input, so the two fields stay in step when
                // setResultBg copies et_input back into tv_result.
                et_input.setText(s);
                if (s.length() > 0){
                    mLegalText = true;
                    checkRightBtnStatus();
                }else {
                    mLegalText = false;
                    checkRightBtnStatus();
                }
            }
        });
        subtitle_img_1.setOnClickListener(this);
        subtitle_img_2.setOnClickListener(this);
        subtitle_img_3.setOnClickListener(this);
        subtitle_img_4.setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_edit_picture_title;
    }

    private void checkRightBtnStatus(){
        if (mLegalBg && mLegalText){
            rightBtn.setEnabled(true);
        }else {
            rightBtn.setEnabled(false);
        }
    }
    @Override
    public void onClick(View v) {
        // For example, tapping the third image sets style 3 and the background subtitle_img_3_big.
        switch (v.getId()) {
            case R.id.subtitle_img_1:
                mTitleType = 1;
                setResultBg(R.drawable.subtitle_img_1_big);
                break;
            case R.id.subtitle_img_2:
                mTitleType = 2;
                setResultBg(R.drawable.subtitle_img_2_big);
                break;
            case R.id.subtitle_img_3:
                mTitleType = 3;
                setResultBg(R.drawable.subtitle_img_3_big);
                break;
            case R.id.subtitle_img_4:
                mTitleType = 4;
                setResultBg(R.drawable.subtitle_img_4_big);
                break;
            default:
                break;
        }
    }

    private void setResultBg(int bgSorce) {
        mBgSorce = bgSorce;
        mLegalBg = true;
        checkRightBtnStatus();
        // Posted so that focus and caret placement run after this method returns, by which time
        // tv_result has been made visible.
        tv_result.post(() -> {
            tv_result.setFocusable(true);
            tv_result.setFocusableInTouchMode(true);
            tv_result.requestFocus();
            tv_result.setSelection(tv_result.getText().length());
        });
        et_input.setVisibility(View.GONE);
        tv_result.setVisibility(View.VISIBLE);
        // With a title from the bundle tv_result keeps its current text on every background
        // switch; otherwise the trimmed typed text is carried over.
        if (LibUtils.isNullOrEmpty(mTitleContent)) {
            tv_result.setText(et_input.getText().toString().trim());
        }
        tv_result.setBackground(getResources().getDrawable(bgSorce));
    }
}
