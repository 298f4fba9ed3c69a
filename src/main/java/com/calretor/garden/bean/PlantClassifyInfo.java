/*
 * Groups plant types under one class: an int ClassID, its name and a list of PlantTypeInfo
 * entries, each read and written directly.
 */
package com.calretor.garden.bean;

import java.util.List;

public class PlantClassifyInfo {

	private int ClassID;
	private String ClassName;
	/**
	 * Types is stored and returned by reference and stays null until setTypes runs.
	 */
	private List<PlantTypeInfo> Types;

	public int getClassID() {
		return ClassID;
	}

	public void setClassID(int classID) {
		ClassID = classID;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public List<PlantTypeInfo> getTypes() {
		return Types;
	}

	public void setTypes(List<PlantTypeInfo> types) {
		Types = types;
	}

}
