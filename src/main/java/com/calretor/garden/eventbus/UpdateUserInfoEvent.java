/*
 * Event carrying changed profile values: face, nickname, gender, province and city. Each can be
 * read and replaced through its own getter and setter.
 */
package com.calretor.garden.eventbus;

public class UpdateUserInfoEvent {

    private String mFace; // 头像
    /**
     * This field is boxed, so it may hold null, unlike an int. Unboxing a null result throws
     * NullPointerException.
     */
    private Integer mGender; // 性别
    private String mNickName; // 昵称 
    private String mProvince; // 省份
    private String mCity; // 城市

    /**
     * The parameter order is face, nickname, gender, province, city. Swapping province and city
     * still compiles, because both are Strings.
     */
    public UpdateUserInfoEvent(String mFace, String mNickName, Integer mGender, String mProvince, String mCity) {
        this.mFace = mFace;
        this.mNickName = mNickName;
        this.mGender = mGender;
        this.mProvince = mProvince;
        this.mCity = mCity;
    }

    public String getFace() {
        return mFace;
    }

    public void setFace(String mFace) {
        this.mFace = mFace;
    }

    public Integer getGender() {
        return mGender;
    }

    public void setGender(Integer mGender) {
        this.mGender = mGender;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }
}
