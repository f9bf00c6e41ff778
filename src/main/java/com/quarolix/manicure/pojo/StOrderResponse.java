package com.quarolix.manicure.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * A serializable data holder for one page of orders: the total count and the rows of the page.
 */
@SuppressWarnings("serial")
public class StOrderResponse implements Serializable {

	/**
	 * total has no getter; callers read only rows.
	 */
	private int total;
	private List<StOrder> rows;

	public List<StOrder> getRows() {
		return rows;
	}
}
