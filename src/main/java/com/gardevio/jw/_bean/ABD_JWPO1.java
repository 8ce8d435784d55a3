/*
 * Carries one list entry as eighteen String fields, each with a getter and a setter and nothing
 * else. No constructor is declared, so an instance comes from the implicit no-argument constructor
 * followed by setters, and any field that was not set reads back as null. The jw_-prefixed and
 * user_-prefixed fields sit side by side in one flat object.
 */
package com.gardevio.jw._bean;

/**
 * 经纬列表PO
 */
public class ABD_JWPO1 {
	private String jw_id;

	private String jw_albumid;
	
	private String jw_title;
	
	private String jw_summary;
	
	private String jw_content;
	
	/**
	 * jw_pics is kept as one String, and this class does no splitting of it.
	 */
	private String jw_pics;
	
	/**
	 * The count and score fields are text, so before doing any arithmetic a caller must parse them
	 * and decide what a null or empty value means.
	 */
	private String jw_numscore;
	
	private String jw_numview_totle;
	
	private String jw_numview_new;
	
	private String jw_numup;
	
	private String jw_numdown;
	
	private String jw_location;
	
	private String jw_datetime;
	
	private String user_id;
	
	private String user_name;
	
	private String user_portrait;
	
	private String user_honor;
	
	private String user_rp;
	
	/**
	 * Accessor names follow the underscore field names exactly (getJw_id for jw_id), so renaming a
	 * field means renaming its two accessors to match.
	 */
	public String getJw_id () {
		return jw_id;
	}
	
	public void setJw_id (String jw_id) {
		this.jw_id = jw_id;
	}
	
	public String getJw_albumid () {
		return jw_albumid;
	}
	
	public void setJw_albumid (String jw_albumid) {
		this.jw_albumid = jw_albumid;
	}
	
	public String getJw_title () {
		return jw_title;
	}
	
	public void setJw_title (String jw_title) {
		this.jw_title = jw_title;
	}
	
	public String getJw_summary () {
		return jw_summary;
	}
	
	public void setJw_summary (String jw_summary) {
		this.jw_summary = jw_summary;
	}
	
	public String getJw_content () {
		return jw_content;
	}
	
	public void setJw_content (String jw_content) {
		this.jw_content = jw_content;
	}
	
	public String getJw_pics () {
		return jw_pics;
	}
	
	public void setJw_pics (String jw_pics) {
		this.jw_pics = jw_pics;
	}
	
	public String getJw_numscore () {
		return jw_numscore;
	}
	
	public void setJw_numscore (String jw_numscore) {
		this.jw_numscore = jw_numscore;
	}
	
	public String getJw_numview_totle () {
		return jw_numview_totle;
	}
	
	public void setJw_numview_totle (String jw_numview_totle) {
		this.jw_numview_totle = jw_numview_totle;
	}
	
	public String getJw_numview_new () {
		return jw_numview_new;
	}
	
	public void setJw_numview_new (String jw_numview_new) {
		this.jw_numview_new = jw_numview_new;
	}
	
	public String getJw_numup () {
		return jw_numup;
	}
	
	public void setJw_numup (String jw_numup) {
		this.jw_numup = jw_numup;
	}
	
	public String getJw_numdown () {
		return jw_numdown;
	}
	
	public void setJw_numdown (String jw_numdown) {
		this.jw_numdown = jw_numdown;
	}
	
	public String getJw_location () {
		return jw_location;
	}
	
	public void setJw_location (String jw_location) {
		this.jw_location = jw_location;
	}
	
	public String getJw_datetime () {
		return jw_datetime;
	}
	
	public void setJw_datetime (String jw_datetime) {
		this.jw_datetime = jw_datetime;
	}
	
	public String getUser_id () {
		return user_id;
	}
	
	public void setUser_id (String user_id) {
		this.user_id = user_id;
	}
	
	public String getUser_name () {
		return user_name;
	}
	
	public void setUser_name (String user_name) {
		this.user_name = user_name;
	}
	
	public String getUser_portrait () {
		return user_portrait;
	}
	
	public void setUser_portrait (String user_portrait) {
		this.user_portrait = user_portrait;
	}
	
	public String getUser_honor () {
		return user_honor;
	}
	
	public void setUser_honor (String user_honor) {
		this.user_honor = user_honor;
	}
	
	public String getUser_rp () {
		return user_rp;
	}
	
	public void setUser_rp (String user_rp) {
		this.user_rp = user_rp;
	}
}
