/*
 * Extends BaseABS and carries one UserPO, possibly null, in data.
 */
package com.gardevio.jw._bean;

public class UserVO extends BaseABS {
	
	private UserPO data;

	public  UserPO getData() {
		return data;
	}

	public void setData( UserPO data) {
		this.data = data;
	}
}
