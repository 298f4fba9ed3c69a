/*
 * Plain text-and-value pair of two strings, each with a getter and setter and no checks.
 */
package com.calretor.garden.bean;

/**
 * des:子种植信息
 */
public class SonCharacterInfo {
    private String Text;
    private String Value;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
