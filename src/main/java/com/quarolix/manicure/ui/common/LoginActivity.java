/*
 * Takes a login name, password and role, and signs in through ServiceUtil.userLogin on a
 * background task while a non-cancelable progress dialog is shown. The role comes from the tag of
 * the checked radio button, and the push registration id from UmengRegistrar is sent along with
 * it. LoginTask maps the returned code to a toast, and on success opens MainActivity. A static
 * handler, reached through getHandler, takes login-stage messages: code 1002 opens the activity
 * whose class name came in the "sourceLoginActivity" extra, and code 1004 shows a toast. Every
 * message dismisses the dialog.
 */
package com.quarolix.manicure.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.NetWorkUtils;

import com.umeng.message.UmengRegistrar;
import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.ui.MainActivity;
import com.quarolix.manicure.ui.view.MyProgressDialog;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

/**
 * 登陆页面
 * 
 * 
 */
public class LoginActivity extends Activity {

	/**
	 * This is static so other classes can post login-stage messages through getHandler(); each
	 * onCreate replaces it with a handler tied to the newest instance, and onDestroy clears it.
	 */
	private static Handler handler; // Handler 用于更新UI
	/**
	 * Used as the Context for the network check, the registration id and the switch to
	 * RegActivity.
	 */
	private LoginActivity loginActivity;
	private TextView title;
	private TextView regTV;
	private EditText username;
	private EditText password;
	private Button loginBtn;
	private RadioGroup roleType; // 登录角色
	private MyProgressDialog progressDialog; // 进度条控件
	private String loginName; // 用户登录名称
	private String pwd; // 用户登录密码
	private Context context; // Context
	private String sourceLoginActivity; // 来源登录页面
	/**
	 * The role code sent to userLogin; it starts as "1" and is replaced by the checked radio
	 * button's tag, which must parse with Integer.parseInt.
	 */
	private String sign = "1";
	/**
	 * 获取异步更新UI Handler
	 * 
	 * @return Handler
	 */
	public static Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginActivity = this;
		initUI();
		initHandler();
		initData();
		initLitener();
	}

	@Override
	public void onResume(){
		Log.i("LoginActivity", "LoginActivity onResume");
		loginActivity = this;
		super.onResume();
	}

	/**
	 * 初始化UI
	 * 
	 * @return void
	 */
	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		regTV = (TextView) findViewById(R.id.tv_right);
		regTV.setVisibility(View.VISIBLE);
		username = (EditText) findViewById(R.id.usernameEV);
		password = (EditText) findViewById(R.id.pwdEV);
		loginBtn = (Button) findViewById(R.id.login_btn);
		roleType = (RadioGroup) findViewById(R.id.role_type);
		progressDialog = new MyProgressDialog(this);
		progressDialog.setCancelable(false);
	}

	/**
	 * 初始化handler
	 * 
	 * @return void
	 */
	private void initHandler() {
		// Codes 1001 and 1003 are only logged, 1002 navigates and 1004 shows a toast; any code,
		// known or not, then dismisses the progress dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1001) {
					Log.i("LoginActivity", "App登录成功");
				} else if (msg.what == 1002) {
					Log.i("LoginActivity", "IM登录成功");
					try {
						// The class name comes from the extra read in initData; if no class has
						// that name, the exception is only printed and the page stays.
						ZLHApplication.getApplication().switchToPage(
								(Activity) context,
								Class.forName(sourceLoginActivity), null);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 1003) {
					Log.i("LoginActivity", "App登录失败");
				} else if (msg.what == 1004) {
					Log.i("LoginActivity", "IM登录失败");
					ToastUtil.showBottomToast("IM登录失败");
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		};
	}

	/**
	 * 页面初始化UI数据
	 * 
	 * @return void
	 */
	private void initData() {
		// context is the Activity that both the handler and LoginTask cast and pass to
		// switchToPage.
		context = this;
		loginActivity = this;
		title.setText("登录");
		regTV.setText("注册");
		sourceLoginActivity = getIntent().getStringExtra("sourceLoginActivity");
	}

	/**
	 * 页面控件监听
	 * 
	 * @return void
	 */
	private void initLitener() {
		// 标题返回事件
		title.setOnClickListener(new BackNavListener());
		regTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZLHApplication.getApplication().switchToPage(loginActivity, RegActivity.class, null);
			}
		});
		// 监视登录角色
		roleType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				// The tag of the newly checked button becomes the role code; it is read later in
				// LoginTask.
				sign = (String) ((RadioButton)findViewById(radioButtonId)).getTag();
			}
		});
		// 登陆按钮
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network state is checked before the fields are read, so an offline tap shows
				// only the network toast.
				if (NetWorkUtils.getNetWorkType(loginActivity) == "disconnect") {
					ToastUtil.showBottomToast("请检查您的网络连接!");
				} else {
					// 登录名
					loginName = username.getText().toString();
					// 密码
					pwd = password.getText().toString();

					// 非空判断
					if (TextUtils.isEmpty(loginName)) {
						ToastUtil.showBottomToast("请输入登录名");
					} else if (TextUtils.isEmpty(pwd)) {
						ToastUtil.showBottomToast("请输入登录密码");
					} else {
						// The dialog was made non-cancelable in initUI, and
						// LoginTask.onPostExecute dismisses it.
						progressDialog.show();
						// 检查当前SDK版本
						if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
							new LoginTask().execute();
						} else {
							new LoginTask()
									.executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
						}
					}
				}
			}
		});
	}

	@Override
	public void onPause() {
		Log.i("LoginActivity", "LoginActivity onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.i("LoginActivity", "LoginActivity onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.i("LoginActivity", "LoginActivity onDestroy");
		super.onDestroy();
		handler = null;
	}

	/**
	 * 异步登录任务
	 * 
	 */
	class LoginTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// The name, password and role are read from fields that were filled on the UI thread
			// just before the task started.
			return ServiceUtil.userLogin(loginName, pwd, Integer.parseInt(sign), UmengRegistrar.getRegistrationId(loginActivity));
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// -2 means login failed, -1 user unavailable, 0 wrong name or password and 1 success;
			// any other value shows nothing, though the dialog is already dismissed.
			switch (result) {
			case -2:
				ToastUtil.showBottomToast("登录失败");
				break;
			case -1:
				ToastUtil.showBottomToast("用户不可用");
				break;
			case 0:
				ToastUtil.showBottomToast("用户名或密码错误");
				break;
			case 1:
				ToastUtil.showBottomToast("登录成功");
				ZLHApplication.getApplication().switchToPage((Activity) context, MainActivity.class, null);
				break;
			}
		}
	}
}
