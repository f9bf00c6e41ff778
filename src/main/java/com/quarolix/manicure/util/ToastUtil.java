package com.quarolix.manicure.util;

import android.view.Gravity;
import android.widget.Toast;

import com.quarolix.manicure.ZLHApplication;

/**
 * Short toasts on the application context, so they outlive the screen that showed them.
 */
public class ToastUtil {

	/**
	 * 底部提示
	 */
	public static void showBottomToast(String msg) {
		// Needs ZLHApplication.application to be set before the first call.
		Toast.makeText(ZLHApplication.application, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 顶部提示
	 */
	public static void showTopToast(String msg) {
		Toast toast = Toast.makeText(ZLHApplication.application, msg, Toast.LENGTH_SHORT);
		// Offsets of 0 place it against the top edge, centred across the screen.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
}
