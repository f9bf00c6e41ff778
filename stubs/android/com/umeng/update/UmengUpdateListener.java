/*
 * Stand-in for the update callback of the Umeng update SDK.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * @param updateStatus 0 a newer version exists, 1 the installed one is the newest
	 * @param updateInfo the newer version for status 0, else null
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
