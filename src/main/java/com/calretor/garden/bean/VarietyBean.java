/*
 * Holds one variety entry: its id, name, picture, post count, store flag, collect count and tag
 * id. Every field is a plain value read and written through getter and setter pairs, and the int
 * fields start at 0.
 */
package com.calretor.garden.bean;

public class VarietyBean {

	/**
	 * 品种
	 */
	private int SonID;
	private String SonName;
	private String Pic;
	private int NewsCount;
	/**
	 * Stored as an int flag; no check limits it to 0 or 1.
	 */
	private int IsStore;
	private int collectCount;
	private int tagId;

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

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

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public int getNewsCount() {
		return NewsCount;
	}

	public void setNewsCount(int newsCount) {
		NewsCount = newsCount;
	}

	public int getIsStore() {
		return IsStore;
	}

	public void setIsStore(int isStore) {
		IsStore = isStore;
	}

}
