package com.gardevio.jw._bean;

/**
 * 只有状态码与提示的VO
 */
public class BaseVO extends BaseABS {

}
