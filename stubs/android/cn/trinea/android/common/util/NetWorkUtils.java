/*
 * Stand-in for the network-state helper of the cn.trinea android-common library: names the kind
 * of the active network, or "disconnect" when there is none.
 */
package cn.trinea.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class NetWorkUtils {

	/** Returned when no network is connected; callers compare against this literal with ==. */
	public static final String NETWORK_TYPE_DISCONNECT = "disconnect";
	public static final String NETWORK_TYPE_WIFI = "wifi";
	public static final String NETWORK_TYPE_MOBILE = "mobile";

	/**
	 * @return "disconnect", "wifi", "mobile", or for any other kind its type name in lower case
	 */
	@SuppressWarnings("deprecation")
	public static String getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_TYPE_DISCONNECT;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NETWORK_TYPE_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NETWORK_TYPE_MOBILE;
		default:
			return info.getTypeName().toLowerCase(Locale.US);
		}
	}
}
