/*
 * Handles the callback from the WeChat SDK after a share or an OAuth authorization. For login or
 * bind, it exchanges the returned code for an access token and then fetches the user's profile,
 * reporting the result to a statically registered listener. Control runs from onCreate or
 * onNewIntent through handleIntent to onResp, then WXOperation, then getWXUserInfo, and ends at
 * onWXBindSuccess or onWXBindFail. Callers must set sWX_type and the listeners before launching
 * the WeChat request, because onResp reads them when the activity is created.
 */
package com.calretor.garden.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calretor.garden.R;
import com.calretor.garden.util.CommonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The uppercase tokens APPID, SECRET and CODE are literal markers that getTokenRequest swaps
     * out with String.replace.
     */
    private static String GET_REQUEST_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * The uppercase tokens ACCESS_TOKEN and OPENID are swapped out by getUserInfoRequest.
     */
    private static String GET_REQUEST_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";


    private IWXAPI api;

    private ProgressDialog mPDialog;

    /**
     * It is static because the SDK starts a fresh activity instance, so the caller registers the
     * listener beforehand. The field keeps whichever listener was set last.
     */
    private static onWXBindListener mWxBindListener;

    /**
     * It is copied from the bind listener in onCreate and only used as a gate in onResp: if it is
     * null, a successful authorization starts no token request.
     */
    private Context mContext;

    private static onWxShareListener mWxShareListener;

    /**
     * onResp reads this to choose its path. WX_SHARE (0) forwards to the share listener, and
     * WX_LOGIN or WX_BIND picks the toast text. The default -1 still takes the login/bind branch,
     * but with no toast text and no token request.
     */
    public static int sWX_type = -1;//登陆类型

    public static int WX_LOGIN = 1;//登陆

    public static int WX_BIND = 2;//绑定

    public static int WX_SHARE = 0;//分享

    /**
     * onWXBindSuccess receives seven strings in a fixed order: openid, nickname, headimgurl, sex,
     * province, city, unionid. getContext is read once, in onCreate.
     */
    public interface onWXBindListener {
        void onWXBindSuccess(String... r);

        void onWXBindFail();

        Context getContext();
    }


    /**
     * Call this before the WeChat request starts; if it is set later, mContext stays null for that
     * callback.
     */
    public static void setWxBindListener(onWXBindListener wxBindListener) {
        mWxBindListener = wxBindListener;
    }


    public interface onWxShareListener {
        /**
         * The listener gets the raw response, including its errCode, whether or not the share
         * succeeded.
         */
        void onWxShare(BaseResp resp);
    }

    public static void setOnWxShareListener(onWxShareListener wxShartListener) {
        mWxShareListener = wxShartListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mWxBindListener != null) {
            mContext = mWxBindListener.getContext();
        }

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        api.registerApp("YOUR_WX_APP_ID");

        // Parses the launching intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the newest one, and then lets the
        // SDK dispatch it as in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only the two WeChat-initiated message types are routed; any other request type is
        // ignored.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResp(BaseResp resp) {
        // This stays empty unless a login or bind error assigns a string, and only a non-empty
        // value produces a toast.
        String result = "";
        // On share, no toast is shown and the listener alone decides what the errCode means.
        if (sWX_type == WX_SHARE) {
            if (mWxShareListener != null) {
                mWxShareListener.onWxShare(resp);
            }
        } else {
            // WX 登录，绑定
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 取消
                    if (sWX_type == WX_LOGIN) {
                        result = getResources().getString(R.string.wx_login_cancel);
                    } else if (sWX_type == WX_BIND) {
                        result = getResources().getString(R.string.wx_bind_cancel);
                    }
                    if (mWxBindListener != null) {
                        mWxBindListener.onWXBindFail();
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:  //微信返回用户没有授权给第三方
                    //授权失败
                    if (sWX_type == WX_LOGIN) {
                        result = getResources().getString(R.string.wx_login_fail);
                    } else if (sWX_type == WX_BIND) {
                        result = getResources().getString(R.string.wx_bind_fail);
                    }
                    if (mWxBindListener != null) {
                        mWxBindListener.onWXBindFail();
                    }

                    break;
                // Java matches cases by value, so this default placed before ERR_OK still only
                // catches codes other than the three listed.
                default:
                    // 登陆失败
                    if (sWX_type == WX_LOGIN) {
                        result = getResources().getString(R.string.wx_login_fail);
                    } else if (sWX_type == WX_BIND) {
                        result = getResources().getString(R.string.wx_bind_fail);
                    }
                    if (mWxBindListener != null) {
                        mWxBindListener.onWXBindFail();
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // This re-check is needed because sWX_type -1 also reaches this branch, and it
                    // must not start a token exchange.
                    if (sWX_type == WX_LOGIN || sWX_type == WX_BIND) {
                        if (mContext != null) {
                            // The cast assumes the response came from a SendAuth request, which
                            // holds for login and bind.
                            final String code = ((SendAuth.Resp) resp).code; // 同意授权后能得到code
                            WXEntryActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //获取用户信息
                                    WXOperation(code);
                                }
                            });
                        }
                    }
                    break;
            }

            if (!TextUtils.isEmpty(result)) {
                CommonUtils.showToast(this, result);
            }

        }

        // Runs on every path, including right after posting WXOperation, so the network callbacks
        // below finish after the activity has been asked to close.
        finish();
    }

    /**
     * For example, code "abc" yields ...&code=abc&grant_type=authorization_code. The code is
     * inserted as-is, without URL encoding.
     */
    private static String getTokenRequest(String code) {
        return GET_REQUEST_ACCESS_TOKEN.replace("APPID", "YOUR_WX_APP_ID")
                .replace("SECRET", "YOUR_WX_APP_SECRET").replace("CODE", code);
    }

    /**
     * Both values go into the query string unencoded, in the same way as the code in
     * getTokenRequest.
     */
    private static String getUserInfoRequest(String accessToken, String openid) {
        return GET_REQUEST_USER_INFO.replace("ACCESS_TOKEN", accessToken).replace("OPENID", openid);
    }


    /**
     * This is the first of two chained GET requests. A token response with both fields continues
     * to getWXUserInfo, and anything else ends in onWXBindFail.
     */
    private void WXOperation(String code) {
        OkGo.<String>get(getTokenRequest(code)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonUtils.stopProgressDialog(mPDialog);
                JSONObject tokenObject = null;
                try {
                    // A body that is not JSON leaves tokenObject null, which falls through to the
                    // failure branch below.
                    tokenObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // optString returns an empty string for missing keys, so a WeChat error body that
                // lacks access_token or openid counts as a failure.
                if (tokenObject != null && !TextUtils.isEmpty(tokenObject.optString("access_token"))
                        && !TextUtils.isEmpty(tokenObject.optString("openid"))) {
                    String openid = tokenObject.optString("openid");
                    String access_token = tokenObject.optString("access_token");
                    getWXUserInfo(access_token, openid);
                } else {
                    if (sWX_type == WX_LOGIN) {
                        CommonUtils.showToast(WXEntryActivity.this, R.string.wx_login_fail);
                    } else if (sWX_type == WX_BIND) {
                        CommonUtils.showToast(WXEntryActivity.this, R.string.wx_bind_fail);
                    }

                    if (mWxBindListener != null) {
                        mWxBindListener.onWXBindFail();
                    }
                    CommonUtils.stopProgressDialog(mPDialog);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A transport error shows no toast; only the listener is told.
                super.onError(response);
                CommonUtils.stopProgressDialog(mPDialog);
                if (mWxBindListener != null) {
                    mWxBindListener.onWXBindFail();
                }
            }
        });
    }

    private void getWXUserInfo(String accessToken, String openid) {
        OkGo.<String>get(getUserInfoRequest(accessToken, openid)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonUtils.stopProgressDialog(mPDialog);

                JSONObject userInfoObject = null;
                try {
                    userInfoObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only openid is required here. Missing optional fields such as unionid reach the
                // listener as empty strings.
                if (userInfoObject != null && !TextUtils.isEmpty(userInfoObject.optString("openid"))) {
                    String openid = userInfoObject.optString("openid");
                    String nickname = userInfoObject.optString("nickname");
                    String headimgurl = userInfoObject.optString("headimgurl");
                    String sex = userInfoObject.optString("sex");
                    String province = userInfoObject.optString("province");
                    String city = userInfoObject.optString("city");
                    String unionid = userInfoObject.optString("unionid");

                    if (mWxBindListener != null) {
                        // The argument order must match what onWXBindSuccess callers expect:
                        // openid, nickname, headimgurl, sex, province, city, unionid.
                        mWxBindListener.onWXBindSuccess(openid, nickname, headimgurl, sex, province, city, unionid);
                    }
                } else {
                    if (sWX_type == WX_LOGIN) {
                        CommonUtils.showToast(WXEntryActivity.this, R.string.wx_login_fail);
                    } else if (sWX_type == WX_BIND) {
                        CommonUtils.showToast(WXEntryActivity.this, R.string.wx_bind_fail);
                    }
                    if (mWxBindListener != null) {
                        mWxBindListener.onWXBindFail();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Just as in the token step, a network error reports failure to the listener with
                // no toast.
                super.onError(response);
                CommonUtils.stopProgressDialog(mPDialog);
                if (mWxBindListener != null) {
                    mWxBindListener.onWXBindFail();
                }
            }
        });
    }

    private void goToGetMsg() {
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
    }
}
