/*
 * Forwards to TokenUtil under other names. createUploadFileName casts the long user id to int, so
 * ids above Integer.MAX_VALUE wrap around.
 */
package com.calretor.garden.util;

import android.content.Context;

/**
 * 请求签名与上传参数，由 TokenUtil 生成
 */
public class SignUtil {

    /** 令牌：时间戳 + 用户id + key，见 TokenUtil.getToken */
    public static String createToken(long userId, long timestamp, String... args) {
        return TokenUtil.getToken(userId, timestamp, args);
    }

    /** 七牛上传token */
    public static String getUploadToken(Context context) {
        return TokenUtil.getUpToken(context);
    }

    /** 上传文件名（不含扩展名） */
    public static String createUploadFileName(long userId) {
        return TokenUtil.getFileName((int) userId);
    }
}
