/*
 * Parcelable holder for one launch item: a news id, a user id, a nickname, a Face string, a title
 * and a picture string. writeToParcel writes the two ints and then the four strings. CREATOR's
 * createFromParcel reads them back in that exact order into a fresh instance.
 */
package com.calretor.garden.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LaunchPageInfo implements Parcelable {
    private int NewsID;
    private int UserID;
    private String NickName;
    private String Face;
    private String Title;
    private String Pic;

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int newsID) {
        NewsID = newsID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel; swapping NickName and
        // Title here, for example, would hand each value to the other field on the receiving side.
        dest.writeInt(NewsID);
        dest.writeInt(UserID);
        dest.writeString(NickName);
        dest.writeString(Face);
        dest.writeString(Title);
        dest.writeString(Pic);
    }

    public static final Creator<LaunchPageInfo> CREATOR = new Creator<LaunchPageInfo>() {
        @Override
        public LaunchPageInfo createFromParcel(Parcel source) {
            // The fields are assigned directly rather than through setters, which works because
            // the anonymous Creator is nested inside this class and can reach its private fields.
            LaunchPageInfo launchPageInfo = new LaunchPageInfo();
            launchPageInfo.NewsID = source.readInt();
            launchPageInfo.UserID = source.readInt();
            launchPageInfo.NickName = source.readString();
            launchPageInfo.Face = source.readString();
            launchPageInfo.Title = source.readString();
            launchPageInfo.Pic = source.readString();
            return launchPageInfo;
        }

        @Override
        public LaunchPageInfo[] newArray(int size) {
            return new LaunchPageInfo[size];
        }
    };
}
