/*
 * Carries a section type plus two plant ints between Android components as a Parcelable.
 * writeToParcel and the protected Parcel constructor must handle the same three fields in the same
 * order, and CREATOR connects the constructor to Android's unparcelling.
 */
package com.calretor.garden.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SectionBundle implements Parcelable {
    /***判断是哪个分区的标识***/
    private Integer type;
    /***判断是从它下面的二级分区标记***/
    private int plantMark;

    /**
     * Stored and passed along with no checks.
     */
    private int plantPid;

    public SectionBundle(Integer type, int plantMark, int plantPid) {
        this.type = type;
        this.plantMark = plantMark;
        this.plantPid = plantPid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getPlantMark() {
        return plantMark;
    }

    public void setPlantMark(int plantMark) {
        this.plantMark = plantMark;
    }

    public int getPlantPid() {
        return plantPid;
    }

    public void setPlantPid(int plantPid) {
        this.plantPid = plantPid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before the value, which lets a null type survive the round
        // trip; writeInt could not carry null.
        dest.writeValue(this.type);
        dest.writeInt(this.plantMark);
        dest.writeInt(this.plantPid);
    }

    protected SectionBundle(Parcel in) {
        // readValue returns null or an Integer here, matching what writeValue wrote, so the cast
        // is sound.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.plantMark = in.readInt();
        this.plantPid = in.readInt();
    }

    public static final Creator<SectionBundle> CREATOR = new Creator<SectionBundle>() {
        @Override
        public SectionBundle createFromParcel(Parcel source) {
            // Delegates to the protected constructor so that the read order lives in one place.
            return new SectionBundle(source);
        }

        @Override
        public SectionBundle[] newArray(int size) {
            return new SectionBundle[size];
        }
    };
}
