/*
 * Aggregates one home page response: an int message count, lists of BannerInfo, NewsInfo and
 * CuringTaskInfo, and an int plant count. Each of the three list getters creates and stores an
 * empty ArrayList when its field is null, so those getters never return null. The setters still
 * accept null, which only resets a list until the next read.
 */
package com.calretor.garden.bean;

import java.util.ArrayList;
import java.util.List;

public class HomePageInfo {
    private int MsgCount;
    private List<BannerInfo> Banners;
    private List<NewsInfo> News;
    private List<CuringTaskInfo> Task;
    private int PlantCount;

    public int getMsgCount() {
        return MsgCount;
    }

    public void setMsgCount(int msgCount) {
        MsgCount = msgCount;
    }

    public List<BannerInfo> getBanners() {
        // The created list is kept in the field, so items a caller adds to the returned list stay
        // on this object.
        if(Banners == null){
            Banners = new ArrayList<>();
        }
        return Banners;
    }

    public void setBanners(List<BannerInfo> banners) {
        Banners = banners;
    }

    public List<NewsInfo> getNews() {
        if(News == null){
            News = new ArrayList<>();
        }
        return News;
    }

    public void setNews(List<NewsInfo> news) {
        News = news;
    }

    public List<CuringTaskInfo> getTask() {
        if(Task == null){
            Task = new ArrayList<>();
        }
        return Task;
    }

    public void setTask(List<CuringTaskInfo> task) {
        Task = task;
    }

    public int getPlantCount() {
        return PlantCount;
    }

    public void setPlantCount(int plantCount) {
        PlantCount = plantCount;
    }
}
