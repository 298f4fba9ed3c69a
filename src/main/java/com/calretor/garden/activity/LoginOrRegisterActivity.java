/*
 * Runs a sign-in screen where the user logs in either with a phone number and SMS code or through
 * WeChat. onCreate creates the WeChat API handle, binds the views, wires every listener and calls
 * getUpdateState with "0". On the phone path, the get-code label checks the number and posts it to
 * HMSetMobileCode.ashx. On success it starts the RegisterTimer countdown, which drives the label
 * through mTimeListener. The register button checks the agreement box, the number and the code,
 * then posts to HMRegister.ashx. On the WeChat path, a bind listener is set on WXEntryActivity
 * before the auth request is sent, and the returned profile fields go to registerWX; both success
 * paths save the UserInfo and set RESULT_OK.
 */
package com.calretor.garden.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.calretor.garden.bean.RegisterWXRequest;
import com.calretor.garden.bean.UserInfo;
import com.calretor.garden.openudid.OpenUDID_manager;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.RegisterTimer;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.wxapi.WXEntryActivity;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.githang.statusbar.StatusBarCompat;
import com.lzy.okgo.request.Request;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen state lives in instance fields that the click handlers fill in and the network callbacks
 * read, so each request uses the values captured at the moment its button was pressed.
 */
public class LoginOrRegisterActivity extends BaseSimpleActivity {
    private ImageView iv_close, iv_checked;
    private EditText et_phonenum, et_code;
    private TextView tv_get_code, tv_user_agreement, tv_wx_login;
    private LinearLayout ll_user_agreement;
    private Button btn_register;

    /**
     * Holds the number with its display spaces removed, and the code exactly as typed; both are
     * refreshed on every click before they are used.
     */
    private String mStr_phoneNum = "", mStr_code = "";

    // 0 代表不选中，1代表选中
    private int mInt_is_checked = 1;

    /**
     * Countdown length passed to RegisterTimer.startTimer after a code request succeeds; it is
     * static and not final, so every instance shares one value.
     */
    private static long TIME = 60;

    private RegisterTimer mRegisterTimer; //注册倒计时
    private RegisterTimer.TimeListener mTimeListener;

    /**
     * mPDialog covers the HMRegister request; mWX_Dialog stays up from sending the WeChat request
     * until the bind listener reports success or failure.
     */
    private ProgressDialog mPDialog = null, mWX_Dialog = null;

    private IWXAPI mWeixinAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginorregister);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.app_background));
        // On a new activity instance the field is always null, so each instance creates its own
        // API handle.
        if(mWeixinAPI == null){
            mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
        }
        findById();
        onClickListener();
        // Before anyone is logged in, the update state is requested with "0"; after a successful
        // login it is requested again with the user's action id.
        getUpdateState("0");
    }

    /*
     * 初始化控件
     */
    private void findById() {
        // The timer must be obtained here, before onClickListener runs, because that method
        // registers the time listener on it.
        mRegisterTimer = RegisterTimer.getInstance();
        iv_close = (ImageView) findViewById(R.id.iv_close);
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        iv_checked = (ImageView) findViewById(R.id.iv_checked);
        tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
        ll_user_agreement = (LinearLayout) findViewById(R.id.ll_user_agreement);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_wx_login = (TextView) findViewById(R.id.tv_wx_login);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in onClickListener, so the timer object no longer holds
        // this activity after it is destroyed.
        mRegisterTimer.removeTimeListener(mTimeListener);
        super.onDestroy();
    }



    /*
     *
     * 初始化事件
     */
    private void onClickListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithWeixin();
            }
        });
        // Formats the number as 3-4-4 groups separated by spaces. Example: typing the fourth digit
        // of "1381" turns it into "138 1" with the cursor at 5, and "138 12345" becomes "138 1234
        // 5". Each setText call fires this method again with count equal to the new text's full
        // length (5 or 10), so neither branch runs and there is no loop. A paste adds more than
        // one character, which gives a count other than 1, so pasted text is left unformatted.
        et_phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (count == 1) {// 增加字符（自动增加空格）
                    if (s.length() == 4) {
                        et_phonenum.setText(s.subSequence(0, 3) + " "
                                + s.charAt(3));
                        et_phonenum.setSelection(5);
                    }
                    if (s.length() == 9) {
                        et_phonenum.setText(s.subSequence(0, 8) + " "
                                + s.charAt(8));
                        et_phonenum.setSelection(10);
                    }
                } else if (count == 0) {// 删除字符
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
            public void beforeTextChanged(CharSequence s, int start, int before,
                                          int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Toggles the agreement flag between 0 and 1 and swaps the checkbox icon to match; the
        // flag starts at 1, so the box begins checked.
        ll_user_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mInt_is_checked == 0) {
                    mInt_is_checked = 1;
                    iv_checked.setImageResource(R.drawable.ico_box_checked);
                } else {
                    mInt_is_checked = 0;
                    iv_checked.setImageResource(R.drawable.ico_box);
                }
            }
        });

        // Hides the keyboard, then opens NewWebViewActivity with the agreement page address in the
        // "intent_url" extra.
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommonUtils.hideSoftInput(LoginOrRegisterActivity.this);
                Intent mIntent = new Intent(mContext, NewWebViewActivity.class);
                mIntent.putExtra("intent_url", "http://h5.app.example/mobile/rule.html");
                startActivity(mIntent);
            }
        });

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Removes the spaces added by the watcher, so "138 1234 5678" is sent as the 11
                // digits "13812345678".
                mStr_phoneNum = et_phonenum.getText().toString()
                        .replace(" ", "");
                if (TextUtils.isEmpty(mStr_phoneNum.trim())) {
                    CommonUtils.showToast(mContext, R.string.input_phonenum);
                    return;
                }
                // Focus moves to the code field before the request goes out, so the user can type
                // the code as soon as the SMS arrives.
                et_code.requestFocus();
                CommonUtils.showSoftInput(et_code);
                GetMobileCode();
            }
        });


        btn_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The agreement check runs first, so an unchecked box blocks registration even
                // when the number and code are filled in.
                if (mInt_is_checked == 0) {
                    CommonUtils.showToast(mContext, R.string.register_first);
                    return;
                }
                mStr_phoneNum = et_phonenum.getText().toString()
                        .replace(" ", "");
                if (TextUtils.isEmpty(mStr_phoneNum.trim())) {
                    CommonUtils.showToast(mContext, R.string.input_phonenum);
                    return;
                }
                // The code is trimmed only to test whether it is empty; the untrimmed text is what
                // register sends.
                mStr_code = et_code.getText().toString();
                if (TextUtils.isEmpty(mStr_code.trim())) {
                    CommonUtils.showToast(mContext, R.string.input_code);
                    return;
                }
                register();
            }
        });



        // Both callbacks change views inside runOnUiThread. Each update call rewrites the label as
        // the get-code text followed by "(remaining)" and keeps it disabled; timeEnd restores the
        // plain text and enables the label again.
        mTimeListener = new RegisterTimer.TimeListener() {

            @Override
            public void update(final long time) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tv_get_code.setText(getResources().getString(
                                R.string.get_code)
                                + "(" + time + ")");
                        tv_get_code.setEnabled(false);
                    }
                });
            }

            @Override
            public void timeEnd() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tv_get_code.setText(getResources().getString(
                                R.string.get_code));
                        tv_get_code.setEnabled(true);
                    }
                });
            }
        };
        mRegisterTimer.setTimeListener(mTimeListener);
    }

    /**
     * 微信登录
     */
    private void loginWithWeixin(){
        // If WeChat is not installed, the method shows a toast and returns before any listener,
        // dialog or request is set up.
        if(!mWeixinAPI.isWXAppInstalled()){
            CommonUtils.showToast(this,getResources().getString(R.string.wx_no_installed));
            return;
        }

        // The listener is set through a static method on WXEntryActivity before sendReq, so it is
        // already in place when the WeChat callback arrives. On success, the varargs are read by
        // position: 0 is the openId, 1 the nickname, 2 the avatar, 3 the gender and 6 the unionid.
        WXEntryActivity.setWxBindListener(new WXEntryActivity.onWXBindListener() {
            @Override
            public void onWXBindSuccess(String... params) {
                CommonUtils.stopProgressDialog(mWX_Dialog, LoginOrRegisterActivity.this);
                String openId = params[0];
                String nickName = params[1];
                String face = params[2];
                String gender = params[3];
                String unionid = params[6];
                registerWX(openId,nickName,face,gender,unionid);
            }

            @Override
            public void onWXBindFail() {
                CommonUtils.stopProgressDialog(mWX_Dialog, LoginOrRegisterActivity.this);
            }

            @Override
            public Context getContext() {
                return mContext;
            }
        });
        // Marks the pending WeChat round trip as a login before the request is sent.
        WXEntryActivity.sWX_type = WXEntryActivity.WX_LOGIN;
        String appId = "YOUR_WX_APP_ID";
        mWeixinAPI.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Under WeChat's OAuth flow, "snsapi_userinfo" asks for profile access, and the state
        // value is sent back with the callback.
        req.scope = "snsapi_userinfo";
        req.state = "health";
        mWeixinAPI.sendReq(req);

        // The dialog is shown only after sendReq, and only the two bind callbacks close it.
        mWX_Dialog = CommonUtils.showProcessDialog(mContext,
                mContext.getResources().getString(R.string.being_wx_login), false);
    }

    /**
     * 微信登录
     * 其中 openId 微信定义的用户id
     */
    private void registerWX(String openId,String nickName,String face,String gender,String unionid){
        RegisterWXRequest object = new RegisterWXRequest();
        object.setFace(face);
        // Gender is left unset when the value is null or empty; otherwise it is parsed as an
        // integer.
        if(LibUtils.notNullNorEmpty(gender)){
            object.setGender(Integer.parseInt(gender));
        }
        object.setNickName(nickName);
        object.setOpenId(openId);
        object.setUnionid(unionid);
        // Sends the request bean as the body of a request to the wx_bind endpoint, not as form
        // fields.
        OkHttpUtil.newRequestBody(this, "/api/v2/login/wx_bind", CommonUtils.getRequestBogy(object), new OkHttpCallBack() {
            @Override
            public void onGetData(String result) {
                try{
                    CommonUtils.stopProgressDialog(mPDialog, LoginOrRegisterActivity.this);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // -999 is left in place only when the response does not parse as JSON, and that
                // case produces the connection-error toast. optInt defaults to 1, so a reply
                // without a "code" field counts as success: for example, {"des":"ok"} gives code
                // 1.
                int code = -999;
                String des = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                    // A positive code means success: the UserInfo from "result" is saved, mUserId
                    // is set, the update state is refreshed with the user's action id, and
                    // RESULT_OK is set.
                    if (code > 0) {
                        UserInfo mUserInfo = JSON.parseObject(jsonObject.optString("result"), UserInfo.class);
                        CommonUtils.saveUserInfo(mContext, mUserInfo);
                        mUserId = mUserInfo.getUserID();
                        getUpdateState( mUserInfo.getActionId() +"");
                        setResult(RESULT_OK);
                        // When mIsWxSkipPhone is true, the app goes straight to MainActivity and
                        // this screen closes; otherwise control passes to getUserStat.
                        if(mIsWxSkipPhone){
                            Intent mIntent = new Intent(mContext,MainActivity.class);
                            startActivity(mIntent);
                            finish();
                        }else{
                            getUserStat();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The server's "des" text is shown whenever it is present, whether the code
                // reports success or failure.
                if (!TextUtils.isEmpty(des)) {
                    CommonUtils.showToast(mContext, des);
                }
                if (code == -999) {
                    CommonUtils.showToast(mContext, R.string.connct_error);
                }
            }
        });
    }

    /*
 * 获取验证码
 */
    private void GetMobileCode() {
        // One millisecond timestamp is used both as a parameter and, together with the phone
        // number and device id, as input to the token.
        long mLong_currentTime = new Date().getTime();
        Map<String, String> mApiParams = new HashMap<String, String>();
        String mDeviceID = OpenUDID_manager.getOpenUDID();
        mApiParams.put("timestamp", "" + mLong_currentTime);
        mApiParams.put("phone", mStr_phoneNum);
        mApiParams.put("token", TokenUtil.getMoblieCodeToken(mStr_phoneNum, mLong_currentTime, mDeviceID));
        mApiParams.put("otype", "0");
        // The label is disabled before the request to stop repeated taps. A failed reply enables
        // it again; a successful one leaves it disabled until the countdown calls timeEnd.
        tv_get_code.setEnabled(false);
        OkHttpUtil.postRequest(mContext, "HMSetMobileCode.ashx", mApiParams,
                new OkHttpCallBack() {
                    @Override
                    public void onGetData(String result) {
                        int code = -999;
                        String des = "";
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            code = jsonObject.optInt("code", 1);
                            des = jsonObject.optString("des");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!"".equals(des)) {
                            CommonUtils.showToast(mContext, des);
                        }
                        // Only a positive code starts the countdown.
                        if (code > 0) {
                            // 启动定时器
                            mRegisterTimer.startTimer(TIME);
                        } else {
                            tv_get_code.setEnabled(true);
                        }
                    }
                });
    }

    /*
 * 注册
 */
    private void register() {
        long mLong_currentTime = new Date().getTime();
        Map<String, String> mApiParams = new HashMap<String, String>();
        String mDeviceID = OpenUDID_manager.getOpenUDID();
        mApiParams.put("timestamp", "" + mLong_currentTime);
        mApiParams.put("phone", mStr_phoneNum);
        mApiParams.put(
                "token",
                TokenUtil.getToken(0L, mLong_currentTime, mStr_phoneNum,
                        mDeviceID));
        mApiParams.put("code", mStr_code);
        OkHttpUtil.postRequest(mContext, "HMRegister.ashx", mApiParams,
                new OkHttpCallBack() {
                    // onBefore shows the progress dialog before the request is sent, and onGetData
                    // closes it when the reply arrives.
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        mPDialog = CommonUtils
                                .showProcessDialog(
                                        mContext,
                                        mContext.getResources().getString(
                                                R.string.being_registered),
                                        false);
                    }

                    @Override
                    public void onGetData(String result) {
                        // Closing the dialog is wrapped in its own try, so an exception there
                        // cannot stop the reply from being parsed.
                        try{
                            CommonUtils.stopProgressDialog(mPDialog, LoginOrRegisterActivity.this);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        int code = -999;
                        String des = "";
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Uses the same rules as the WeChat reply: a missing code defaults to
                            // 1 and counts as success, and a reply that is not JSON keeps -999.
                            code = jsonObject.optInt("code", 1);
                            des = jsonObject.optString("des");
                            if (code > 0) {
                                UserInfo mUserInfo = JSON.parseObject(
                                        jsonObject.optString("result"),
                                        UserInfo.class);
                                CommonUtils.saveUserInfo(mContext, mUserInfo);
                                mUserId = mUserInfo.getUserID();
                                getUpdateState( mUserInfo.getActionId() +"");
                                setResult(RESULT_OK);
                                // Unlike the WeChat path, a successful phone registration always
                                // continues to getUserStat and never checks mIsWxSkipPhone.
                                getUserStat();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }
                        if (code == -999) {
                            CommonUtils.showToast(mContext,
                                    R.string.connct_error);
                        }
                    }
                });
    }

}
