package com.calretor.garden.util;

/**
 * 功能：将整数转化为汉字表示的数字
 *
 */
public class NumberFormatUtil {

    static String[] units = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};

    static char[] numArray = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    public static String formatInteger(int num) {
        char[] val = String.valueOf(num).toCharArray();
        int len = val.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String m = val[i] + "";
            int n = Integer.valueOf(m);
            boolean isZero = n == 0;
            String unit = units[(len - 1) - i];
            if (isZero) {
                if (i == 0 || '0' != val[i - 1]) {
                    sb.append(numArray[n]);
                }
            } else {
                sb.append(numArray[n]);
                sb.append(unit);
            }
        }
        return sb.toString();
    }

    public static String formatDecimal(double decimal) {
        String decimalStr = String.valueOf(decimal);
        int decimalIndex = decimalStr.indexOf(".");
        int integer = Integer.valueOf(decimalStr.substring(0, decimalIndex));
        int pointAfter = Integer.valueOf(decimalStr.substring(decimalIndex + 1));
        return formatInteger(integer) + "." + formatFractionalPart(pointAfter);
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
