// Stand-in for OkGo 3's com.lzy.okgo.model.HttpParams: the request's string parameters, in insertion order.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) urlParamsMap.put(key, value);
    }

    @Override
    public String toString() {
        return urlParamsMap.toString();
    }
}
