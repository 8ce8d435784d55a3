/*
 * Extends BaseABS and carries one PublishPO, possibly null, in data.
 */
package com.gardevio.jw._bean;

public class PublishVO extends BaseABS {

	private PublishPO data;
	
	public PublishPO getData() {
		return data;
	}
	public void setData(PublishPO data) {
		this.data = data;
	}
	
}
