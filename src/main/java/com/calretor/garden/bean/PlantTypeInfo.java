/*
 * Plain holder of a type record: two integer ids, ClassID and TypeID, and a TypeName string, with
 * one getter and one setter per field and no checks on any value.
 */
package com.calretor.garden.bean;

public class PlantTypeInfo {
    private int ClassID;
    private int TypeID;
    private String TypeName;

    public int getClassID() {
        return ClassID;
    }

    public void setClassID(int classID) {
        ClassID = classID;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int typeID) {
        TypeID = typeID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }
}
