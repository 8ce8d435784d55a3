/*
 * Response carrying a list of FFPO users; the list starts empty, not null, until setData replaces
 * it.
 */
package com.gardevio.jw._bean;

import java.util.ArrayList;

/**
 * 关注/读者列表VO
 */
public class FFListVO extends BaseABS {

	private ArrayList<FFPO> data = new ArrayList<FFPO>();

	public ArrayList<FFPO> getData() {
		return data;
	}

	public void setData(ArrayList<FFPO> data) {
		this.data = data;
	}
}
