/*
 * Holds one unread count, kept as a String, with only a getter.
 */
package com.gardevio.jw._bean;

/**
 * 徽章PO：未读数
 */
public class BadgePO {

	private String count;

	public String getCount() {
		return count;
	}
}
