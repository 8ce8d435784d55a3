/*
 * Holds two plain strings, top1 and top10, at the bottom of the RankTypePO to RankPeriodPO
 * nesting, with no parsing or defaults.
 */
package com.gardevio.jw._bean;

public class RankLengthPO {

	private String top1;
	private String top10;
	
	public String getTop1() {
		return top1;
	}
	public void setTop1(String top1) {
		this.top1 = top1;
	}
	public String getTop10() {
		return top10;
	}
	public void setTop10(String top10) {
		this.top10 = top10;
	}
	
}
