/*
 * Pairs an image path with a type string and compares instances by both values.
 */
package com.calretor.garden.bean;

import java.util.Objects;

public class PlantQuestionBean {
    private String mImgPath;
    private String type;

    public String getImgPath() {
        return mImgPath;
    }

    public void setImgPath(String mImgPath) {
        this.mImgPath = mImgPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PlantQuestionBean(String mImgPath, String type) {
        this.mImgPath = mImgPath;
        this.type = type;
    }
    /**
     * Leaves the image path null, so two beans built from the same type alone are equal to each
     * other but not to one with a path.
     */
    public PlantQuestionBean(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlantQuestionBean that = (PlantQuestionBean) o;
        return Objects.equals(mImgPath, that.mImgPath) &&
                Objects.equals(type, that.type);
    }

    /**
     * Hashes the same two fields as equals; changing either through a setter while the bean is in
     * a HashSet or is a HashMap key leaves it under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mImgPath, type);
    }
}
