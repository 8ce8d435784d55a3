/*
 * Holds one comment record: mostly String fields plus two int ids, each exposed through a plain
 * getter and setter with no checks. Beside the full text it keeps two other text variants,
 * cmt_content_12 and cmt_content_before, and a list of JWPO in cmt_content_more. This class never
 * derives any of these from another, so each must be set on its own. Location appears both split
 * into province, city and district and as pub_location, alongside generate_location, and nothing
 * here keeps them consistent.
 */
package com.gardevio.jw._bean;

import java.util.ArrayList;

/**
 * 楼外楼回复PO
 * @defaultParam id 评论的id
 * @defaultParam jw_title 评论所属的经纬标题
 * @defaultParam cmt_content 评论内容
 * @defaultParam cmt_jw_id 评论所属的经纬id
 * @defaultParam pub_numscore 评论的评分
 * @defaultParam pub_numview_total 评论的总浏览数
 * @defaultParam pub_numview_new 评论的新浏览数
 * @defaultParam pub_numup 赞数
 * @defaultParam pub_numdown 不赞数
 * @defaultParam pub_province 省
 * @defaultParam pub_city 市
 * @defaultParam pub_district 区县
 * @defaultParam pub_location 发布详细地址
 * @defaultParam pub_datetime 发布时间
 * @defaultParam user_id 用户id
 * @defaultParam user_name 用户昵称
 * @defaultParam user_portrait 用户头像
 */
public class CmtPO {
    /**
     * id and user_id are ints, so an unset one reads as 0, not null, and cannot be told apart from
     * a real 0. Every other scalar field is a String that defaults to null.
     */
    private int      id;
    private String   jw_title;
    private String   cmt_content;
    /**
     * Not computed from cmt_content here; whoever sets cmt_content must also set this field if it
     * is needed.
     */
    private String   cmt_content_12;
    private String   cmt_content_before;
    /**
     * Holds JWPO entries, the same element type as the lists in CmtListVO and JWListVO.
     */
    private ArrayList<JWPO> cmt_content_more;
    private String   cmt_jw_id;
    /**
     * The three cmt_cmt fields are separate Strings. cmt_cmt_ids is a single String, so any list
     * of ids it holds is packed and unpacked outside this class.
     */
    private String   cmt_cmt_firstID;
    private String   cmt_cmt_id;
    private String   cmt_cmt_ids;
    /**
     * Counts and score are text. Parse them before comparing, because as strings "10" orders
     * before "9".
     */
    private String   pub_numscore;
    private String   pub_numview_total;
    private String   pub_numview_new;
    private String   pub_numup;
    private String   pub_numdown;
    private String   pub_province;
    private String   pub_city;
    private String   pub_district;
    private String   pub_location;
    private String   pub_datetime;
    private int      user_id;
    private String   user_name;
    private String   user_portrait;
    private String   generate_location;

    public int getId () {
        return id;
    }

    public void setId (int id) {
        this.id = id;
    }

    public String getJw_title () {
        return jw_title;
    }

    public void setJw_title (String jw_title) {
        this.jw_title = jw_title;
    }

    public String getCmt_content () {
        return cmt_content;
    }
    
    public String getCmt_content_12 () {
        return cmt_content_12;
    }

    public String getCmt_content_before () {
        return cmt_content_before;
    }

    public void setCmt_content_before (String cmt_content_before) {
        this.cmt_content_before = cmt_content_before;
    }
    
    public ArrayList<JWPO> getCmt_content_more () {
        return cmt_content_more;
    }

    /**
     * Stores the list reference itself, not a copy. Later changes made through the caller's list
     * show up here, and the getter hands back that same list.
     */
    public void setCmt_content_more (ArrayList<JWPO> cmt_content_more) {
        this.cmt_content_more = cmt_content_more;
    }
    
    public void setCmt_content_12 (String cmt_content_12) {
        this.cmt_content_12 = cmt_content_12;
    }

    public void setCmt_content (String cmt_content) {
        this.cmt_content = cmt_content;
    }

    public String getCmt_jw_id () {
        return cmt_jw_id;
    }

    public void setCmt_jw_id (String cmt_jw_id) {
        this.cmt_jw_id = cmt_jw_id;
    }

    public String getCmt_cmt_firstID () {
        return cmt_cmt_firstID;
    }

    public void setCmt_cmt_firstID (String cmt_cmt_firstID) {
        this.cmt_cmt_firstID = cmt_cmt_firstID;
    }

    public String getCmt_cmt_id () {
        return cmt_cmt_id;
    }

    public void setCmt_cmt_id (String cmt_cmt_id) {
        this.cmt_cmt_id = cmt_cmt_id;
    }

    public String getCmt_cmt_ids () {
        return cmt_cmt_ids;
    }

    public void setCmt_cmt_ids (String cmt_cmt_ids) {
        this.cmt_cmt_ids = cmt_cmt_ids;
    }
    
    public String getPub_numscore () {
        return pub_numscore;
    }

    public void setPub_numscore (String pub_numscore) {
        this.pub_numscore = pub_numscore;
    }

    public String getPub_numview_total () {
        return pub_numview_total;
    }

    public void setPub_numview_total (String pub_numview_total) {
        this.pub_numview_total = pub_numview_total;
    }

    public String getPub_numview_new () {
        return pub_numview_new;
    }

    public void setPub_numview_new (String pub_numview_new) {
        this.pub_numview_new = pub_numview_new;
    }

    public String getPub_numup () {
        return pub_numup;
    }

    public void setPub_numup (String pub_numup) {
        this.pub_numup = pub_numup;
    }

    public String getPub_numdown () {
        return pub_numdown;
    }

    public void setPub_numdown (String pub_numdown) {
        this.pub_numdown = pub_numdown;
    }

    public String getPub_province () {
        return pub_province;
    }

    public void setPub_province (String pub_province) {
        this.pub_province = pub_province;
    }

    public String getPub_city () {
        return pub_city;
    }

    public void setPub_city (String pub_city) {
        this.pub_city = pub_city;
    }

    public String getPub_district () {
        return pub_district;
    }

    public void setPub_district (String pub_district) {
        this.pub_district = pub_district;
    }

    public String getPub_location () {
        return pub_location;
    }

    public void setPub_location (String pub_location) {
        this.pub_location = pub_location;
    }

    public String getPub_datetime () {
        return pub_datetime;
    }

    public void setPub_datetime (String pub_datetime) {
        this.pub_datetime = pub_datetime;
    }

    public int getUser_id () {
        return user_id;
    }

    /**
     * Takes an int, unlike the String user_id in ABD_JWPO1, so moving a value between the two
     * needs a conversion.
     */
    public void setUser_id (int user_id) {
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

    public String getGenerate_location() {
        return generate_location;
    }

    public void setGenerate_location(String generate_location) {
        this.generate_location = generate_location;
    }

}
