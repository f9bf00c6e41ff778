/*
 * Hosts four bottom tabs in one ActivityGroup: each radio check runs showTab, which starts that
 * tab's activity through the local activity manager and puts its decor view into the content
 * frame. A tab is picked by index from the "tabIndex" extra of the launching or a new intent, or
 * from other screens through the static handler. The order tab needs a logged-in user and picks
 * the customer or technician order screen by that user's type. The back key is passed to the
 * activity of the current tab.
 */
package com.quarolix.manicure.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.ui.common.LoginActivity;
import com.quarolix.manicure.ui.home.HomeActivity;
import com.quarolix.manicure.ui.more.MoreActivity;
import com.quarolix.manicure.ui.order.OrderActivity;
import com.quarolix.manicure.ui.order.TechnicianOrderActivity;
import com.quarolix.manicure.ui.user.UserActivity;
import com.quarolix.manicure.util.Constant;

/**
 * 主界面：底部四个标签（首页、订单、我的、更多），每个标签的界面作为子Activity嵌入内容区
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	/**
	 * selectTab maps an index to these ids in this order: 0 home, 1 order, 2 user, 3 more.
	 */
	private static final int[] TAB_IDS = { R.id.tab_icon_home, R.id.tab_icon_order, R.id.tab_icon_user, R.id.tab_icon_more };

	/**
	 * Static so that other screens can reach it through getHandler; each onCreate replaces it.
	 */
	private static Handler handler;

	private FrameLayout container;

	private RadioGroup mainRadio;

	/** 当前显示的标签 */
	private int currentTabId = R.id.tab_icon_home;

	/**
	 * 其他界面通过它切换标签：what 1003，obj 为标签序号
	 */
	public static Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		container = (FrameLayout) findViewById(android.R.id.tabcontent);
		mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mainRadio.setOnCheckedChangeListener(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1003 && msg.obj instanceof Integer) {
					selectTab((Integer) msg.obj);
				}
			}
		};
		// With no extra the index is 0, so the home tab opens.
		selectTab(getIntent().getIntExtra("tabIndex", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.hasExtra("tabIndex")) {
			selectTab(intent.getIntExtra("tabIndex", 0));
		}
	}

	/**
	 * 选中第index个标签
	 */
	private void selectTab(int index) {
		int tabId = TAB_IDS[index];
		// check() on the id that is already checked fires no change callback, so showTab is called
		// directly to rebuild that tab.
		if (mainRadio.getCheckedRadioButtonId() == tabId) {
			showTab(tabId);
		} else {
			mainRadio.check(tabId);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// -1 comes when the group is cleared, and then there is no tab to show.
		if (checkedId != -1) {
			showTab(checkedId);
		}
	}

	private void showTab(int tabId) {
		Class<? extends Activity> tabClass;
		if (tabId == R.id.tab_icon_order) {
			if (Constant.LOGIN_USER == null) {
				// 订单需要登录，未登录时去登录并留在原标签
				ZLHApplication.getApplication().switchToPage(this, LoginActivity.class, null);
				// Checking the earlier tab again fires onCheckedChanged, which rebuilds that tab's
				// view through showTab.
				mainRadio.check(currentTabId);
				return;
			}
			// Any logged-in user that is not a StCustomer gets the technician order screen.
			tabClass = Constant.LOGIN_USER instanceof StCustomer ? OrderActivity.class : TechnicianOrderActivity.class;
		} else if (tabId == R.id.tab_icon_user) {
			tabClass = UserActivity.class;
		} else if (tabId == R.id.tab_icon_more) {
			tabClass = MoreActivity.class;
		} else {
			tabClass = HomeActivity.class;
		}
		currentTabId = tabId;
		// Only one tab's view sits in the frame at any time.
		container.removeAllViews();
		// 订单标签每次重新创建（CLEAR_TOP），按当前登录用户加载订单
		container.addView(getLocalActivityManager().startActivity(tabClass.getName(),
				new Intent(this, tabClass).addFlags(tabId == R.id.tab_icon_order ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0)).getDecorView(),
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键交给当前标签的界面处理（弹出退出提示）
		Activity current = getLocalActivityManager().getActivity(getLocalActivityManager().getCurrentId());
		// Other keys, and back when no tab activity is running, get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && current != null) {
			return current.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
