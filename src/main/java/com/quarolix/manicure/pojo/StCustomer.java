package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * A serializable data holder for a logged-in customer.
 */
@SuppressWarnings("serial")
public class StCustomer implements Serializable {

	private String id;
	private String loginNm;
	/**
	 * Path of the avatar under the API address; empty when the customer has none.
	 */
	private String image;

	public String getId() {
		return id;
	}
	public String getLoginNm() {
		return loginNm;
	}
	/**
	 * Test with TextUtils.isEmpty before prefixing the API address, because an empty value means
	 * no avatar.
	 */
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
