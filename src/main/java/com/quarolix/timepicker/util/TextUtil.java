package com.quarolix.timepicker.util;

/**
 * String checks for the time picker and its callers.
 */
public class TextUtil {

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		// A string of only whitespace is not empty here.
		return str == null || str.length() == 0;
	}
}
