/*
 * Plain holder for an int newsId and an int role, read and written through paired accessors with
 * no checks; both default to 0.
 */
package com.calretor.garden.bean;

public class ApplyDigestBean {
    private int newsId;
    private int role;

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
