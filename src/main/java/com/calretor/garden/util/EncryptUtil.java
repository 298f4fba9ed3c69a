/*
 * Password hashing comes down to one MD5.getMD5 call on the raw string.
 */
package com.calretor.garden.util;

public class EncryptUtil {

    /**
     * 密码加密：与注册、修改密码一致，发送密码的 MD5
     */
    public static String encrypt(String pwd) {
        return MD5.getMD5(pwd);
    }
}
