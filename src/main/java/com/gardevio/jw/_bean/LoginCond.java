/*
 * Plain holder of login parameters: third-party id, nickname, portrait, login type, sex, country,
 * province, city, device id and device model. Each is a String with a getter and a setter, and no
 * value is checked or changed on the way in or out.
 */
package com.gardevio.jw._bean;

/**
 * 第三方/手机登录的条件
 */
public class LoginCond {

	private String thirdId;
	private String nickName;
	private String portrait;
	private String logType;
	private String sex;
	private String country;
	private String province;
	private String city;
	/**
	 * Like every field here, these start null, and the class never fills them itself.
	 */
	private String device_id;
	private String device_model;

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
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

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_model() {
		return device_model;
	}

	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}
}
