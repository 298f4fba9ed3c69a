/*
 * Pairs an integer icon value with a text description for a share option. It can be built with
 * both values or empty and filled in through setters.
 */
package com.calretor.garden.bean;

/**
 * des:分享的icon
 */
public class ShareIconBean {
    private int mIconResource;
    private String mTextDesc;

    public int getIconResource() {
        return mIconResource;
    }

    public void setIconResource(int iconResource) {
        mIconResource = iconResource;
    }

    public String getTextDesc() {
        return mTextDesc;
    }

    public void setTextDesc(String textDesc) {
        mTextDesc = textDesc;
    }

    public ShareIconBean(int iconResource, String textDesc) {
        mIconResource = iconResource;
        mTextDesc = textDesc;
    }

    /**
     * Leaves the icon at 0 and the text at null until the setters are called.
     */
    public ShareIconBean() {
    }
}
