/*
 * Wraps one JWLeftTimesPO as data on a BaseABS; data is null until set.
 */
package com.gardevio.jw._bean;

/**
 * 经纬剩余次数VO
 */
public class JWLeftTimesVO extends BaseABS {
    private JWLeftTimesPO data;

	public JWLeftTimesPO getData () {
		return data;
	}

	public void setData (JWLeftTimesPO data) {
		this.data = data;
	}


    
}
