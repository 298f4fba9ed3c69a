/*
 * Makes a TextView's text look bold by turning on fake-bold drawing in its paint.
 */
package com.calretor.garden.util;

import android.text.TextPaint;
import android.widget.TextView;

public class TextViewUtils {
    //控制文字粗细
    public static void setTextViewTextBold(TextView textView) {
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);
    }
}
