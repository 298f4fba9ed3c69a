/*
 * Carries the values needed before an image upload: a size, a compression value, an upload token
 * and a target address. Each is read back unchanged through its getter.
 */
package com.calretor.garden.bean;

/**
 * 上传图片所需信息
 */
public class UpdateStateInfo {

	private int PicSize; // 文件大小
	private int PicPress; // 压缩比
	private String UpToken; // 七牛token
	private String UpUrl; // 上传地址
	
	public int getPicSize() {
		return PicSize;
	}
	public void setPicSize(int picSize) {
		PicSize = picSize;
	}
	public int getPicPress() {
		return PicPress;
	}
	public void setPicPress(int picPress) {
		PicPress = picPress;
	}
	public String getUpToken() {
		return UpToken;
	}
	public void setUpToken(String upToken) {
		UpToken = upToken;
	}
	public String getUpUrl() {
		return UpUrl;
	}
	public void setUpUrl(String upUrl) {
		UpUrl = upUrl;
	}
	
	
}
