// Stand-in for OkGo 3's com.lzy.okgo.callback.AbsCallback: the callbacks of a request, all run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

public abstract class AbsCallback<T> {

    /** Called before the request is sent. */
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    /** Called on a failed reply (code 404 or >= 500) or when none came (code -1); the exception says why. */
    public void onError(Response<T> response) {
    }

    /** Called last, after onSuccess or onError. */
    public void onFinish() {
    }

    /** Turns the raw reply into the body handed to onSuccess; runs on the network thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
