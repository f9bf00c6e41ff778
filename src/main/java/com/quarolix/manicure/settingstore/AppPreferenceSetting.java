/*
 * Reads and writes the avatar directory setting in a private SharedPreferences file, which is
 * opened through the application object on each call.
 */
package com.quarolix.manicure.settingstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarolix.manicure.ZLHApplication;

/**
 * App settings kept in SharedPreferences of the application.
 */
public class AppPreferenceSetting {

	private static final String PREFS_NAME = "app_setting";

	private static final String KEY_TX_DIR = "tx_dir";

	private static SharedPreferences getPreferences() {
		return ZLHApplication.application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 头像目录，未设置时为null
	 */
	public static String getTxDIR() {
		return getPreferences().getString(KEY_TX_DIR, null);
	}

	public static void setTxDIR(String dir) {
		// commit writes at once and blocks the calling thread until the value is stored.
		getPreferences().edit().putString(KEY_TX_DIR, dir).commit();
	}
}
