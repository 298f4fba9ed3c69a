/*
 * Holds a user's identity and contact fields as getter and setter pairs with no validation. Until
 * set, ints read 0 and Strings read null.
 */
package com.calretor.garden.bean;

public class UserInfo {

	private int UserID;
	private String NickName;
	private String Face;
	private int Safe;  
	private String Phone; // 手机号
	private int ActionId;
	private String UserSecret; // 密钥
	
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	/**
	 * Returns the stored value as it is; nothing in this class masks or clears it.
	 */
	public String getUserSecret() {
		return UserSecret;
	}
	public void setUserSecret(String userSecret) {
		UserSecret = userSecret;
	}
	public int getActionId() {
		return ActionId;
	}
	public void setActionId(int actionId) {
		ActionId = actionId;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getFace() {
		return Face;
	}
	public void setFace(String face) {
		Face = face;
	}
	public int getSafe() {
		return Safe;
	}
	public void setSafe(int safe) {
		Safe = safe;
	}
	
}
