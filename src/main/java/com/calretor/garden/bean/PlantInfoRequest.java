/*
 * Carries three int identifiers, nameId, sonId and recId, as one request value; each defaults to
 * 0, so an id left unset cannot be told apart from an explicit 0.
 */
package com.calretor.garden.bean;

public class PlantInfoRequest {
    private int nameId;
    private int sonId;
    private int recId;

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public int getSonId() {
        return sonId;
    }

    public void setSonId(int sonId) {
        this.sonId = sonId;
    }

    public int getRecId() {
        return recId;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }
}
