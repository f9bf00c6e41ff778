/*
 * Serializable holder for a goods item: title and description, two Double prices, an Integer
 * count, a category, a flag, an image and three more String fields. The numbers are boxed types
 * and everything else, including adTime and isCollect, is a String, so callers compare and parse
 * those values themselves.
 */
package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form follows the field list.
 */
@SuppressWarnings("serial")
public class StGoods implements Serializable {

	private String id;
	private String title;
	private String dsc;
	/**
	 * price and priceLow are boxed, so either may be null, and nothing here keeps priceLow at or
	 * below price.
	 */
	private Double price;
	private Double priceLow;
	private String adTime;
	private String stUser;
	/**
	 * A boxed Integer that stays null until set; unboxing a null count throws.
	 */
	private Integer cout;
	private String shopCategory;
	private String flag;
	private String image;
	/**
	 * Held as a String rather than a boolean, so any test of it must compare string values.
	 */
	private String isCollect;
	private String haoShi;
	private String baoChi;

	
	

	public StGoods() {}
	public StGoods(String id) {
		this.id = id;
	}
	/**
	 * Sets ten fields; image, isCollect, haoShi and baoChi stay null until set through their
	 * setters.
	 */
	public StGoods(String id, String title, String dsc, Double price, Double priceLow, String adTime, String stUser, Integer cout, String shopCategory, String flag) {
		this.id = id;
		this.title = title;
		this.dsc = dsc;
		this.price = price;
		this.priceLow = priceLow;
		this.adTime = adTime;
		this.stUser = stUser;
		this.cout = cout;
		this.shopCategory = shopCategory;
		this.flag = flag;
	}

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



	public String getDsc() {
		return dsc;
	}

	public void setDsc(String dsc) {
		this.dsc = dsc;
	}



	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}



	public Double getPriceLow() {
		return priceLow;
	}

	public void setPriceLow(Double priceLow) {
		this.priceLow = priceLow;
	}



	public String getAdTime() {
		return adTime;
	}

	public void setAdTime(String adTime) {
		this.adTime = adTime;
	}



	public String getStUser() {
		return stUser;
	}

	public void setStUser(String stUser) {
		this.stUser = stUser;
	}



	public Integer getCout() {
		return cout;
	}

	public void setCout(Integer cout) {
		this.cout = cout;
	}



	public String getShopCategory() {
		return shopCategory;
	}

	public void setShopCategory(String shopCategory) {
		this.shopCategory = shopCategory;
	}



	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public String getHaoShi() {
		return haoShi;
	}
	public void setHaoShi(String haoShi) {
		this.haoShi = haoShi;
	}
	public String getBaoChi() {
		return baoChi;
	}
	public void setBaoChi(String baoChi) {
		this.baoChi = baoChi;
	}
	
	
	
}
