/*
 * Serializable holder for a user record: login name, password, display name, an Integer rating and
 * count, a description, a flag, a time string, an image and an image list, an average price, an
 * evaluation count and level, a token and three more String fields. It has no logic, and its
 * accessors read and write the fields directly.
 */
package com.quarolix.manicure.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialized form is tied to the exact field list.
 */
@SuppressWarnings("serial")
public class StStyuser implements Serializable {

	private String id;
	private String loginNm;
	private String pwd;
	private String userNm;
	private Integer evaluation;//等级
	private String dsc;
	private Integer cout;
	private String flag;
	private String adTime;
	private String image;
	private Double priceAvg;
	/**
	 * EvCount is a boxed Integer and may be null, while EvLevel is a primitive float that defaults
	 * to 0, so an unset level reads as 0 rather than null.
	 */
	private Integer EvCount;
	private String isCollect;
	/**
	 * The getter and setter pass this list by reference, so a caller that changes it also changes
	 * this object's images.
	 */
	private List<String> images; //多个图片
	private String token;
	private String zhuanYe;
	private String gouTong;
	private String shouShi;
	private float EvLevel;
	
	
	public StStyuser() {}
	public StStyuser(String id) {
		this.id = id;
	}
	/**
	 * Sets nine fields; the rest stay null, and EvLevel stays 0 until set.
	 */
	public StStyuser(String id, String loginNm, String pwd, String userNm, Integer evaluation, String dsc, Integer cout, String flag, String adTime) {
		this.id = id;
		this.loginNm = loginNm;
		this.pwd = pwd;
		this.userNm = userNm;
		this.evaluation = evaluation;
		this.dsc = dsc;
		this.cout = cout;
		this.flag = flag;
		this.adTime = adTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}



	public String getLoginNm() {
		return loginNm;
	}

	public void setLoginNm(String loginNm) {
		this.loginNm = loginNm;
	}



	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}



	public String getUserNm() {
		return userNm;
	}

	public void setUserNm(String userNm) {
		this.userNm = userNm;
	}



	public Integer getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(Integer evaluation) {
		this.evaluation = evaluation;
	}



	public String getDsc() {
		return dsc;
	}

	public void setDsc(String dsc) {
		this.dsc = dsc;
	}



	public Integer getCout() {
		return cout;
	}

	public void setCout(Integer cout) {
		this.cout = cout;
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



	public String getImage() {
		return image;
	}



	public void setImage(String image) {
		this.image = image;
	}



	public Double getPriceAvg() {
		return priceAvg;
	}



	public void setPriceAvg(Double priceAvg) {
		this.priceAvg = priceAvg;
	}



	public Integer getEvCount() {
		return EvCount;
	}



	/**
	 * The parameter differs from EvCount only in case, so the bare assignment writes the field.
	 */
	public void setEvCount(Integer evCount) {
		EvCount = evCount;
	}



	public String getIsCollect() {
		return isCollect;
	}



	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public List<String> getImages() {
		return images;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getZhuanYe() {
		return zhuanYe;
	}
	public void setZhuanYe(String zhuanYe) {
		this.zhuanYe = zhuanYe;
	}
	public String getGouTong() {
		return gouTong;
	}
	public void setGouTong(String gouTong) {
		this.gouTong = gouTong;
	}
	public String getShouShi() {
		return shouShi;
	}
	public void setShouShi(String shouShi) {
		this.shouShi = shouShi;
	}



	public float getEvLevel() {
		return EvLevel;
	}



	public void setEvLevel(float evLevel) {
		this.EvLevel = evLevel;
	}
	
	

}
