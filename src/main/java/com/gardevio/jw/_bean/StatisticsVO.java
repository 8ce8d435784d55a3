/*
 * Extends BaseABS and carries one StatisticsPO, possibly null, in data.
 */
package com.gardevio.jw._bean;

public class StatisticsVO extends BaseABS {
	
	private StatisticsPO data;

	public StatisticsPO getData() {
		return data;
	}

	public void setData(StatisticsPO data) {
		this.data = data;
	}
	
	
}
