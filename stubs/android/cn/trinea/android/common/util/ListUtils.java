/*
 * Stand-in for the list helper of the cn.trinea android-common library.
 */
package cn.trinea.android.common.util;

import java.util.List;

public class ListUtils {

	/**
	 * @return the list's size, 0 for null
	 */
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
