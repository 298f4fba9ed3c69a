/*
 * Collects what a plant page shows: entry names, pictures and text, four season news lists, a
 * NewsJH list, two SonCharacterInfo lists, author avatar and nickname, theme and plant count.
 * Scalar fields are plain get/set pairs, while each list getter creates and stores an empty
 * ArrayList on first call when its field is null, so callers can iterate or append without a null
 * check. Because the getter returns the stored list, items added through it stay in the bean.
 */
package com.calretor.garden.bean;

import java.util.ArrayList;
import java.util.List;

public class PlantPageInfo {


    private int SonCount;
    private int SonID;
    private String SonName;
    private String SonPic;
    private String SonAuthor;
    private String SonShow;
    private String SonDes;
    private String SonENameItalic;
    private String SonEName;
    /**
     * Spring, Summer, Winter and Autumn all hold NewsInfo items, the same element type as NewsJH.
     */
    private List<NewsInfo> Spring;
    private List<NewsInfo> Summer;
    private List<NewsInfo> Winter;
    private List<NewsInfo> Autumn;
    private List<NewsInfo> NewsJH;
    /**
     * SonCharacter and SonGrow share the SonCharacterInfo element type but are kept as separate
     * lists, each with its own lazy default.
     */
    private List<SonCharacterInfo> SonCharacter;
    private List<SonCharacterInfo> SonGrow;

    private String BannerPic;
    private String Face;
    private String NickName;

    private String Theme;
    /**
     * PlantCount is a String while ThemeID is an int; PlantInfoBean and PlantSonBean keep themeID
     * as a String, so moving the value across needs a conversion.
     */
    private String PlantCount;
    private int ThemeID;

    private int UserID;

    public int getSonCount() {
        return SonCount;
    }

    public void setSonCount(int sonCount) {
        SonCount = sonCount;
    }

    public String getSonDes() {
        return SonDes;
    }

    public void setSonDes(String sonDes) {
        SonDes = sonDes;
    }

    public String getSonEName() {
        return SonEName;
    }

    public void setSonEName(String sonEName) {
        SonEName = sonEName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSonShow() {
        return SonShow;
    }

    public void setSonShow(String sonShow) {
        SonShow = sonShow;
    }

    public String getSonText() {
        return SonText;
    }

    public void setSonText(String sonText) {
        SonText = sonText;
    }

    public String getGrowPic() {
        return GrowPic;
    }

    public void setGrowPic(String growPic) {
        GrowPic = growPic;
    }

    /**
     * Name, SonText and GrowPic are ordinary fields even though they are declared after some
     * methods; their place inside the class body does not change how the accessors above reach
     * them.
     */
    private String Name;
    private String SonText;
    private String GrowPic;

    /**
     * Example: after setSpring(null), the next getSpring() finds null, stores a fresh empty list
     * and returns it; later calls return that same list until a setter replaces it.
     */
    public List<NewsInfo> getSpring() {
        if (Spring==null){
            Spring=new ArrayList<>();
        }
        return Spring;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    /**
     * Accepts null; the next getSpring() call turns that back into an empty list.
     */
    public void setSpring(List<NewsInfo> spring) {
        Spring = spring;
    }

    public List<NewsInfo> getSummer() {
        if (Summer==null){
            Summer=new ArrayList<>();
        }return Summer;
    }

    public void setSummer(List<NewsInfo> summer) {
        Summer = summer;
    }

    public List<NewsInfo> getAutumn() {
        if (Autumn==null){
            Autumn=new ArrayList<>();
        }
        return Autumn;
    }

    public void setAutumn(List<NewsInfo> autumn) {
        Autumn = autumn;
    }

    public List<NewsInfo> getWinter() {
        if (Winter==null){
            Winter=new ArrayList<>();
        }
        return Winter;
    }

    public void setWinter(List<NewsInfo> winter) {
        Winter = winter;
    }

    /**
     * NewsJH follows the same rule, so reading it through this getter never yields null even if
     * the bean was built without it.
     */
    public List<NewsInfo> getNewsJH() {
        if (NewsJH==null){
            NewsJH=new ArrayList<>();
        }
        return NewsJH;
    }

    public void setNewsJH(List<NewsInfo> newsJH) {
        NewsJH = newsJH;
    }

    public String getBannerPic() {
        return BannerPic;
    }

    public void setBannerPic(String bannerPic) {
        BannerPic = bannerPic;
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

    public String getSonPic() {
        return SonPic;
    }

    public void setSonPic(String sonPic) {
        SonPic = sonPic;
    }

    public String getSonAuthor() {
        return SonAuthor;
    }

    public void setSonAuthor(String sonAuthor) {
        SonAuthor = sonAuthor;
    }

    public String getSonENameItalic() {
        return SonENameItalic;
    }

    public void setSonENameItalic(String sonENameItalic) {
        SonENameItalic = sonENameItalic;
    }

    public List<SonCharacterInfo> getSonCharacter() {
        if (SonCharacter==null){
            SonCharacter=new ArrayList<>();
        }
        return SonCharacter;
    }

    public void setSonCharacter(List<SonCharacterInfo> sonCharacter) {
        SonCharacter = sonCharacter;
    }

    public List<SonCharacterInfo> getSonGrow() {

        if (SonGrow==null){
            SonGrow=new ArrayList<>();
        }
        return SonGrow;
    }

    public void setSonGrow(List<SonCharacterInfo> sonGrow) {
        SonGrow = sonGrow;
    }

    public String getSonName() {
        return SonName;
    }

    public void setSonName(String sonName) {
        SonName = sonName;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

    /**
     * Reads 0 when never set, since ThemeID is a primitive int.
     */
    public int getThemeID() {
        return ThemeID;
    }

    public void setThemeID(int themeID) {
        ThemeID = themeID;
    }

    public String getPlantCount() {
        return PlantCount;
    }

    public void setPlantCount(String plantCount) {
        PlantCount = plantCount;
    }

    public int getSonID() {
        return SonID;
    }

    public void setSonID(int sonID) {
        SonID = sonID;
    }
}
