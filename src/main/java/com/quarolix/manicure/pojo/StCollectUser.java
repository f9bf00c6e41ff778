/*
 * Serializable holder that pairs a customerId with a stuserId under its own id, plus a flag, all
 * Strings with no logic or checks.
 */
package com.quarolix.manicure.pojo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class StCollectUser implements Serializable {

	private String id;
	private String customerId;
	private String stuserId;
	private String flag;

	public StCollectUser() {}
	public StCollectUser(String id) {
		this.id = id;
	}
	/**
	 * Sets all four fields. The shorter constructors leave the unset fields null, so callers that
	 * read flag must allow for null.
	 */
	public StCollectUser(String id, String customerId, String stuserId, String flag) {
		this.id = id;
		this.customerId = customerId;
		this.stuserId = stuserId;
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}



	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}



	public String getStuserId() {
		return stuserId;
	}

	public void setStuserId(String stuserId) {
		this.stuserId = stuserId;
	}



	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
