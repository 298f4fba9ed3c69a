/*
 * Collects the fields of an unfinished question post: the plant name and its id, a location,
 * attached image entries, a description and the label list. Every field is a plain reference or
 * value set by its setter, and the lists are kept as given, not copied.
 */
package com.calretor.garden.bean;

import java.util.ArrayList;
import java.util.List;

public class QuestionDraftBean {

    /***作物名称***/
    private String plantName;
    /***作物名称id***/
    private int nameId;
    /***作物所在位置***/
    private String plantLocation;
    /**
     * Each entry is a PlantQuestionBean rather than a path string. The field is typed as
     * ArrayList, so callers must pass that concrete list type.
     */
    private ArrayList<PlantQuestionBean> imagePaths;
    /***问题描述***/
    private String detailDesc;
    /***标签列表***/
    private List<PublishQuestionBean> mLabelList;



    public List<PublishQuestionBean> getLabelList() {
        return mLabelList;
    }

    public void setLabelList(List<PublishQuestionBean> labelList) {
        mLabelList = labelList;
    }


    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public String getPlantLocation() {
        return plantLocation;
    }

    public void setPlantLocation(String plantLocation) {
        this.plantLocation = plantLocation;
    }

    public ArrayList<PlantQuestionBean> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<PlantQuestionBean> imagePaths) {
        this.imagePaths = imagePaths;
    }
}
