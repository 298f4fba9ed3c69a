/*
 * Holds what an app upgrade check needs: a version number, a device type, a download address, a
 * version name and a list of change notes. Values are stored and returned unchanged, and no
 * version comparison happens in this class.
 */
package com.calretor.garden.bean;

/**
 * 版本升级所需信息
 */
public class VersionInfo {

	/**
	 * {"VersionNum":"1","PhoneType":2,"DownUrl":
	 * "http://download.example/App/android"
	 * ,"Expression":"[&quot;更新记录1&quot;,&quot;更新记录2&quot;,&quot;更新记录3&quot;,&quot;更新记录4&quot;]"
	 * ,"VersionName":"文件路径"}
	 */

	private String[] Expression; // 更新日志
	private int PhoneType; // 机型 android:2
	private int VersionNum; // 版本号
	private String DownUrl; // 下载网址
	private String VersionName; // 版本名字

	public int getVersionNum() {
		return VersionNum;
	}

	public void setVersionNum(int versionNum) {
		VersionNum = versionNum;
	}

	public int getPhoneType() {
		return PhoneType;
	}

	public void setPhoneType(int phoneType) {
		PhoneType = phoneType;
	}

	public String getDownUrl() {
		return DownUrl;
	}

	public void setDownUrl(String downUrl) {
		DownUrl = downUrl;
	}

	/**
	 * Returns the array reference itself, so writing into it changes this bean. It is null until
	 * set.
	 */
	public String[] getExpression() {
		return Expression;
	}

	public void setExpression(String[] expression) {
		Expression = expression;
	}

	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String versionName) {
		VersionName = versionName;
	}

}
