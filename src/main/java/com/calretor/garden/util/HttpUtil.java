/*
 * Two entry points to OkHttpUtil.postRequest: one passes String params straight through, and the
 * other turns Object values into strings first.
 */
package com.calretor.garden.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧接口（"<服务器地址>HMxxx.ashx"）的 POST 请求，由 OkHttpUtil.postRequest 发送
 */
public class HttpUtil {

    public static void request(Context context, String path, Map<String, String> params, HttpCallback callback) {
        OkHttpUtil.postRequest(context, path, params, callback);
    }

    public static void post(Context context, String path, Map<String, Object> params, HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // params must not be null. String.valueOf turns a null value into the text "null" and
            // a number such as 12 into "12".
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        OkHttpUtil.postRequest(context, path, map, callback);
    }
}
