/*
 * Serializable holder for a discount category with the same five String fields as StAdCategory,
 * but as a separate type, so one can't be passed where the other is expected.
 */
package com.quarolix.manicure.pojo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class StDiscountCategory implements Serializable {

	private String CId;
	private String CName;
	private String CParent;
	private String CAddTime;
	private String flag;

	public StDiscountCategory() {}
	public StDiscountCategory(String CId) {
		this.CId = CId;
	}
	/**
	 * Sets all five fields. Any field the other constructors don't take stays null, and no setter
	 * checks its input.
	 */
	public StDiscountCategory(String CId, String CName, String CParent, String CAddTime, String flag) {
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
