/*
 * Groups one search result into four lists, Plants and Sons (both PlantInfo), News and Types. Each
 * getter creates and stores an empty ArrayList when its field is null, so a result missing a
 * section still reads as an empty list, and appends through the getter persist.
 */
package com.calretor.garden.bean;

import java.util.ArrayList;
import java.util.List;

public class PlantSearchInfo {
    private List<PlantInfo>Plants;
    private List<PlantInfo>Sons;
    private List<NewsInfo>News;
    private List<PlantTypeInfo>Types;

    public List<PlantTypeInfo> getTypes() {
        if (Types==null){
            Types=new ArrayList<>();
        }
        return Types;
    }

    /**
     * Passing null is allowed; getTypes then substitutes an empty list.
     */
    public void setTypes(List<PlantTypeInfo> types) {
        Types = types;
    }

    public List<PlantInfo> getPlants() {
        if (Plants==null){
            Plants=new ArrayList<>();
        }
        return Plants;
    }

    public void setPlants(List<PlantInfo> plants) {
        Plants = plants;
    }

    public List<PlantInfo> getSons() {
        if (Sons== null){
            Sons=new ArrayList<>();
        }
        return Sons;
    }

    public void setSons(List<PlantInfo> sons) {
        Sons = sons;
    }

    public List<NewsInfo> getNews() {
        if (News==null){
            News=new ArrayList<>();
        }
        return News;
    }

    public void setNews(List<NewsInfo> news) {
        News = news;
    }
}
