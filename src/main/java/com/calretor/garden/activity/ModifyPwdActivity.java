/*
 * Lets the user change or set a password: it validates the three fields, sends MD5 hashes to the
 * server, and on success logs out and opens the login screen. When the intent_accountispwd extra
 * is 1, the old password comes from the stored user secret and its field is filled with a fixed
 * value and disabled; otherwise the user types it and it is hashed before sending.
 */
package com.calretor.garden.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calretor.garden.R;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.MD5;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.lzy.okgo.request.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ModifyPwdActivity extends BaseActivity {

    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_con_pwd;
    private Button btn_submit;

    /**
     * A value of 1 selects set-password mode; any other value selects change-password mode.
     */
    private int mAccountIsPWD;
    private String mStr_old_pwd;
    private String mStr_new_pwd;
    private String mStr_con_pwd;
    private ProgressDialog mPDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        // Defaults to 0, which gives change-password mode.
        mAccountIsPWD = getIntent().getIntExtra("intent_accountispwd", 0);
        findById();
        onClickListener();
    }

    private void findById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);
        et_old_pwd = findViewById(R.id.et_old_pwd);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        et_con_pwd = findViewById(R.id.et_con_pwd);
        btn_submit = findViewById(R.id.btn_submit);
        if (mAccountIsPWD == 1) {
            toolbar_title.setText(R.string.set_pwd);
            // In set mode this stored secret is sent as the old password without hashing, and the
            // field text shown below is never read.
            mStr_old_pwd = mPreferences_userinfo.getString("key_usersecret", "");
            et_old_pwd.setText("1111111111");
            et_old_pwd.setEnabled(false);
        } else {
            toolbar_title.setText(R.string.update_pw);
        }
    }

    private void onClickListener() {

        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mAccountIsPWD != 1) {
                    // Read again on every click, so a retry hashes the typed text and never a hash
                    // from an earlier attempt.
                    mStr_old_pwd = et_old_pwd.getText().toString();

                }
                // In set mode an empty stored secret blocks submission as well.
                if (TextUtils.isEmpty(mStr_old_pwd)) {
                    CommonUtils.showToast(mContext, R.string.input_old_pwd);
                    return;
                }
                mStr_new_pwd = et_new_pwd.getText().toString();
                if (TextUtils.isEmpty(mStr_new_pwd)) {
                    CommonUtils.showToast(mContext, R.string.set_new_pwd);
                    return;
                }
                // Length is checked after trimming, so "  abc  " is rejected, but the untrimmed
                // text is what gets hashed.
                if (mStr_new_pwd.trim().length() < 6) {
                    CommonUtils.showToast(mContext, R.string.pwd_length_less);
                    return;
                }
                mStr_con_pwd = et_con_pwd.getText().toString();
                // The confirmation must match exactly, spaces included.
                if (!mStr_new_pwd.equals(mStr_con_pwd)) {
                    CommonUtils.showToast(mContext, R.string.pwd_not_same);
                    return;
                }
                modifyPWD();
            }
        });
    }


    private void modifyPWD() {
        if (mAccountIsPWD != 1) {
            // Overwrites the field with the hash in change mode only.
            mStr_old_pwd = MD5.getMD5(mStr_old_pwd);

        }
        long timestamp = new Date().getTime();
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + mUserId);
        map.put("timestamp", "" + timestamp);
        // The token is built from the same timestamp that is sent, so the server receives a
        // matching pair.
        map.put("token", TokenUtil.getToken(mUserId, timestamp));

        map.put("oldpwd", mStr_old_pwd);
        map.put("newpwd", MD5.getMD5(mStr_new_pwd));
        OkHttpUtil.postRequest(mContext, "HMUserPwdMod.ashx", map, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String data) {
                String des = "";
                int code = -999;
                try {
                    JSONObject dataJsonObj = new JSONObject(data);
                    code = dataJsonObj.optInt("code", 1);
                    des = dataJsonObj.optString("des");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Any server message is shown whatever the code.
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }

                    // A positive code, including one given by a missing "code" key, logs out and
                    // opens login; -999 means the body was not JSON; other codes rely only on the
                    // server message.
                    if (code > 0) {
                        MyApplication.getInstance().logout();
                        startActivity(new Intent(mContext, LoginOrRegisterActivity.class));
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
