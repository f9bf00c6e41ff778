/*
 * Stand-in for the push agent of the Umeng push SDK. There is no push service here: starting
 * only makes sure this install has its device token (see UmengRegistrar).
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The agent keeps no state of its own, so each call gets a fresh one bound to the given
	 * context's application.
	 */
	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		UmengRegistrar.getRegistrationId(context);
	}
}
