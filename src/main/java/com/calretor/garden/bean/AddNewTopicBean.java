package com.calretor.garden.bean;

/**
 * Body of /api/v2/news/add_news, sent as JSON by Gson, so the field names are the keys.
 * isedit is 0 for a new post and 1 for an edit.
 */
public class AddNewTopicBean {
    private int classId;
    private String contents;
    private String summary;
    private int tagId;
    private int nameId;
    private int sonId;
    private int itemId;
    private int isedit;
    /***封面图片地址***/
    private String pic;

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public void setSonId(int sonId) {
        this.sonId = sonId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setIsedit(int isedit) {
        this.isedit = isedit;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
