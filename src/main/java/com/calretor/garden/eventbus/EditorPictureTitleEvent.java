/*
 * Event carrying a picture title edit: its text, a title type, a background value and a position.
 * All four are given to the constructor and can be changed later through setters.
 */
package com.calretor.garden.eventbus;

public class EditorPictureTitleEvent {

    private int titleType;
    private String text;
    private int bgSorce;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getBgSorce() {
        return bgSorce;
    }

    public void setBgSorce(int bgSorce) {
        this.bgSorce = bgSorce;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    /**
     * The argument order differs from the field order, with text first and titleType third.
     * Callers passing the three ints must follow this signature, because swapping them still
     * compiles.
     */
    public EditorPictureTitleEvent(String text, int bgSorce, int titleType, int position) {
        this.titleType = titleType;
        this.text = text;
        this.bgSorce = bgSorce;
        this.position = position;
    }
}
