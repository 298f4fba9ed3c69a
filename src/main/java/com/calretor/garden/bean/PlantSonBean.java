/*
 * Holds the full detail record for one entry as plain fields with a getter and setter each: names,
 * pictures and text, theme and counts, author and reviser details, a horticulture map, family and
 * genera, recommendation text and label, several int edit markers, season and news lists, habit
 * and moral lists, users, moderator users and a list of strings. Accessors neither validate nor
 * copy; each getter returns the stored reference, and unlike PlantPageInfo no list getter creates
 * a default, so each reads null until set. It shares most field names with PlantInfoBean but has
 * no explain field and types plants as UHabitBean.
 */
package com.calretor.garden.bean;

import java.util.List;
import java.util.Map;

public class PlantSonBean {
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
     * themeID is a String here, as in PlantInfoBean, while PlantPageInfo stores ThemeID as an int.
     */
    private String themeID;
    private String theme;


    /**
     * plantCount is kept as text, so counting with it requires parsing, which throws
     * NumberFormatException on non-numeric content.
     */
    private String plantCount;

    //头像和作者信息
    private String bannerPic;
    private String face;
    private String nickName;
    private int userId;
    private String name;
    /**
     * performanceEdit and surroundingsEdit are ints with no range enforced here; like every int
     * field of this class they read 0 until set.
     */
    private int performanceEdit;
    private int surroundingsEdit;
    /**
     * Values are typed Object, so a reader must cast each one and allow for null, both for a
     * missing key and for a map that was never set.
     */
    private Map<String,Object> horticulture;
    /**
     * isStore is an int rather than a boolean; this class attaches no meaning to particular
     * values, and it reads 0 when never set.
     */
    private int isStore;
    private int reviserId;
    private String reviserName;
    private String reviserPic;


    private String moderatorName;
    private String family;
    private String genera;
    private String recomLabel;
    private String varietyStyle;
    private String recommendations;
    /**
     * recommendationsEdit and the three int fields below sit beside the fields whose names they
     * share, but no code here ties their values to the contents of those fields.
     */
    private int recommendationsEdit;

    private int moralEdit;
    private int gHabitEdit;
    private int uHabitEdit;

    //季节
    private List<SpringBean> spring;
    private List<SpringBean> summer;
    private List<SpringBean> autumn;
    private List<SpringBean> winter;
    private List<NewsJHBean> newsJH;
    /**
     * plants holds UHabitBean items, the same element type as uHabit, whereas PlantInfoBean types
     * its plants list as PlantsBean.
     */
    private List<UHabitBean> plants;

    //大神
    private List<UsersBean> moderatorUsers;


    private List<MoralBean> moral;
    private List<GHabitBean> gHabit;
    private List<UHabitBean> uHabit;
    /**
     * users and moderatorUsers share the UsersBean element type but are separate lists, each set
     * on its own.
     */
    private List<UsersBean> users;
    private List<String> bPic;

    public int getIsStore() {
        return isStore;
    }

    public void setIsStore(int isStore) {
        this.isStore = isStore;
    }

    /**
     * Returns the stored list, or null if setbPic was never called; changes made through the
     * returned list alter this bean.
     */
    public List<String> getbPic() {
        return bPic;
    }

    public void setbPic(List<String> bPic) {
        this.bPic = bPic;
    }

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

    public List<UHabitBean> getPlants() {
        return plants;
    }

    public void setPlants(List<UHabitBean> plants) {
        this.plants = plants;
    }

    /**
     * Gives out the live map, so a caller that puts or removes keys changes what later readers of
     * this bean see.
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

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getGenera() {
        return genera;
    }

    public void setGenera(String genera) {
        this.genera = genera;
    }

    public String getRecomLabel() {
        return recomLabel;
    }

    public void setRecomLabel(String recomLabel) {
        this.recomLabel = recomLabel;
    }

    public String getVarietyStyle() {
        return varietyStyle;
    }

    public void setVarietyStyle(String varietyStyle) {
        this.varietyStyle = varietyStyle;
    }

    public String getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(String recommendations) {
        this.recommendations = recommendations;
    }

    public int getRecommendationsEdit() {
        return recommendationsEdit;
    }

    public void setRecommendationsEdit(int recommendationsEdit) {
        this.recommendationsEdit = recommendationsEdit;
    }

    public int getMoralEdit() {
        return moralEdit;
    }

    public void setMoralEdit(int moralEdit) {
        this.moralEdit = moralEdit;
    }

    /**
     * The accessors getgHabitEdit, getgHabit, getuHabitEdit, getuHabit and getbPic keep the
     * lowercase letter after get, matching the field names exactly.
     */
    public int getgHabitEdit() {
        return gHabitEdit;
    }

    public void setgHabitEdit(int gHabitEdit) {
        this.gHabitEdit = gHabitEdit;
    }

    public int getuHabitEdit() {
        return uHabitEdit;
    }

    public void setuHabitEdit(int uHabitEdit) {
        this.uHabitEdit = uHabitEdit;
    }

    public List<MoralBean> getMoral() {
        return moral;
    }

    public void setMoral(List<MoralBean> moral) {
        this.moral = moral;
    }

    public List<GHabitBean> getgHabit() {
        return gHabit;
    }

    public void setgHabit(List<GHabitBean> gHabit) {
        this.gHabit = gHabit;
    }

    /**
     * Returns the same list object that was stored; if setPlants and setuHabit were given one
     * list, both getters see the same items.
     */
    public List<UHabitBean> getuHabit() {
        return uHabit;
    }

    public void setuHabit(List<UHabitBean> uHabit) {
        this.uHabit = uHabit;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public List<UsersBean> getModeratorUsers() {
        return moderatorUsers;
    }

    public void setModeratorUsers(List<UsersBean> moderatorUsers) {
        this.moderatorUsers = moderatorUsers;
    }
}
