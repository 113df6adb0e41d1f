/*
 * Plain holder for one offer's id, message, description and date, all kept as strings and filled
 * through setters.
 */
package com.models;

/**
 * One offer from the dealer, as listed on the offers screens.
 */
public class Notification {

	private String id, message, desc, offerdate;

	public void setID(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOfferdate() {
		return offerdate;
	}

	public void setOfferdate(String offerdate) {
		this.offerdate = offerdate;
	}
}
