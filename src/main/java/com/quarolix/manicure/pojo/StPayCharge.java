package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * A serializable data holder for the parts of a payment charge the order screen reads.
 */
@SuppressWarnings("serial")
public class StPayCharge implements Serializable {

	private String orderNo;
	/**
	 * Epoch seconds.
	 */
	private long created;

	public String getOrderNo() {
		return orderNo;
	}
	/**
	 * Seconds, not milliseconds: multiply by 1000L before new Date(long).
	 */
	public long getCreated() {
		return created;
	}
}
