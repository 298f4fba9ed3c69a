/*
 * Parcelable holder for a remark string and a list of PlantInfo, so it can be passed between
 * Android components. writeToParcel writes Remark then Plant, and CREATOR reads them back in that
 * order into a new instance, so both sides must change together.
 */
package com.calretor.garden.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CuringTaskInfo implements Parcelable {
    private String Remark;
    private List<PlantInfo> Plant;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public List<PlantInfo> getPlant() {
        // Creates and stores an empty list on first read, so callers never get null from this
        // getter.
        if(Plant == null){
            Plant = new ArrayList<>();
        }
        return Plant;
    }

    public void setPlant(List<PlantInfo> plant) {
        Plant = plant;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Remark);
        dest.writeList(Plant);
    }

    public static final Parcelable.Creator<CuringTaskInfo> CREATOR = new Parcelable.Creator<CuringTaskInfo>() {
        @Override
        public CuringTaskInfo createFromParcel(Parcel source) {
            CuringTaskInfo curingTaskInfo = new CuringTaskInfo();
            curingTaskInfo.Remark = source.readString();
            // A null Plant written above reads back as null here; getPlant() then swaps in an
            // empty list.
            curingTaskInfo.Plant = source.readArrayList(PlantInfo.class.getClassLoader());
            return curingTaskInfo;
        }

        @Override
        public CuringTaskInfo[] newArray(int size) {
            return new CuringTaskInfo[size];
        }
    };
}
