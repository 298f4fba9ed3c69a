/*
 * Holds one user's profile as sixteen int fields for counts, flags and ids and thirteen String
 * fields for location, avatar, names, notices, share details and other text. Each getter returns
 * its field and each setter overwrites it with no validation, so every int reads 0 and every
 * String reads null until set. No field is derived from another; collectsCount and npicsCount, for
 * example, are stored and updated independently.
 */
package com.calretor.garden.bean;

public class NewUserInfoBean {
    /**
     * The count fields are plain ints with no lower bound enforced, so a negative value passed to
     * a setter is kept as given.
     */
    private int collectsCount;
    private int ngoodpicsCount;
    private int npicsCount;
    private int newsCount;
    private int fan;
    private int attention;
    /**
     * notice is an int, while notic1 and notic2 below are Strings; all three are separate fields
     * and setting one leaves the others untouched.
     */
    private int notice;
    /**
     * isattention, like gender, safe and role, is stored as an int rather than a boolean, so any
     * int is accepted and the code defines no meaning for particular values.
     */
    private int isattention;
    private int gender;
    private int gold;
    private int safe;
    private int role;
    private int replaysCount;
    private int problemsCount;
    private int addView;
    /**
     * userId defaults to 0 when never set, so an unset object cannot be told apart from one given
     * an explicit 0.
     */
    private int userId;
    private String city;
    private String face;
    private String nickName;
    private String notic1;
    private String notic2;
    private String phone;
    private String province;
    private String shareDes;
    private String sharePic;
    private String shareUrl;
    private String sign;
    private String userSecret;
    /**
     * wxOpenID and phone are independent, so either or both can be null at the same time.
     */
    private String wxOpenID;

    /**
     * The accessors do not follow field order: role and addView come first and notice comes last,
     * so find each one by name rather than by position.
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getAddView() {
        return addView;
    }

    public void setAddView(int addView) {
        this.addView = addView;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCollectsCount() {
        return collectsCount;
    }

    public void setCollectsCount(int collectsCount) {
        this.collectsCount = collectsCount;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getFan() {
        return fan;
    }

    public void setFan(int fan) {
        this.fan = fan;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    /**
     * The accessor keeps the field's lowercase spelling, getIsattention rather than
     * getIsAttention; if the field or the accessor is renamed, the other must be renamed with it
     * to keep them paired.
     */
    public int getIsattention() {
        return isattention;
    }

    public void setIsattention(int isattention) {
        this.isattention = isattention;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public int getNgoodpicsCount() {
        return ngoodpicsCount;
    }

    public void setNgoodpicsCount(int ngoodpicsCount) {
        this.ngoodpicsCount = ngoodpicsCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNotic1() {
        return notic1;
    }

    public void setNotic1(String notic1) {
        this.notic1 = notic1;
    }

    public String getNotic2() {
        return notic2;
    }

    public void setNotic2(String notic2) {
        this.notic2 = notic2;
    }

    public int getNpicsCount() {
        return npicsCount;
    }

    public void setNpicsCount(int npicsCount) {
        this.npicsCount = npicsCount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getProblemsCount() {
        return problemsCount;
    }

    public void setProblemsCount(int problemsCount) {
        this.problemsCount = problemsCount;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getReplaysCount() {
        return replaysCount;
    }

    public void setReplaysCount(int replaysCount) {
        this.replaysCount = replaysCount;
    }

    public int getSafe() {
        return safe;
    }

    public void setSafe(int safe) {
        this.safe = safe;
    }

    public String getShareDes() {
        return shareDes;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserSecret() {
        return userSecret;
    }

    public void setUserSecret(String userSecret) {
        this.userSecret = userSecret;
    }

    public String getWxOpenID() {
        return wxOpenID;
    }

    public void setWxOpenID(String wxOpenID) {
        this.wxOpenID = wxOpenID;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }
}
