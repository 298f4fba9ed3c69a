/*
 * Holds the detail view for one entry: id, name, an int IsStore value, three text fields, an
 * author, a picture array, users and a JHNews list. Users and JHNews are created as empty
 * ArrayLists on first read when null, so their getters never return null, while Pics has no such
 * default and comes back null until setPics runs.
 */
package com.calretor.garden.bean;

import java.util.ArrayList;
import java.util.List;

public class PlantSonDetailInfo {
    private int SonID;
    private String SonName;
    private int IsStore;
    private String Text1;
    private String Text2;
    private String Text3;
    private String Author;
    private String[] Pics;
    private List<UserInfo>Users;
    private List<NewsInfo>JHNews;

    public int getSonID() {
        return SonID;
    }

    public void setSonID(int sonID) {
        SonID = sonID;
    }

    public String getSonName() {
        return SonName;
    }

    public void setSonName(String sonName) {
        SonName = sonName;
    }

    public int getIsStore() {
        return IsStore;
    }

    public void setIsStore(int isStore) {
        IsStore = isStore;
    }

    public String getText1() {
        return Text1;
    }

    public void setText1(String text1) {
        Text1 = text1;
    }

    public String getText2() {
        return Text2;
    }

    public void setText2(String text2) {
        Text2 = text2;
    }

    public String getText3() {
        return Text3;
    }

    public void setText3(String text3) {
        Text3 = text3;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public List<NewsInfo> getJHNews() {
        if (JHNews==null){
            JHNews=new ArrayList<>();
        }
        return JHNews;
    }

    /**
     * The parameter has the same name as the field, so this. is needed here, unlike the other
     * setters, whose lowercase parameters differ from the capitalised fields.
     */
    public void setJHNews(List<NewsInfo> JHNews) {
        this.JHNews = JHNews;
    }

    public List<UserInfo> getUsers() {
        if (Users==null){
            Users=new ArrayList<>();
        }
        return Users;
    }

    public void setUsers(List<UserInfo> users) {
        Users = users;
    }

    /**
     * Returns the stored array itself, so writing to an element changes this bean.
     */
    public String[] getPics() {
        return Pics;
    }

    public void setPics(String[] pics) {
        Pics = pics;
    }
}
