/*
 * Base for response objects: a status code and a message, both read-only.
 */
package com.gardevio.jw._bean;

/**
 * 所有VO的基类：状态码code（200为成功）与提示message
 */
public abstract class BaseABS {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
