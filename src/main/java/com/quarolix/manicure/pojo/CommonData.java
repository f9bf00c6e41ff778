package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * A serializable data holder for a home advertisement: o1 is the image path under the API address, o2 the detail.
 */
@SuppressWarnings("serial")
public class CommonData implements Serializable {

	private String o1;
	private String o2;

	/**
	 * This class has no setters, so o1 and o2 stay null unless set from outside.
	 */
	public String getO1() {
		return o1;
	}
	public String getO2() {
		return o2;
	}
}
