/*
 * Holds one keyword entry: the ids ZID, SonID, PlantID, NameID and NewsID; the name strings Name,
 * AnotherName, EName and ChineseName; a picture and a summary; a child count; and two int flags.
 * The accessors only store and return fields, so unset ints read as 0 and strings as null.
 */
package com.calretor.garden.bean;

public class KeywordInfo {
    /**
     * An int flag, as is IsJH; any int is kept, with no check that it is 0 or 1.
     */
    private int IsStore;
    private String Pic;
    private int SonID;
    /**
     * Unlike the other ids, this is a String, so it may hold non-numeric text and must be compared
     * with equals, not ==.
     */
    private String ZID;
    private String Name;
    private String Summary;
    private int PlantID;
    private int NameID;
    /**
     * Stored as given; it is not tied to SonID or to any list in this class.
     */
    private int SonCount;
    private int NewsID;
    private String AnotherName;
    private String EName;
    private String ChineseName;
    private int IsJH;

    public String getAnotherName() {
        return AnotherName;
    }

    public void setAnotherName(String anotherName) {
        AnotherName = anotherName;
    }

    public String getChineseName() {
        return ChineseName;
    }

    public void setChineseName(String chineseName) {
        ChineseName = chineseName;
    }

    public String getEName() {
        return EName;
    }

    public void setEName(String EName) {
        this.EName = EName;
    }

    public int getIsJH() {
        return IsJH;
    }

    public void setIsJH(int isJH) {
        IsJH = isJH;
    }

    public int getIsStore() {
        return IsStore;
    }

    public void setIsStore(int isStore) {
        IsStore = isStore;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getNameID() {
        return NameID;
    }

    public void setNameID(int nameID) {
        NameID = nameID;
    }

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int newsID) {
        NewsID = newsID;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public int getPlantID() {
        return PlantID;
    }

    public void setPlantID(int plantID) {
        PlantID = plantID;
    }

    public int getSonCount() {
        return SonCount;
    }

    public void setSonCount(int sonCount) {
        SonCount = sonCount;
    }

    public int getSonID() {
        return SonID;
    }

    public void setSonID(int sonID) {
        SonID = sonID;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getZID() {
        return ZID;
    }

    public void setZID(String ZID) {
        this.ZID = ZID;
    }
}
