/*
 * Shows the more screen: a call button and four rows for the about page, an update check, the
 * recruiting form and logout. onCreate stores the static instance, looks up the views and sets the
 * listeners, then sets the title and shows the logout row only while Constant.LOGIN_USER is
 * non-null. onResume repeats that visibility check, so a login or logout made elsewhere shows on
 * return. The update row passes the result of an update check to a listener that maps each status
 * code to a dialog or a toast.
 */
package com.quarolix.manicure.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.ui.common.LogoutDialogActivity;
import com.quarolix.manicure.ui.view.TipDialog;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.ToastUtil;

public class MoreActivity extends Activity implements View.OnClickListener {

	private static MoreActivity instance;
	/**
	 * Starts at 0 and is written only inside the toast branch of onKeyDown.
	 */
	private long mExitTime;
	
	private ImageView telBtn;
	private TextView title;
	private RelativeLayout item1;
	private RelativeLayout item2;
	private RelativeLayout item3;
	private RelativeLayout item4;
	
	public static MoreActivity getInstance(){
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_more);
		
//		友盟推送统计页面流量组件
        PushAgent.getInstance(this).onAppStart();
        
		instance = this;
		
		this.initUI();
		this.initListener();
		this.initData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		
		telBtn = (ImageView)findViewById(R.id.ico_tel);
		title = (TextView) findViewById(R.id.title);
		item1 = (RelativeLayout) findViewById(R.id.item1);
		item2 = (RelativeLayout) findViewById(R.id.item2);
		item3 = (RelativeLayout) findViewById(R.id.item3);
		item4 = (RelativeLayout) findViewById(R.id.item4);
	}

	/**
	 * 初始化Listener
	 */
	private void initListener() {
		
		// The call button has its own listener instead of this activity's onClick, which handles
		// only the four rows.
		telBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call();
			}
		});
		
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
	}
	
	private void call(){
		final TipDialog sureDialog = new TipDialog(instance,
				"确认呼叫" + Constant.TEL + "?", "确认", "取消");
		sureDialog.show();
		sureDialog.setCancelable(true);
		sureDialog.setCanceledOnTouchOutside(true);
		//注意这里的findViewById()这个方法得用sureDialog.findViewById，否则会当成activity的findViewById，因为这是在activity中设置dialog 
		sureDialog.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sureDialog != null) {
					sureDialog.dismiss();
				}
				Intent intent = new Intent(Intent.ACTION_CALL,  
	                    Uri.parse("tel:" + Constant.TEL));
				startActivity(intent);
			}
		});
		sureDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sureDialog != null) {
							sureDialog.dismiss();
						}
					}
				});
	}
	

	/**
	 * 初始化数据
	 */
	private void initData() {
		title.setText("更多");
		
		if(Constant.LOGIN_USER != null){
			item4.setVisibility(View.VISIBLE);
		}else{
			item4.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.item1:
			ZLHApplication.getApplication().switchToPage(instance, AboutActivity.class, null);
			break;
		case R.id.item2:
			// Automatic popup is turned off so the listener below decides what to show;
			// forceUpdate then starts the check with this activity as the context.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			    @Override
			    public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
			        // Codes 0 to 3 map to showing the update dialog, an already-latest toast, a
			        // no-wifi toast and a timeout toast, as the inline notes say; any other code
			        // shows nothing.
			        switch (updateStatus) {
			        case 0: // has update
			            UmengUpdateAgent.showUpdateDialog(instance, updateInfo);
			            break;
			        case 1: // has no update
			        	ToastUtil.showBottomToast("您当前安装的是最新版本");
			            break;
			        case 2: // none wifi
			        	ToastUtil.showBottomToast("请检查您的wifi连接");
			            break;
			        case 3: // time out
			        	ToastUtil.showBottomToast("超时，请重新尝试");
			            break;
			        }
			    }
			});
			UmengUpdateAgent.forceUpdate(instance);
			break;
		case R.id.item3:
			ZLHApplication.getApplication().switchToPage(instance, RecruitActivity.class, null);
			break;
		case R.id.item4:
			// Clearing the shared login user logs out, and initData runs again so the logout row
			// hides at once.
			Constant.LOGIN_USER = null;
			ToastUtil.showBottomToast("成功退出");
			this.initData();
			break;

		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(Constant.LOGIN_USER != null){
			item4.setVisibility(View.VISIBLE);
		}else{
			item4.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// As on the home screen, a back press is always consumed; with mExitTime still at 0, the
		// toast condition fails and LogoutDialogActivity opens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000
					&& mExitTime > 0) {
				ToastUtil.showBottomToast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				//显示退出提示框
				ZLHApplication.getApplication().switchToPage(
						MoreActivity.instance, LogoutDialogActivity.class,
						null);
			}
			handled = true;
		} else {
			// Keys other than back keep the default handling.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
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
