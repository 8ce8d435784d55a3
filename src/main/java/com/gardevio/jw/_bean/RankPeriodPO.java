/*
 * Groups seven RankLengthPO slots, h8 through w2, into the record that RankTypePO keeps for each
 * type. Each slot is set on its own and stays null until its setter is called, so readers must
 * null-check a slot before calling getTop1 or getTop10 on it.
 */
package com.gardevio.jw._bean;

public class RankPeriodPO {
	private RankLengthPO h8;
	private RankLengthPO h16;
	private RankLengthPO d1;
	private RankLengthPO d3;
	private RankLengthPO d5;
	private RankLengthPO w1;
	private RankLengthPO w2;

	public RankLengthPO getH8() {
		return h8;
	}

	public void setH8(RankLengthPO h8) {
		this.h8 = h8;
	}

	public RankLengthPO getH16() {
		return h16;
	}

	public void setH16(RankLengthPO h16) {
		this.h16 = h16;
	}

	public RankLengthPO getD1() {
		return d1;
	}

	public void setD1(RankLengthPO d1) {
		this.d1 = d1;
	}

	public RankLengthPO getD3() {
		return d3;
	}

	public void setD3(RankLengthPO d3) {
		this.d3 = d3;
	}

	public RankLengthPO getD5() {
		return d5;
	}

	public void setD5(RankLengthPO d5) {
		this.d5 = d5;
	}

	public RankLengthPO getW1() {
		return w1;
	}

	public void setW1(RankLengthPO w1) {
		this.w1 = w1;
	}

	public RankLengthPO getW2() {
		return w2;
	}

	public void setW2(RankLengthPO w2) {
		this.w2 = w2;
	}

	
}
