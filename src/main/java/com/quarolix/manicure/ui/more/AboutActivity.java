/*
 * Shows a fixed about page: onCreate looks up the title and body text views, makes the title a
 * back control through BackNavListener, and then fills both texts. The empty onClick and the
 * lifecycle overrides add nothing beyond the superclass behaviour.
 */
package com.quarolix.manicure.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.listener.BackNavListener;

public class AboutActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and returned by getInstance; nothing else in this class reads it.
	 */
	private static AboutActivity instance;
	
	private TextView title;
	private TextView about;
	
	
	public static AboutActivity getInstance(){
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
		
		instance = this;
		
		this.initUI();
		this.initListener();
		this.initData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		
		title = (TextView) findViewById(R.id.title);
		
		about = (TextView) findViewById(R.id.about);
	
	}

	/**
	 * 初始化Listener
	 */
	private void initListener() {
		// Taps on the title go to BackNavListener rather than to this activity's empty onClick.
		title.setOnClickListener(new BackNavListener());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		title.setText("关于我们");
		
		// The body text is a fixed escaped literal set once in code; no data is loaded for this
		// page.
		about.setText("\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec\u5173\u4e8e\u6211\u4eec");
	}

	@Override
	public void onClick(View view) {
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
