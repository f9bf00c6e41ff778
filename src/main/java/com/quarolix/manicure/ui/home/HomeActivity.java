/*
 * Shows the home screen: five category menus, a link to the technician list, a call button and an
 * auto-scrolling ad banner. onCreate stores the activity in a static instance field, looks up the
 * views, makes this activity the click listener, and then starts HomeAdsTask, so the view fields
 * must be set before the task finishes. The task fetches ads off the main thread. When the result
 * is non-null, it fills the pager and builds one pointer image per ad, and MyOnPageChangeListener
 * later reads those pointers to highlight the current page. Clicks open other pages through the
 * application's switchToPage, passing the static instance as the source.
 */
package com.quarolix.manicure.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.umeng.message.PushAgent;
import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.adapter.HomeImagePagerAdapter;
import com.quarolix.manicure.pojo.CommonData;
import com.quarolix.manicure.pojo.StAd;
import com.quarolix.manicure.ui.common.GoodsListActivity;
import com.quarolix.manicure.ui.common.LogoutDialogActivity;
import com.quarolix.manicure.ui.common.TechnicianListActivity;
import com.quarolix.manicure.ui.view.TipDialog;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DensityUtil;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and again in onResume, and used as the context for dialogs, page switches
	 * and the pointer images that HomeAdsTask builds.
	 */
	private static HomeActivity instance;
	
	private AutoScrollViewPager adViewPager;
	/**
	 * Reset to an empty list in initAdViewPager; the banner is filled from the task result, not
	 * from this list.
	 */
	private List<StAd> adList;
	/**
	 * Holds one pointer image per ad, added in HomeAdsTask.onPostExecute; its child count drives
	 * the highlight in onPageSelected.
	 */
	private LinearLayout adViewPagerPointerLL;
	
	private ImageView telBtn;

	private LinearLayout menu1;
	private LinearLayout menu2;
	private LinearLayout menu3;
	private LinearLayout menu4;
	private LinearLayout menu5;
	
	/** 退出时间 */
	private long mExitTime;
	
	
	public static HomeActivity getInstance(){
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home);
		
//		友盟推送统计页面流量组件
        PushAgent.getInstance(this).onAppStart();
        
		// Assigned before initData starts the ad task, so the task's callbacks have a non-null
		// context when they use it.
		instance = this;
		
		// The order matters: initListener and initData use the view fields that initUI looks up.
		this.initUI();
		this.initListener();
		this.initData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {

		telBtn = (ImageView) findViewById(R.id.ico_tel);
		
		menu1 = (LinearLayout) findViewById(R.id.menu1);
		menu2 = (LinearLayout) findViewById(R.id.menu2);
		menu3= (LinearLayout) findViewById(R.id.menu3);
		menu4 = (LinearLayout) findViewById(R.id.menu4);
		menu5 = (LinearLayout) findViewById(R.id.menu5);
		
		adViewPager = (AutoScrollViewPager) findViewById(R.id.ad_view_pager);
		adViewPagerPointerLL = (LinearLayout) findViewById(R.id.ad_view_pager_pointer_ll);
	
	}

	/**
	 * 初始化Listener
	 */
	private void initListener() {
		
		telBtn.setOnClickListener(this);
		findViewById(R.id.tv_right).setOnClickListener(this);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		menu3.setOnClickListener(this);
		menu4.setOnClickListener(this);
		menu5.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		
		this.initAdViewPager();
	
	}

	/**
	 * 初始化广告ViewPager
	 */
	private void initAdViewPager(){
		this.adList = new ArrayList<StAd>();
		
		// AsyncTask.executeOnExecutor exists only from Honeycomb on, so older devices fall back to
		// execute(); newer ones run the task on the application's shared executor.
		if(DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB){
    		new HomeAdsTask().execute();
    	}else{
    		new HomeAdsTask().executeOnExecutor(
    				ZLHApplication.FULL_TASK_EXECUTOR);
    	}
	}
	
	@Override
	public void onClick(View view) {
		// One Intent serves every branch. The menu cases add a display name under "category" and a
		// Constant id under "categoryId" before opening GoodsListActivity, while the technician
		// link sends the Intent empty.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.menu1:
			intent.putExtra("category", "美甲");
			intent.putExtra("categoryId", Constant.MEIJIA);
			ZLHApplication.getApplication().switchToPage(
					HomeActivity.instance, GoodsListActivity.class,
					intent);
			break;
		case R.id.menu2:
			intent.putExtra("category", "美睫");
			intent.putExtra("categoryId", Constant.MEIJIE);
			ZLHApplication.getApplication().switchToPage(
					HomeActivity.instance, GoodsListActivity.class,
					intent);
			break;
		case R.id.menu3:
			intent.putExtra("category", "手足护理");
			intent.putExtra("categoryId", Constant.SHOUZHUHULI);
			ZLHApplication.getApplication().switchToPage(
					HomeActivity.instance, GoodsListActivity.class,
					intent);
			break;
		case R.id.menu4:
			intent.putExtra("category", "美足护理");
			intent.putExtra("categoryId", Constant.MEIZUHULI);
			ZLHApplication.getApplication().switchToPage(
					HomeActivity.instance, GoodsListActivity.class,
					intent);
			break;
		case R.id.menu5:
			intent.putExtra("category", "纹绣/化妆");
			intent.putExtra("categoryId", Constant.WENXIU);
			ZLHApplication.getApplication().switchToPage(
					HomeActivity.instance, GoodsListActivity.class,
					intent);
			break;

		case R.id.ico_tel:
			this.call();
			break;
		case R.id.tv_right:
			ZLHApplication.getApplication().switchToPage(
					HomeActivity.instance, TechnicianListActivity.class,
					intent);
			break;
		default:
			break;

		}
	}
	
	private void call(){
		// Confirm dismisses the dialog and then starts an ACTION_CALL to Constant.TEL; Cancel, the
		// back key or a touch outside only dismiss it.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// A back press is always consumed here. The toast path runs only when mExitTime is
		// positive and more than 2000 ms old; with mExitTime at its initial 0, the else branch
		// opens LogoutDialogActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000
					&& mExitTime > 0) {
				ToastUtil.showBottomToast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				//显示退出提示框
				ZLHApplication.getApplication().switchToPage(
						HomeActivity.instance, LogoutDialogActivity.class,
						null);
			}
			handled = true;
		} else {
			// Other keys keep the default Activity handling.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the static field back at this activity each time it returns to the foreground, in
		// case another instance replaced it.
		instance = this;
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

	/**
	 * Fetches the ad list in doInBackground and builds the banner on the main thread in
	 * onPostExecute; a null result leaves the pager and pointers untouched, and onCancelled does
	 * nothing.
	 */
	class HomeAdsTask extends AsyncTask<String, Void, List<CommonData>> {

		@Override
		protected void onCancelled() {
		}

		@Override
		protected List<CommonData> doInBackground(String... params) {
			return ServiceUtil.getADs();
		}

		@Override
		protected void onPostExecute(final List<CommonData> result) {
			
			if(result != null){// 网络请求成功
				// The adapter loops without end, so page positions can run past the ad count;
				// onPageSelected folds them back with a modulo.
				adViewPager.setAdapter(new HomeImagePagerAdapter(instance, result)
						.setInfiniteLoop(true));
				adViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			
				// Once auto scrolling starts, pages advance every 3000 ms.
				adViewPager.setInterval(3000);
				// 开动！
				adViewPager.startAutoScroll();
				//将ViewPager设置为第一项
				adViewPager.setCurrentItem(0);
				//动态添加指针按钮
				for(int i = 0; i < result.size(); i++){
					// Pointer 0 starts highlighted to match setCurrentItem(0); each image gets 10
					// dp of right padding, converted to pixels for this screen.
					ImageView iv = new ImageView(HomeActivity.instance);
					if(i == 0){
						iv.setImageResource(R.drawable.index_ico_banner_focus);
					}else{
						iv.setImageResource(R.drawable.index_ico_banner);
					}
					iv.setPadding(0, 0, DensityUtil.dip2px(instance, 10), 0);
					adViewPagerPointerLL.addView(iv);
				}
				
			}
			
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Highlights the pointer whose index equals the page position modulo the pointer
				// count and resets all the others. For example, with 3 ads, position 7 gives 7 % 3
				// = 1, so the second pointer is focused.
				int viewCnt = adViewPagerPointerLL.getChildCount();
				for(int i = 0; i < viewCnt; i++){
					ImageView iv = (ImageView)adViewPagerPointerLL.getChildAt(i);
					if(i == position % viewCnt){
						iv.setImageResource(R.drawable.index_ico_banner_focus);
					}else{
						iv.setImageResource(R.drawable.index_ico_banner);
					}
				}
			}
		  
	  }
}
