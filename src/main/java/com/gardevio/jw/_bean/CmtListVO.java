/*
 * Wraps an ArrayList of JWPO as data on a BaseABS; data stays null until set.
 */
package com.gardevio.jw._bean;

import java.util.ArrayList;

/**
 * 楼外楼回复列表VO
 */
public class CmtListVO extends BaseABS {
    private ArrayList<JWPO>	data;

    public ArrayList<JWPO> getData () {
        return data;
    }

    public void setData (ArrayList<JWPO> data) {
        this.data = data;
    }
    
}
