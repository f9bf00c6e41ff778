package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * A serializable data holder for a coupon a customer holds.
 */
@SuppressWarnings("serial")
public class StDiscountUser implements Serializable {

	private String id;
	private String name;
	/**
	 * The amount the coupon takes off.
	 */
	private double priceReduce;
	/**
	 * The order amount the coupon needs.
	 */
	private double priceAll;
	/**
	 * Epoch milliseconds as text.
	 */
	private String timeStart;
	/**
	 * Epoch milliseconds as text.
	 */
	private String timeEnd;
	/**
	 * "0" marks a used or invalid coupon.
	 */
	private String flag;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Stored as double, so amounts such as 0.1 are not exact. Round before showing or comparing.
	 */
	public double getPriceReduce() {
		return priceReduce;
	}
	public void setPriceReduce(double priceReduce) {
		this.priceReduce = priceReduce;
	}
	public double getPriceAll() {
		return priceAll;
	}
	/**
	 * Parse with Long.parseLong before new Date(long). The value is in milliseconds, not seconds.
	 */
	public String getTimeStart() {
		return timeStart;
	}
	public String getTimeEnd() {
		return timeEnd;
	}
	/**
	 * Compare as text. Any value other than "0" is not marked used or invalid.
	 */
	public String getFlag() {
		return flag;
	}
}
