/*
 * Forms the top of a three-level nesting: eight RankPeriodPO slots, type0 through type7, each with
 * seven RankLengthPO slots, each holding two strings, so one instance can reach 8 × 7 × 2 = 112
 * string values. No level creates default objects, so any slot may be null where it was never set.
 */
package com.gardevio.jw._bean;

public class RankTypePO {
	
	/**
	 * Slots are reached only by name, with no index lookup, so code that picks a slot from a
	 * number has to switch over type0 to type7 itself.
	 */
	private RankPeriodPO type0;
	private RankPeriodPO type1;
	private RankPeriodPO type2;
	private RankPeriodPO type3;
	private RankPeriodPO type4;
	private RankPeriodPO type5;
	private RankPeriodPO type6;
	private RankPeriodPO type7;
	
	public RankPeriodPO getType0() {
		return type0;
	}
	public void setType0(RankPeriodPO type0) {
		this.type0 = type0;
	}
	public RankPeriodPO getType1() {
		return type1;
	}
	public void setType1(RankPeriodPO type1) {
		this.type1 = type1;
	}
	public RankPeriodPO getType2() {
		return type2;
	}
	public void setType2(RankPeriodPO type2) {
		this.type2 = type2;
	}
	public RankPeriodPO getType3() {
		return type3;
	}
	public void setType3(RankPeriodPO type3) {
		this.type3 = type3;
	}
	public RankPeriodPO getType4() {
		return type4;
	}
	public void setType4(RankPeriodPO type4) {
		this.type4 = type4;
	}
	public RankPeriodPO getType5() {
		return type5;
	}
	public void setType5(RankPeriodPO type5) {
		this.type5 = type5;
	}
	public RankPeriodPO getType6() {
		return type6;
	}
	public void setType6(RankPeriodPO type6) {
		this.type6 = type6;
	}
	public RankPeriodPO getType7() {
		return type7;
	}
	public void setType7(RankPeriodPO type7) {
		this.type7 = type7;
	}
	
	
}
