/*
 * Collects a text message and an optional contact and posts them to one of two endpoints chosen by
 * the intent_type extra. onCreate reads the type, sets the title and hint for it, and wires a
 * watcher that enables the submit button only while the content field is not empty. Submit copies
 * both fields into mStr_content and mStr_contact and calls addAdvice. Its response handler either
 * shows a success dialog that finishes the activity or shows a toast.
 */
package com.calretor.garden.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calretor.garden.R;
import com.calretor.garden.util.CodeConversionUtil;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布意见/植物建议界面
 */

public class AdviceActivity extends BaseActivity {
    private EditText et_content, et_contact;
    private LinearLayout ll_phone_panel;

    /**
     * 0 selects the general advice title and endpoint and 1 the plant ones; any other value keeps
     * the layout's title and hint and posts to the plant endpoint.
     */
    private int mType;
    private String mStr_content = "", mStr_contact = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        mType = getIntent().getIntExtra("intent_type", 0);

        findById();
        onClickListener();
    }

    //// 加载控件
    private void findById() {
        // toolbar
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_tv_right.setText(R.string.submit);
        // Starts disabled because the content field is empty; afterTextChanged toggles it from
        // then on.
        toolbar_tv_right.setEnabled(false);
        toolbar_tv_right.setVisibility(View.VISIBLE);

        et_content = ((EditText) findViewById(R.id.et_content));
        et_contact = ((EditText) findViewById(R.id.et_contact));
        ll_phone_panel = (LinearLayout) findViewById(R.id.ll_phone_panel);

        if (mType == 1) {
            toolbar_title.setText(R.string.plant);
            et_content.setHint(R.string.no_plant_hint);
        } else if (mType == 0) {
            toolbar_title.setText(R.string.advice);
            et_content.setHint(R.string.advice_hint);
        }
    }

    // ///事件监听
    private void onClickListener() {
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Only emptiness is checked, so text made only of spaces still enables submit.
                if (TextUtils.isEmpty(content))
                    toolbar_tv_right.setEnabled(false);
                else
                    toolbar_tv_right.setEnabled(true);
            }
        });
        // 提交按钮
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStr_content = et_content.getText().toString();
                mStr_contact = et_contact.getText().toString();
                addAdvice();
            }
        });
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    // ///加载数据
    // 加入记录
    private void addAdvice() {
        // The same value goes into the timestamp and the token so the pair matches.
        long currentTimeSeconds = new Date().getTime();
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("userid", mUserId + "");
        parms.put("timestamp", currentTimeSeconds + "");
        parms.put("token",
                TokenUtil.getToken(mUserId, Long.valueOf(currentTimeSeconds)));

        parms.put("content", CodeConversionUtil.coversionToMsg(mStr_content));

        // The contact is sent without conversion and may be empty.
        parms.put("phone", mStr_contact);
        String url = "HMAddPlantAdvice.ashx";
        if (mType == 0)
            url = "HMAddUserAdvice.ashx";
        OkHttpUtil.postRequest(mContext, url, parms, new OkHttpCallBack() {
            public void onGetData(String response) {
                JSONObject json;
                int code = -999;
                String des = "";
                try {
                    json = new JSONObject(response);
                    code = json.optInt("code", 1);
                    des = json.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A positive code with an empty des shows nothing and the screen stays open. -999
                // means the body did not parse, and a body without a code field counts as 1.
                if (code > 0) {
                    if (!TextUtils.isEmpty(des)) {
                        showSuccessDialog(des);
                    }
                } else if (code == -999) {
                    CommonUtils.showToast(mContext, R.string.connct_error);
                } else {
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                }
            }
        });
    }

    private void showSuccessDialog(String des) {
        // The keyboard is hidden before the non-cancelable dialog opens; its confirm button is the
        // only way to close it, and that also finishes the activity.
        CommonUtils.hideSoftInput(mContext);
        AlertDialog.Builder builder = CommonUtils
                .getAlertDialogBuilder(mContext);
        builder.setMessage(des)
                .setPositiveButton(
                        R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setCancelable(false);
        // 创建并显示AlertDialog对象
        builder.create().show();
    }
}
