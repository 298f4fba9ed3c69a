/*
 * Hashes the UTF-8 bytes with MessageDigest and writes two hex digits for each byte.
 */
package com.calretor.garden.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xF removes the sign extension of negative bytes. For example, byte
                // -93 gives a then 3, and each byte always yields two digits, so leading zeros are
                // kept.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this unchecked rethrow is not
            // expected to fire.
            throw new IllegalStateException(e);
        }
    }
}
