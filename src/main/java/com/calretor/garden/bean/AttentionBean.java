/*
 * Carries one followed user or fan as read from the server, with post and fan counts and a follow
 * flag.
 */
package com.calretor.garden.bean;

/**
 * One followed user or fan, read by fastjson. isAttention is 1 when the local user follows them.
 */
public class AttentionBean {
    /**
     * Defaults to 0 when the key is absent; fastjson sets it through setBeUserId.
     */
    private int beUserId;
    private String nickName;
    private String face;
    /***帖子数***/
    private int newsCount;
    /***粉丝数***/
    private int fan;
    /**
     * Stays 0 when the key is missing from the JSON, which is not the value 1 that marks a
     * followed user.
     */
    private int isAttention;

    public int getBeUserId() {
        return beUserId;
    }

    public void setBeUserId(int beUserId) {
        this.beUserId = beUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public int getFan() {
        return fan;
    }

    public void setFan(int fan) {
        this.fan = fan;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }
}
