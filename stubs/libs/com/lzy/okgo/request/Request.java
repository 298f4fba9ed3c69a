// Stand-in for OkGo 3's com.lzy.okgo.request.Request: builds one okhttp3 call and runs it asynchronously.
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    /** The method, address and body of the call. */
    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * Like OkGo: onStart runs on the main thread, then the call is sent; the reply is converted on the network
     * thread and onSuccess or onError, then onFinish, run on the main thread.
     */
    public void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                okhttp3.Request.Builder builder;
                try {
                    builder = generateRequest();
                } catch (IllegalArgumentException e) { // a malformed url
                    deliver(callback, new Response<T>(-1, null, e), false);
                    return;
                }
                // Only the common headers are added here; OkGo also copies its common params into
                // each request it builds, which this stub leaves out.
                HttpHeaders common = OkGo.getInstance().getCommonHeaders();
                if (common != null) {
                    for (Map.Entry<String, String> e : common.headersMap.entrySet()) {
                        builder.header(e.getKey(), e.getValue());
                    }
                }
                OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliver(callback, new Response<T>(-1, null, e), false);
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response raw) {
                        int code = raw.code();
                        try {
                            if (code == 404 || code >= 500) {
                                deliver(callback, new Response<T>(code, null, new IOException("HTTP " + code)), false);
                            } else {
                                deliver(callback, new Response<T>(code, callback.convertResponse(raw), null), true);
                            }
                        } catch (Throwable t) {
                            deliver(callback, new Response<T>(code, null, t), false);
                        } finally {
                            raw.close();
                        }
                    }
                });
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response, final boolean success) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
