package com.calretor.garden.bean;

import java.util.List;

/**
 * Page of a section's posts: total count and this page's records.
 * Read by fastjson from the "result" object through the setters.
 */
public class SectionInvitationWrap {
    private int total;
    private List<InvitationBean> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<InvitationBean> getRecords() {
        return records;
    }

    public void setRecords(List<InvitationBean> records) {
        this.records = records;
    }
}
