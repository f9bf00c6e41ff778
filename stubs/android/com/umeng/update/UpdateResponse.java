/*
 * Stand-in for the update answer of the Umeng update SDK: the newer version that was found.
 */
package com.umeng.update;

public class UpdateResponse {

	public final int versionCode;
	public final String version;

	public UpdateResponse(int versionCode, String version) {
		this.versionCode = versionCode;
		this.version = version;
	}
}
