/*
 * Callback for OkHttpUtil requests: onGetData gets the response body, or "" after an error.
 */
package com.calretor.garden.util;

import com.lzy.okgo.request.Request;

public abstract class OkHttpCallBack {
    /**
     * 返回数据函数
     */
    public abstract void onGetData(String json);

    /**
     * 请求前做的事情
     */
    public void onBefore(Request request) {

    }
}
