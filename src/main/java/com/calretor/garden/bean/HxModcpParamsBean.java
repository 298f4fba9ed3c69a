/*
 * Gathers request context and the record or plant under edit into one object that only its setters
 * fill. It moves between activities as a Parcelable: writeToParcel flattens every field, and the
 * Parcel constructor, reached through CREATOR, rebuilds them in the same sequence. Gson uses the
 * field names as JSON keys, so renaming a field changes what the page receives.
 */
package com.calretor.garden.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters handed to the moderator web pages: device, user, token, city and the record or plant
 * being edited. Passed to NewWebViewActivity as a Parcelable and given to the page as Gson JSON.
 */
public class HxModcpParamsBean implements Parcelable {
    private String imei;
    private String timestamp;
    private String userid;
    private String token;
    private String version;
    private String city;
    /***接口地址***/
    private String host;
    private int nameId;
    private int sonId;
    private int total;
    private int passTotlal;
    private String userName;
    private String createTime;
    private String title;
    private String mark;
    private String traceId;

    /**
     * Public no-argument constructor for callers that fill the object with setters before sending
     * it.
     */
    public HxModcpParamsBean() {
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public void setSonId(int sonId) {
        this.sonId = sonId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPassTotlal(int passTotlal) {
        this.passTotlal = passTotlal;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors; every field is a String or an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads in this same order.
        dest.writeString(imei);
        dest.writeString(timestamp);
        dest.writeString(userid);
        dest.writeString(token);
        dest.writeString(version);
        dest.writeString(city);
        dest.writeString(host);
        // The four ints use writeInt, so they arrive as plain values with no null state, while the
        // Strings may be null.
        dest.writeInt(nameId);
        dest.writeInt(sonId);
        dest.writeInt(total);
        dest.writeInt(passTotlal);
        dest.writeString(userName);
        dest.writeString(createTime);
        dest.writeString(title);
        dest.writeString(mark);
        dest.writeString(traceId);
    }

    /**
     * Must read in exactly the write order, because the Parcel holds no names. Reading sonId
     * before nameId would swap their values. A new field must go at the same place in both
     * methods.
     */
    protected HxModcpParamsBean(Parcel in) {
        imei = in.readString();
        timestamp = in.readString();
        userid = in.readString();
        token = in.readString();
        version = in.readString();
        city = in.readString();
        host = in.readString();
        nameId = in.readInt();
        sonId = in.readInt();
        total = in.readInt();
        passTotlal = in.readInt();
        userName = in.readString();
        createTime = in.readString();
        title = in.readString();
        mark = in.readString();
        traceId = in.readString();
    }

    /**
     * Android looks up this static field named CREATOR to rebuild the object when it is read from
     * a Parcel, such as Intent extras.
     */
    public static final Creator<HxModcpParamsBean> CREATOR = new Creator<HxModcpParamsBean>() {
        @Override
        public HxModcpParamsBean createFromParcel(Parcel source) {
            return new HxModcpParamsBean(source);
        }

        @Override
        public HxModcpParamsBean[] newArray(int size) {
            // Returns an array of the given size with every slot null, as the Parcelable contract
            // expects.
            return new HxModcpParamsBean[size];
        }
    };
}
