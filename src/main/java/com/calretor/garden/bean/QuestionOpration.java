/*
 * Pairs a Text and Value with an integer muSelection and a list of PublishQuestionBean options.
 * All four fields are stored and returned unchanged, with no validation.
 */
package com.calretor.garden.bean;

import java.util.List;

public class QuestionOpration {

    private int muSelection;
    private String Text;
    private String Value;
    /**
     * Kept as the caller's list, and null until set.
     */
    private List<PublishQuestionBean> questionItems;

    public int getMuSelection() {
        return muSelection;
    }

    public void setMuSelection(int muSelection) {
        this.muSelection = muSelection;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    public List<PublishQuestionBean> getQuestionItems() {
        return questionItems;
    }

    public void setQuestionItems(List<PublishQuestionBean> questionItems) {
        this.questionItems = questionItems;
    }
}
