/*
 * Read-only user record for a login. All fields are Strings with getters only, so nothing in the
 * class assigns them, and each stays null unless it is set from outside.
 */
package com.gardevio.jw._bean;

/**
 * 登录PO：服务器返回的用户信息，id为用户ID，isSetInfo为"1"表示已填写资料
 */
public class LoginPO {

	private String id;
	private String nickName;
	private String portrait;
	private String sex;
	private String country;
	private String province;
	private String city;
	private String logType;
	private String birthday;
	private String isSetInfo;

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getSex() {
		return sex;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getLogType() {
		return logType;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getIsSetInfo() {
		return isSetInfo;
	}
}
