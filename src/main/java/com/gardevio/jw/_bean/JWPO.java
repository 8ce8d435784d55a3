/*
 * Holds one post record in a single serializable object, with fields for the post itself, for a
 * comment on a post, and for publish place, time, counters, author details and per-viewer flags.
 * Nearly every accessor copies a field in or out unchanged. A few getters differ: four flag
 * getters turn null into "0", three location getters turn null into "", getPub_city_unDuplicate
 * hides a city that repeats the province, and getPub_datetime_format builds relative time text
 * from pub_datetime through DateUtils on each call. cmt_content_more holds further JWPO objects,
 * so one instance can carry a nested tree of comments.
 */
package com.gardevio.jw._bean;

import com.gardevio.jw._sundry.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

public class JWPO implements Serializable {
	/**
	 * Fixed stream version for Java serialization: changing it makes objects written under the old
	 * value fail to deserialize with InvalidClassException, while adding or removing fields
	 * without changing it keeps old streams readable, with absent fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No constructor is declared, so the implicit no-arg constructor is used and every field
	 * starts null (or false for the two booleans) until its setter runs.
	 */
	private String id;
	private String jw_title;
	private String jw_content;
	private String jw_pics;
	private String jw_at;
	private String jw_type1;
	private String jw_type2;

	private String cmt_content;
	private String cmt_content_12;
	private String cmt_content_before;
	/**
	 * Nested comments as further JWPO objects; ArrayList and JWPO are both Serializable, so
	 * serializing one object writes out the whole nested tree beneath it.
	 */
	private ArrayList<JWPO> cmt_content_more;
	private String cmt_is;
	private String cmt_jw_id;
	private String cmt_jw_title;
	private String cmt_jw_content;
	private String cmt_jw_pics;
	private String cmt_jw_userid;
	private String cmt_jw_username;
	private String cmt_jw_isDeleted;
	private String cmt_floor;
	private String cmt_cmt_firstID;			// 评论楼层：有这几个字段——第一个评论ID、第N+1个评论ID、评论ID列表。
	private String cmt_cmt_id;
	private String cmt_cmt_ids;


	private String jw_rank;

	private String pub_country;
	private String pub_province;
	private String pub_city;
	private String pub_city_unDuplicate;
	private String pub_country_format;
	private String pub_province_format;
	private String pub_city_format;
	private String pub_district;
	private String pub_location;
	private String pub_datetime;
	private String pub_datetime_format;
	/**
	 * Counts and scores are held as text, so any arithmetic or comparison on them needs parsing
	 * first, and a null or non-numeric value is left for the caller to handle.
	 */
	private String pub_numup;
	private String pub_numdown;
	private String pub_numview_total;
	private String pub_numview_new;
	private String pub_numscore;
	private String pub_message;
	private String pub_updown;
	private String pub_attitude;
	private String pub_isDeleted;

	private String user_id;
	private String user_name;
	private String user_name_real;
	private String user_portrait;
	private String user_honor;
	private String user_rp;
	private String user_score;

	private String ud_type;
	private String cntLabelStyle;

	private String isFavorited;
	private String isFocused;

	/**
	 * The only primitive fields: they default to false and can never be null, while the other is*
	 * flags are Strings that stay null until set.
	 */
	private boolean isUpped;
	private boolean isDowned;
	private String isClassed;
	private String isRubbished;
	private String isReported;

	private String jwTypeIndex;
	private String indexPath;

	private String jwPeriod;
	private String rowIndex;

	private String generate_location;



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJw_title() {
		return jw_title;
	}

	public void setJw_title(String jw_title) {
		this.jw_title = jw_title;
	}

	public String getJw_content() {
		return jw_content;
	}

	public void setJw_content(String jw_content) {
		this.jw_content = jw_content;
	}

	public String getJw_pics() {
		return jw_pics;
	}

	public void setJw_pics(String jw_pics) {
		this.jw_pics = jw_pics;
	}

	public String getJw_at() {
		return jw_at;
	}

	public void setJw_at(String jw_at) {
		this.jw_at = jw_at;
	}

	public String getJw_type1() {
		return jw_type1;
	}

	public void setJw_type1(String jw_type1) {
		this.jw_type1 = jw_type1;
	}

	public String getJw_type2() {
		return jw_type2;
	}

	public void setJw_type2(String jw_type2) {
		this.jw_type2 = jw_type2;
	}

	public String getCmt_content() {
		return cmt_content;
	}

	public void setCmt_content(String cmt_content) {
		this.cmt_content = cmt_content;
	}

	public String getCmt_is() {
		// Returns "0" whenever cmt_is is null, so callers never receive null; calling
		// setCmt_is(null) puts the getter back to "0".
		return ((cmt_is == null) ? "0" : cmt_is);
	}

	public void setCmt_is(String cmt_is) {
		this.cmt_is = cmt_is;
	}

	public String getCmt_jw_id() {
		return cmt_jw_id;
	}

	public void setCmt_jw_id(String cmt_jw_id) {
		this.cmt_jw_id = cmt_jw_id;
	}

	public String getCmt_jw_title() {
		return cmt_jw_title;
	}

	public void setCmt_jw_title(String cmt_jw_title) {
		this.cmt_jw_title = cmt_jw_title;
	}

	public String getCmt_jw_content() {
		return cmt_jw_content;
	}

	public void setCmt_jw_content(String cmt_jw_content) {
		this.cmt_jw_content = cmt_jw_content;
	}

	public String getCmt_jw_pics() {
		return cmt_jw_pics;
	}

	public void setCmt_jw_pics(String cmt_jw_pics) {
		this.cmt_jw_pics = cmt_jw_pics;
	}

	public String getCmt_jw_userid() {
		return cmt_jw_userid;
	}

	public void setCmt_jw_userid(String cmt_jw_userid) {
		this.cmt_jw_userid = cmt_jw_userid;
	}

	public String getCmt_jw_username() {
		return cmt_jw_username;
	}

	public void setCmt_jw_username(String cmt_jw_username) {
		this.cmt_jw_username = cmt_jw_username;
	}

	public String getPub_message() {
		return pub_message;
	}

	public void setPub_message(String pub_message) {
		this.pub_message = pub_message;
	}

	public String getPub_updown() {
		return pub_updown;
	}

	public void setPub_updown(String pub_updown) {
		this.pub_updown = pub_updown;
	}

	public String getPub_numscore() {
		return pub_numscore;
	}

	public void setPub_numscore(String pub_numscore) {
		this.pub_numscore = pub_numscore;
	}

	public String getPub_numview_total() {
		return pub_numview_total;
	}

	public void setPub_numview_total(String pub_numview_total) {
		this.pub_numview_total = pub_numview_total;
	}

	public String getPub_numview_new() {
		return pub_numview_new;
	}

	public void setPub_numview_new(String pub_numview_new) {
		this.pub_numview_new = pub_numview_new;
	}

	public String getPub_numup() {
		return pub_numup;
	}

	public void setPub_numup(String pub_numup) {
		this.pub_numup = pub_numup;
	}

	public String getPub_numdown() {
		return pub_numdown;
	}

	public void setPub_numdown(String pub_numdown) {
		this.pub_numdown = pub_numdown;
	}

	public String getPub_province() {
		return pub_province;
	}

	public void setPub_province(String pub_province) {
		this.pub_province = pub_province;
	}

	public String getPub_city() {
		return pub_city;
	}

	public void setPub_city(String pub_city) {
		this.pub_city = pub_city;
	}

	public String getPub_district() {
		return pub_district;
	}

	public void setPub_district(String pub_district) {
		this.pub_district = pub_district;
	}

	public String getPub_location() {
		return pub_location;
	}

	public void setPub_location(String pub_location) {
		this.pub_location = pub_location;
	}

	public String getPub_datetime() {
		return pub_datetime;
	}

	public void setPub_datetime(String pub_datetime) {
		this.pub_datetime = pub_datetime;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_name_real() {
		return user_name_real;
	}

	public void setUser_name_real(String user_name_real) {
		this.user_name_real = user_name_real;
	}

	public String getUser_portrait() {
		return user_portrait;
	}

	public void setUser_portrait(String user_portrait) {
		this.user_portrait = user_portrait;
	}

	public String getUser_honor() {
		return user_honor;
	}

	public void setUser_honor(String user_honor) {
		this.user_honor = user_honor;
	}

	public String getUser_rp() {
		return user_rp;
	}

	public void setUser_rp(String user_rp) {
		this.user_rp = user_rp;
	}

	public String getUser_score() {
		return user_score;
	}

	public void setUser_score(String user_score) {
		this.user_score = user_score;
	}

	public String getCmt_content_12() {
		return cmt_content_12;
	}

	public void setCmt_content_12(String cmt_content_12) {
		this.cmt_content_12 = cmt_content_12;
	}

	public String getCmt_content_before() {
		return cmt_content_before;
	}

	public void setCmt_content_before(String cmt_content_before) {
		this.cmt_content_before = cmt_content_before;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to or removing from it changes this
	 * object's nested comments.
	 */
	public ArrayList<JWPO> getCmt_content_more() {
		return cmt_content_more;
	}

	/**
	 * Keeps the caller's list by reference; later changes the caller makes to that list show up
	 * here.
	 */
	public void setCmt_content_more(ArrayList<JWPO> cmt_content_more) {
		this.cmt_content_more = cmt_content_more;
	}

	public String getCmt_cmt_firstID() {
		return cmt_cmt_firstID;
	}

	public void setCmt_cmt_firstID(String cmt_cmt_firstID) {
		this.cmt_cmt_firstID = cmt_cmt_firstID;
	}

	public String getCmt_cmt_id() {
		return cmt_cmt_id;
	}

	public void setCmt_cmt_id(String cmt_cmt_id) {
		this.cmt_cmt_id = cmt_cmt_id;
	}

	public String getCmt_cmt_ids() {
		return cmt_cmt_ids;
	}

	public void setCmt_cmt_ids(String cmt_cmt_ids) {
		this.cmt_cmt_ids = cmt_cmt_ids;
	}

	public String getGenerate_location() {
		return generate_location;
	}

	public void setGenerate_location(String generate_location) {
		this.generate_location = generate_location;
	}

	public String getUd_type() {
		// Same null-to-"0" rule as getCmt_is: a ud_type that was never set reads as "0".
		return ((ud_type == null) ? "0" :ud_type);
	}

	public void setUd_type(String ud_type) {
		this.ud_type = ud_type;
	}

	/**
	 * Static accessor for the serialization constant; its result does not depend on any instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getCntLabelStyle() {
		return cntLabelStyle;
	}

	public void setCntLabelStyle(String cntLabelStyle) {
		this.cntLabelStyle = cntLabelStyle;
	}

	public String getIndexPath() {
		return indexPath;
	}

	public void setIndexPath(String indexPath) {
		this.indexPath = indexPath;
	}

	public String getJwTypeIndex() {
		return jwTypeIndex;
	}

	public void setJwTypeIndex(String jwTypeIndex) {
		this.jwTypeIndex = jwTypeIndex;
	}

	public String getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(String rowIndex) {
		this.rowIndex = rowIndex;
	}

	public String getJwPeriod() {
		return jwPeriod;
	}

	public void setJwPeriod(String jwPeriod) {
		this.jwPeriod = jwPeriod;
	}

	public String getIsFavorited() {
		return isFavorited;
	}

	public void setIsFavorited(String isFavorited) {
		this.isFavorited = isFavorited;
	}

	public String getIsFocused() {
		return isFocused;
	}

	public void setIsFocused(String isFocused) {
		this.isFocused = isFocused;
	}

	public boolean getIsUpped() {
		return isUpped;
	}

	public void setIsUpped(boolean isUpped) {
		this.isUpped = isUpped;
	}

	public boolean getIsDowned() {
		return isDowned;
	}

	public void setIsDowned(boolean isDowned) {
		this.isDowned = isDowned;
	}

	public String getIsClassed() {
		return isClassed;
	}

	public void setIsClassed(String isClassed) {
		this.isClassed = isClassed;
	}

	public String getIsRubbished() {
		return isRubbished;
	}

	public void setIsRubbished(String isRubbished) {
		this.isRubbished = isRubbished;
	}

	public String getIsReported() {
		return isReported;
	}

	public void setIsReported(String isReported) {
		this.isReported = isReported;
	}

	public String getJw_rank() {
		return jw_rank;
	}

	public void setJw_rank(String jw_rank) {
		this.jw_rank = jw_rank;
	}

	public String getPub_isDeleted() {
		// An unset deletion flag reads as "0", so a record whose flag was never filled looks the
		// same as one explicitly set to "0".
		return ((pub_isDeleted == null) ? "0" : pub_isDeleted);
	}

	public void setPub_isDeleted(String pub_isDeleted) {
		this.pub_isDeleted = pub_isDeleted;
	}

	public String getPub_country() {
		return pub_country;
	}

	public void setPub_country(String pub_country) {
		this.pub_country = pub_country;
	}

	public String getPub_city_unDuplicate() {
		// Computed on every call from pub_city and pub_province: it returns "" when the city is
		// null or equal to the province, otherwise the city. Example: province "Beijing" with city
		// "Beijing" gives ""; province "Zhejiang" with city "Hangzhou" gives "Hangzhou"; a null
		// province with city "Hangzhou" also gives "Hangzhou", since equals(null) is false.
		return ((pub_city != null) && (!(pub_city.equals(pub_province)))) ? pub_city : "" ;
	}

	public void setPub_city_unDuplicate(String pub_city_unDuplicate) {
		this.pub_city_unDuplicate = pub_city_unDuplicate;
	}

	public String getPub_datetime_format() {
		// Computed on every call from pub_datetime: the text is parsed with the pattern yyyy-MM-dd
		// HH:mm:ss into epoch milliseconds, which DateUtils then turns into relative time text.
		String pub_datetime_format = null;
		try {
			pub_datetime_format = DateUtils.getInstance().formatRelative(DateUtils.getInstance().parseToMillis(pub_datetime, "yyyy-MM-dd HH:mm:ss"));
		} catch (ParseException e) {
			// When parsing throws ParseException, the stack trace is printed and the method
			// carries on instead of rethrowing.
			e.printStackTrace();
		}
		// Still null after a parse failure, so callers that display this value must handle null.
		return pub_datetime_format;
	}

	public void setPub_datetime_format(String pub_datetime_format) {
		this.pub_datetime_format = pub_datetime_format;
	}

	public String getPub_attitude() {
		return pub_attitude;
	}

	public void setPub_attitude(String pub_attitude) {
		this.pub_attitude = pub_attitude;
	}

	public String getCmt_jw_isDeleted() {
		// Same null-to-"0" default as getPub_isDeleted, applied to cmt_jw_isDeleted.
		return ((cmt_jw_isDeleted == null) ? "0" : cmt_jw_isDeleted);
	}

	public void setCmt_jw_isDeleted(String cmt_jw_isDeleted) {
		this.cmt_jw_isDeleted = cmt_jw_isDeleted;
	}

	public String getCmt_floor() {
		return cmt_floor;
	}

	public void setCmt_floor(String cmt_floor) {
		this.cmt_floor = cmt_floor;
	}

	public String getPub_country_format() {
		// Turns a null pub_country into "" so the result can be joined into display text without a
		// null check; a stored "" comes back as "".
		return ((pub_country == null) ? "" : pub_country);
	}

	public String getPub_province_format() {
		// Same null-to-"" rule, applied to pub_province.
		return ((pub_province == null) ? "" : pub_province);
	}

	public String getPub_city_format() {
		// Same null-to-"" rule, applied to pub_city; unlike getPub_city_unDuplicate it returns the
		// city even when it equals the province.
		return ((pub_city == null) ? "" : pub_city);
	}
}
