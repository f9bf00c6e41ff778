/*
 * Registers a phone number in two steps: first request an SMS check code, then submit the number,
 * code and password. The code is generated on the device and stored in the static
 * Constant.CHECK_CODE, along with the number it was sent to. Both are compared locally before
 * RegTask calls the registration service. The static Constant.GETTING_CHECKCODE flag blocks new
 * code requests from the moment one starts until sending fails or the 60-second countdown ends.
 * Both tasks run on the application's shared executor from API 11 on, and with plain execute()
 * below that.
 */
package com.quarolix.manicure.ui.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.trinea.android.common.util.NetWorkUtils;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.ui.view.MyProgressDialog;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

public class RegActivity extends Activity {
	
	private RegActivity instance;
	private String username;
	private String checkCode;
	/**
	 * Static, so it outlives this activity instance. Submit compares it with the entered number,
	 * so a code only works for the number it was sent to.
	 */
	private static String checkCodeMobile; // 验证码发送到的手机号
	private String pwd;

	private TextView title;

	private Button regBtn;
	private TextView getCheckCodeBtn;
	
	private EditText usernameEV;
	private EditText checkCodeEV;
	private EditText pwdEV;

	private  MyProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		instance = this;

		initUI();
		initData();
		initLitener();
	}

	@Override
	public void onResume() {
		Log.i("RegActivity", "RegActivity onResume");
		instance = this;
		super.onResume();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		usernameEV=(EditText) findViewById(R.id.usernameEV);
		checkCodeEV=(EditText) findViewById(R.id.checkCodeEV);
		pwdEV=(EditText) findViewById(R.id.pwdEV);
		regBtn = (Button) findViewById(R.id.reg_btn);
		getCheckCodeBtn=(TextView) findViewById(R.id.get_checkcode_btn);
		
		progressDialog = new MyProgressDialog(this);
		progressDialog.setCancelable(false);
	}

	private void initData() {

		title.setText("注册");
		
	}

	private void initLitener() {

		title.setOnClickListener(new BackNavListener());
		
		getCheckCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a request or countdown is in progress the flag is true, and taps do
				// nothing.
				if(!Constant.GETTING_CHECKCODE){
					String username=usernameEV.getText().toString();
					if (TextUtils.isEmpty(username)) {
						ToastUtil.showBottomToast("请输入手机号");
					} else {
						// Accepts 11 digits that start with 1, followed by 3x, 5x, 8x, 47 or 77.
						// For example, 13812345678 passes and 12812345678 is rejected.
						if (!username.matches("^[1]([3][0-9]{1}|[5][0-9]{1}|[8][0-9]{1}|47|77)[0-9]{8}$")) {
							ToastUtil.showBottomToast("手机号格式不合法");
						} else {
							// Set before the task starts so a second tap cannot launch another
							// request; GetCheckCodeTask clears it on failure or when the countdown
							// ends.
							Constant.GETTING_CHECKCODE=true;
							if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
								new GetCheckCodeTask()
										.execute();
							} else {
								new GetCheckCodeTask()
										.executeOnExecutor(
												ZLHApplication.FULL_TASK_EXECUTOR);
							}
						}
					}
				}
			}
		});

		regBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (NetWorkUtils.getNetWorkType(instance) == "disconnect") {
					ToastUtil.showBottomToast("请检查您的网络连接!");
					return;
				} 
				
				username=usernameEV.getText().toString();
				pwd=pwdEV.getText().toString();
				checkCode=checkCodeEV.getText().toString();
				
				if (TextUtils.isEmpty(username)) {
					ToastUtil.showBottomToast("请输入手机号");
				} else {
					if (!username.matches("^[1]([3][0-9]{1}|[5][0-9]{1}|[8][0-9]{1}|47|77)[0-9]{8}$")) {
						ToastUtil.showBottomToast("手机号格式不合法");
					} else {
						if(TextUtils.isEmpty(checkCode)){
							ToastUtil.showBottomToast("请输入验证码");
						}else{
							// The code must equal the last generated one, and the number must be
							// the one it was sent to. Changing the number after requesting a code
							// fails here even with the right code.
							if(!checkCode.equals(Constant.CHECK_CODE)||!username.equals(checkCodeMobile)){
								ToastUtil.showBottomToast("验证码错误");
							}else{
								if(TextUtils.isEmpty(pwd)){
									ToastUtil.showBottomToast("请输入密码");
								}else{
									// Not cancelable and dismissed in RegTask.onPostExecute
									// whatever the result, so the form stays blocked until the
									// task returns.
									progressDialog.show();
									// 开线程进行注册
									if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
										new RegTask()
												.execute();
									} else {
										new RegTask()
												.executeOnExecutor(
														ZLHApplication.FULL_TASK_EXECUTOR);
									}
								}
							}
						}
					}
				}
			}
		});

	}
	
	class GetCheckCodeTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// The code and target number are recorded before sending, so a later submit is checked
			// against them even if the send reports failure.
			String code=ServiceUtil.makeCheckCode();
			Constant.CHECK_CODE=code;
			checkCodeMobile=usernameEV.getText().toString();
			return ServiceUtil.sendCheckCode(checkCodeMobile,
					code);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				ToastUtil.showBottomToast("验证码已发送,请注意查收");
				// 倒计时，结束后允许重新获取验证码
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Shows the count before decrementing, so the label runs from 60 down to 1
						// in one-second steps. The tick that finds 0 restores the label and
						// reopens code requests.
						if (seconds > 0) {
							getCheckCodeBtn.setText(String.format(instance.getString(R.string.reg_reget_checkcode_show), seconds));
							handler.postDelayed(this, 1000);
							seconds--;
						} else {
							getCheckCodeBtn.setText(instance.getString(R.string.reg_get_checkcode_show));
							Constant.GETTING_CHECKCODE=false;
						}
					}
				});
			} else {
				Constant.GETTING_CHECKCODE=false;
				ToastUtil.showBottomToast("验证码发送失败,请重新尝试");
			}
		}
		
		/**
		 * The task is constructed in the click listener on the UI thread, and the handler binds to
		 * that thread's looper, so the countdown runnable updates the button there.
		 */
		private int seconds = 60;
		private final Handler handler = new Handler();
	}
	
	class RegTask extends
			AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return ServiceUtil.regUser(username, pwd);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// 1 means success and opens the login screen, and -1 means the user already exists.
			// Any other value is shown as a generic failure.
			if (result == 1) {
				
				ToastUtil.showBottomToast("恭喜您，注册成功");
				
				ZLHApplication.getApplication().switchToPage(instance,
						LoginActivity.class, null);
				
			} else if(result==-1){
				ToastUtil.showBottomToast("该用户已存在，请直接登录");
			}else {
				ToastUtil.showBottomToast("注册失败，请稍后重试");
			}
		}
	}

	@Override
	public void onPause() {
		Log.i("RegActivity", "RegActivity onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.i("RegActivity", "RegActivity onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.i("RegActivity", "RegActivity onDestroy");
		super.onDestroy();
	}

}
