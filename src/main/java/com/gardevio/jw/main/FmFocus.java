package com.gardevio.jw.main;

import com.gardevio.jw.pub.FmJWBase;

/**
 * @description 主页的"关注"
 */
public class FmFocus extends FmJWBase  {

}
