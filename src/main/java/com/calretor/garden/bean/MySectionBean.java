package com.calretor.garden.bean;

import java.util.List;

/**
 * The sections a moderator manages, read by fastjson from the "result" object.
 */
public class MySectionBean {
    private List<SectionBean> records;

    public List<SectionBean> getRecords() {
        return records;
    }

    public void setRecords(List<SectionBean> records) {
        this.records = records;
    }
}
