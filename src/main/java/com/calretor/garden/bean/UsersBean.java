/*
 * Holds a user profile: the same identity fields as the user info holder, plus gender, a
 * signature, an address and three counters. Each field has a plain getter and setter with no range
 * checks. Callers must therefore keep values such as gender within the codes noted on that field
 * themselves.
 */
package com.calretor.garden.bean;

public class UsersBean {

    private String Face;
    private String Phone;
    private String NickName;
    private String UserSecret;
    private int ActionID;
    private int UserID;
    private int Safe;
    private int gender; // 标示是否设置性别 0:未设置 1:男 2:女
    private String sign; // 个性签名
    private String address;
    /**
     * The three counters start at 0, and their setters accept any int, including negative values.
     */
    private int gold;
    private int fan;
    private int attention;

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getFan() {
        return fan;
    }

    public void setFan(int fan) {
        this.fan = fan;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    /**
     * A fresh instance returns 0, which the gender codes read as not set. An unset bean and an
     * explicit 0 therefore look the same.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        this.UserID = userID;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String face) {
        this.Face = face;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    public String getUserSecret() {
        return UserSecret;
    }

    public void setUserSecret(String userSecret) {
        this.UserSecret = userSecret;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public int getActionID() {
        return ActionID;
    }

    public void setActionID(int actionID) {
        this.ActionID = actionID;
    }

    public int getSafe() {
        return Safe;
    }

    public void setSafe(int safe) {
        this.Safe = safe;
    }
}
