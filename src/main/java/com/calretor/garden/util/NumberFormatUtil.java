/*
 * Turns numbers into Chinese numerals. formatInteger reads the digits left to right. It puts a
 * place unit (十, 百, 千) after each non-zero digit, and a group unit (万 or 亿) after each four-digit
 * group that holds a digit. formatDecimal splits a double at the point, formats the whole part
 * with formatInteger and reads the fraction digit by digit.
 */
package com.calretor.garden.util;

import java.math.BigDecimal;

/**
 * 功能：将整数转化为汉字表示的数字
 *
 */
public class NumberFormatUtil {

    /**
     * formatInteger reads only indexes 0 to 3 (place within a group) and 4 and 8 (group suffix).
     */
    static String[] units = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};

    static char[] numArray = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    public static String formatInteger(int num) {
        char[] val = String.valueOf(num).replace("-", "").toCharArray();
        int len = val.length;
        StringBuilder sb = new StringBuilder(num < 0 ? "负" : "");
        boolean hasSectionDigit = false;
        for (int i = 0; i < len; i++) {
            String m = val[i] + "";
            int n = Integer.valueOf(m);
            boolean isZero = n == 0;
            int pos = (len - 1) - i;
            String unit = units[pos % 4];
            if (isZero) {
                // A zero is written once, just before the next non-zero digit, and not at the end
                // of a group that already has a digit, because that group's 万/亿 follows. So 101000
                // gives 一十万一千, while 100001000 gives 一亿零一千.
                if (i + 1 < len && '0' != val[i + 1] && (pos % 4 != 0 || !hasSectionDigit)) {
                    sb.append(numArray[n]);
                }
            } else {
                sb.append(numArray[n]);
                sb.append(unit);
                hasSectionDigit = true;
            }
            if (pos > 0 && pos % 4 == 0 && hasSectionDigit) {
                sb.append(units[pos]);
                hasSectionDigit = false;
            }
        }
        return len == 1 && val[0] == '0' ? "零" : sb.toString();
    }

    public static String formatDecimal(double decimal) {
        BigDecimal plain = BigDecimal.valueOf(decimal).stripTrailingZeros();
        // Keeps at least one fraction digit and drops trailing zeros: 3.0 gives "3.0", and 100.0
        // (scale -2 after stripping) gives "100.0".
        String decimalStr = plain.setScale(Math.max(plain.scale(), 1)).toPlainString();
        int decimalIndex = decimalStr.indexOf(".");
        int integer = Integer.valueOf(decimalStr.substring(0, decimalIndex));
        String pointAfter = decimalStr.substring(decimalIndex + 1);
        return formatInteger(integer) + "." + formatFractionDigits(pointAfter);
    }

    private static String formatFractionDigits(String digits) {
        StringBuilder sb = new StringBuilder();
        for (char c : digits.toCharArray()) {
            sb.append(numArray[c - '0']);
        }
        return sb.toString();
    }

    public static String formatFractionalPart(int fractionalPart) {
        char[] val = String.valueOf(fractionalPart).toCharArray();
        int len = val.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String m = val[i] + "";
            int n = Integer.valueOf(m);
            sb.append(numArray[n]);
        }
        return sb.toString();
    }
}
