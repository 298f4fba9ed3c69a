/*
 * Holds one revision application record for the list page. Its title, userName, total, passTotlal,
 * createTime, mark and traceId match setters of the same names on HxModcpParamsBean.
 */
package com.calretor.garden.bean;

/**
 * One revision application in the list of /api/v2/user/get_revision_list, read by fastjson
 * through the setters.
 */
public class ApplyRevistionBean {
    /**
     * fastjson fills the fields by matching JSON keys to these setters, so renaming a setter
     * changes which key it reads. Missing keys leave null or 0.
     */
    private String title;
    private String userName;
    /***修订数***/
    private int total;
    /***通过数***/
    private int passTotlal;
    private String createTime;
    private String mark;
    private String traceId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The accessor keeps the passTotlal spelling, so the JSON key must be spelled the same way.
     */
    public int getPassTotlal() {
        return passTotlal;
    }

    public void setPassTotlal(int passTotlal) {
        this.passTotlal = passTotlal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
