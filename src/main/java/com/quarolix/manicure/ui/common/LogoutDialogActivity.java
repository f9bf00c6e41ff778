/*
 * Works as a confirm dialog shown as its own activity, with onCreate wiring both buttons to
 * onClick.
 */
package com.quarolix.manicure.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quarolix.manicure.R;

/**
 * 退出提示框：退出结束整个应用，取消关闭提示框
 */
public class LogoutDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout_dialog);
		findViewById(R.id.quit).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quit:
			// finishAffinity closes this activity and the activities below it in the task that
			// share its affinity, not only the dialog.
			finishAffinity();
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
