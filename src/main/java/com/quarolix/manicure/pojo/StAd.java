/*
 * Serializable holder for an ad record whose fields are all Strings, including the time and
 * deadline, so any parsing or date math is left to the caller. It has no logic beyond its
 * accessors.
 */
package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is computed from the class shape, and adding
 * or removing a field breaks reading instances serialized earlier.
 */
@SuppressWarnings("serial")
public class StAd implements Serializable {

	private String AId;
	private String ATitle;
	private String ASummary;
	private String AType;
	private String image;
	private String ATime;
	private String ADeadline;
	private String ACategoryId;
	private String flag;

	public StAd() {}
	public StAd(String AId) {
		this.AId = AId;
	}
	/**
	 * Leaves AType and image null, so set them through their setters.
	 */
	public StAd(String AId, String ATitle, String ASummary, String ATime, String ADeadline, String ACategoryId, String flag) {
		this.AId = AId;
		this.ATitle = ATitle;
		this.ASummary = ASummary;
		this.ATime = ATime;
		this.ADeadline = ADeadline;
		this.ACategoryId = ACategoryId;
		this.flag = flag;
	}

	public String getAId() {
		return AId;
	}

	public void setAId(String AId) {
		this.AId = AId;
	}



	public String getATitle() {
		return ATitle;
	}

	public void setATitle(String ATitle) {
		this.ATitle = ATitle;
	}



	public String getASummary() {
		return ASummary;
	}

	public void setASummary(String ASummary) {
		this.ASummary = ASummary;
	}



	public String getATime() {
		return ATime;
	}

	public void setATime(String ATime) {
		this.ATime = ATime;
	}



	public String getADeadline() {
		return ADeadline;
	}

	public void setADeadline(String ADeadline) {
		this.ADeadline = ADeadline;
	}



	public String getACategoryId() {
		return ACategoryId;
	}

	public void setACategoryId(String ACategoryId) {
		this.ACategoryId = ACategoryId;
	}



	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getAType() {
		return AType;
	}
	/**
	 * The parameter differs from the field AType only in case, so the bare assignment targets the
	 * field.
	 */
	public void setAType(String aType) {
		AType = aType;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}

}
