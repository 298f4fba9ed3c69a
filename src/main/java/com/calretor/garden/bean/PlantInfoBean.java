/*
 * Holds one plant record's display data as plain fields with a getter and setter each: names,
 * pictures and text for the entry, author and reviser details, a free-form horticulture map, four
 * season lists, a news list, a plant list and moderator users. No accessor checks or transforms
 * anything; each setter stores the reference it is given and each getter hands back that same
 * reference. Unlike PlantPageInfo, the list and map getters here create no defaults, so each
 * returns null until its setter has run.
 */
package com.calretor.garden.bean;

import java.util.List;
import java.util.Map;

public class PlantInfoBean {
    /**
     * sonCount and sonID are primitive ints, so an instance that was never filled reads 0 for them
     * rather than null.
     */
    private int sonCount;
    private int sonID;
    private String sonName;
    private String sonPic;
    private String sonAuthor;
    private String sonDes;
    private String sonEName;
    private String sonENameItalic;
    private String sonShow;
    private String growPic;
    /**
     * themeID is a String here, while PlantPageInfo keeps ThemeID as an int, so copying between
     * the two needs an explicit conversion such as Integer.parseInt, which throws
     * NumberFormatException on a non-numeric value.
     */
    private String themeID;
    private String theme;


    /**
     * plantCount is a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String plantCount;

    //头像和作者信息
    private String bannerPic;
    private String face;
    private String nickName;
    private int userId;
    private String name;
    /**
     * performanceEdit and surroundingsEdit are ints with no range enforced here; left unset they
     * read 0.
     */
    private int performanceEdit;
    private int surroundingsEdit;


    /**
     * Values are typed Object, so readers must cast each one and allow for null, both for a
     * missing key and for the map itself when setHorticulture was never called.
     */
    private Map<String,Object> horticulture;
    private int reviserId;
    private String reviserName;
    private String reviserPic;


    private String moderatorName;
    private String explain;

    //4个季节
    private List<SpringBean> spring;
    /**
     * summer, autumn and winter reuse SpringBean as their element type, so all four season lists
     * hold the same kind of item.
     */
    private List<SpringBean> summer;
    private List<SpringBean> autumn;
    private List<SpringBean> winter;
    private List<NewsJHBean> newsJH;
    /**
     * plants holds PlantsBean items here, whereas PlantSonBean types its plants list as
     * UHabitBean.
     */
    private List<PlantsBean> plants;

    //大神
    private List<UsersBean> moderatorUsers;

    public int getSonCount() {
        return sonCount;
    }

    public void setSonCount(int sonCount) {
        this.sonCount = sonCount;
    }

    public int getSonID() {
        return sonID;
    }

    public void setSonID(int sonID) {
        this.sonID = sonID;
    }

    public String getSonName() {
        return sonName;
    }

    public void setSonName(String sonName) {
        this.sonName = sonName;
    }

    public String getSonPic() {
        return sonPic;
    }

    public void setSonPic(String sonPic) {
        this.sonPic = sonPic;
    }

    public String getSonAuthor() {
        return sonAuthor;
    }

    public void setSonAuthor(String sonAuthor) {
        this.sonAuthor = sonAuthor;
    }

    public String getSonDes() {
        return sonDes;
    }

    public void setSonDes(String sonDes) {
        this.sonDes = sonDes;
    }

    public String getSonEName() {
        return sonEName;
    }

    public void setSonEName(String sonEName) {
        this.sonEName = sonEName;
    }

    public String getSonENameItalic() {
        return sonENameItalic;
    }

    public void setSonENameItalic(String sonENameItalic) {
        this.sonENameItalic = sonENameItalic;
    }

    public String getSonShow() {
        return sonShow;
    }

    public void setSonShow(String sonShow) {
        this.sonShow = sonShow;
    }

    public String getGrowPic() {
        return growPic;
    }

    public void setGrowPic(String growPic) {
        this.growPic = growPic;
    }

    public String getThemeID() {
        return themeID;
    }

    public void setThemeID(String themeID) {
        this.themeID = themeID;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getPlantCount() {
        return plantCount;
    }

    public void setPlantCount(String plantCount) {
        this.plantCount = plantCount;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPerformanceEdit() {
        return performanceEdit;
    }

    public void setPerformanceEdit(int performanceEdit) {
        this.performanceEdit = performanceEdit;
    }

    public int getSurroundingsEdit() {
        return surroundingsEdit;
    }

    public void setSurroundingsEdit(int surroundingsEdit) {
        this.surroundingsEdit = surroundingsEdit;
    }

    /**
     * Hands out the live map, so keys a caller puts or removes are seen by every later reader of
     * this bean.
     */
    public Map<String, Object> getHorticulture() {
        return horticulture;
    }

    public void setHorticulture(Map<String, Object> horticulture) {
        this.horticulture = horticulture;
    }

    public int getReviserId() {
        return reviserId;
    }

    public void setReviserId(int reviserId) {
        this.reviserId = reviserId;
    }

    public String getReviserName() {
        return reviserName;
    }

    public void setReviserName(String reviserName) {
        this.reviserName = reviserName;
    }

    public String getReviserPic() {
        return reviserPic;
    }

    public void setReviserPic(String reviserPic) {
        this.reviserPic = reviserPic;
    }

    public String getModeratorName() {
        return moderatorName;
    }

    public void setModeratorName(String moderatorName) {
        this.moderatorName = moderatorName;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this bean; null
     * comes back if setSpring was never called.
     */
    public List<SpringBean> getSpring() {
        return spring;
    }

    public void setSpring(List<SpringBean> spring) {
        this.spring = spring;
    }

    public List<SpringBean> getSummer() {
        return summer;
    }

    public void setSummer(List<SpringBean> summer) {
        this.summer = summer;
    }

    public List<SpringBean> getAutumn() {
        return autumn;
    }

    public void setAutumn(List<SpringBean> autumn) {
        this.autumn = autumn;
    }

    public List<SpringBean> getWinter() {
        return winter;
    }

    public void setWinter(List<SpringBean> winter) {
        this.winter = winter;
    }

    public List<NewsJHBean> getNewsJH() {
        return newsJH;
    }

    public void setNewsJH(List<NewsJHBean> newsJH) {
        this.newsJH = newsJH;
    }

    public List<PlantsBean> getPlants() {
        return plants;
    }

    public void setPlants(List<PlantsBean> plants) {
        this.plants = plants;
    }

    /**
     * Same pattern as the season getters: the stored list or null, never a fresh copy.
     */
    public List<UsersBean> getModeratorUsers() {
        return moderatorUsers;
    }

    public void setModeratorUsers(List<UsersBean> moderatorUsers) {
        this.moderatorUsers = moderatorUsers;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
