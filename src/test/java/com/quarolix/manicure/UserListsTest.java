/*
 * Exercises the logged-in customer's favourites, addresses and coupons, reached from the user tab
 * and from the order confirm screen, and checks both the screens and the StubServer's stored rows.
 * logIn runs before each test. It logs in through ServiceUtil, keeps the customer id for server
 * lookups, and clears the static order and favourite selections along with any started intents
 * left over. Screens are reached by tapping and taking the next started intent from AppRunner;
 * those that must come back to the front later are built through start() so they can be paused and
 * resumed. Rows are found by the id held in each adapter's ViewHolder tag.
 */
package com.quarolix.manicure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarolix.manicure.adapter.GoodsListAdapter;
import com.quarolix.manicure.adapter.UserAddressListAdapter;
import com.quarolix.manicure.adapter.UserCardListAdapter;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.ui.common.GoodsDetailActivity;
import com.quarolix.manicure.ui.order.OrderConfirmActivity;
import com.quarolix.manicure.ui.user.UserActivity;
import com.quarolix.manicure.ui.user.UserAddAddressActivity;
import com.quarolix.manicure.ui.user.UserAddressListActivity;
import com.quarolix.manicure.ui.user.UserCardListActivity;
import com.quarolix.manicure.ui.user.UserFavListActivity;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.stub.AppRunner;
import com.quarolix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Favourites, addresses and coupons of the logged-in customer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

	private StubServer server;
	/**
	 * Id of the logged-in StCustomer; the server's favourites and addresses are looked up by it.
	 */
	private String userId;

	@Before
	public void logIn() {
		server = AppRunner.server();
		// The test stops here unless userLogin returns 1, since every later step needs LOGIN_USER
		// to hold a StCustomer.
		assertEquals(1, ServiceUtil.userLogin("13800000000", "123456", 1, "t"));
		userId = ((StCustomer) Constant.LOGIN_USER).getId();
		// These statics hold the order's picked address, its picked coupon and the favourites
		// checked for deletion; clearing them keeps an earlier test's choice out of this one.
		Constant.ORDER_ADDRESS = null;
		Constant.ORDER_CARD = null;
		Constant.FAV_SELECTED_IDS.clear();
		while (AppRunner.nextStarted() != null) {
			// drop what earlier tests started
		}
	}

	@Test
	public void favouritesListEditDeleteAndOpen() {
		// A copy is walked because each delete may change the server's favourites list; afterwards
		// the test starts from exactly three known goods.
		for (String id : new ArrayList<String>(server.favourites(userId))) {
			ServiceUtil.delFavGoods(userId, id);
		}
		for (String id : new String[] {"301", "302", "303"}) {
			assertTrue(ServiceUtil.addFavGoods(userId, id));
		}
		UserFavListActivity fav = AppRunner.launch(fromUserTab(R.id.item1));
		AbsListView grid = fav.findViewById(R.id.goods_gv);
		assertTrue(texts(fav).containsAll(Arrays.asList("日式纯色美甲", "法式渐变美甲", "手绘花卉美甲")));

		View row = goodsRow(grid, "302");
		// Tapping a goods cell opens GoodsDetailActivity, and the launched screen must show the
		// same name the cell showed.
		grid.performItemClick(row, grid.getPositionForView(row), 0);
		Intent open = AppRunner.nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(texts(AppRunner.launch(open)).contains("法式渐变美甲"));

		TextView edit = fav.findViewById(R.id.tv_right);
		edit.performClick();
		AppRunner.settle();
		// While editing, tv_right's label switches and each cell shows its checkbox.
		assertEquals("取消编辑", edit.getText().toString());
		CheckBox check = goodsRow(grid, "302").findViewById(R.id.select_cb);
		assertEquals(View.VISIBLE, check.getVisibility());
		check.performClick();
		// Only 302 is checked, so 301 must still be stored after the delete.
		fav.findViewById(R.id.del_btn).performClick();
		AppRunner.settle();
		assertFalse(server.favourites(userId).contains("302"));
		assertTrue(server.favourites(userId).contains("301"));
		assertFalse(texts(fav).contains("法式渐变美甲"));
		// A successful delete also leaves edit mode: the label returns, and del_btn and the
		// checkboxes become GONE.
		assertEquals("编辑", edit.getText().toString());
		assertEquals(View.GONE, fav.findViewById(R.id.del_btn).getVisibility());
		assertEquals(View.GONE, goodsRow(grid, "301").findViewById(R.id.select_cb).getVisibility());
	}

	@Test
	public void addressAddEditDelete() {
		// Built through start() so it can be paused and resumed when the add and edit screens
		// close.
		ActivityController<UserAddressListActivity> list = start(fromUserTab(R.id.item2));
		String first = server.addresses(userId).get(0).get("address").getAsString();
		assertTrue(texts(list.get()).contains(first));

		list.get().findViewById(R.id.tv_right).performClick();
		UserAddAddressActivity add = AppRunner.launch(AppRunner.nextStarted());
		assertTrue(texts(add).contains("新增常用地址"));
		((EditText) add.findViewById(R.id.address)).setText("上海市徐汇区漕溪北路1号");
		add.findViewById(R.id.add_btn).performClick();
		AppRunner.settle();
		assertTrue(add.isFinishing());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// The new address's id is found on the server by its text, so the later edit can be
		// checked to keep the same id.
		String id = addressId("上海市徐汇区漕溪北路1号");
		back(list);

		tapAddress(list.get(), id);
		UserAddAddressActivity edit = AppRunner.launch(AppRunner.nextStarted());
		EditText text = edit.findViewById(R.id.address);
		assertEquals("上海市徐汇区漕溪北路1号", text.getText().toString());
		assertTrue(texts(edit).containsAll(Arrays.asList("编辑常用地址", "删除")));
		text.setText("上海市徐汇区漕溪北路2号");
		edit.findViewById(R.id.add_btn).performClick();
		AppRunner.settle();
		// Saving an edit updates the stored row in place, so the id stays the same.
		assertEquals(id, addressId("上海市徐汇区漕溪北路2号"));
		back(list);
		assertTrue(texts(list.get()).contains("上海市徐汇区漕溪北路2号"));

		tapAddress(list.get(), id);
		UserAddAddressActivity del = AppRunner.launch(AppRunner.nextStarted());
		del.findViewById(R.id.del_btn).performClick();
		AppRunner.settle();
		assertTrue(del.isFinishing());
		// addressId returns null once no stored row has this text, which shows the delete reached
		// the server.
		assertEquals(null, addressId("上海市徐汇区漕溪北路2号"));
		back(list);
		assertFalse(texts(list.get()).contains("上海市徐汇区漕溪北路2号"));

		// a page still open on the address just deleted: saving and deleting fail, and can be tried again
		UserAddAddressActivity gone = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(),
				UserAddAddressActivity.class).putExtra("id", id).putExtra("address", "上海市徐汇区漕溪北路2号"));
		// Each button is tried in turn on the same screen; after the failure toast the button must
		// be clickable again, and the screen stays open.
		for (int button : new int[] { R.id.add_btn, R.id.del_btn }) {
			gone.findViewById(button).performClick();
			AppRunner.settle();
			assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
			assertTrue(gone.findViewById(button).isClickable());
		}
		assertFalse(gone.isFinishing());
	}

	@Test
	public void addressCheckBoxMovesDefault() {
		// Added directly through ServiceUtil with flag "0", so the new address starts out
		// unchecked.
		assertTrue(ServiceUtil.addAddress(null, userId, "", "北京市西城区金融街9号", "0"));
		String id = addressId("北京市西城区金融街9号");
		UserAddressListActivity list = AppRunner.launch(fromUserTab(R.id.item2));
		CheckBox box = addressRow(list, id).findViewById(R.id.select_cb);
		assertFalse(box.isChecked());
		box.performClick();
		AppRunner.settle();
		for (JsonObject a : server.addresses(userId)) {
			// After the tap only the tapped address has flag "1", every other has "0", and each
			// shown checkbox matches its stored flag.
			assertEquals(id.equals(a.get("id").getAsString()) ? "1" : "0", a.get("flag").getAsString());
			CheckBox shown = addressRow(list, a.get("id").getAsString()).findViewById(R.id.select_cb);
			assertEquals(id.equals(a.get("id").getAsString()), shown.isChecked());
		}
	}

	@Test
	public void addressPickedForOrder() {
		ActivityController<OrderConfirmActivity> order = orderFor("303");
		order.get().findViewById(R.id.address_rl).performClick();
		Intent pick = AppRunner.nextStarted();
		// With from set to "order", a tap on an address picks it and closes the list, where on the
		// user tab the same tap opens the edit screen.
		assertEquals("order", pick.getStringExtra("from"));
		UserAddressListActivity list = AppRunner.launch(pick);
		JsonObject a = server.addresses(userId).get(0);
		tapAddress(list, a.get("id").getAsString());
		AppRunner.settle();
		assertTrue(list.isFinishing());
		// The pick is handed back through the static Constant.ORDER_ADDRESS, which the confirm
		// screen shows once it resumes.
		assertEquals(a.get("id").getAsString(), Constant.ORDER_ADDRESS.getId());
		order.pause().resume();
		assertEquals(a.get("address").getAsString(),
				((TextView) order.get().findViewById(R.id.address_show)).getText().toString());
	}

	@Test
	public void couponRowsShowAmountsDatesAndFlags() {
		ActivityController<UserCardListActivity> cc = start(fromUserTab(R.id.item3));
		UserCardListActivity cards = cc.get();
		AbsListView lv = cards.findViewById(R.id.card_lv);
		// Coupon dates are shown as year.month.day in the default time zone; the two millisecond
		// values are formatted the same way rather than written out.
		SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
		List<String> texts = texts(cards);
		assertTrue(texts.containsAll(Arrays.asList("新人优惠券", "满100.0减20.0", "春季优惠券",
				"满50.0减10.0", "满减优惠券", "满200.0减30.0", day.format(new Date(1709251200000L)),
				day.format(new Date(4102444800000L)))));
		// 401 valid, 402 expired (second row layout), 403 used
		String[] ids = {"401", "402", "403"};
		int[] types = {0, 1, 0};
		int[] flags = {View.GONE, View.VISIBLE, View.VISIBLE};
		for (int i = 0; i < ids.length; i++) {
			View row = cardRow(lv, ids[i]);
			// The adapter's view type for each row must match, with type 1 only for 402.
			assertEquals(types[i], lv.getAdapter().getItemViewType(lv.getPositionForView(row)));
			// The flag icon is hidden only for the valid coupon.
			assertEquals(flags[i], row.findViewById(R.id.ico_flag).getVisibility());
		}

		Throwable[] crash = { null }; // back to the screen after signing out
		// An exception reaching the default handler while the screen returns is recorded in
		// crash[0], a one-element array because the lambda can only capture effectively final
		// locals.
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		// Signing out before the screen comes back is the case checked: its resume must cope with
		// no logged-in user.
		Constant.LOGIN_USER = null;
		back(cc);
		// The previous handler is restored before the assertion.
		Thread.setDefaultUncaughtExceptionHandler(h);
		assertEquals(null, crash[0]);
	}

	@Test
	public void couponsForOrderAmountPicked() {
		ActivityController<OrderConfirmActivity> order = orderFor("303");
		order.get().findViewById(R.id.card_rl).performClick();
		Intent pick = AppRunner.nextStarted();
		// The confirm screen passes the order total to the coupon list as the priceAll string.
		assertEquals("198.0", pick.getStringExtra("priceAll"));
		UserCardListActivity cards = AppRunner.launch(pick);
		AbsListView lv = cards.findViewById(R.id.card_lv);
		// With a 198.0 total, coupon 401 is the only one offered.
		assertEquals(1, lv.getAdapter().getCount());
		View row = cardRow(lv, "401");
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		assertTrue(cards.isFinishing());
		assertEquals("401", Constant.ORDER_CARD.getId());
		order.pause().resume();
		// The confirm screen shows the picked coupon's name and the total less its 20.0: 198.0 -
		// 20.0 = 178.0.
		assertTrue(texts(order.get()).containsAll(Arrays.asList("新人优惠券", "￥178.0")));
	}

	@Test
	public void emptySelectionAndEmptyAddressShowToasts() {
		UserFavListActivity fav = AppRunner.launch(fromUserTab(R.id.item1));
		fav.findViewById(R.id.tv_right).performClick();
		// Edit mode is turned on, then delete is tapped with no checkbox checked.
		fav.findViewById(R.id.del_btn).performClick();
		assertEquals("至少选择一个商品", ShadowToast.getTextOfLatestToast());

		int before = server.addresses(userId).size();
		UserAddAddressActivity add = AppRunner.launch(
				new Intent(RuntimeEnvironment.getApplication(), UserAddAddressActivity.class));
		add.findViewById(R.id.add_btn).performClick();
		AppRunner.settle();
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// An empty address is refused before anything is stored: the screen stays open and the
		// server's count is unchanged.
		assertEquals(before, server.addresses(userId).size());
	}

	private Intent fromUserTab(int item) {
		// Opens the user tab, taps the given item and returns the intent it started, which the
		// caller launches.
		AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), UserActivity.class))
				.findViewById(item).performClick();
		return AppRunner.nextStarted();
	}

	/** Opens the goods detail and taps buy: the order confirm screen as the app starts it. */
	private ActivityController<OrderConfirmActivity> orderFor(String goodsId) {
		Activity detail = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(),
				GoodsDetailActivity.class).putExtra("goodsId", goodsId));
		detail.findViewById(R.id.buyBtn).performClick();
		return start(AppRunner.nextStarted());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> start(Intent intent) {
		try {
			// buildActivity(...).setup() takes the activity through create, start and resume and
			// makes it visible; the controller is kept so tests can pause and resume it, and
			// settle then lets posted work finish.
			ActivityController<T> c = Robolectric.buildActivity(
					(Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			AppRunner.settle();
			return c;
		} catch (ClassNotFoundException e) {
			// An intent naming a class that cannot be loaded fails the test as an
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/** The list screen comes back to the front after the screen it opened has closed. */
	private static void back(ActivityController<?> c) {
		// Pausing then resuming runs the list's onResume, and settle lets whatever it starts
		// finish before the list is read.
		c.pause().resume();
		AppRunner.settle();
	}

	private String addressId(String address) {
		for (JsonObject a : server.addresses(userId)) {
			if (address.equals(a.get("address").getAsString())) {
				return a.get("id").getAsString();
			}
		}
		// Null means no stored address has this text.
		return null;
	}

	private static void tapAddress(Activity list, String id) {
		// The tap goes to the address text inside the row, not to the row itself or its checkbox.
		addressRow(list, id).findViewById(R.id.address).performClick();
		AppRunner.settle();
	}

	private static View addressRow(Activity list, String id) {
		ViewGroup lv = list.findViewById(R.id.address_lv);
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Rows are matched by the adsId in their ViewHolder tag; only laid-out children are
			// searched, so a row that is not on screen is not found.
			if (id.equals(((UserAddressListAdapter.ViewHolder) lv.getChildAt(i).getTag()).adsId)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row for address " + id);
	}

	private static View goodsRow(ViewGroup grid, String id) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (id.equals(((GoodsListAdapter.ViewHolder) grid.getChildAt(i).getTag()).goodsId)) {
				return grid.getChildAt(i);
			}
		}
		// Fails the test if the goods is not among the laid-out cells.
		throw new AssertionError("no row for goods " + id);
	}

	private static View cardRow(ViewGroup lv, String id) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (id.equals(((UserCardListAdapter.ViewHolder) lv.getChildAt(i).getTag()).cardId)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row for coupon " + id);
	}

	private static List<String> texts(Activity a) {
		// Collects the visible texts of the whole window, used for presence checks only.
		return AppRunner.visibleTexts(a.getWindow().getDecorView());
	}
}
