/*
 * Mutable comment holder whose fields reuse JWPO's names: id, publish country, province, city and
 * time, author id and name, comment text, the commented post's id and its author's id, cmt_cmt_ids
 * and cmt_floor. Every field is a plain String with a matching getter and setter and no default,
 * so a getter returns null until its setter runs, unlike JWPO's flag getters that fall back to
 * "0".
 */
package com.gardevio.jw._bean;

/**
 * 评论预实体类（kk bean）
 */
public class PreCMTPO {

    /**
     * No constructor is declared, so objects start from the implicit no-arg constructor with every
     * field null and are filled through the setters.
     */
    private String id;

    private String pub_country;
    private String pub_province;
    private String pub_city;
    private String pub_datetime;

    private String user_id;
    private String user_name;

    private String cmt_content;
    private String cmt_jw_id;
    private String cmt_jw_userid;
    /**
     * A single String rather than a list; splitting it into separate ids is up to whatever code
     * reads it.
     */
    private String cmt_cmt_ids;
    private String cmt_floor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPub_country() {
        return pub_country;
    }

    public void setPub_country(String pub_country) {
        this.pub_country = pub_country;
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

    public String getCmt_content() {
        return cmt_content;
    }

    public void setCmt_content(String cmt_content) {
        this.cmt_content = cmt_content;
    }

    public String getCmt_jw_id() {
        return cmt_jw_id;
    }

    public void setCmt_jw_id(String cmt_jw_id) {
        this.cmt_jw_id = cmt_jw_id;
    }

    public String getCmt_jw_userid() {
        return cmt_jw_userid;
    }

    public void setCmt_jw_userid(String cmt_jw_userid) {
        this.cmt_jw_userid = cmt_jw_userid;
    }

    public String getCmt_cmt_ids() {
        return cmt_cmt_ids;
    }

    public void setCmt_cmt_ids(String cmt_cmt_ids) {
        this.cmt_cmt_ids = cmt_cmt_ids;
    }

    public String getCmt_floor() {
        return cmt_floor;
    }

    public void setCmt_floor(String cmt_floor) {
        this.cmt_floor = cmt_floor;
    }
}
