/*
 * Wraps one BadgePO as its data, on top of what BaseABS carries.
 */
package com.gardevio.jw._bean;

/**
 * 获得徽章VO
 */
public class BadgeVO extends BaseABS {
	private BadgePO data;

	public BadgePO getData () {
		return data;
	}

	public void setData (BadgePO data) {
		this.data = data;
	}
	
}
