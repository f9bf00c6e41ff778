package com.quarolix.manicure.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * A serializable data holder for one page of coupons: the total count and the rows of the page.
 */
@SuppressWarnings("serial")
public class StDiscountUserResponse implements Serializable {

	/**
	 * total has no getter, so callers can read only rows.
	 */
	private int total;
	private List<StDiscountUser> rows;

	public List<StDiscountUser> getRows() {
		return rows;
	}
}
