/*
 * Describes one selectable label option in a question form. It carries a key and label used to
 * identify the option, display texts, a selected state and a flag for inverted selection. It is
 * Serializable so it can be passed or stored whole. Equality and hashing use only the label and
 * the key, so sets and list lookups treat two options as the same no matter their selection state
 * or texts.
 */
package com.calretor.garden.bean;

import java.io.Serializable;
import java.util.Objects;

public class PublishQuestionBean implements Serializable {
    /***是否选中***/
    private boolean mSelected;
    /***标签内容***/
    private String labelContent;
    /***存储选中标签的key***/
    private String mKey;
    /***存放选项内容***/
    private String mLabel;
    /**
     * 判断是反选还是正选
     * true：反选
     * false：正选
     **/
    private boolean isInvertSelection;
    /***标签的额外提示文本***/
    private String labelExtraHint;

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public String getLabelExtraHint() {
        return labelExtraHint;
    }

    public void setLabelExtraHint(String labelExtraHint) {
        this.labelExtraHint = labelExtraHint;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getLabelContent() {
        return labelContent;
    }

    public void setLabelContent(String labelContent) {
        this.labelContent = labelContent;
    }

    public boolean isInvertSelection() {
        return isInvertSelection;
    }

    public void setInvertSelection(boolean invertSelection) {
        isInvertSelection = invertSelection;
    }

    /**
     * An extra explanation text, separate from labelExtraHint. Nothing in this class reads either
     * field.
     */
    private String extraExplain;

    public String getExtraExplain() {
        return extraExplain;
    }

    public void setExtraExplain(String extraExplain) {
        this.extraExplain = extraExplain;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so an instance of a subclass never equals an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;
        PublishQuestionBean that = (PublishQuestionBean) o;
        // Only mLabel and mKey count. For example, two beans with label "A" and key "k" are equal
        // even if one is selected and the other is not; either field may be null.
        return Objects.equals(mLabel, that.mLabel) &&
                Objects.equals(mKey, that.mKey);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal beans always share a hash
        // code.
        return Objects.hash(mLabel, mKey);
    }
}
