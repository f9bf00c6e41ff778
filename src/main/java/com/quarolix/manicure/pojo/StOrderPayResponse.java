package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * A serializable data holder for the answer to an order save: the payment charge.
 */
@SuppressWarnings("serial")
public class StOrderPayResponse implements Serializable {

	/**
	 * The charge as a JSON string.
	 */
	private String charge;

	/**
	 * The charge stays a JSON string; parse it before reading fields.
	 */
	public String getCharge() {
		return charge;
	}
}
