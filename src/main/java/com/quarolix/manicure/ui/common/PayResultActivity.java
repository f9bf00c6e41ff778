/*
 * Shows the outcome of a payment from intent extras. A "result" of 1 fills in the order id, time
 * and price and shows the success icon; any other value, including the -1 used when the extra is
 * missing, shows "暂无" in all three fields and the fail icon. The title goes back, and the button
 * opens MainActivity on tab index 0.
 */
package com.quarolix.manicure.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.ui.MainActivity;

/**
 * 支付结果
 * 
 * 
 */
public class PayResultActivity extends Activity implements OnClickListener {

	/**
	 * This is static, set in onCreate and cleared in onDestroy.
	 */
	private static PayResultActivity instance; // 自身实例
	private Intent intent; // Intent
	private TextView title; // 标题
	private ImageView resultImg; // 结果图片
	private TextView orderIdTV; // 订单号
	private TextView payTime; // 支付时间
	private TextView payPrice; // 支付金额
	private Button returnHomeBtn; // 返回首页按钮

	/**
	 * 获取单例
	 * 
	 * @return PayResultActivity
	 */
	public static PayResultActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		instance = this;
		intent = getIntent();
		initUI();
		initListener();
		initData();
	}

	/**
	 * 初始化UI
	 * 
	 * @return void
	 */
	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		orderIdTV = (TextView) findViewById(R.id.order_id);
		payTime = (TextView) findViewById(R.id.pay_time);
		payPrice = (TextView) findViewById(R.id.pay_price);
		returnHomeBtn = (Button) findViewById(R.id.return_home_btn);
		resultImg = (ImageView) findViewById(R.id.ico_result);
	}

	/**
	 * 初始化监听
	 * 
	 * @return void
	 */
	private void initListener() {
		// 返回
		title.setOnClickListener(new BackNavListener());
	}

	/**
	 * 初始化数据
	 * 
	 * @return void
	 */
	private void initData() {
		title.setText("支付结果");
		returnHomeBtn.setOnClickListener(this);
		if (intent != null) {
			// -1 is the default when the intent has no "result" extra, so that case shows as a
			// failure.
			int rs = intent.getIntExtra("result", -1);
			String orderId = intent.getStringExtra("orderId");
			String time = intent.getStringExtra("time");
			String price = intent.getStringExtra("price");
			// Only 1 counts as success; the order id, time and price extras are shown only then.
			if (rs == 1) {
				orderIdTV.setText(orderId);
				payTime.setText(time);
				payPrice.setText(price);
				resultImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_pay_success));
			} else {
				orderIdTV.setText("暂无");
				payTime.setText("暂无");
				payPrice.setText("暂无");
				resultImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_pay_fail));
			}
		}
	}

	/**
	 * 页面事件控制
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		// MainActivity gets tabIndex 0 as an extra.
		i.putExtra("tabIndex", 0);
		ZLHApplication.getApplication().switchToPage(this,
				MainActivity.class, i);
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
		instance = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
