package com.quarolix.stub;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric shadow: the host is a phone whose external storage is mounted from the start, so the
 * app's own start step (ZLHApplication) finds it and sets the avatar folder. Robolectric reports
 * it as removed otherwise. The storage itself is Robolectric's temporary folder.
 */
@Implements(Environment.class)
public class ShadowMountedEnvironment extends ShadowEnvironment {

	@Implementation
	protected static String getExternalStorageState() {
		// Always mounted, unlike Android's real state.
		return Environment.MEDIA_MOUNTED;
	}
}
