package com.quarolix.manicure.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quarolix.manicure.R;

/**
 * Small modal dialog with a spinning progress bar and a "loading" text, using the MyDialogStyle
 * theme.
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.MyDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content is set in onCreate, so it is inflated only when the dialog is first shown.
		setContentView(R.layout.progress_dialog);
	}
}
