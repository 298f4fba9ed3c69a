/*
 * Walks the string by code point, escaping supplementary characters and copying all others.
 */
package com.calretor.garden.util;

public class CodeConversionUtil {

    /**
     * 发送到服务器前转换文本：基本平面以外的字符（emoji 等四字节字符）转为 HTML 数字字符引用
     * "&#十进制码点;"，其余字符不变。null 返回 ""。
     */
    public static String coversionToMsg(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp)) {
                sb.append("&#").append(cp).append(';');
            } else {
                sb.append((char) cp);
            }
            // charCount steps over both halves of a surrogate pair. For example, U+1F600 takes two
            // chars, becomes &#128512;, and advances i by 2. A lone surrogate is not supplementary
            // and is copied as is.
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
