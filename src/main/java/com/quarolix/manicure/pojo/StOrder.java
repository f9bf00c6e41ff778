/*
 * Serializable holder for an order: ids for the customer, the shop item, the coupon, an earlier
 * order and the charge, plus an address, three time strings, four Double amounts, a flag, a
 * channel, an image URL and display names. It has no logic, keeps no relation among the amounts
 * and checks none of the ids. Each field is written only through its own setter or the nine-field
 * constructor.
 */
package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding a field changes the computed one and older serialized
 * orders fail to load.
 */
@SuppressWarnings("serial")
public class StOrder implements Serializable {

	private String id;
	/**
	 * Stored as an id String, not an object reference, so serializing an order does not carry an
	 * earlier order with it.
	 */
	private String parentOrderId;//上一张订单
	private String customerId;
	private String shopId;//商品id
	private String stDiscountUserId;//优惠券id
	private String address;
	/**
	 * The three time fields are raw Strings, so their format and any order between them depend
	 * entirely on whoever writes them.
	 */
	private String appointTime;//预约时间
	private String adTime;//下单时间
	private String opTime;//操作时间
	private String stUser;
	private String loginNm;
	/**
	 * All four amounts are boxed Doubles, so each may be null. They are set independently, and
	 * nothing recomputes pricePay when price, priceAdd or priceReduce changes.
	 */
	private Double price;
	private Double priceAdd;//加钱
	private Double priceReduce;
	private Double pricePay;//实际支付
	private String flag;
	private String channel;
	private String imageUrl;//订单图片
	private String stUserName;
	private String shopName;
	private String chargeId;
	
	public StOrder() {}
	public StOrder(String id) {
		this.id = id;
	}
	/**
	 * Sets nine fields. parentOrderId, shopId, stDiscountUserId, adTime, opTime, loginNm,
	 * priceAdd, channel, imageUrl, stUserName, shopName and chargeId stay null until their setters
	 * run.
	 */
	public StOrder(String id, String customerId, String address, String appointTime, String stUser, Double price, Double priceReduce, Double pricePay, String flag) {
		this.id = id;
		this.customerId = customerId;
		this.address = address;
		this.appointTime = appointTime;
		this.stUser = stUser;
		this.price = price;
		this.priceReduce = priceReduce;
		this.pricePay = pricePay;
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



	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}



	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}



	public String getStUser() {
		return stUser;
	}

	public void setStUser(String stUser) {
		this.stUser = stUser;
	}



	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}



	public Double getPriceReduce() {
		return priceReduce;
	}

	public void setPriceReduce(Double priceReduce) {
		this.priceReduce = priceReduce;
	}



	public Double getPricePay() {
		return pricePay;
	}

	public void setPricePay(Double pricePay) {
		this.pricePay = pricePay;
	}



	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getAdTime() {
		return adTime;
	}
	public void setAdTime(String adTime) {
		this.adTime = adTime;
	}
	public String getOpTime() {
		return opTime;
	}
	public void setOpTime(String opTime) {
		this.opTime = opTime;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getStDiscountUserId() {
		return stDiscountUserId;
	}
	public void setStDiscountUserId(String stDiscountUserId) {
		this.stDiscountUserId = stDiscountUserId;
	}
	public String getChargeId() {
		return chargeId;
	}
	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getStUserName() {
		return stUserName;
	}
	public void setStUserName(String stUserName) {
		this.stUserName = stUserName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getLoginNm() {
		return loginNm;
	}
	public void setLoginNm(String loginNm) {
		this.loginNm = loginNm;
	}
	public Double getPriceAdd() {
		return priceAdd;
	}
	public void setPriceAdd(Double priceAdd) {
		this.priceAdd = priceAdd;
	}
	public String getParentOrderId() {
		return parentOrderId;
	}
	public void setParentOrderId(String parentOrderId) {
		this.parentOrderId = parentOrderId;
	}
	
	
	

}
