/*
 * Drives the launcher screen under Robolectric: each test starts MainActivity from the package's
 * launch intent and checks which tab activity its LocalActivityManager shows. The checks draw on
 * the ad list from ServiceUtil, the intents recorded by AppRunner, the login in
 * Constant.LOGIN_USER and MainActivity's static handler. setUp runs before each test, so no login
 * carries over from an earlier one.
 */
package com.quarolix.manicure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.quarolix.manicure.pojo.CommonData;
import com.quarolix.manicure.ui.MainActivity;
import com.quarolix.manicure.ui.common.LoginActivity;
import com.quarolix.manicure.ui.common.LogoutDialogActivity;
import com.quarolix.manicure.ui.home.HomeActivity;
import com.quarolix.manicure.ui.more.MoreActivity;
import com.quarolix.manicure.ui.order.OrderActivity;
import com.quarolix.manicure.ui.order.TechnicianOrderActivity;
import com.quarolix.manicure.ui.user.UserActivity;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.stub.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppRunner.server();
		// Clearing the login is what makes the order tab ask for a login in
		// eachTabButtonShowsItsScreen.
		Constant.LOGIN_USER = null;
	}

	private MainActivity start() {
		// Starts the app the way the home screen would, through the package's launch intent, and
		// returns it as MainActivity.
		return AppRunner.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** Robolectric shadows ActivityGroup.getCurrentActivity, so the shown tab is read from the manager. */
	private static void assertTab(MainActivity main, Class<?> tab) {
		// Tab ids are the activity class names, so the current id is compared with the class's
		// name.
		assertEquals(tab.getName(), main.getLocalActivityManager().getCurrentId());
	}

	@Test
	public void launcherShowsHomeTabWithTheServersAds() {
		MainActivity main = start();
		assertTab(main, HomeActivity.class);
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity(HomeActivity.class.getName());
		List<CommonData> ads = ServiceUtil.getADs();
		ViewPager banner = (ViewPager) home.findViewById(R.id.ad_view_pager);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.ad_view_pager_pointer_ll);
		assertEquals(3, ads.size());
		assertEquals(ads.size(), dots.getChildCount());
		// The banner only needs at least as many pages as there are ads, so its adapter may hold
		// more; the dot row must match the ad count exactly.
		assertTrue(banner.getAdapter().getCount() >= ads.size());
		// All six labels must be visible somewhere in the window; their order and position are not
		// checked.
		assertTrue(AppRunner.visibleTexts(main.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("美甲", "纹绣", "首页", "订单", "我的", "更多")));
	}

	@Test
	public void eachTabButtonShowsItsScreen() {
		MainActivity main = start();
		main.findViewById(R.id.tab_icon_user).performClick();
		assertTab(main, UserActivity.class);
		main.findViewById(R.id.tab_icon_more).performClick();
		assertTab(main, MoreActivity.class);
		main.findViewById(R.id.tab_icon_home).performClick();
		assertTab(main, HomeActivity.class);

		// the back key reaches the shown tab, which asks before quitting
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LogoutDialogActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
		assertFalse(main.isFinishing());

		// nobody logged in: the order tab asks for a login and the home tab stays
		main.findViewById(R.id.tab_icon_order).performClick();
		assertEquals(LoginActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
		assertTab(main, HomeActivity.class);
	}

	@Test
	public void orderTabFollowsTheLogin() {
		MainActivity main = start();
		// Logged in with 1 as the third argument, the order tab shows OrderActivity; with 2 it
		// shows TechnicianOrderActivity.
		ServiceUtil.userLogin("13800000000", "123456", 1, "t");
		main.findViewById(R.id.tab_icon_order).performClick();
		assertTab(main, OrderActivity.class);

		ServiceUtil.userLogin("13900000000", "123456", 2, "t");
		// The home tab is shown in between, so the second order tap is a real tab change made
		// after the new login.
		main.findViewById(R.id.tab_icon_home).performClick();
		main.findViewById(R.id.tab_icon_order).performClick();
		assertTab(main, TechnicianOrderActivity.class);

		// message 1003 (add-pay) switches to the tab it names
		MainActivity.getHandler().obtainMessage(1003, 0).sendToTarget();
		// obtainMessage(1003, 0) boxes the 0 as the message's obj, because the two-argument
		// overload is obtainMessage(int, Object); settle lets the handler run before the tab is
		// read.
		AppRunner.settle();
		assertTab(main, HomeActivity.class);
	}
}
