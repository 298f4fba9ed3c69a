/*
 * Adapts OkHttpCallBack to older names: onBefore calls onStart, which does nothing unless
 * overridden, and onGetData calls the required onSuccess.
 */
package com.calretor.garden.util;

import com.lzy.okgo.request.Request;

/**
 * 旧页面的请求回调：onStart 在请求前，onSuccess 收到返回内容（失败时为 ""）
 */
public abstract class HttpCallback extends OkHttpCallBack {

    public void onStart(Request request) {
    }

    public abstract void onSuccess(String response);

    @Override
    public void onBefore(Request request) {
        onStart(request);
    }

    @Override
    public void onGetData(String json) {
        onSuccess(json);
    }
}
