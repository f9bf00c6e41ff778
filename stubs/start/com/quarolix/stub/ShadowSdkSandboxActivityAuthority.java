package com.quarolix.stub;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow: the SDK 35 check whether an Intent starts an SDK-sandbox activity can't be
 * answered under Robolectric, which stops LocalActivityManager (MainActivity's tabs) from starting
 * its activities. No activity of this app is a sandbox activity, so the answer is false.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Ignores both arguments; Android inspects the Intent.
		return false;
	}
}
