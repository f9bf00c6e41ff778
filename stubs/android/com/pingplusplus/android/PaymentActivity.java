/*
 * Stand-in for the payment screen of the Ping++ SDK. No payment channel is reached: the screen
 * answers at once with RESULT_OK and the extra "pay_result", which is "fail" (unpaid) unless a
 * test has chosen another answer with setNextPayResult.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	/** Extra holding the charge JSON the payment is for. */
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	private static volatile String nextPayResult = "fail";

	/**
	 * Sets the answer of every following payment: "success", "cancel" or "fail". It stays until
	 * set again.
	 */
	public static void setNextPayResult(String payResult) {
		nextPayResult = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", nextPayResult);
		setResult(RESULT_OK, result);
		finish();
	}
}
