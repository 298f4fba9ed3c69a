/*
 * Mutable record for one item of an edited article. It holds a title, an image given both as a URL
 * and as a local path, HTML body text, title style and background ints, its index, a type int, and
 * an optional picture caption with an on/off flag. Every setter stores its value as given, with no
 * validation, so nulls and any int pass through. Unset ints read as 0 and unset booleans as false.
 */
package com.calretor.garden.bean;

public class ArticleBean {
    /**
     * Read by isCover() and written by setCover(); false until set.
     */
    private boolean isCover;
    private String mTitleContent;//文章标题
    private String imageURL;//图片地址
    private String mHtmlContent;//文章内容
    private String localPaht;//本地URL
    private int titleStyle;//标题样式
    private int bgSorce;//背景音色
    private int mPositon;//项目索引
    private int type;//项目类型
    private String pictureAnnotation; //图片注释
    private boolean isOpenPicAnnotation;

    /**
     * The accessors drop the m prefix, so callers use getPositon and setPositon for mPositon; no
     * bounds are checked on the index.
     */
    public int getPositon() {
        return mPositon;
    }

    public void setPositon(int positon) {
        this.mPositon = positon;
    }


    public String getHtmlContent() {
        return mHtmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.mHtmlContent = htmlContent;
    }


    public String getTitleContent() {
        return mTitleContent;
    }

    public void setTitleContent(String titleContent) {
        this.mTitleContent = titleContent;
    }


    public int getBgSorce() {
        return bgSorce;
    }

    public void setBgSorce(int bgSorce) {
        this.bgSorce = bgSorce;

    }

    public int getTitleStyle() {
        return titleStyle;
    }

    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
    }

    public String getLocalPaht() {
        return localPaht;
    }

    public void setLocalPaht(String localPaht) {
        this.localPaht = localPaht;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getPictureAnnotation() {
        return pictureAnnotation;
    }

    public void setPictureAnnotation(String pictureAnnotation) {
        this.pictureAnnotation = pictureAnnotation;
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    /**
     * The text in pictureAnnotation is kept even when this flag is false, because the two are set
     * independently.
     */
    public boolean isOpenPicAnnotation() {
        return isOpenPicAnnotation;
    }

    public void setOpenPicAnnotation(boolean openPicAnnotation) {
        isOpenPicAnnotation = openPicAnnotation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
