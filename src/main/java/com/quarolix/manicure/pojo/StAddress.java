package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * A serializable data holder for a customer's service address.
 */
@SuppressWarnings("serial")
public class StAddress implements Serializable {

	private String id;
	private String title;
	private String address;
	/**
	 * "1" marks the default address.
	 */
	private String flag;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAddress() {
		return address;
	}
	/**
	 * Compare as text with "1".equals(getFlag()), which also gives false for a null flag.
	 */
	public String getFlag() {
		return flag;
	}
}
