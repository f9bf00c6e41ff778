/*
 * Adds, edits or deletes one saved address. The "id" and "address" extras pick the mode: a
 * non-empty id opens edit mode with the text filled in and the delete button shown, otherwise the
 * page adds a new address. Save and delete each run an AsyncTask that calls ServiceUtil with the
 * logged-in user's id. Each task disables its button while it runs, enables it again afterwards
 * and closes the page on success.
 */
package com.quarolix.manicure.ui.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

/**
 * 美甲地址【添加/更新/删除】页面
 */
public class UserAddAddressActivity extends Activity{
	private static UserAddAddressActivity instance;
	/**
	 * Created in initHandler with an empty handleMessage, so messages sent to it have no effect.
	 */
	private static Handler handler;
	private TextView title;
	private EditText addressET;
	private Button saveBtn;
	private Button delBtn;// 删除按钮
	
	/**
	 * Null or empty when the page was opened without an "id" extra, which selects add mode.
	 */
	private String adsId;// 当前地址ID
	private String address;// 当前地址
	
	public static Handler getHandler(){
		return handler;
	}
	
	public static UserAddAddressActivity getInstance(){
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add); 
    	instance = this;
    	
    	this.adsId = getIntent().getStringExtra("id");
    	this.address = getIntent().getStringExtra("address");
    	
    	this.initUI();
    	this.initHandler();
    	this.initListener();
    	this.initData();
	}
	
	private void initUI() {
		this.title = (TextView) findViewById(R.id.title);
		this.addressET = (EditText) findViewById(R.id.address);
		this.saveBtn = (Button) findViewById(R.id.add_btn);
		this.delBtn = (Button) findViewById(R.id.del_btn);
	}
	
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}
		};
	}
	
	private void initListener() {
		this.title.setOnClickListener(new BackNavListener());// 返回按钮设置点监听
		
		// 保存按钮点击事件
		this.saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks only an empty field; a field holding just spaces passes.
				if(TextUtils.isEmpty(addressET.getText().toString())){
					ToastUtil.showBottomToast("地址不能为空");
				}else{
					// Re-enabled in onPostExecute; a successful save is followed by finish().
					saveBtn.setClickable(false);// 防止重复点击
					// 保存美甲地址
					if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
						new UpdateAddressTask().execute();
					}else{
						new UpdateAddressTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
					}
				}
			}
		});
		
		// 删除按钮点击事件
		this.delBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-enabled in onPostExecute; a successful delete is followed by finish().
				delBtn.setClickable(false);// 防止重复点击
				// 删除美甲地址
				if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
					new DelUserAddressTask().execute();
				}else{
					new DelUserAddressTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
				}
			}
		});
	}
	
	private void initData() {
		// Example: opened with id "5" and an address, the title reads as editing, the field is
		// filled and delete is visible; with no id, delete is hidden, so DelUserAddressTask cannot
		// be started without an id.
		if(!TextUtils.isEmpty(adsId)){
			this.title.setText("编辑常用地址");
			this.addressET.setText(address);
			this.delBtn.setVisibility(View.VISIBLE);
		}else{
			this.title.setText("新增常用地址");
			this.delBtn.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 保存用户地址
	 */
	class UpdateAddressTask extends AsyncTask<String, Void, Boolean>{
		
		@Override
		protected Boolean doInBackground(String... params) {
			// A logged-in user that is not a StCustomer is cast to StStyuser; the same call serves
			// add (empty adsId) and update (existing adsId).
			if(Constant.LOGIN_USER instanceof StCustomer){
				return ServiceUtil.addAddress(adsId, 
						((StCustomer)Constant.LOGIN_USER).getId(), 
						"",
						addressET.getText().toString(), 
						"0");
			}else{
				return ServiceUtil.addAddress(adsId, 
						((StStyuser)Constant.LOGIN_USER).getId(), 
						"",
						addressET.getText().toString(), 
						"0");
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				ToastUtil.showBottomToast("操作成功");
				saveBtn.setClickable(true);
				finish();
			}else{
				ToastUtil.showBottomToast("操作失败");
				saveBtn.setClickable(true);
			}
		}
		
	}
	
	/**
	 * 删除用户地址
	 */
	class DelUserAddressTask extends AsyncTask<String, Void, Boolean>{
		
		@Override
		protected Boolean doInBackground(String... params) {
			if(Constant.LOGIN_USER instanceof StCustomer){
				// The address is removed by the pair of user id and adsId.
				return ServiceUtil.delAddress(((StCustomer)Constant.LOGIN_USER).getId(), adsId);
			}else{
				return ServiceUtil.delAddress(((StStyuser)Constant.LOGIN_USER).getId(), adsId);
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				ToastUtil.showBottomToast("操作成功");
				delBtn.setClickable(true);
				finish();
			}else{
				ToastUtil.showBottomToast("操作失败");
				delBtn.setClickable(true);
			}
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(instance==this){
			instance = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reassigned on each resume so getInstance points at the copy in the foreground; onDestroy
		// clears it only while it still points here.
		instance = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
