/*
 * Event returning edited HTML content together with the position it belongs to. Both values come
 * from the constructor, and each has a setter.
 */
package com.calretor.garden.eventbus;

public class EditorTextResultEvent {

    private String mHtmlContent;

    private int postion;

    public String getHtmlContent() {
        return mHtmlContent;
    }

    public void setHtmlContent(String mHtmlContent) {
        this.mHtmlContent = mHtmlContent;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public EditorTextResultEvent(String mHtmlContent, int postion) {
        this.mHtmlContent = mHtmlContent;
        this.postion = postion;
    }
}
