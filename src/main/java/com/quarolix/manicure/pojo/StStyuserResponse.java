package com.quarolix.manicure.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * A serializable data holder for one page of stylists: the total count and the rows of the page.
 */
@SuppressWarnings("serial")
public class StStyuserResponse implements Serializable {

	/**
	 * total has no getter, so callers can read only rows.
	 */
	private int total;
	private List<StStyuser> rows;

	public List<StStyuser> getRows() {
		return rows;
	}
}
