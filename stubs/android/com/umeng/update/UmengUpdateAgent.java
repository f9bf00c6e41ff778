/*
 * Stand-in for the update agent of the Umeng update SDK. There is no update service here: the
 * newest version is this class's own setting (setLatestVersion; until then the installed one).
 * A check compares it with the installed versionCode and reports 0 (update, with the newer
 * version) or 1 (none) to the listener on the main thread.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener = null;
	private static int latestVersionCode = 0;
	private static String latestVersionName = null;

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Sets the newest version a check knows of. A code not above the installed versionCode (e.g.
	 * setLatestVersion(0, null)) means there is no update.
	 */
	public static synchronized void setLatestVersion(int versionCode, String versionName) {
		latestVersionCode = versionCode;
		latestVersionName = versionName;
	}

	/**
	 * Checks now. With auto popup on, an update also shows the update dialog.
	 */
	public static void forceUpdate(final Context context) {
		final int status;
		final UpdateResponse response;
		synchronized (UmengUpdateAgent.class) {
			if (latestVersionCode > installedVersionCode(context)) {
				// Only these two answers come out of this stub; the Umeng SDK can also report no
				// Wi-Fi and a time-out.
				status = 0;
				response = new UpdateResponse(latestVersionCode, latestVersionName);
			} else {
				status = 1;
				response = null;
			}
		}
		final UmengUpdateListener listener = updateListener;
		final boolean autoPopup = updateAutoPopup;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				}
				if (autoPopup && status == 0) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		String version = updateInfo.version != null ? updateInfo.version
				: String.valueOf(updateInfo.versionCode);
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + version)
				.setPositiveButton("确定", null)
				.show();
	}

	@SuppressWarnings("deprecation")
	private static int installedVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
