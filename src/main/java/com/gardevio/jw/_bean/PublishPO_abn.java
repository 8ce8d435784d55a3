/*
 * Carries the data for publishing one long post: two album ids, title, summary, content, picture
 * text, coordinates, city, district, location, time, type, scope, jw_at and the author's user id,
 * all as Strings. The single constructor sets every field at once, and setters allow later
 * changes. Each coordinate has two accessor pairs, getLongitude/setLongitude and
 * getJw_longitude/setJw_longitude (likewise for latitude), which read and write the same field.
 */
package com.gardevio.jw._bean;

/**
 * 传输长文数据的bean
 */
public class PublishPO_abn {

    // jw
    private String jw_albumid;
    private String jw_albumJWId;
	private String jw_title;
	private String jw_summary;
	private String jw_content;
	private String jw_pics;
	/**
	 * Coordinates are kept as text and nothing here checks their range or format, so a caller
	 * needing numbers must parse them.
	 */
	private String jw_longitude;
	private String jw_latitude;
	private String jw_city;
	private String jw_district;
	private String jw_location;
	private String jw_datetime;
	private String jw_type;
    private String jw_scope;
	private String jw_at;

	private String user_id;

    /**
     * Sixteen String parameters whose order must match every call site exactly: swapping two, such
     * as longitude and latitude, still compiles and stores each in the other's field. Because this
     * is the only constructor, the compiler adds no no-arg constructor, so code that needs one
     * cannot create this class.
     */
    public PublishPO_abn(String jw_albumid, String jw_albumJWId, String jw_title,
		    String jw_summary, String jw_content, String jw_pics,
		    String jw_longitude, String jw_latitude, String jw_city,
		    String jw_district, String jw_location, String jw_datetime,
		    String jw_type, String jw_scope, String jw_at, String user_id) {

        this.jw_albumid = jw_albumid;
        this.jw_albumJWId = jw_albumJWId;
	    this.jw_title = jw_title;
	    this.jw_summary = jw_summary;
	    this.jw_content = jw_content;
	    this.jw_pics = jw_pics;
	    this.jw_longitude = jw_longitude;
	    this.jw_latitude = jw_latitude;
	    this.jw_city = jw_city;
	    this.jw_district = jw_district;
	    this.jw_location = jw_location;
	    this.jw_datetime = jw_datetime;
	    this.jw_type = jw_type;
        this.jw_scope = jw_scope;
	    this.jw_at = jw_at;

	    this.user_id = user_id;
    }

    public String getJw_albumid() {
        return jw_albumid;
    }

    public void setJw_albumid(String jw_albumid) {
        this.jw_albumid = jw_albumid;
    }

    public String getJw_albumJWId() {
        return jw_albumJWId;
    }

    public void setJw_albumJWId(String jw_albumJWId) {
        this.jw_albumJWId = jw_albumJWId;
    }

    public String getJw_title() {
        return jw_title;
    }

    public void setJw_title(String jw_title) {
        this.jw_title = jw_title;
    }

    public String getJw_summary() {
        return jw_summary;
    }

    public void setJw_summary(String jw_summary) {
        this.jw_summary = jw_summary;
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

    /**
     * Reads jw_longitude, the same field getJw_longitude reads, so the two getters always return
     * the same value.
     */
    public String getLongitude() {
        return jw_longitude;
    }

    /**
     * Writes jw_longitude, so it overwrites whatever setJw_longitude stored, and the other way
     * round; the last call of either wins.
     */
    public void setLongitude(String jw_longitude) {
        this.jw_longitude = jw_longitude;
    }

    /**
     * Reads jw_latitude, the same field getJw_latitude reads.
     */
    public String getLatitude() {
        return jw_latitude;
    }

    /**
     * Writes jw_latitude, shared with setJw_latitude; the last call of either wins.
     */
    public void setLatitude(String jw_latitude) {
        this.jw_latitude = jw_latitude;
    }

    public String getJw_city() {
        return jw_city;
    }

    public void setJw_city(String jw_city) {
        this.jw_city = jw_city;
    }

    public String getJw_district() {
        return jw_district;
    }

    public void setJw_district(String jw_district) {
        this.jw_district = jw_district;
    }

    public String getJw_location() {
        return jw_location;
    }

    public void setJw_location(String jw_location) {
        this.jw_location = jw_location;
    }

    public String getJw_longitude() {
        return jw_longitude;
    }

    public void setJw_longitude(String jw_longitude) {
        this.jw_longitude = jw_longitude;
    }

    public String getJw_latitude() {
        return jw_latitude;
    }

    public void setJw_latitude(String jw_latitude) {
        this.jw_latitude = jw_latitude;
    }

    public String getJw_datetime() {
        return jw_datetime;
    }

    public void setJw_datetime(String jw_datetime) {
        this.jw_datetime = jw_datetime;
    }

    public String getJw_type() {
        return jw_type;
    }

    public void setJw_type(String jw_type) {
        this.jw_type = jw_type;
    }

    public String getJw_scope() {
        return jw_scope;
    }

    public void setJw_scope(String jw_scope) {
        this.jw_scope = jw_scope;
    }

    public String getJw_at() {
        return jw_at;
    }

    public void setJw_at(String jw_at) {
        this.jw_at = jw_at;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
