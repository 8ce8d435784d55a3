/*
 * Adds one LoginPO payload, data, to what it inherits from BaseABS.
 */
package com.gardevio.jw._bean;

public class LoginVO extends BaseABS {

	private LoginPO data;

	public LoginPO getData() {
		return data;
	}

	public void setData(LoginPO data) {
		this.data = data;
	}

}
