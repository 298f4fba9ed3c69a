/*
 * Holds a compact article entry with author nickname and avatar, a picture, a summary, an article
 * id, two counters and a Sign typed as Object. The accessors store and return each value
 * unchanged, with no checks.
 */
package com.calretor.garden.bean;

public class NewsJHBean {
    /**
     * Sign is declared as Object, unlike the String Sign in NewsInfo, so callers must check and
     * cast its runtime type before using it as text.
     */
    private Object Sign;
    private String NickName;
    private String Face;
    /**
     * userId starts with a lowercase letter while the other fields start uppercase; its accessors
     * follow the usual getUserId and setUserId form.
     */
    private int  userId;
    private String Pic;
    private String Summary;
    private int NewsID;
    /**
     * CollectCount and ReplyCount default to 0, and no setter rejects negative values.
     */
    private int CollectCount;
    private int ReplyCount;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Object getSign() {
        return Sign;
    }

    public void setSign(Object sign) {
        Sign = sign;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String face) {
        Face = face;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int newsID) {
        NewsID = newsID;
    }

    public int getCollectCount() {
        return CollectCount;
    }

    public void setCollectCount(int collectCount) {
        CollectCount = collectCount;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int replyCount) {
        ReplyCount = replyCount;
    }
}
