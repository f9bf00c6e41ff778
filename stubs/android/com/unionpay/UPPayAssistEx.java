/*
 * Stand-in for the UnionPay payment plugin helper. This build carries no plugin, so there is
 * nothing to install.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	public static void installUPPayPlugin(Context context) {
	}
}
