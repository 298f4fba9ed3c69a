/*
 * Checks the phone and password fields, sends a signed login request and, on a positive response
 * code, stores the user, opens GardenActivity and finishes. While typing, the phone field is
 * grouped 3-4-4 with spaces, which are removed again before sending.
 */
package com.calretor.garden.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.bean.UserInfo;
import com.calretor.garden.openudid.DeviceIdUtil;
import com.calretor.garden.util.DialogUtils;
import com.calretor.garden.util.EncryptUtil;
import com.calretor.garden.util.HttpCallback;
import com.calretor.garden.util.HttpUtil;
import com.calretor.garden.util.SignUtil;
import com.lzy.okgo.request.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseSimpleActivity {
  private EditText phoneEdit;
  private EditText pwdEdit;
  private Button loginButton;
  private TextView forgetPwdText;
  /**
   * Set by the login click handler and read by login().
   */
  private String phone = "", pwd = "";
  private ProgressDialog loadingDialog = null;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    initViews();
    setListeners();
  }

  private void initViews() {
    toolbar_iv_left.setVisibility(View.VISIBLE);
    toolbar_title.setText(R.string.login);
    phoneEdit = (EditText) findViewById(R.id.et_phonenum);
    pwdEdit = (EditText) findViewById(R.id.et_pwd);
    loginButton = (Button) findViewById(R.id.btn_login);
    forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
  }

  private void setListeners() {
    toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        KeyEvent backEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        onKeyDown(KeyEvent.KEYCODE_BACK, backEvent);
      }
    });

    //手机输入格式化
    phoneEdit.addTextChangedListener(new TextWatcher() {
      // Only single-character inserts (count 1) and deletions (count 0) are reformatted; setText
      // re-enters this watcher with count equal to the new length, at least 3, so neither branch
      // runs again.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count == 1) {//添加
          if (s.length() == 4) {
            // Typing the 4th character inserts a space, e.g. "1384" becomes "138 4" with the
            // cursor at 5; the 9th gives "138 0013 8" with the cursor at 10.
            phoneEdit.setText(s.subSequence(0, 3) + " " + s.charAt(3));
            phoneEdit.setSelection(5);
          }
          if (s.length() == 9) {
            phoneEdit.setText(s.subSequence(0, 8) + " " + s.charAt(8));
            phoneEdit.setSelection(10);
          }
        } else if (count == 0) {//删除

          // Deleting back to length 4 or 9 leaves a trailing space, which is dropped, e.g. "138 "
          // becomes "138".
          if (s.length() == 4) {
            phoneEdit.setText(s.subSequence(0, s.length() - 1));
            phoneEdit.setSelection(3);
          }
          if (s.length() == 9) {
            phoneEdit.setText(s.subSequence(0, s.length() - 1));
            phoneEdit.setSelection(8);
          }
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Spaces from the formatting are removed before validation and sending.
        phone = phoneEdit.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(phone.trim())) {
          DialogUtils.showToast(mContext, R.string.input_phonenum);
        } else {
          pwd = pwdEdit.getText().toString();
          if (TextUtils.isEmpty(pwd.trim())) {
            DialogUtils.showToast(mContext, R.string.input_pwd);
          } else {
            login();
          }
        }
      }
    });

    forgetPwdText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent it = new Intent(mContext, RegisterActivity.class);
        it.putExtra("intent_registertype", 1);
        startActivity(it);
      }
    });
  }

  private void login() {
    // One timestamp feeds both the timestamp parameter and the token, so the two always agree.
    long currentTime = new Date().getTime();
    Map<String, String> params = new HashMap<>();
    String uuid = DeviceIdUtil.getDeviceId();

    params.put("timestamp", currentTime + "");
    params.put("phone", phone);
    params.put("imei", uuid);
    params.put("pwd", EncryptUtil.encrypt(pwd));
    // The token is built from 0L, the same timestamp, the phone and the encrypted password.
    params.put("token", SignUtil.createToken(0L, currentTime, new String[]{phone, EncryptUtil.encrypt(pwd)}));

    HttpUtil.request(mContext, "HMValiUser.ashx", params, new HttpCallback() {
      @Override public void onStart(Request request) {
        super.onStart(request);
        // The dialog shown here is dismissed first in onSuccess.
        loadingDialog = DialogUtils.showProgressDialog(mContext, R.string.being_login, false);
      }

      @Override public void onSuccess(String s) {
        try {
          DialogUtils.dismissProgressDialog(loadingDialog, LoginActivity.this);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // -999 survives only if the body is not valid JSON, because optInt falls back to 1 when
        // code is missing.
        int code = -999;
        String des = "";
        try {
          JSONObject jsonObject = new JSONObject(s);
          code = jsonObject.optInt("code", 1);
          des = jsonObject.optString("des");
          // A positive code means success: the result is saved as the user before GardenActivity
          // starts.
          if (code > 0) {
            UserInfo userInfo = JSON.parseObject(jsonObject.optString("result"), UserInfo.class);
            DialogUtils.saveUserInfo(mContext, userInfo);
            mUserId = userInfo.getUserID();
            getUpdateState("2");
            setResult(RESULT_OK);
            Intent it = new Intent(mContext, GardenActivity.class);
            startActivity(it);
            finish();
          }
        } catch (Exception e) {

          e.printStackTrace();
        }

        // The server message is shown on success and failure alike.
        if (!TextUtils.isEmpty(des)) {
          DialogUtils.showToast(mContext, des);
        }
        // Only an unparsable response ends up here as a connection error.
        if (code == -999) {
          DialogUtils.showToast(mContext, R.string.connct_error);
        }
      }
    });
  }
}
