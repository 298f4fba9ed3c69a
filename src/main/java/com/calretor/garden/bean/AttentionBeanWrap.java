package com.calretor.garden.bean;

import java.util.List;

/**
 * Page of followed users or fans: total count and this page's records.
 * Read by fastjson from the "result" object through the setters.
 */
public class AttentionBeanWrap {
    private int total;
    private List<AttentionBean> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<AttentionBean> getRecords() {
        return records;
    }

    public void setRecords(List<AttentionBean> records) {
        this.records = records;
    }
}
