/*
 * Wraps an ArrayList of JWPO as data on a BaseABS, the same shape as CmtListVO.
 */
package com.gardevio.jw._bean;

import java.util.ArrayList;

/**
 * 经纬列表VO
 */
public class JWListVO extends BaseABS {
    private ArrayList<JWPO>	data;

    public ArrayList<JWPO> getData () {
        return data;
    }

    public void setData (ArrayList<JWPO> data) {
        this.data = data;
    }
    
}
