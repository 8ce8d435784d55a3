/*
 * Holds one reply record as plain strings, with a getter and a setter for each of its twenty
 * fields and no logic between them. An instance can be built empty, from eight core fields, or
 * from all twenty at once. Whatever a constructor does not receive stays null until the matching
 * setter runs. Counts such as upNum, downNum, cmtNum and score, and both floor numbers, are kept
 * as text, so a caller that needs arithmetic or ordering must parse them itself and decide what
 * null or non-numeric text means.
 */
package com.gardevio.jw._bean;

/**
 * 楼里楼外回复(楼内楼)PO
 * @defaultParam viewId                 回复的viewId
 * @defaultParam portraitURL            回复者的头像
 * @defaultParam floorerID              回复者的ID
 * @defaultParam floorerName            回复者的name
 * @defaultParam floorerInfo            回复者的info
 * @defaultParam floorerCMT             回复的内容
 * @defaultParam toKKId                 所属的神吐槽ID
 * @defaultParam toViewId               所属的神吐槽的层id
 * @defaultParam toViewName             所属的神吐槽的层name
 * @defaultParam baseViewId             楼id
 * @defaultParam floorNumOfBuilding     楼层号
 * @defaultParam floorNumOfLine         回复处于楼内的第几层
 * @defaultParam upNum                  赞
 * @defaultParam downNum                不赞
 * @defaultParam cmtNum                 回复数
 * @defaultParam score                  评分
 * @defaultParam datetime               回复日期字符串
 */
public class ABD_CmtPO {
	/**
	 * Every field is a String, ids and counts included. None is checked or parsed here, so an
	 * empty or non-numeric value is stored exactly as given.
	 */
	private String  viewId;
	private String	floorerTitle;
	private String	floorerRP;
	private String	floorerID;
	private String	floorerName;
	private String	floorerCMT;
	private String	floorNumOfLine;
	private String	toKKId;
	private String	score;
	private String	datetime;
	private String	portraitURL;
	private String	floorerInfo;
	private String	toViewId;
	private String	toViewName;
	private String	baseViewId;
	private String	floorNumOfBuilding;
	private String	upNum;
	private String	downNum;
	private String	cmtNum;
	private String	previousView;
	
	/**
	 * Leaves all twenty fields null; callers fill them in through the setters.
	 */
	public ABD_CmtPO() {}
	
	/**
	 * Sets eight fields and leaves the other twelve null, among them portraitURL, upNum, downNum,
	 * cmtNum and previousView. floorNumOfLine comes before toKKId and score here, and because
	 * every argument is a String, one passed in the wrong slot still compiles.
	 */
	public ABD_CmtPO(String viewId, String floorerID, String floorerName, String floorerCMT, String floorNumOfLine, String toKKId, String score,
			String datetime) {
		this.viewId = viewId;
		this.floorerID = floorerID;
		this.floorerName = floorerName;
		this.floorerCMT = floorerCMT;
		this.floorNumOfLine = floorNumOfLine;
		this.toKKId = toKKId;
		this.score = score;
		this.datetime = datetime;
	}
	
	/**
	 * Sets every field, but the parameter order is not the field order: floorerTitle and floorerRP
	 * follow floorerInfo, and previousView comes last after datetime. With twenty String
	 * parameters the compiler cannot catch two swapped arguments, so a call such as new
	 * ABD_CmtPO(id, url, uid, name, info, title, rp, text, ...) must keep this exact sequence.
	 */
	public ABD_CmtPO(String viewId, String portraitURL, String floorerID, String floorerName, String floorerInfo, String floorerTitle,String floorerRP,
			String floorerCMT, String toKKId, String toViewId, String toViewName, String baseViewId, String floorNumOfBuilding,
			String floorNumOfLine, String upNum, String downNum, String cmtNum, String score, String datetime,String previousView) {
		this.viewId = viewId;
		this.portraitURL = portraitURL;
		this.floorerID = floorerID;
		this.floorerName = floorerName;
		this.floorerInfo = floorerInfo;
		this.floorerTitle = floorerTitle;
		this.floorerRP = floorerRP;
		this.floorerCMT = floorerCMT;
		this.toKKId = toKKId;
		this.toViewId = toViewId;
		this.toViewName = toViewName;
		this.baseViewId = baseViewId;
		this.floorNumOfBuilding = floorNumOfBuilding;
		this.floorNumOfLine = floorNumOfLine;
		this.upNum = upNum;
		this.downNum = downNum;
		this.cmtNum = cmtNum;
		this.score = score;
		this.datetime = datetime;
		this.previousView = previousView;
	}
	
	/**
	 * The accessors below pass values through unchanged, with no trimming, null checks or
	 * defaults, so a getter returns null for any field that was never set.
	 */
	public String getViewId () {
		return viewId;
	}
	
	public void setViewId (String viewId) {
		this.viewId = viewId;
	}
	
	public String getPortraitURL () {
		return portraitURL;
	}
	
	public void setPortraitURL (String portraitURL) {
		this.portraitURL = portraitURL;
	}
	
	public String getFloorerID () {
		return floorerID;
	}
	
	public void setFloorerID (String floorerID) {
		this.floorerID = floorerID;
	}
	
	public String getFloorerName () {
		return floorerName;
	}
	
	public void setFloorerName (String floorerName) {
		this.floorerName = floorerName;
	}
	
	public String getFloorerInfo () {
		return floorerInfo;
	}
	
	public void setFloorerInfo (String floorerInfo) {
		this.floorerInfo = floorerInfo;
	}
	
	public String getFloorerCMT () {
		return floorerCMT;
	}
	
	public void setFloorerCMT (String floorerCMT) {
		this.floorerCMT = floorerCMT;
	}
	
	public String getToKKId () {
		return toKKId;
	}
	
	public void setToKKId (String toKKId) {
		this.toKKId = toKKId;
	}
	
	public String getToViewId () {
		return toViewId;
	}
	
	public void setToViewId (String toViewId) {
		this.toViewId = toViewId;
	}
	
	public String getToViewName () {
		return toViewName;
	}
	
	public void setToViewName (String toViewName) {
		this.toViewName = toViewName;
	}
	
	public String getBaseViewId () {
		return baseViewId;
	}
	
	public void setBaseViewId (String baseViewId) {
		this.baseViewId = baseViewId;
	}
	
	public String getFloorNumOfBuilding () {
		return floorNumOfBuilding;
	}
	
	public void setFloorNumOfBuilding (String floorNumOfBuilding) {
		this.floorNumOfBuilding = floorNumOfBuilding;
	}
	
	public String getFloorNumOfLine () {
		return floorNumOfLine;
	}
	
	public void setFloorNumOfLine (String floorNumOfLine) {
		this.floorNumOfLine = floorNumOfLine;
	}
	
	public String getUpNum () {
		return upNum;
	}
	
	public void setUpNum (String upNum) {
		this.upNum = upNum;
	}
	
	public String getDownNum () {
		return downNum;
	}
	
	public void setDownNum (String downNum) {
		this.downNum = downNum;
	}
	
	public String getCmtNum () {
		return cmtNum;
	}
	
	public void setCmtNum (String cmtNum) {
		this.cmtNum = cmtNum;
	}
	
	public String getScore () {
		return score;
	}
	
	public void setScore (String score) {
		this.score = score;
	}
	
	public String getDatetime () {
		return datetime;
	}
	
	public void setDatetime (String datetime) {
		this.datetime = datetime;
	}
	
	/**
	 * previousView, floorerTitle and floorerRP are filled only by the twenty-argument constructor
	 * or by their own setters; the eight-argument constructor leaves them null.
	 */
	public String getPreviousView() {
		return previousView;
	}

	public void setPreviousView(String previousView) {
		this.previousView = previousView;
	}

	public String getFloorerTitle() {
		return floorerTitle;
	}

	public void setFloorerTitle(String floorerTitle) {
		this.floorerTitle = floorerTitle;
	}

	public String getFloorerRP() {
		return floorerRP;
	}

	public void setFloorerRP(String floorerRP) {
		this.floorerRP = floorerRP;
	}

}
