/*
 * Offers only the info level, and release builds skip the Log call entirely.
 */
package com.calretor.garden.util;

import android.util.Log;

import com.calretor.garden.BuildConfig;

/**
 * 日志，仅调试版输出
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }
}
