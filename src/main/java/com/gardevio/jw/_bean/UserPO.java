/*
 * Maps one row of the user table through xUtils annotations, one field per column of the same
 * name, with every value but the integer key stored as a String. Most getters return the stored
 * value as is, but four count getters replace null or empty text with "0". The *_format getters
 * build display labels from logType, sex, name_nick, intro and birthday on every call, so changing
 * a raw field changes its label at once.
 */
package com.gardevio.jw._bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="user")
public class UserPO implements Serializable {
	
	/**
	 * isId marks id as the primary key for xUtils; user_id is a separate String column, not the
	 * key.
	 */
	@Column(name = "id", isId = true)
	private int id;
	
	@Column(name = "user_id")
	private String user_id;
	@Column(name = "email")
	private String email;
	@Column(name = "name_nick")
	private String name_nick;
	@Column(name = "name_real")
	private String name_real;
	@Column(name = "intro")
	private String intro;
	@Column(name = "portrait")
	private String portrait;
	@Column(name = "sex")
	private String sex;
	@Column(name = "province")
	private String province;
	@Column(name = "city")
	private String city;
	@Column(name = "area")
	private String area;
	@Column(name = "hornor")
	private String hornor;
	/**
	 * Its accessors are named getrP and setrP, keeping the field's lower-case r.
	 */
	@Column(name = "rP")
	private String rP;
	@Column(name = "score")
	private String score;
	
	/**
	 * These two counts are also StatisticsPO columns; here their getters default to "0".
	 */
	@Column(name = "num_mJW_pub")
	private String num_mJW_pub;
	@Column(name = "num_mJW_focus")
	private String num_mJW_focus;
	
	/**
	 * These five counts are returned raw, so null stays null, unlike focusNum and fansNum below.
	 */
	@Column(name = "kkNum")
	private String kkNum;
	@Column(name = "viewNum")
	private String viewNum;
	@Column(name = "upNum")
	private String upNum;
	@Column(name = "downNum")
	private String downNum;
	@Column(name = "favoriteNum")
	private String favoriteNum;
	
	@Column(name = "focusNum")
	private String focusNum;
	@Column(name = "fansNum")
	private String fansNum;
	
	@Column(name = "registerTime")
	private String registerTime;
	@Column(name = "logType")
	private String logType;
	
	@Column(name = "birthday")
	private String birthday;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getName_nick() {
		return name_nick;
	}
	public void setName_nick(String name_nick) {
		this.name_nick = name_nick;
	}
	public String getName_real() {
		return name_real;
	}
	public void setName_real(String name_real) {
		this.name_real = name_real;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getHornor() {
		return hornor;
	}
	public void setHornor(String hornor) {
		this.hornor = hornor;
	}
	public String getrP() {
		return rP;
	}
	public void setrP(String rP) {
		this.rP = rP;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getNum_mJW_pub() {
		// Returns "0" when the field is null or "", otherwise the stored text: null gives "0" and
		// "12" gives "12". Text such as "(null)" or " " comes back unchanged, since only those two
		// cases are checked.
		return ((num_mJW_pub!=null&&!num_mJW_pub.equals(""))?num_mJW_pub:"0");
	}
	public void setNum_mJW_pub(String num_mJW_pub) {
		this.num_mJW_pub = num_mJW_pub;
	}
	public String getNum_mJW_focus() {
		return ((num_mJW_focus!=null&&!num_mJW_focus.equals(""))?num_mJW_focus:"0");
	}
	public void setNum_mJW_focus(String num_mJW_focus) {
		this.num_mJW_focus = num_mJW_focus;
	}
	public String getKkNum() {
		return kkNum;
	}
	public void setKkNum(String kkNum) {
		this.kkNum = kkNum;
	}
	public String getViewNum() {
		return viewNum;
	}
	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}
	public String getUpNum() {
		return upNum;
	}
	public void setUpNum(String upNum) {
		this.upNum = upNum;
	}
	public String getDownNum() {
		return downNum;
	}
	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}
	public String getFavoriteNum() {
		return favoriteNum;
	}
	public void setFavoriteNum(String favoriteNum) {
		this.favoriteNum = favoriteNum;
	}
	public String getFocusNum() {
		// Same null-or-empty to "0" rule as getNum_mJW_pub, so a row with no count reads as "0"
		// rather than null.
		return ((focusNum!=null&&!focusNum.equals(""))?focusNum:"0");
	}
	public void setFocusNum(String focusNum) {
		this.focusNum = focusNum;
	}
	public String getFansNum() {
		return ((fansNum!=null&&!fansNum.equals(""))?fansNum:"0");
	}
	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}
	public String getRegisterTime() {
		return registerTime;
	}
	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}
	public String getLogType() {
		return logType;
	}
	public void setLogType(String logType) {
		this.logType = logType;
	}

	//格式化数据---------------------------------
	private String logType_format;
	public String getLogType_format() {
		// Maps logType by exact string match: "1", "2" and "3" each give their own label, and null
		// or any other text, such as "4" or " 1", gives the unknown label.
		return (logType==null?"未知":(logType.equals("1")?"手机":(logType.equals("2")?"QQ":(logType.equals("3")?"微信":"未知"))));
	}
	public void setLogType_format(String logType_format) {
		this.logType_format = logType_format;
	}
	private String sex_format;
	public String getSex_format(){
		// Null, "0" and any value other than "1" or "2" all give the unset-sex label; "1" and "2"
		// give the two sex labels.
		return (sex==null?"未设置性别":(sex.equals("0")?"未设置性别":(sex.equals("1")?"男":(sex.equals("2")?"女":"未设置性别"))));
	}
	public void setSex_format(String sex_format) {
		this.sex_format = sex_format;
	}
	private String name_nick_format;
	public String getName_nick_format(){
		// Falls back to the unset-nickname label for null, "" and the literal text "(null)"; any
		// other text, even whitespace, is returned as stored.
		return (name_nick!=null&&!name_nick.equals("(null)")&&!name_nick.equals("")?name_nick:"未设置昵称");
	}
	public void setName_nick_format(String name_nick_format) {
		this.name_nick_format = name_nick_format;
	}
	private String intro_format;
	public String getIntro_format(){
		// Uses the same three fallback cases as the nickname getter, giving the unset-intro label
		// for null, "" or "(null)".
		return (intro!=null&&!intro.equals("(null)")&&!intro.equals("")?intro:"未设置简介");
	}
	public void setIntro_format(String intro_format) {
		this.intro_format = intro_format;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	private String birthday_format;
	public String getBirthday_format(){
		// Only null and "(null)" give the unset-birthday label; unlike the nickname and intro
		// getters, an empty string is returned as "" rather than replaced.
		return ((birthday==null||birthday.equals("(null)"))?"未设置生日":birthday);
	}
	public void setBirthday_format(String birthday_format) {
		this.birthday_format = birthday_format;
	}
}
