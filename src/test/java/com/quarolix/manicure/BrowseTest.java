/*
 * Robolectric tests that drive the home screen, the goods list and the goods detail screen against
 * the stub server that AppRunner provides. Each test taps views and lets background work settle
 * with AppRunner.settle(). It then compares what the screen holds with what ServiceUtil fetches
 * from the same server. Tests share static state: Constant.LOGIN_USER, AppRunner's queue of
 * started intents and the server's lists. setUp clears the login and drains the queue, so
 * started() and nextStarted() only see intents from the current test.
 */
package com.quarolix.manicure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarolix.manicure.pojo.StGoods;
import com.quarolix.manicure.ui.common.GoodsDetailActivity;
import com.quarolix.manicure.ui.common.GoodsListActivity;
import com.quarolix.manicure.ui.common.LoginActivity;
import com.quarolix.manicure.ui.common.LogoutDialogActivity;
import com.quarolix.manicure.ui.common.TechnicianDetailActivity;
import com.quarolix.manicure.ui.common.TechnicianListActivity;
import com.quarolix.manicure.ui.home.HomeActivity;
import com.quarolix.manicure.ui.order.OrderConfirmActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * The stub server backing every ServiceUtil call; tests read its favourites and temporarily
	 * empty its ad list.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		// The empty-category test calls this again after pointing the API address at a dead port,
		// and then expects loads to succeed.
		server = AppRunner.server();
		// Each test starts logged out; the detail tests log in themselves when they need a user.
		Constant.LOGIN_USER = null;
		// Empties the queue of intents that earlier tests started, so the first started() here
		// sees this test's intent.
		while (AppRunner.nextStarted() != null) {
		}
	}

	/**
	 * Pops the next started intent and asserts its target class. If nothing was started, `it` is
	 * null and getComponent() throws.
	 */
	private static Intent started(Class<?> type) {
		Intent it = AppRunner.nextStarted();
		assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), type), it.getComponent());
		return it;
	}

	/**
	 * Builds the intent GoodsListActivity receives: the display name plus the category id it
	 * loads.
	 */
	private static Intent goodsList(String category, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class)
				.putExtra("category", category).putExtra("categoryId", id);
	}

	private static List<String> titles(List<StGoods> goods) {
		List<String> t = new ArrayList<String>();
		for (StGoods g : goods) {
			t.add(g.getTitle());
		}
		return t;
	}

	/**
	 * Reads items from the grid's adapter rather than its child views, so rows scrolled off screen
	 * are still counted.
	 */
	private static List<String> shown(GoodsListActivity a) {
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.goods_gv)).getRefreshableView();
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			t.add(((StGoods) grid.getAdapter().getItem(i)).getTitle());
		}
		return t;
	}

	/**
	 * Expected titles for one page of 10, fetched straight from the service. The order codes used
	 * below are 0 for default, 1 for sales and 2 and 4 for the two price directions, so
	 * page("100101", 0, 2) is the second default-sorted page.
	 */
	private static List<String> page(String category, int order, int page) {
		return titles(ServiceUtil.getGoods(category, order, page, 10, null));
	}

	/**
	 * Settling after the click lets the load the click started finish before the caller checks the
	 * screen.
	 */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		AppRunner.settle();
	}

	/** A finger drag over the pull-to-refresh view, dy pixels down (negative: up). */
	private static void pull(View v, int dy) {
		// Starts in the vertical middle of the view. A negative dy drags up, which at the end of
		// the grid loads the next page; a positive dy at the top refreshes.
		AppRunner.pull(v, v.getHeight() / 2f, v.getHeight() / 2f + dy);
	}

	/**
	 * Returns the index of the one dot whose drawable shares the focus drawable's ConstantState,
	 * or -1 if none does. The inner assert fails if two dots are focused.
	 */
	private static int focusedDot(ViewGroup dots) {
		Drawable.ConstantState focus = RuntimeEnvironment.getApplication().getResources()
				.getDrawable(R.drawable.index_ico_banner_focus).getConstantState();
		int found = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (((ImageView) dots.getChildAt(i)).getDrawable().getConstantState() == focus) {
				assertEquals(-1, found);
				found = i;
			}
		}
		return found;
	}

	@Test
	public void homeBannerMenusPhoneAndBack() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppRunner.settle();
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.ad_view_pager_pointer_ll);
		ViewPager pager = (ViewPager) home.findViewById(R.id.ad_view_pager);
		// One pointer dot per ad returned by the service.
		assertEquals(ServiceUtil.getADs().size(), dots.getChildCount());
		assertEquals(0, focusedDot(dots));
		// Advancing the main looper 3 seconds triggers one automatic banner step, from item 0 to
		// item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, focusedDot(dots));
		// Item 3 is expected to light the first dot, so the dot index is not the raw item index.
		pager.setCurrentItem(3);
		assertEquals(0, focusedDot(dots));

		// Name and id pairs, in the same order as ids, that each menu button must put into the
		// goods list intent.
		String[][] menus = {{"美甲", "1001"}, {"美睫", "1002"}, {"手足护理", "1003"}, {"美足护理", "1004"},
				{"纹绣/化妆", "1005"}};
		int[] ids = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5};
		for (int i = 0; i < ids.length; i++) {
			tap(home, ids[i]);
			Intent it = started(GoodsListActivity.class);
			assertEquals(menus[i][0], it.getStringExtra("category"));
			assertEquals(menus[i][1], it.getStringExtra("categoryId"));
		}
		tap(home, R.id.tv_right);
		started(TechnicianListActivity.class);

		// The phone icon opens a confirm dialog. Cancel must close it and start nothing; Sure must
		// close it and start an ACTION_CALL to Constant.TEL.
		tap(home, R.id.ico_tel);
		android.app.Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.visibleTexts(tip.getWindow().getDecorView()).contains("确认呼叫" + Constant.TEL + "?"));
		tip.findViewById(R.id.btnCancel).performClick();
		assertFalse(tip.isShowing());
		assertNull(AppRunner.nextStarted());
		tap(home, R.id.ico_tel);
		tip = ShadowDialog.getLatestDialog();
		tip.findViewById(R.id.btnSure).performClick();
		assertFalse(tip.isShowing());
		Intent call = AppRunner.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Constant.TEL, call.getDataString());

		// Back is consumed and opens the logout dialog activity rather than finishing home.
		assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent logout = started(LogoutDialogActivity.class);
		assertFalse(home.isFinishing());
		// The same logout intent is launched twice, because both cancel and quit finish the
		// dialog.
		Activity dialog = AppRunner.launch(logout);
		tap(dialog, R.id.cancel);
		assertTrue(dialog.isFinishing());
		dialog = AppRunner.launch(logout);
		tap(dialog, R.id.quit);
		assertTrue(dialog.isFinishing());

		// no ads from the server: an empty banner, no dots
		List<JsonObject> ads = new ArrayList<JsonObject>(server.ads());
		server.ads().clear();
		try {
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			AppRunner.settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			assertEquals(0, ((ViewPager) home.findViewById(R.id.ad_view_pager)).getAdapter().getCount());
			assertEquals(0, ((ViewGroup) home.findViewById(R.id.ad_view_pager_pointer_ll)).getChildCount());
		} finally {
			server.ads().addAll(ads);
		}
	}

	@Test
	public void goodsListChipsSortingPullsAndTap() {
		// 1001 has two subcategory chips. The first is preselected (white text) and the grid loads
		// its id 100101, a full first page of 10.
		GoodsListActivity a = AppRunner.launch(goodsList("美甲", "1001"));
		assertEquals("美甲", ((TextView) a.findViewById(R.id.title)).getText().toString());
		ViewGroup chips = (ViewGroup) a.findViewById(R.id.category_group);
		assertEquals(View.VISIBLE, chips.getVisibility());
		assertEquals(Arrays.asList("日式美甲", "美甲护理"), AppRunner.visibleTexts(chips));
		int white = a.getResources().getColor(R.color.white);
		assertEquals(white, ((TextView) chips.getChildAt(0)).getCurrentTextColor());
		assertEquals(page("100101", 0, 1), shown(a));
		assertEquals(10, shown(a).size());

		// Selecting the second chip recolours both chips and reloads with 100102. The first chip
		// is reselected so the sort checks below run on 100101.
		chips.getChildAt(1).performClick();
		AppRunner.settle();
		assertEquals(white, ((TextView) chips.getChildAt(1)).getCurrentTextColor());
		assertFalse(white == ((TextView) chips.getChildAt(0)).getCurrentTextColor());
		assertEquals(page("100102", 0, 1), shown(a));
		chips.getChildAt(0).performClick();
		AppRunner.settle();

		tap(a, R.id.order_sale);
		assertEquals(page("100101", 1, 1), shown(a));
		tap(a, R.id.order_price);
		assertEquals(page("100101", 2, 1), shown(a));
		tap(a, R.id.order_default);
		assertEquals(page("100101", 0, 1), shown(a));

		PullToRefreshGridView gv = (PullToRefreshGridView) a.findViewById(R.id.goods_gv);
		// The grid is scrolled to its last item, and the looper is idled so the position applies
		// before the upward drag. That drag appends page 2, giving 12 items, so page 2 holds 2.
		gv.getRefreshableView().setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		pull(gv, -200);
		List<String> all = page("100101", 0, 1);
		all.addAll(page("100101", 0, 2));
		assertEquals(12, all.size());
		assertEquals(all, shown(a));
		gv.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Pulling down at the top replaces the list with page 1 again instead of appending.
		pull(gv, 200);
		assertEquals(page("100101", 0, 1), shown(a));

		GridView grid = gv.getRefreshableView();
		// Tapping item 1 must send that goods' id and title to the detail screen.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent detail = started(GoodsDetailActivity.class);
		StGoods second = ServiceUtil.getGoods("100101", 0, 1, 10, null).get(1);
		assertEquals(second.getId(), detail.getStringExtra("goodsId"));
		assertEquals(second.getTitle(), detail.getStringExtra("goodsName"));
	}

	@Test
	public void priceToggleThreeStates() {
		GoodsListActivity a = AppRunner.launch(goodsList("美甲", "1001"));
		TextView price = (TextView) a.findViewById(R.id.order_price);
		// The price button has no left drawable until price sorting is chosen.
		assertNull(price.getCompoundDrawables()[0]);
		// Sales is chosen first so the next price tap starts from a non-price order.
		tap(a, R.id.order_sale);
		// the first tap already sorts by price, high to low
		tap(a, R.id.order_price);
		assertEquals(page("100101", 2, 1), shown(a));
		Drawable desc = price.getCompoundDrawables()[0];
		assertEquals(a.getResources().getDrawable(R.drawable.ico_order_desc).getConstantState(), desc.getConstantState());
		// A second tap switches to order 4 with the ascending icon, and a third returns to order 2
		// with the descending one.
		tap(a, R.id.order_price);
		assertEquals(page("100101", 4, 1), shown(a));
		assertFalse(desc.getConstantState() == price.getCompoundDrawables()[0].getConstantState());
		assertEquals(a.getResources().getDrawable(R.drawable.ico_order_asc).getConstantState(),
				price.getCompoundDrawables()[0].getConstantState());
		tap(a, R.id.order_price);
		assertEquals(page("100101", 2, 1), shown(a));
		assertEquals(desc.getConstantState(), price.getCompoundDrawables()[0].getConstantState());
	}

	@Test
	public void emptyCategoryUsesIntentIdAndFailedLoadKeepsList() {
		// 1005 has no subcategories, so the chip row is empty and gone, and the grid loads the
		// intent's own id 1005, which holds 3 goods.
		GoodsListActivity a = AppRunner.launch(goodsList("纹绣/化妆", "1005"));
		ViewGroup chips = (ViewGroup) a.findViewById(R.id.category_group);
		assertEquals(0, chips.getChildCount());
		assertEquals(View.GONE, chips.getVisibility());
		assertEquals(3, shown(a).size());
		assertEquals(page("1005", 0, 1), shown(a));

		List<String> before = shown(a);
		// Nothing listens on port 1, so the sort tap and the pull below fail to load. The list
		// must keep its old contents.
		Constant.ZLH_API_IP = "http://127.0.0.1:1/stylist/";
		tap(a, R.id.order_sale);
		assertEquals(before, shown(a));
		pull(a.findViewById(R.id.goods_gv), 200);
		assertEquals(before, shown(a));
		AppRunner.server();
		pull(a.findViewById(R.id.goods_gv), 200);
		// The failed sales tap still switched the order, so the refresh after restoring the server
		// loads order 1.
		assertEquals(page("1005", 1, 1), shown(a));
	}

	@Test
	public void goodsDetailStylistFavouriteAndBuy() {
		// A result of 1 means the login succeeded. The logged-in user has id "1", which is the id
		// favourites("1") looks up.
		assertEquals(1, ServiceUtil.userLogin("13800000000", "123456", 1, "t"));
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
				.putExtra("goodsId", "301").putExtra("goodsName", "日式纯色美甲");
		GoodsDetailActivity a = AppRunner.launch(it);
		// Expected values are fetched directly from the service, then each one must appear among
		// the screen's visible texts.
		StGoods g = ServiceUtil.getGoodsDetail("301", "");
		String stylist = ServiceUtil.getTechnicianDetail(g.getStUser()).getUserNm();
		List<String> texts = AppRunner.visibleTexts(a.getWindow().getDecorView());
		for (String s : new String[] {g.getTitle(), "￥" + g.getPriceLow(), "￥" + g.getPrice(),
				"已售" + g.getCout() + "单", g.getHaoShi(), g.getBaoChi(), g.getDsc(), stylist, "收藏"}) {
			assertTrue(s + " in " + texts, texts.contains(s));
		}

		tap(a, R.id.detail);
		assertEquals("201", started(TechnicianDetailActivity.class).getStringExtra("technicianId"));

		Button fav = (Button) a.findViewById(R.id.fav);
		// The first tap stores goods 301 for user 1 and toasts; the second removes it and restores
		// the label.
		tap(a, R.id.fav);
		assertEquals(Arrays.asList("301"), server.favourites("1"));
		assertEquals("已收藏", fav.getText().toString());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		tap(a, R.id.fav);
		assertTrue(server.favourites("1").isEmpty());
		assertEquals("收藏", fav.getText().toString());

		// Buying passes goods, stylist, title, name, low price and image on to the confirm screen.
		tap(a, R.id.buyBtn);
		Intent buy = started(OrderConfirmActivity.class);
		assertEquals("301", buy.getStringExtra("goodsId"));
		assertEquals("201", buy.getStringExtra("technicianId"));
		assertEquals(g.getTitle(), buy.getStringExtra("name"));
		assertEquals(stylist, buy.getStringExtra("technician"));
		assertEquals("￥" + g.getPriceLow(), buy.getStringExtra("price"));
		assertEquals(g.getImage(), buy.getStringExtra("logo"));
	}

	@Test
	public void favouriteAndBuyLoggedOutOpenLogin() {
		GoodsDetailActivity a = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(),
				GoodsDetailActivity.class).putExtra("goodsId", "301"));
		// Logged out, both favourite and buy open the login screen. The favourites stay empty and
		// nothing else is started.
		tap(a, R.id.fav);
		started(LoginActivity.class);
		assertTrue(server.favourites("1").isEmpty());
		tap(a, R.id.buyBtn);
		started(LoginActivity.class);
		assertNull(AppRunner.nextStarted());
	}
}
