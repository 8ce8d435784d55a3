/*
 * Maps one row of the Statistics table through the xUtils database annotations, each field bound
 * to a column of the same name. Every value except the key is kept as a String, scores and counts
 * included, so callers parse them before any arithmetic and must allow for null, since every
 * getter returns its field as stored, with no defaults.
 */
package com.gardevio.jw._bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="Statistics")
public class StatisticsPO implements Serializable {
	
	/**
	 * isId marks this column as the primary key for xUtils; it is the only int field and is
	 * separate from user_id.
	 */
	@Column(name = "id", isId = true)
	private int id;
	
	/**
	 * Same column name and String type as user_id in UserPO; nothing in this class links the two
	 * tables.
	 */
	@Column(name = "user_id")
	private String user_id;
	
	/**
	 * Four score variants are stored side by side as separate strings, and none is computed from
	 * the others in this class.
	 */
	@Column(name = "score")
	private String score;
	
	@Column(name = "score_algo")
	private String score_algo;
	
	@Column(name = "score_all")
	private String score_all;
	
	@Column(name = "score_normal")
	private String score_normal;
	
	/**
	 * num_mJW_pub and num_mJW_focus are also columns in UserPO, where their getters turn null or
	 * empty text into "0"; here the same getters return null as stored.
	 */
	@Column(name = "num_mJW_pub")
	private String num_mJW_pub;
	
	@Column(name = "num_mJW_focus")
	private String num_mJW_focus;
	
	/**
	 * The num_m fields and the num_be fields below form two parallel sets of six counts with the
	 * same suffixes: CMT, UP, Down, Neutral, Rubbish and Favorite.
	 */
	@Column(name = "num_mCMT")
	private String num_mCMT;
	
	@Column(name = "num_mUP")
	private String num_mUP;
	
	@Column(name = "num_mDown")
	private String num_mDown;
	
	@Column(name = "num_mNeutral")
	private String num_mNeutral;
	
	@Column(name = "num_mRubbish")
	private String num_mRubbish;
	
	@Column(name = "num_mFavorite")
	private String num_mFavorite;
	
	/**
	 * Second set of six, matching the num_m suffixes one for one; num_mJW_pub and num_mJW_focus
	 * have no num_be counterpart.
	 */
	@Column(name = "num_beCMT")
	private String num_beCMT;
	
	@Column(name = "num_beUP")
	private String num_beUP;
	
	@Column(name = "num_beDown")
	private String num_beDown;
	
	@Column(name = "num_beNeutral")
	private String num_beNeutral;
	
	@Column(name = "num_beRubbish")
	private String num_beRubbish;
	
	@Column(name = "num_beFavorite")
	private String num_beFavorite;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore_algo() {
		return score_algo;
	}

	public void setScore_algo(String score_algo) {
		this.score_algo = score_algo;
	}

	public String getScore_all() {
		return score_all;
	}

	public void setScore_all(String score_all) {
		this.score_all = score_all;
	}

	public String getScore_normal() {
		return score_normal;
	}

	public void setScore_normal(String score_normal) {
		this.score_normal = score_normal;
	}

	public String getNum_mJW_pub() {
		return num_mJW_pub;
	}

	public void setNum_mJW_pub(String num_mJW_pub) {
		this.num_mJW_pub = num_mJW_pub;
	}

	public String getNum_mJW_focus() {
		return num_mJW_focus;
	}

	public void setNum_mJW_focus(String num_mJW_focus) {
		this.num_mJW_focus = num_mJW_focus;
	}

	public String getNum_mCMT() {
		return num_mCMT;
	}

	public void setNum_mCMT(String num_mCMT) {
		this.num_mCMT = num_mCMT;
	}

	public String getNum_mUP() {
		return num_mUP;
	}

	public void setNum_mUP(String num_mUP) {
		this.num_mUP = num_mUP;
	}

	public String getNum_mDown() {
		return num_mDown;
	}

	public void setNum_mDown(String num_mDown) {
		this.num_mDown = num_mDown;
	}

	public String getNum_mNeutral() {
		return num_mNeutral;
	}

	public void setNum_mNeutral(String num_mNeutral) {
		this.num_mNeutral = num_mNeutral;
	}

	public String getNum_mRubbish() {
		return num_mRubbish;
	}

	public void setNum_mRubbish(String num_mRubbish) {
		this.num_mRubbish = num_mRubbish;
	}

	public String getNum_mFavorite() {
		return num_mFavorite;
	}

	public void setNum_mFavorite(String num_mFavorite) {
		this.num_mFavorite = num_mFavorite;
	}

	public String getNum_beCMT() {
		return num_beCMT;
	}

	public void setNum_beCMT(String num_beCMT) {
		this.num_beCMT = num_beCMT;
	}

	public String getNum_beUP() {
		return num_beUP;
	}

	public void setNum_beUP(String num_beUP) {
		this.num_beUP = num_beUP;
	}

	public String getNum_beDown() {
		return num_beDown;
	}

	public void setNum_beDown(String num_beDown) {
		this.num_beDown = num_beDown;
	}

	public String getNum_beNeutral() {
		return num_beNeutral;
	}

	public void setNum_beNeutral(String num_beNeutral) {
		this.num_beNeutral = num_beNeutral;
	}

	public String getNum_beRubbish() {
		return num_beRubbish;
	}

	public void setNum_beRubbish(String num_beRubbish) {
		this.num_beRubbish = num_beRubbish;
	}

	public String getNum_beFavorite() {
		return num_beFavorite;
	}

	public void setNum_beFavorite(String num_beFavorite) {
		this.num_beFavorite = num_beFavorite;
	}

	
}
