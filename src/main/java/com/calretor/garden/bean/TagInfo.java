/*
 * Pairs a PartName string with a list of NewsInfo entries. The list is kept as given and is null
 * until set.
 */
package com.calretor.garden.bean;

import java.util.List;

public class TagInfo {
    private String PartName;
    private List<NewsInfo> News;

    public String getPartName() {
        return PartName;
    }

    public void setPartName(String partName) {
        PartName = partName;
    }

    public List<NewsInfo> getNews() {
        return News;
    }

    public void setNews(List<NewsInfo> news) {
        News = news;
    }
}
