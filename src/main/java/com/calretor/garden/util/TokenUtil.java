/*
 * Builds MD5 request tokens by appending values to KEY and hashing the result. It also reads
 * upload settings from the "xml_setting" preferences and makes random file names. OkHttpUtil calls
 * the (long, Long) getToken with its current user id and timestamp.
 */
package com.calretor.garden.util;

import android.content.Context;

import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;

public class TokenUtil {

    /**
     * Prepended to every string hashed by the three token methods.
     */
    private static String KEY = "YOUR_TOKEN_KEY";

    /**
     * 获取令牌
     */
    public static String getToken(String... strings) {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(KEY);
        for (String str : strings) {
            sBuffer.append(str);
        }
        return MD5.getMD5(sBuffer.toString());
    }

    /**
     * 获取令牌，
     * 时间戳 + 用户id + key
     */
    public static String getToken(long userid, Long timestamp, String... strings) {
        // The secret is used only when userid > 0. A guest token (userid 0) hashes KEY + timestamp
        // + extra strings, and a missing secret reads as "".
        String user_secret = MyApplication.getInstance().getApplicationContext().getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE).getString("key_usersecret", "");
        StringBuffer sBuffer = new StringBuffer();
        if (userid > 0) {
            sBuffer.append(KEY + timestamp + userid + user_secret);
        } else {
            sBuffer.append(KEY + timestamp);
        }
        for (String str : strings) {
            sBuffer.append(str);
        }
        return MD5.getMD5(sBuffer.toString());
    }

    /**
     * 获取效验手机验证码的令牌
     * 时间戳 + 手机号 + key
     */
    public static String getMoblieCodeToken(String phone, Long timestamp, String... strings) {

        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(KEY + timestamp + phone);
        for (String str : strings) {
            sBuffer.append(str);
        }
        return MD5.getMD5(sBuffer.toString());
    }

    /**
     * 生成文件名：前缀 + 当前毫秒数 + 六位随机数字
     *
     * @param prefix 头几位数字
     */
    public static String getFileName(int prefix) {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(prefix + "" + System.currentTimeMillis());
        for (int i = 0; i < 6; i++) {
            // Math.random() * 9 + 1 truncates to 1..9, so the six digits never include 0. Prefix 7
            // gives "7", then the millisecond count, then six digits such as 418265.
            int num = (int) (Math.random() * 9 + 1);
            sBuffer.append(num + "");
        }
        return sBuffer.toString();
    }

    /**
     * 获取上传token，长度不少于20时去掉第10到20位
     */
    public static String getUpToken(Context cxt) {
        String key = cxt.getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(Constant.XML_KEY_UPTOKEN, "");
        // A 25-character key returns its first 10 and last 5 characters (15 in all); shorter keys,
        // including "", come back unchanged.
        return key.length() >= 20 ? key.substring(0, 10) + key.substring(20) : key;
    }

    /**
     * 七牛上传区域：设置了上传地址时固定用它，否则 null（SDK 自动选择）
     */
    public static Zone getUpZone(Context cxt) {
        String host = cxt.getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(Constant.XML_KEY_UPHOST, "");
        return host.isEmpty() ? null : new FixedZone(new String[]{host});
    }
}
