package com.calretor.garden.bean;

import java.util.List;

/**
 * Page of revision applications: total count and this page's records.
 * Read by fastjson from the "result" object through the setters.
 */
public class ApplyRevistionBeanWrap {
    private int total;
    private List<ApplyRevistionBean> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ApplyRevistionBean> getRecords() {
        return records;
    }

    public void setRecords(List<ApplyRevistionBean> records) {
        this.records = records;
    }
}
