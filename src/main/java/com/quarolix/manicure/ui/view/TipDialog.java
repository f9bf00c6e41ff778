/*
 * Shows a styled modal prompt with a message, a confirm button and an optional cancel button. The
 * four-argument constructor only stores the texts; onCreate inflates the layout, looks up the
 * views in initView and then fills them in initData, so that order must hold.
 */
package com.quarolix.manicure.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarolix.manicure.R;

public class TipDialog extends Dialog {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_dialog);
		// initView must follow setContentView, because findViewById finds nothing before the
		// layout is set, and must precede initData, which uses the views it finds.
		initView();
		initData();
	}

	private TextView tvMsgTip;
	private Button btnSure;
	private Button btnCancel;

	private String msgTip;
	private String sureText;
	private String cancelText;

	/**
	 * Used alone, this leaves all three texts null, so the cancel button is hidden.
	 */
	public TipDialog(Context context) {
		super(context, R.style.MyDialogStyle);
	}

	public TipDialog(Context context, String msgTip, String sureText,
			String cancelText) {
		this(context);
		this.msgTip = msgTip;
		this.sureText = sureText;
		this.cancelText = cancelText;
	}

	private void initView() {
		tvMsgTip = (TextView) findViewById(R.id.tvMsgTip);
		btnSure = (Button) findViewById(R.id.btnSure);
		btnCancel = (Button) findViewById(R.id.btnCancel);
	}

	private void initData() {
		tvMsgTip.setText(msgTip);
		btnSure.setText(sureText);
		// A null or empty cancel text sets the cancel button to GONE, so it takes no space and the
		// dialog shows a single button.
		if (TextUtils.isEmpty(cancelText)) {
			btnCancel.setVisibility(View.GONE);
		} else {
			btnCancel.setText(cancelText);
		}
	}
}
