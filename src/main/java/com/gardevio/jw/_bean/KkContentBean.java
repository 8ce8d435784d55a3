/*
 * Carries one displayed item: poster details, title and headline, summary and body text, image
 * URLs, feedback, score, comment count, up/down difference, place and time, plus five optional
 * score values. Every value is supplied through one of two constructors; the shorter one leaves
 * the five score fields null, the longer one fills them. After construction only userInfo and the
 * five scores can change, through setters, while every other field has just a getter. All values
 * are kept as text apart from the image list.
 */
package com.gardevio.jw._bean;

import java.util.List;

/**
 * Kk的内容实体bean
 * 
 * 内容包括发布者、内容、卡卡配图、反馈
 */
public class KkContentBean {

	// 用户相关信息
	private String id_user;				// 用户ID
	private String alias;				// 用户昵称
	private String name_real;			// 用户实名
	private String portrait_url;		// 头像的url
	private String score_user;			// 用户评分

	private String title;				// 卡卡标题
	private String reward_punish;		// 卡卡奖惩意愿

	private String userInfo;			// 用户信息
	private String kkId;			// Kk的ID
	private String headline;			// 卡卡标题
	private String summary;				// Kk摘要
	private String content;				// Kk内容

	private List<String> imgUrlList;	// Kk图片地址列表

	private String feedBack;				// 反馈意见

	private String score;				// Kk的得分

	private String cmtNum;				// 评论数

	private String differenceUD;		// up和down的差值

	private String location;			// 地点

	private String time;				// 时间

	/**
	 * These five are set only by the longer constructor or their setters; after the shorter
	 * constructor they stay null until a setter runs.
	 */
	private String passScore;
	private String interceptScore;
	private String suspectScore;
	private String trueScore;
	private String falseScore;

	/**
	 * All nineteen parameters except imgUrlList are String, so passing two arguments in swapped
	 * order still compiles and silently stores them in the wrong fields; the order here must match
	 * each call site.
	 */
	public KkContentBean(String id_user, String alias, String name_real,
						 String portrait_url, String score_user, String title,
						 String reward_punish, String userInfo, String kkId, String headline,
						 String summary, String content, List<String> imgUrlList,
						 String feedBack, String score, String cmtNum, String differenceUD, String location, String time) {

		this.id_user = id_user;
		this.alias = alias;
		this.name_real = name_real;
		this.portrait_url = portrait_url;
		this.score_user = score_user;
		this.title = title;
		this.reward_punish = reward_punish;
		this.userInfo = userInfo;

		this.kkId = kkId;
		this.headline = headline;
		this.summary = summary;
		this.content = content;
		// Stores the caller's list by reference, and getImgUrlList returns that same list, so
		// changes made through either side are shared.
		this.imgUrlList = imgUrlList;
		this.feedBack = feedBack;
		this.score = score;
		this.cmtNum = cmtNum;
		this.differenceUD = differenceUD;
		this.location = location;
		this.time = time;
	}

	/**
	 * The first nineteen parameters match the shorter constructor in the same order, so a call
	 * moves to this one by appending the five score values.
	 */
	public KkContentBean(String id_user, String alias, String name_real,
						 String portrait_url, String score_user, String title,
						 String reward_punish, String userInfo, String kkId, String headline,
						 String summary, String content, List<String> imgUrlList,
						 String feedBack, String score, String cmtNum, String differenceUD,
						 String location, String time, String passScore, String interceptScore,
						 String suspectScore, String trueScore, String falseScore) {

		this.id_user = id_user;
		this.alias = alias;
		this.name_real = name_real;
		this.portrait_url = portrait_url;
		this.score_user = score_user;
		this.title = title;
		this.reward_punish = reward_punish;
		this.userInfo = userInfo;

		this.kkId = kkId;
		this.headline = headline;
		this.summary = summary;
		this.content = content;
		this.imgUrlList = imgUrlList;
		this.feedBack = feedBack;
		this.score = score;
		this.cmtNum = cmtNum;
		this.differenceUD = differenceUD;
		this.location = location;
		this.time = time;

		this.passScore = passScore;
		this.interceptScore = interceptScore;
		this.suspectScore = suspectScore;
		this.trueScore = trueScore;
		this.falseScore = falseScore;
	}

	public String getId_user() {
		return id_user;
	}

	public String getAlias() {
		return alias;
	}

	public String getName_real() {
		return name_real;
	}

	public String getPortrait_url() {
		return portrait_url;
	}

	public String getScore_user() {
		return score_user;
	}

	public String getTitle() {
		return title;
	}

	public String getReward_punish() {
		return reward_punish;
	}

	public String getUserInfo() {
		return userInfo;
	}

	/**
	 * Replaces userInfo after construction; it is the only changeable field outside the five
	 * scores, and it is named setKkUserInfo while the getter is getUserInfo.
	 */
	public void setKkUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getKkId() {
		return kkId;
	}

	public String getHeadline() {
		return headline;
	}

	public String getSummary() {
		return summary;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImgUrlList() {
		return imgUrlList;
	}

	public String getFeedBack() {
		return feedBack;
	}

	public String getScore() {
		return score;
	}

	public String getCmtNum() {
		return cmtNum;
	}

	public String getDifferenceUD() {
		return differenceUD;
	}

	public String getLocation() {
		return location;
	}

	public String getTime() {
		return time;
	}

	public String getPassScore() {
		return passScore;
	}

	public void setPassScore(String passScore) {
		this.passScore = passScore;
	}

	public String getInterceptScore() {
		return interceptScore;
	}

	public void setInterceptScore(String interceptScore) {
		this.interceptScore = interceptScore;
	}

	public String getSuspectScore() {
		return suspectScore;
	}

	public void setSuspectScore(String suspectScore) {
		this.suspectScore = suspectScore;
	}

	public String getTrueScore() {
		return trueScore;
	}

	public void setTrueScore(String trueScore) {
		this.trueScore = trueScore;
	}

	public String getFalseScore() {
		return falseScore;
	}

	public void setFalseScore(String falseScore) {
		this.falseScore = falseScore;
	}
}
