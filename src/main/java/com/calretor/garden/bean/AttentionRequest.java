/*
 * Carries a single int, beUserid, through a getter and setter; it defaults to 0.
 */
package com.calretor.garden.bean;

public class AttentionRequest {
    private int beUserid;

    public int getBeUserid() {
        return beUserid;
    }

    public void setBeUserid(int beUserid) {
        this.beUserid = beUserid;
    }
}
