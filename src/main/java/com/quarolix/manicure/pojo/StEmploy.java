package com.quarolix.manicure.pojo;

import java.io.Serializable;

/**
 * A serializable data holder for a stylist job application.
 */
@SuppressWarnings("serial")
public class StEmploy implements Serializable {

	private String city;
	private String name;
	private String mobile;
	/**
	 * Years of experience.
	 */
	private String EAge;
	/**
	 * Whether the applicant has worked in the trade before.
	 */
	private String isOpen;
	/**
	 * The wanted kinds of work, separated by commas.
	 */
	private String lookIn;

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * Every field is text, including the years of experience, so parse EAge before any arithmetic.
	 */
	public String getEAge() {
		return EAge;
	}
	public void setEAge(String EAge) {
		this.EAge = EAge;
	}
	public String getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
	/**
	 * Split on commas to get the kinds. With String.split, an empty value yields one empty entry.
	 */
	public String getLookIn() {
		return lookIn;
	}
	public void setLookIn(String lookIn) {
		this.lookIn = lookIn;
	}
}
