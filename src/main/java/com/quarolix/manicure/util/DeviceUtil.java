/*
 * Reports the device's API level from Build.VERSION.SDK_INT.
 */
package com.quarolix.manicure.util;

import android.os.Build;

public class DeviceUtil {

	/**
	 * 获取系统SDK版本号
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
