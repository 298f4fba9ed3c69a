/*
 * Holds one reply record as getter and setter pairs with no logic of its own, so every getter
 * returns exactly what its matching setter stored. The fields fall into groups: a shared block, a
 * per-user field, quote fields and home-page fields. An instance filled from one source may leave
 * whole groups untouched. Until set, int fields read 0 and String fields read null.
 */
package com.calretor.garden.bean;

public class TopicReply {

	//一下是通用的参数
	private int RecID;
	private int UserID;
	/**
	 * Kept as the raw String that was supplied and never parsed into a time type, so its format
	 * and sort order depend on whatever produced it.
	 */
	private String PostTime;
	private String Content;
	
	private String NickName;   //用户名
	private String Face;   //头像
	private String Title; // 话题名
	private int NewsID;  //话题id
	
	//以下是用户的
	private int IsRead;
	
	// 引用相关
	private String Quote; // 引用条
	private String ReplyNickName; // 引用用户名
	private String Content1; // 引用内容
	private String NewsPic; // 图片
	
	// 首页专属
	private String NewsTitle; // 话题名
	/**
	 * Stored as a plain int and accepted without any range check.
	 */
	private int IsJH; // 是否精华
	
	// 本地自用
	private Integer type; // 1:用户 2:首页
	
	public int getRecID() {
		return RecID;
	}

	public void setRecID(int recID) {
		RecID = recID;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getPostTime() {
		return PostTime;
	}

	public void setPostTime(String postTime) {
		PostTime = postTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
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

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getNewsID() {
		return NewsID;
	}

	public void setNewsID(int newsID) {
		NewsID = newsID;
	}

	public int getIsRead() {
		return IsRead;
	}

	public void setIsRead(int isRead) {
		IsRead = isRead;
	}

	public String getQuote() {
		return Quote;
	}

	public void setQuote(String quote) {
		Quote = quote;
	}

	public String getReplyNickName() {
		return ReplyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		ReplyNickName = replyNickName;
	}

	public String getContent1() {
		return Content1;
	}

	public void setContent1(String content1) {
		Content1 = content1;
	}

	public String getNewsPic() {
		return NewsPic;
	}

	public void setNewsPic(String newsPic) {
		NewsPic = newsPic;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}

	public int getIsJH() {
		return IsJH;
	}

	public void setIsJH(int isJH) {
		IsJH = isJH;
	}

	/**
	 * This field is a boxed Integer, so it stays null until set, unlike the int fields, which
	 * start at 0. Unboxing a null result into an int throws NullPointerException.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
	
	
}
