/*
 * Holds one record of five strings: Gold, FromDes, Num, JHCount and Time. No value is parsed or
 * checked. Each is stored and returned exactly as the string it was given, so any conversion is
 * left to the caller.
 */
package com.calretor.garden.bean;

public class GoldInfo {
    private String Gold;
    private String FromDes;
    private String Num;
    private String JHCount;
    private String Time;

    public String getFromDes() {
        return FromDes;
    }

    public void setFromDes(String fromDes) {
        FromDes = fromDes;
    }

    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        Num = num;
    }

    public String getGold() {
        return Gold;
    }

    public void setGold(String gold) {
        Gold = gold;
    }

    public String getJHCount() {
        return JHCount;
    }

    public void setJHCount(String JHCount) {
        this.JHCount = JHCount;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
