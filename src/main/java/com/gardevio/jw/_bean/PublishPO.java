package com.gardevio.jw._bean;

/**
 * 发布见闻的返回PO（客户端不读取其中内容）
 */
public class PublishPO {

}
