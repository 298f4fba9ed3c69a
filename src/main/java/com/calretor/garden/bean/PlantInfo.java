/*
 * Describes one plant entry with ids, names, text, counts, an expand flag and a lazily created
 * list of PlantSonInfo children, and it can pass between Android components as a Parcelable. The
 * plain accessors read and write fields directly. Only NameID, Name and Tips cross the parcel:
 * writeToParcel writes them in that order, and CREATOR reads them back in the same order into a
 * new object, so every other field arrives at its default.
 */
package com.calretor.garden.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PlantInfo implements Parcelable {

    private int NameID;
    private String Name;
    private String Pic;
    private String EName;
    private String Des;
    private String Tips;
    private int NewCount;// 更新条数
    private int ClassID;
    private int ZID;
    private int SonCount;
    private int SonID;
    /**
     * IsExpand exists only in memory and is not parcelled, so a copy built by CREATOR reads false.
     */
    private boolean IsExpand;
    private int IsStore;

    private List<PlantSonInfo> plantSonInfos;
    /**
     * NewsCount is separate from NewCount above; the names differ by one letter, and each setter
     * changes only its own field.
     */
    private int NewsCount;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public int getNameID() {
        return NameID;
    }

    public void setNameID(int nameID) {
        NameID = nameID;
    }

    public int getIsStore() {
        return IsStore;
    }

    public void setIsStore(int isStore) {
        IsStore = isStore;
    }

    public String getEName() {
        return EName;
    }

    public void setEName(String eName) {
        EName = eName;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String des) {
        Des = des;
    }

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

    public int getNewCount() {
        return NewCount;
    }

    public void setNewCount(int newCount) {
        NewCount = newCount;
    }

    public int getClassID() {
        return ClassID;
    }

    public void setClassID(int classID) {
        ClassID = classID;
    }

    public int getZID() {
        return ZID;
    }

    public void setZID(int zid) {
        ZID = zid;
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

    public boolean isExpand() {
        return IsExpand;
    }

    public void setExpand(boolean expand) {
        IsExpand = expand;
    }

    public int getNewsCount() {
        return NewsCount;
    }

    public void setNewsCount(int newsCount) {
        NewsCount = newsCount;
    }

    public List<PlantSonInfo> getPlantSonInfos() {
        // On the first call with a null field, an empty ArrayList is created and kept, so callers
        // can add to the result directly; setPlantSonInfos(null) makes the next call create a new
        // list.
        if (plantSonInfos == null) {
            plantSonInfos = new ArrayList<>();
        }
        return plantSonInfos;
    }

    public void setPlantSonInfos(List<PlantSonInfo> plantSonInfos) {
        this.plantSonInfos = plantSonInfos;
    }

    /**
     * Remark1 and Remark2, like Des, Pic and the counts, are left out of the parcel.
     */
    private String Remark1;
    private String Remark2;
    public String getRemark1() {
        return Remark1;
    }

    public void setRemark1(String remark1) {
        Remark1 = remark1;
    }

    public String getRemark2() {
        return Remark2;
    }

    public void setRemark2(String remark2) {
        Remark2 = remark2;
    }

    /** Creator　一定要给出。否则报错 **/
    public static final Creator<PlantInfo> CREATOR = new Creator<PlantInfo>() {

        @Override
        public PlantInfo createFromParcel(Parcel source) {
            // The reads must mirror writeToParcel exactly: one int, then two strings. Swapping
            // Name and Tips here would put each value into the other field.
            PlantInfo plantInfo = new PlantInfo();
            plantInfo.setNameID(source.readInt());
            plantInfo.setName(source.readString());
            plantInfo.setTips(source.readString());
            return plantInfo;
        }

        @Override
        public PlantInfo[] newArray(int size) {
            return new PlantInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 flags no special parcel contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the parcel must be written here and read in CREATOR at the same
        // position.
        dest.writeInt(NameID);
        dest.writeString(Name);
        dest.writeString(Tips);
    }

}
