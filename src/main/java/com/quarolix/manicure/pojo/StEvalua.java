/*
 * Serializable holder for one evaluation record that ties an order, a shop and a customer to
 * content text, a time string and a Double level. It also holds stuserId, login name, image and
 * user name fields, has no logic beyond its accessors and checks no field.
 */
package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field list makes older serialized instances
 * unreadable.
 */
@SuppressWarnings("serial")
public class StEvalua implements Serializable {

	private String id;
	private String orderId;
	private String shopId;
	private String customId;
	private String loginNm;
	private String image;
	private String userNm;
	private String adTime;
	private String content;
	private String stuserId;
	private String flag;
	/**
	 * A boxed Double, so it stays null until set, and unboxing a null into a double throws a
	 * NullPointerException.
	 */
	private Double evLevel;


	public StEvalua() {}
	public StEvalua(String id) {
		this.id = id;
	}
	/**
	 * Sets only seven fields; stuserId, loginNm, image, userNm and evLevel stay null until their
	 * setters run.
	 */
	public StEvalua(String id, String orderId, String shopId, String customId, String adTime, String content, String flag) {
		this.id = id;
		this.orderId = orderId;
		this.shopId = shopId;
		this.customId = customId;
		this.adTime = adTime;
		this.content = content;
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}



	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}



	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}



	public String getCustomId() {
		return customId;
	}

	public void setCustomId(String customId) {
		this.customId = customId;
	}



	public String getAdTime() {
		return adTime;
	}

	public void setAdTime(String adTime) {
		this.adTime = adTime;
	}



	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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


	public Double getEvLevel() {
		return evLevel;
	}


	public void setEvLevel(Double evLevel) {
		this.evLevel = evLevel;
	}


	public String getLoginNm() {
		return loginNm;
	}


	public void setLoginNm(String loginNm) {
		this.loginNm = loginNm;
	}


	public String getImage() {
		return image;
	}


	public void setImage(String image) {
		this.image = image;
	}


	public String getUserNm() {
		return userNm;
	}


	public void setUserNm(String userNm) {
		this.userNm = userNm;
	}
	
	
	
	
}
