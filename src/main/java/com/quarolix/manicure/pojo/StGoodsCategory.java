package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * A serializable data holder for a goods category. CParent refers to another category's CId.
 */
@SuppressWarnings("serial")
public class StGoodsCategory implements Serializable {

	private String CId;
	private String CName;
	private String CParent;
	private String CAddTime;
	private String flag;

	public StGoodsCategory() {}
	public StGoodsCategory(String CId) {
		this.CId = CId;
	}
	public StGoodsCategory(String CId, String CName, String CParent, String CAddTime, String flag) {
		this.CId = CId;
		this.CName = CName;
		this.CParent = CParent;
		this.CAddTime = CAddTime;
		this.flag = flag;
	}

	public String getCId() {
		return CId;
	}

	public void setCId(String CId) {
		this.CId = CId;
	}



	public String getCName() {
		return CName;
	}

	public void setCName(String CName) {
		this.CName = CName;
	}



	public String getCParent() {
		return CParent;
	}

	public void setCParent(String CParent) {
		this.CParent = CParent;
	}



	public String getCAddTime() {
		return CAddTime;
	}

	public void setCAddTime(String CAddTime) {
		this.CAddTime = CAddTime;
	}



	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
