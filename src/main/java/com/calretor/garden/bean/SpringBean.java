/*
 * Holds one post entry: the author's user id, face, nickname and sign, plus the post's summary,
 * picture, news id, collect and reply counts, and a type. Every field has a plain getter and
 * setter, and none of them validates or derives anything.
 */
package com.calretor.garden.bean;

public class SpringBean {

    /**
     * Only userId and type start with a lower-case letter; the other fields are capitalised, and
     * accessor names follow the same split.
     */
    private int userId;
    private String Sign;
    private String Summary;
    private String Pic;
    private String Face;
    private String NickName;
    private int CollectCount;
    private int NewsID;
    private int ReplyCount;
    /**
     * Kept as a String rather than an int, so comparisons must use string equality.
     */
    private String type;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String Sign) {
        this.Sign = Sign;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String Face) {
        this.Face = Face;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public int getCollectCount() {
        return CollectCount;
    }

    public void setCollectCount(int CollectCount) {
        this.CollectCount = CollectCount;
    }

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int NewsID) {
        this.NewsID = NewsID;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int ReplyCount) {
        this.ReplyCount = ReplyCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
