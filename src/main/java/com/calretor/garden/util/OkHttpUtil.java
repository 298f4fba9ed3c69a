/*
 * Sends HTTP requests through OkGo and hands each reply to an OkHttpCallBack: onBefore when the
 * request starts, then onGetData with the body on success or an empty string on error. The form
 * posts (postServerStamp, postRequest, newPostRequest) add imei and clientid to the parameters.
 * The new* methods first fill the static sHeaders with imei, timestamp, userid, an MD5 token and
 * version, and register them with OkGo. They then prepend the configured base URL and issue a form
 * POST, a GET or a raw-body POST. Static fields carry the user id and timestamp from the getters
 * to the token.
 */
package com.calretor.garden.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.openudid.OpenUDID_manager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Date;
import java.util.Map;

import okhttp3.RequestBody;

public class OkHttpUtil {

    /**
     * Shared header set reused by the new* methods; it is replaced on first use or when the stored
     * user id no longer matches sUserID.
     */
    private static HttpHeaders sHeaders;
    /**
     * Timestamp from the latest getTimeStamp call; getToken signs with it.
     */
    private static long sTimeStamp;
    /**
     * User id from the latest getUserID call, 0 when none is stored.
     */
    private static int sUserID;
    //sp操作类
    private static SharedPreferences mPreferences_userinfo; //用户信息

    public OkHttpUtil() {

    }

    /**
     * urlLast is used as the whole URL. params must be a non-null, mutable map because imei and
     * clientid are added to it.
     */
    public static void postServerStamp(String urlLast, Map<String, String> params, final OkHttpCallBack callBack) {

        postRequestBase(urlLast, params, callBack);
    }

    /**
     * Prefixes the base URL kept under XML_KEY_SERVERAPPWEB in "xml_setting"; its default ends in
     * a slash, unlike the default used by the new* methods.
     */
    public static void postRequest(Context cxt, String last_url, Map<String, String> params, final OkHttpCallBack callBack) {
        String web_url = cxt.getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(Constant.XML_KEY_SERVERAPPWEB, "https://api.server.example/hmA/");
        postRequestBase(web_url + last_url, params, callBack);
    }

    public static void newPostRequest(Context cxt, String last_url, Map<String, String> params, final OkHttpCallBack callBack) {
        // sameUserID compares against the id recorded by the previous getUserID call, so when the
        // stored id changes the old header set is replaced.
        if (null == sHeaders || !sameUserID()) {
            sHeaders = new HttpHeaders();
        }
        //添加公共请求参数
        sHeaders.put("imei", OpenUDID_manager.getOpenUDID());
        // getTimeStamp and getUserID must run before getToken, which reads the sTimeStamp and
        // sUserID they have just stored. That way the token matches the timestamp and userid
        // headers sent with it.
        sHeaders.put("timestamp", getTimeStamp());
        sHeaders.put("userid", getUserID());
        sHeaders.put("token", TokenUtil.getToken(sUserID, sTimeStamp));
        sHeaders.put("version", "1.7.0");

        // Registered on the OkGo singleton, so OkGo adds these headers to requests it sends
        // afterwards, not only to this one.
        OkGo.getInstance().addCommonHeaders(sHeaders);

        // last_url is appended with no separator added, and this default has no trailing slash.
        String web_url = cxt.getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(Constant.XML_KEY_SERVERAPPWEB, "https://api.server.example");
        newPostRequestBase(web_url + last_url, params, callBack);
        LogUtil.i(web_url + "请求参数HEADER", sHeaders.toString());
    }

    public static void newGetRequest(Context cxt, String last_url, Map<String, String> params, final OkHttpCallBack callBack) {
        if (null == sHeaders || !sameUserID()) {
            sHeaders = new HttpHeaders();
        }

        //添加公共请求参数
        sHeaders.put("imei", OpenUDID_manager.getOpenUDID());
        sHeaders.put("timestamp", getTimeStamp());
        sHeaders.put("userid", getUserID());
        sHeaders.put("token", TokenUtil.getToken(sUserID, sTimeStamp));
        sHeaders.put("version", "1.7.0");

        OkGo.getInstance().addCommonHeaders(sHeaders);

        String web_url = cxt.getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(Constant.XML_KEY_SERVERAPPWEB, "https://api.server.example");

        newGetRequestBase(web_url + last_url, params, callBack);
        LogUtil.i(web_url + "请求参数HEADER", sHeaders.toString());
    }

    public static void newRequestBody(Context cxt, String last_url, RequestBody requestBody, final OkHttpCallBack callBack) {
        if (null == sHeaders || !sameUserID()) {
            sHeaders = new HttpHeaders();
        }
        //添加公共请求参数
        sHeaders.put("imei", OpenUDID_manager.getOpenUDID());
        sHeaders.put("timestamp", getTimeStamp());
        sHeaders.put("userid", getUserID());
        sHeaders.put("token", TokenUtil.getToken(sUserID, sTimeStamp));
        sHeaders.put("version", "1.7.0");

        OkGo.getInstance().addCommonHeaders(sHeaders);

        String web_url = cxt.getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(Constant.XML_KEY_SERVERAPPWEB, "https://api.server.example");
        // Resolves to the private three-argument overload, which posts the body.
        newRequestBody(web_url + last_url, requestBody, callBack);
        LogUtil.i(web_url + "请求参数HEADER", sHeaders.toString());
    }

    /**
     * Reads the stored id (0 if absent) without updating sUserID.
     */
    private static boolean sameUserID() {
        mPreferences_userinfo = MyApplication.getInstance().getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        int userid = mPreferences_userinfo.getInt(Constant.XML_KEY_USERID, 0);
        return sUserID == userid;
    }

    /**
     * Side effect: updates sUserID, which getToken and sameUserID rely on.
     */
    public static String getUserID() {
        mPreferences_userinfo = MyApplication.getInstance().getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        sUserID = mPreferences_userinfo.getInt(Constant.XML_KEY_USERID, 0);
        return sUserID + "";
    }

    public static String getTimeStamp() {
        // Milliseconds since the epoch, kept for the token.
        sTimeStamp = new Date().getTime();
        return sTimeStamp + "";
    }

    /*********************************OkGo****************************************/

    private static void newRequestBody(final String url, RequestBody requestBody, final OkHttpCallBack callBack) {

        PostRequest postRequest = OkGo.post(url);

        LogUtil.i("url", url);
        LogUtil.i(url + "请求参数", requestBody.toString());

        // The body is sent as given; no imei or clientid parameter is added, only the common
        // headers travel with it.
        postRequest.upRequestBody(requestBody).execute(new StringCallback() {

            @Override
            public void onStart(com.lzy.okgo.request.Request<String, ? extends com.lzy.okgo.request.Request> request) {
                super.onStart(request);
                if (callBack != null) {
                    callBack.onBefore(request);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.i(url + "成功返回码", response.code() + "");
                LogUtil.i(url + "请求结果", response.body() + "");
                if (callBack != null) {
                    // The raw body is passed on, so an empty successful body looks the same to the
                    // callback as an error.
                    callBack.onGetData(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtil.i(url + "错误返回码", "error--" + response.code());
                // Errors are reported by calling onGetData with an empty string; there is no
                // separate error hook.
                if (callBack != null) {
                    callBack.onGetData("");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private static void newGetRequestBase(final String url, Map<String, String> params, final OkHttpCallBack callBack) {

        GetRequest getRequest = OkGo.get(url);
        // params may be null here. Null or empty values are dropped, so a key mapped to "" is not
        // sent at all.
        if (null != params) {
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(params.get(key))) {
                    getRequest.params(key, params.get(key));
                }
            }
        }
        LogUtil.i("url", url);
        LogUtil.i(url + "请求参数", getRequest.getParams().toString());

        getRequest.execute(new StringCallback() {

            @Override
            public void onStart(com.lzy.okgo.request.Request<String, ? extends com.lzy.okgo.request.Request> request) {
                super.onStart(request);
                if (callBack != null) {
                    callBack.onBefore(request);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.i(url + "成功返回码", response.code() + "");
                LogUtil.i(url + "请求结果", response.body() + "");
                if (callBack != null) {
                    callBack.onGetData(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtil.i(url + "错误返回码", "error--" + response.code());
                if (callBack != null) {
                    callBack.onGetData("");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private static void newPostRequestBase(final String url, Map<String, String> params, final OkHttpCallBack callBack) {

        // Mutates the caller's map: params must be non-null and mutable, and the map keeps these
        // two keys after the call.
        params.put("imei", OpenUDID_manager.getOpenUDID());
        params.put("clientid", "2");


        PostRequest postRequest = OkGo.post(url);
        // Empty values, including an empty device id, are left out of the form.
        for (String key : params.keySet()) {
            if (!TextUtils.isEmpty(params.get(key))) {
                postRequest.params(key, params.get(key));
            }
        }

        LogUtil.i("url", url);
        LogUtil.i(url + "请求参数", postRequest.getParams().toString());

        postRequest.execute(new StringCallback() {

            @Override
            public void onStart(com.lzy.okgo.request.Request<String, ? extends com.lzy.okgo.request.Request> request) {
                super.onStart(request);
                if (callBack != null) {
                    callBack.onBefore(request);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.i(url + "成功返回码", response.code() + "");
                LogUtil.i(url + "请求结果", response.body() + "");
                if (callBack != null) {
                    callBack.onGetData(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtil.i(url + "错误返回码", "error--" + response.code());
                if (callBack != null) {
                    callBack.onGetData("");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private static void postRequestBase(final String url, Map<String, String> params, final OkHttpCallBack callBack) {

        //添加公共请求参数
        params.put("imei", OpenUDID_manager.getOpenUDID());    //设备号
        params.put("clientid", "2");  //客户端

        PostRequest postRequest = OkGo.post(url);

        for (String key : params.keySet()) {
            if (!TextUtils.isEmpty(params.get(key))) {
                postRequest.params(key, params.get(key));
            }
        }

        LogUtil.i("url", url);
        LogUtil.i(url + "请求参数", postRequest.getParams().toString());

        postRequest.execute(new StringCallback() {

            @Override
            public void onStart(com.lzy.okgo.request.Request<String, ? extends com.lzy.okgo.request.Request> request) {
                super.onStart(request);
                if (callBack != null) {
                    callBack.onBefore(request);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.i(url + "成功返回码", response.code() + "");
                LogUtil.i(url + "请求结果", response.body() + "");
                if (callBack != null) {
                    callBack.onGetData(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtil.i(url + "错误返回码", "error--" + response.code());
                if (callBack != null) {
                    callBack.onGetData("");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * Returns its argument unchanged and, unlike getUserID(), touches no stored state.
     */
    public static int getUserID(int userid) {
        return userid;
    }


}
