/*
 * Holds one row of user data: UserID, a Face string, NickName, a separate integer ID, and two
 * integer counts, JHCount and Gold, each with a getter and setter.
 */
package com.calretor.garden.bean;

/**
 * des:排行榜信息
 */
public class RankInfo {
    private int UserID;
    private String Face;
    private String NickName;
    /**
     * Separate from UserID; this class does not link or check the two values.
     */
    private int ID;
    private int JHCount;
    private int Gold;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String face) {
        Face = face;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getJHCount() {
        return JHCount;
    }

    public void setJHCount(int JHCount) {
        this.JHCount = JHCount;
    }

    public int getGold() {
        return Gold;
    }

    public void setGold(int gold) {
        Gold = gold;
    }
}
