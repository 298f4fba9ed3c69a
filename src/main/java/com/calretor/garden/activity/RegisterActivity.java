/*
 * Drives one phone-number screen that serves five flows chosen by an int intent extra: sign-up,
 * password recovery, WeChat phone binding (required or skippable) and changing the bound phone.
 * onCreate reads the extras, then findById adapts the layout to the flow and onClickListener wires
 * the inputs. The code button calls GetMobileCode, which starts a shared countdown timer on
 * success. The submit button checks the fields and dispatches to register, getPWD or bindMobile.
 * Each of those posts signed parameters and reads a JSON reply whose "code" and "des" fields
 * decide success and the message shown. The timer listener is attached while wiring and detached
 * in onDestroy.
 */
package com.calretor.garden.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.bean.UserInfo;
import com.calretor.garden.openudid.OpenUDID_manager;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.MD5;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.RegisterTimer;
import com.calretor.garden.util.TokenUtil;
import com.lzy.okgo.request.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private EditText et_phonenum, et_code, et_setpwd;
    private Button btn_register;
    private ImageView iv_checked;
    private TextView tv_get_code, tv_user_agreement,tv_current_phonenum;
    private LinearLayout ll_user_agreement;
    /**
     * Phone digits with the display spaces removed, the SMS code and the raw password; all three
     * are refreshed from the fields on each tap before a request is built.
     */
    private String mStr_phoneNum = "", mStr_code = "", mStr_pwd = "";// 手机号，手机验证码，登录密码
    private RegisterTimer mRegisterTimer;
    /**
     * Countdown length passed to the timer after the server accepts a code request.
     */
    private static long TIME = 30; // 倒计时时间
    private RegisterTimer.TimeListener mTimeListener;
    private ProgressDialog mPDialog = null;
    /**
     * 1 means the agreement box is ticked and 0 means not; only flow 0 blocks submission on 0.
     */
    private int mInt_is_checked = 1;// 记录用户是否勾选 默认勾选
    /**
     * Every branch in the class that varies by flow tests this value, so it must be set before
     * findById and the listeners run.
     */
    private int mRegisterType;// 记录用户进入注册登录页面的类型 0:注册 1:找回密码 2:微信登录绑定手机号 3：修改绑定手机 4:微信登录绑定手机号（可跳过）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The extras are read before findById because the layout choices there depend on them;
        // with no extra the screen defaults to sign-up (0).
        mRegisterType = getIntent().getIntExtra("intent_registertype", 0);
        // In flow 3 this value is shown as the current number; in every flow it is overwritten
        // from the input field before any request.
        mStr_phoneNum = getIntent().getStringExtra("intent_phonenum");
        findById();
        onClickListener();
    }

    private void findById() {
        // The listener is attached to this same timer object in onClickListener and removed from
        // it in onDestroy.
        mRegisterTimer = RegisterTimer.getInstance();
        toolbar_iv_left.setVisibility(View.VISIBLE);
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_code = (EditText) findViewById(R.id.et_code);
        et_setpwd = (EditText) findViewById(R.id.et_setpwd);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        iv_checked = (ImageView) findViewById(R.id.iv_checked);
        tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
        tv_current_phonenum = (TextView) findViewById(R.id.tv_current_phonenum);
        ll_user_agreement = (LinearLayout) findViewById(R.id.ll_user_agreement);

        // Only flow 4 gets the right-side toolbar text; its click handler does nothing in other
        // flows.
        if (mRegisterType == 4){ //  微信登录未绑定手机号允许跳过时，显示跳过按钮
            toolbar_tv_right.setVisibility(View.VISIBLE);
            toolbar_tv_right.setText(R.string.str_skip);
        }

        // Flows 0 and 1 keep the password field because register and getPWD send a password. Flows
        // 2, 3 and 4 hide it, and submission for them skips the password checks.
        if (mRegisterType == 1) {
            ll_user_agreement.setVisibility(View.GONE);
            et_setpwd.setHint(R.string.set_new_pwd_hint);
            toolbar_title.setText(R.string.get_password);
        } else if (mRegisterType == 0) {
            ll_user_agreement.setVisibility(View.VISIBLE);
            et_setpwd.setHint(R.string.set_pwd_hint);
            toolbar_title.setText(R.string.register);
        } else if (mRegisterType == 2 || mRegisterType == 4){
            ll_user_agreement.setVisibility(View.GONE);
            et_setpwd.setVisibility(View.GONE);
            toolbar_title.setText(R.string.bind_mobile);
        } else if (mRegisterType == 3){
            ll_user_agreement.setVisibility(View.GONE);
            et_setpwd.setVisibility(View.GONE);
            toolbar_title.setText(R.string.change_mobile);
            // Fills the current-number string resource with the number passed in the intent.
            tv_current_phonenum.setText(getResources().getString(R.string.current_phonenum,mStr_phoneNum));
            tv_current_phonenum.setVisibility(View.VISIBLE);
        }
    }

    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the skip in the user preferences before opening the main screen, so the
                // choice persists after this activity finishes.
                if (mRegisterType == 4){//微信登录未绑定手机号允许跳过时
                    mIsWxSkipPhone = true;
                    mPreferences_userinfo.edit().putBoolean("key_is_wx_skip_phone",mIsWxSkipPhone).commit();
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Formats the number as 3-4-4 groups by rewriting the text when it reaches 4 or 9
        // characters.
        et_phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count of 1 means one character was added and 0 means one was removed. When
                // setText below fires this watcher again, count equals the new text length (3, 5,
                // 8 or 10), so neither branch runs again.
                if (count == 1) {//添加
                    if (s.length() == 4) {
                        // Example: typing the fourth digit turns "1381" into "138 1", and the
                        // cursor moves to 5, after the new digit.
                        et_phonenum.setText(s.subSequence(0, 3) + " " + s.charAt(3));
                        et_phonenum.setSelection(5);//光标位置
                    }
                    if (s.length() == 9) {
                        // Example: "138 12345" (9 chars) becomes "138 1234 5", and the cursor goes
                        // to 10.
                        et_phonenum.setText(s.subSequence(0, 8) + " " + s.charAt(8));
                        et_phonenum.setSelection(10);
                    }
                } else if (count == 0) {//删除
                    // Deleting the digit after a space leaves a trailing space, for example "138
                    // 1" becoming "138 ". Dropping the last character removes that space too,
                    // giving "138" with the cursor at 3.
                    if (s.length() == 4) {
                        et_phonenum.setText(s.subSequence(0, s.length() - 1));
                        et_phonenum.setSelection(3);
                    }
                    if (s.length() == 9) {
                        et_phonenum.setText(s.subSequence(0, s.length() - 1));
                        et_phonenum.setSelection(8);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 0 and 1 and swaps the checkbox image to match.
                if (mInt_is_checked == 0) {
                    mInt_is_checked = 1;
                    iv_checked.setImageResource(R.drawable.ico_box_checked);
                } else {
                    mInt_is_checked = 0;
                    iv_checked.setImageResource(R.drawable.ico_box);
                }
            }
        });

        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving for the web view that shows the agreement
                // page.
                CommonUtils.hideSoftInput(RegisterActivity.this);
                Intent intent = new Intent(mContext, NewWebViewActivity.class);
                intent.putExtra("intent_url","http://h5.app.example/mobile/rule.html");
                startActivity(intent);
            }
        });

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces added by the formatter are stripped so the server gets digits only; the
                // number's length or format is not checked beyond being non-empty.
                mStr_phoneNum = et_phonenum.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(mStr_phoneNum.trim())) {
                    CommonUtils.showToast(RegisterActivity.this.mContext, R.string.input_phonenum);
                } else {
                    // Focus and the keyboard move to the code field before the request, so the
                    // user can type the code as soon as it arrives.
                    et_code.requestFocus();
                    CommonUtils.showSoftInput(et_code);
                    GetMobileCode();
                }
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement tick is checked first and only in sign-up; the other flows hide
                // that row.
                if (mRegisterType == 0 && mInt_is_checked == 0) {
                    CommonUtils.showToast(RegisterActivity.this.mContext, R.string.register_first);
                } else {
                    mStr_phoneNum = et_phonenum.getText().toString().replace(" ", "");
                    if (TextUtils.isEmpty(mStr_phoneNum.trim())) {
                        CommonUtils.showToast(RegisterActivity.this.mContext, R.string.input_phonenum);
                    } else {
                        mStr_code = et_code.getText().toString();
                        if (TextUtils.isEmpty(mStr_code.trim())) {
                            CommonUtils.showToast(RegisterActivity.this.mContext, R.string.input_code);
                        } else {
                            // The checks run in order: phone, then code, then password for flows 0
                            // and 1 only. The first empty field stops submission with its own
                            // toast. A password shorter than 6 characters after trimming is
                            // refused.
                            if (mRegisterType == 0 || mRegisterType == 1){
                                mStr_pwd = et_setpwd.getText().toString();
                                if (TextUtils.isEmpty(mStr_pwd.trim())) {
                                    CommonUtils.showToast(RegisterActivity.this.mContext, R.string.please_set_pwd);
                                } else if (mStr_pwd.trim().length() < 6){
                                    CommonUtils.showToast(RegisterActivity.this.mContext, R.string.pwd_length_less);
                                }else {
                                    if (mRegisterType == 0) {
                                        register();
                                    } else {
                                        getPWD();
                                    }
                                }
                            } else if (mRegisterType == 2 || mRegisterType == 3 || mRegisterType == 4){
                                bindMobile();
                            }

                        }
                    }
                }
            }
        });

        // While the countdown runs, each update shows the remaining time in the button text and
        // keeps the button disabled; timeEnd restores the plain label and re-enables it.
        mTimeListener = new RegisterTimer.TimeListener() {
            @Override
            public void update(final long time) {
                // runOnUiThread keeps the view changes on the main thread whichever thread the
                // timer calls from.
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_get_code.setText(getResources().getString(
                                R.string.get_code) + "(" + time + ")");
                        tv_get_code.setEnabled(false);
                    }
                });
            }

            @Override
            public void timeEnd() {

                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_get_code.setText(getResources().getString(
                                R.string.get_code));
                        tv_get_code.setEnabled(true);
                    }
                });

            }
        };
        // The listener is registered on the timer returned by getInstance, so onDestroy must
        // remove this same instance to detach it.
        mRegisterTimer.setTimeListener(mTimeListener);
    }

    private void GetMobileCode() {
        // The millisecond timestamp is sent as a parameter and also fed into the token, so both
        // describe the same moment.
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<String, String>();
        String deviceId = OpenUDID_manager.getOpenUDID();
        params.put("timestamp", timestamp + "");
        params.put("phone", mStr_phoneNum);
        params.put("token", TokenUtil.getMoblieCodeToken(mStr_phoneNum, timestamp, deviceId));

        // otype is 1 for password recovery and 0 for every other flow, including the bind flows.
        if (mRegisterType == 1) {
            params.put("otype", "1");
        } else {
            params.put("otype", "0");
        }
        // The button is disabled before the request so repeated taps cannot send duplicates while
        // it is in flight. It becomes enabled again only on failure here, or when the timer ends.
        tv_get_code.setEnabled(false);
        OkHttpUtil.postRequest(mContext, "HMSetMobileCode.ashx", params, new OkHttpCallBack() {
            @Override
            public void onGetData(String result) {
                // -999 stays only if the reply is not parseable JSON. A JSON reply with no "code"
                // field yields 1 through optInt's default and so counts as success.
                int code = -999;
                String des = "";
                JSONObject returnValueObj;
                try {
                    returnValueObj = new JSONObject(result);
                    code = returnValueObj.optInt("code", 1);
                    des = returnValueObj.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any "des" text from the server is shown whether the request succeeded or failed.
                if (!"".equals(des)) {
                    CommonUtils.showToast(RegisterActivity.this.mContext, des);
                }
                // Example: a reply with code 1 starts a 30-unit countdown that keeps the button
                // disabled. A code of 0 or below, or -999 from an unparseable reply, re-enables
                // the button right away.
                if (code > 0) {
                    mRegisterTimer.startTimer(TIME);
                } else {
                    tv_get_code.setEnabled(true);
                }
            }
        });

    }

    private void register() {
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<String, String>();
        String deviceId = OpenUDID_manager.getOpenUDID();
        params.put("timestamp", timestamp + "");
        params.put("phone", mStr_phoneNum);
        // The register token is built from a zero user id, the timestamp, the phone and the device
        // id. The password is sent only as its MD5 hash.
        params.put("token", TokenUtil.getToken(0L, timestamp, mStr_phoneNum, deviceId));
        params.put("code", mStr_code);
        params.put("pwd", MD5.getMD5(mStr_pwd));

        OkHttpUtil.postRequest(mContext, "HMRegister.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The dialog is created in onBefore and stored in the field so onGetData can close
                // it; that closing is wrapped in try/catch so a failure there does not skip reply
                // handling.
                mPDialog = CommonUtils.showProcessDialog(RegisterActivity.this.mContext
                        , mContext.getResources().getString(R.string.being_registered), false);
            }

            @Override
            public void onGetData(String result) {

                try {
                    CommonUtils.stopProgressDialog(mPDialog, RegisterActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int code = -999;
                String des = "";
                JSONObject returnValueObj;
                try {
                    returnValueObj = new JSONObject(result);
                    code = returnValueObj.optInt("code", 1);
                    des = returnValueObj.optString("des");

                    // On success the returned "result" JSON is parsed into UserInfo and saved, and
                    // its user id is kept for later calls. The screen then reports RESULT_OK,
                    // opens the main screen and finishes. A parse error in any of these steps
                    // lands in the catch and skips the remaining steps.
                    if (code > 0) {
                        UserInfo userInfo = JSON.parseObject(returnValueObj.optString("result"), UserInfo.class);
                        CommonUtils.saveUserInfo(RegisterActivity.this.mContext, userInfo);
                        mUserId = userInfo.getUserID();
                        getUpdateState("1");
                        RegisterActivity.this.setResult(RESULT_OK);
                        Intent intent = new Intent(RegisterActivity.this.mContext, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The toast still runs after finish(), because it uses the stored context rather
                // than the view hierarchy.
                if (!TextUtils.isEmpty(des)) {
                    CommonUtils.showToast(RegisterActivity.this.mContext, des);
                }

                // The connection-error toast appears only when the reply could not be parsed at
                // all; server-side failures are shown only through their "des" text.
                if (code == -999) {
                    CommonUtils.showToast(RegisterActivity.this.mContext, R.string.connct_error);
                }
            }
        });

    }

    private void bindMobile() {

        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<String, String>();
        String deviceId = OpenUDID_manager.getOpenUDID();
        params.put("timestamp", timestamp + "");
        params.put("phone", mStr_phoneNum);
        // Unlike register, the bind request also carries the current user id, since it updates an
        // existing account.
        params.put("userid", mUserId+"");
        params.put("token", TokenUtil.getToken(0L, timestamp, mStr_phoneNum, deviceId));
        params.put("code", mStr_code);
        params.put("pwd", MD5.getMD5(mStr_pwd));

        OkHttpUtil.postRequest(mContext, "HMBindMobile.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                mPDialog = CommonUtils.showProcessDialog(RegisterActivity.this.mContext
                        , mContext.getResources().getString(R.string.being_submitted), false);
            }

            @Override
            public void onGetData(String result) {

                try {
                    CommonUtils.stopProgressDialog(mPDialog, RegisterActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int code = -999;
                String des = "";
                JSONObject returnValueObj;
                try {
                    returnValueObj = new JSONObject(result);
                    code = returnValueObj.optInt("code", 1);
                    des = returnValueObj.optString("des");

                    if (code > 0) {
                        // Skippable binding (4) continues to the main screen, because this
                        // activity was entered instead of it. Flows 2 and 3 return RESULT_OK to
                        // the screen that started them.
                        if (mRegisterType ==4){
                            Intent intent = new Intent(RegisterActivity.this.mContext, MainActivity.class);
                            startActivity(intent);
                        } else {
                            RegisterActivity.this.setResult(RESULT_OK);
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(des)) {
                    CommonUtils.showToast(RegisterActivity.this.mContext, des);
                }

                if (code == -999) {
                    CommonUtils.showToast(RegisterActivity.this.mContext, R.string.connct_error);
                }
            }
        });

    }

    private void getPWD() {

        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<String, String>();
        OpenUDID_manager.getOpenUDID();
        params.put("timestamp", timestamp + "");
        params.put("phone", mStr_phoneNum);
        // The recovery token covers the code and the hashed password as well as the phone and
        // timestamp, so the server can tie the new password to the code.
        params.put("token", TokenUtil.getToken(0L, timestamp, mStr_phoneNum, mStr_code, MD5.getMD5(mStr_pwd)));
        params.put("code", mStr_code);
        params.put("pwd", MD5.getMD5(mStr_pwd));
        OkHttpUtil.postRequest(mContext, "HMUserPwdGet.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                mPDialog = CommonUtils.showProcessDialog(RegisterActivity.this.mContext
                        , getResources().getString(R.string.being_submitted), false);
            }

            @Override
            public void onGetData(String result) {
                try {
                    CommonUtils.stopProgressDialog(mPDialog, RegisterActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int code = -999;
                String des = "";
                JSONObject returnValueObj;
                try {
                    returnValueObj = new JSONObject(result);
                    code = returnValueObj.optInt("code", 1);
                    des = returnValueObj.optString("des");

                    // Success only closes the screen; the server's "des" text, shown below, is the
                    // only confirmation.
                    if (code > 0) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(des)) {
                    CommonUtils.showToast(RegisterActivity.this.mContext, des);
                }

                if (code == -999) {
                    CommonUtils.showToast(RegisterActivity.this.mContext, R.string.connct_error);
                }
            }
        });

    }

    @Override
    public void onBack() {
        super.onBack();
        // In flow 4, going back logs the partly signed-in WeChat user out and reopens the login
        // screen, so backing out cannot leave the account unbound.
        if (mRegisterType == 4){
            MyApplication.getInstance().logout();
            startActivity(new Intent(mContext, LoginOrRegisterActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the activity is destroyed, so later timer ticks do not
        // update the views of a finished activity.
        mRegisterTimer.removeTimeListener(mTimeListener);
        super.onDestroy();
    }
}
