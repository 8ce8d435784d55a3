/*
 * Holds five String fields for one version record, each returned exactly as set with no parsing or
 * defaults, so comparing strVersionCode numerically needs the caller to parse it first.
 */
package com.gardevio.jw._bean;

import java.io.Serializable;

public class VersionPO implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible edits to the
	 * class, since Java otherwise derives the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String strVersionCode;
	
	private String strVersionName;
	
	private String strContent;
	
	private String strStatus;
	
	private String strDownloadUrl;

	
	public String getStrVersionCode() {
		return strVersionCode;
	}
	public void setStrVersionCode(String strVersionCode) {
		this.strVersionCode = strVersionCode;
	}
	public String getStrVersionName() {
		return strVersionName;
	}
	public void setStrVersionName(String strVersionName) {
		this.strVersionName = strVersionName;
	}
	public String getStrContent() {
		return strContent;
	}
	public void setStrContent(String strContent) {
		this.strContent = strContent;
	}
	public String getStrStatus() {
		return strStatus;
	}
	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}
	public String getStrDownloadUrl() {
		return strDownloadUrl;
	}
	public void setStrDownloadUrl(String strDownloadUrl) {
		this.strDownloadUrl = strDownloadUrl;
	}

	
	
	
}
