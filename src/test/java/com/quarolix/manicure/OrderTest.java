/*
 * Robolectric tests for the order flow: the confirm screen, payment, the pay result screen,
 * customer and stylist order lists, comments and the status-to-button mapping, all against
 * AppRunner's stub server. Helpers chain into a purchase: buy opens the detail screen, taps buy
 * and builds the confirm screen from the intent it started. pickTime and pickAddress fill the
 * inputs, and pay submits and runs PaymentActivity with a scripted answer before returning its
 * result to the confirm screen. Tests share static Constant fields and the server's order and
 * comment lists. setUp resets the globals and the three fixed orders' statuses and records list
 * sizes; tearDown trims everything appended after them.
 */
package com.quarolix.manicure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pingplusplus.android.PaymentActivity;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolix.manicure.adapter.OrderListAdapter;
import com.quarolix.manicure.pojo.StAddress;
import com.quarolix.manicure.pojo.StOrder;
import com.quarolix.manicure.ui.MainActivity;
import com.quarolix.manicure.ui.common.GoodsDetailActivity;
import com.quarolix.manicure.ui.common.PayResultActivity;
import com.quarolix.manicure.ui.home.HomeActivity;
import com.quarolix.manicure.ui.order.OrderActivity;
import com.quarolix.manicure.ui.order.OrderCommentActivity;
import com.quarolix.manicure.ui.order.OrderConfirmActivity;
import com.quarolix.manicure.ui.order.TechnicianOrderActivity;
import com.quarolix.manicure.ui.user.UserAddressListActivity;
import com.quarolix.manicure.ui.user.UserCardListActivity;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.stub.AppRunner;
import com.quarolix.stub.StubServer;
import com.quarolix.timepicker.timepicker.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/** Order jobs: confirm and pay, pay result, customer orders, comment, stylist orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class OrderTest {

	/**
	 * orderCount and commentCount are the list sizes before the test, so new records sit at those
	 * indexes and tearDown can cut everything from there.
	 */
	private StubServer server;
	private int orderCount, commentCount;

	@Before
	public void setUp() {
		server = AppRunner.server();
		Constant.LOGIN_USER = null;
		Constant.ORDER_ADDRESS = null;
		Constant.ORDER_CARD = null;
		Constant.ADD_PAY_SELECT_GOODS_ING = false;
		Constant.ADD_PAY_BASE_ORDER = null;
		// Unless a test scripts another answer, the payment screen reports failure.
		PaymentActivity.setNextPayResult("fail");
		// Tests move orders 501, 502 and 503 through statuses, so each test restores them to flags
		// 6, 9 and 18 first. The call returns true on success.
		assertTrue(ServiceUtil.changOrderStatus("501", "6") && ServiceUtil.changOrderStatus("502", "9")
				&& ServiceUtil.changOrderStatus("503", "18"));
		orderCount = server.orders().size();
		commentCount = server.comments().size();
	}

	@After
	public void tearDown() { // drops what the test added
		synchronized (server) {
			// Clearing the subList views removes every record appended since setUp from the
			// backing lists, including orders twoPages created.
			server.orders().subList(orderCount, server.orders().size()).clear();
			server.comments().subList(commentCount, server.comments().size()).clear();
		}
	}

	@Test
	public void confirmOrderAndPay() {
		login("13800000000", 1);
		// The controller is kept so the test can pause and resume the confirm screen, which is how
		// it picks up selections made on other screens.
		var cc = buy("302");
		OrderConfirmActivity c = cc.get();
		assertEquals("￥138.0", text(c, R.id.order_price));
		pickTime(c);
		// pickTime selects two days ahead at hour 10, and %tF renders that day as yyyy-MM-dd.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		assertTrue(text(c, R.id.time_show).startsWith(String.format("%tF 10:", day)));

		// The address list is opened with from=order. Tapping an entry stores it, and pausing and
		// resuming the confirm screen shows that address.
		tap(c, R.id.address_rl);
		Intent it = started(UserAddressListActivity.class);
		assertEquals("order", it.getStringExtra("from"));
		Activity list = AppRunner.launch(it);
		View address = ((ListView) list.findViewById(R.id.address_lv)).getChildAt(0).findViewById(R.id.address);
		address.performClick();
		AppRunner.settle();
		cc.pause().resume();
		assertEquals(((TextView) address).getText().toString(), text(c, R.id.address_show));

		// The card list receives the total price, and only card 401 is offered.
		tap(c, R.id.card_rl);
		it = started(UserCardListActivity.class);
		assertEquals("138.0", it.getStringExtra("priceAll"));
		Activity cards = AppRunner.launch(it);
		ListView cardLV = (ListView) cards.findViewById(R.id.card_lv);
		assertEquals(1, cardLV.getCount()); // 401 only: 402 expired, 403 used
		cardLV.performItemClick(cardLV.getChildAt(0), 0, 0);
		cc.pause().resume();
		assertEquals("新人优惠券", text(c, R.id.card_show));
		// 138 minus the card's 20 gives 118; the extra amount of 10 then gives 128.
		assertEquals("￥118.0", text(c, R.id.real_price));
		((EditText) c.findViewById(R.id.other_price)).setText("10");
		assertEquals("￥128.0", text(c, R.id.real_price));
		tap(c, R.id.pay_type2);

		Activity result = pay(cc, "success");
		// The new order is the first record past orderCount. Its fields show customer 1, goods
		// 302, stylist 201, flag 3, channel wx from pay_type2, card 401, 128.0 paid and 20.0
		// reduced.
		JsonObject o = server.orders().get(orderCount);
		assertEquals("1 302 201 " + text(c, R.id.address_show) + " 3 wx 401 128.0 20.0", fields(o,
				"customerId", "shopId", "stUser", "address", "flag", "channel", "stDiscountUserId", "pricePay", "priceReduce"));
		// appointTime is stored as epoch milliseconds and must format back to the shown date and
		// HH:mm.
		assertEquals(text(c, R.id.time_show), String.format("%1$tF %1$tR", Long.parseLong(s(o, "appointTime"))));
		assertEquals(s(o, "id"), text(result, R.id.order_id));
		assertEquals("128.0元", text(result, R.id.pay_price));

		tap(result, R.id.return_home_btn);
		MainActivity main = AppRunner.launch(started(MainActivity.class));
		assertEquals(R.id.tab_icon_home, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
	}

	@Test
	public void confirmShowsToastForEachMissingInput() {
		login("13800000000", 1);
		OrderConfirmActivity c = buy("302").get();
		tap(c, R.id.submit_btn);
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
		pickTime(c);
		tap(c, R.id.submit_btn);
		assertEquals("请选择预约地址", ShadowToast.getTextOfLatestToast());

		pickAddress();
		// Each case gives a login (null stays logged out), a sign, a price extra and the toast
		// expected once time and address are set: zero price, no user, or a stylist account.
		String[][] cases = { { "13800000000", "1", "￥0.0", "商品价格不能为空" }, { null, "1", "￥138.0", "请先登录" },
				{ "13900000000", "2", "￥138.0", "不支持造型师下单" } };
		for (String[] k : cases) {
			login(k[0], Integer.parseInt(k[1]));
			Intent it = new Intent(c.getIntent()).putExtra("price", k[2]);
			// A fresh confirm screen is built per case from the first one's intent with the price
			// replaced.
			OrderConfirmActivity o = Robolectric.buildActivity(OrderConfirmActivity.class, it).setup().get();
			pickTime(o);
			tap(o, R.id.submit_btn);
			assertEquals(k[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the rejected submits created an order.
		assertEquals(orderCount, server.orders().size());
	}

	@Test
	public void payAnswersOpenMatchingResult() {
		login("13800000000", 1);
		pickAddress();
		var cc = buy("301");
		pickTime(cc.get());
		// A null answer is sent to the payment screen as "fail". Fail and cancel both yield result
		// -1 and no price, and success yields 1 with 98.0.
		String[][] answers = { { null, "-1", "暂无" }, { "cancel", "-1", "暂无" }, { "success", "1", "98.0元" } };
		for (String[] answer : answers) {
			Activity result = pay(cc, answer[0]);
			assertEquals(answer[1], "" + result.getIntent().getIntExtra("result", 0));
			assertEquals(answer[2], text(result, R.id.pay_price));
			// After the first submit the button reads as a retry, and each later pay charges the
			// same order, so only one record is added.
			assertEquals("再次支付", text(cc.get(), R.id.submit_btn));
		}
		assertEquals(orderCount + 1, server.orders().size()); // paying again re-charges the same order
	}

	@Test
	public void customerOrders() {
		login("13800000000", 1);
		// Guarantees at least 12 orders for customer 1, so the list holds two pages.
		long total = twoPages("customerId", "1");
		MainActivity main = main();
		Activity orders = orderTab(main);
		assertEquals(OrderActivity.class, orders.getClass());
		PullToRefreshListView plv = (PullToRefreshListView) orders.findViewById(R.id.order_lv);
		ListView lv = plv.getRefreshableView();
		assertEquals(10, lv.getCount());
		lv.setSelection(lv.getCount() - 1);
		// Dragging from y 500 to 100 is an upward pull at the bottom, which appends the rest;
		// dragging 100 to 500 at the top reloads only the first 10.
		AppRunner.pull(plv, 500, 100);
		assertEquals(total, lv.getCount());
		lv.setSelection(0);
		AppRunner.pull(plv, 100, 500);
		assertEquals(10, lv.getCount());
		View first = lv.getChildAt(0);
		assertEquals("未支付", text(first, R.id.order_status));
		tap(first, R.id.repay_btn);
		Intent it = started(OrderConfirmActivity.class);
		assertEquals(text(first, R.id.order_id), it.getStringExtra("orderId"));
		assertEquals("再次支付", text(AppRunner.launch(it), R.id.submit_btn)); // the confirm screen for that order

		tap(orders, R.id.order_ing);
		assertEquals(1, lv.getCount());
		// In the ongoing tab, 502 (flag 9) offers refund, finish and add-pay. Refund sets flag 15;
		// after a reset to 9, finish sets 18.
		assertEquals("502 造型师已接单 申请退款 确认完成 加价支付", shown(lv.getChildAt(0)));
		tap(lv.getChildAt(0), R.id.refund_btn);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals("15", flag("502"));
		assertEquals("502 申请退款中", shown(row(orders, 0))); // the row shows the new status
		assertTrue(ServiceUtil.changOrderStatus("502", "9"));
		tap(orders, R.id.order_ing);
		tap(lv.getChildAt(0), R.id.finish_btn);
		assertEquals("18", flag("502"));

		// The tap without settling leaves the all-orders load running while the comment tab loads.
		// Only the comment tab's 2 rows may show.
		orders.findViewById(R.id.order_all).performClick(); // its load is still running when
		tap(orders, R.id.order_comment); // the next tab is tapped: only the last one's orders show
		assertEquals(2, lv.getCount());
		View row = row(orders, 1);
		assertEquals("503 待评价 评价", shown(row));
		tap(row, R.id.comment_btn);
		assertEquals("503", started(OrderCommentActivity.class).getStringExtra("orderId"));

		login("13600000003", 1); // another customer, with no orders: the order tab lists theirs
		tap(main, R.id.tab_icon_more);
		// After switching users, returning to the order tab lists the new customer's empty list.
		assertEquals(0, ((PullToRefreshListView) orderTab(main).findViewById(R.id.order_lv)).getRefreshableView().getCount());
	}

	@Test
	public void addPayMakesAddOnOrder() {
		login("13800000000", 1);
		MainActivity main = main();
		Activity orders = orderTab(main);
		tap(orders, R.id.order_ing);
		// Add-pay on 502 switches the main screen to its home tab and starts MainActivity with
		// tabIndex 0.
		tap(row(orders, 0), R.id.add_pay_btn);
		assertEquals(HomeActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		assertEquals(0, started(MainActivity.class).getIntExtra("tabIndex", -1));

		pickAddress();
		var cc = buy("303");
		// Buying 303 as an add-on shows 198 minus the 138 already paid, 60. An extra 5 makes 65,
		// and the same 65 holds after a cancelled payment.
		assertEquals("￥60.00", text(cc.get(), R.id.order_price)); // 198 less the 138 paid
		assertEquals("￥60.0", text(cc.get(), R.id.real_price));
		((EditText) cc.get().findViewById(R.id.other_price)).setText("5");
		assertEquals("￥65.0", text(cc.get(), R.id.real_price)); // the paid 138 stays subtracted
		pickTime(cc.get());
		pay(cc, "cancel");
		assertEquals("￥65.0", text(cc.get(), R.id.real_price)); // paying again is still an add-on
		assertEquals("65.0元", text(pay(cc, "success"), R.id.pay_price));
		JsonObject o = server.orders().get(orderCount);
		// The add-on order has flag 10, parent 502, full price 198, 138 recorded as priceAdd and
		// 65 paid.
		assertEquals("10 502 303 198.0 138.0 65.0", fields(o, "flag", "parentOrderId", "shopId", "price", "priceAdd", "pricePay"));
	}

	@Test
	public void commentOrder() {
		login("13800000000", 1);
		Activity orders = orderTab(main());
		tap(orders, R.id.order_comment);
		tap(row(orders, 0), R.id.comment_btn);
		Activity comment = AppRunner.launch(started(OrderCommentActivity.class));
		assertEquals("甲面护理", text(comment, R.id.order_name));
		// Submitting needs a rating and then text, and no comment is stored until both are given.
		tap(comment, R.id.submit_btn);
		assertEquals("请先评价", ShadowToast.getTextOfLatestToast());
		((RatingBar) comment.findViewById(R.id.order_level)).setRating(4);
		tap(comment, R.id.submit_btn);
		assertEquals("请先填写评价内容", ShadowToast.getTextOfLatestToast());
		assertEquals(commentCount, server.comments().size());

		((EditText) comment.findViewById(R.id.order_comment)).setText("很细致");
		tap(comment, R.id.submit_btn);
		JsonObject saved = server.comments().get(commentCount);
		// The saved comment ties order 503 to customer 1, stylist 201 and goods 313, and the order
		// moves to flag 21. MainActivity is started afterwards.
		assertEquals("503 1 201 313 很细致 4.0", fields(saved, "orderId", "customId", "stuserId", "shopId", "content", "evLevel"));
		assertEquals("21", flag("503"));
		started(MainActivity.class);
	}

	@Test
	public void stylistOrders() {
		// Logged in with sign 2, the order tab hosts the stylist's screen. 503 is set to 21 so the
		// finished tab shows it.
		login("13900000000", 2);
		assertTrue(ServiceUtil.changOrderStatus("503", "21"));
		Activity orders = orderTab(main());
		assertEquals(TechnicianOrderActivity.class, orders.getClass());
		tap(orders, R.id.order_finished);
		assertEquals("503 订单完成", shown(row(orders, 0)));
		tap(orders, R.id.order_unfinished);
		assertEquals("502 造型师已接单", shown(row(orders, 1)));
		View row = row(orders, 0);
		// 501 at flag 6 offers refuse and accept. Accept sets 9; after a reset to 6, refuse sets
		// 12.
		assertEquals("501 等待造型师确认 拒绝 接单", shown(row));
		tap(row, R.id.confirm_btn);
		assertEquals("9", flag("501"));
		assertTrue(ServiceUtil.changOrderStatus("501", "6"));
		tap(row, R.id.refuse_btn);
		assertEquals("12", flag("501"));

		// Tapping the customer on a row opens a call dialog with that customer's phone, and Sure
		// starts the call.
		tap(row, R.id.order_user);
		Dialog dialog = ShadowDialog.getLatestDialog(); // TipDialog
		assertEquals("确认呼叫13800000000?", ((TextView) dialog.findViewById(R.id.tvMsgTip)).getText().toString());
		dialog.findViewById(R.id.btnSure).performClick();
		Intent call = AppRunner.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000000", call.getDataString());

		long total = twoPages("stUser", "201");
		tap(orders, R.id.order_unfinished);
		PullToRefreshListView plv = (PullToRefreshListView) orders.findViewById(R.id.order_lv);
		ListView lv = plv.getRefreshableView();
		assertEquals(10, lv.getCount());
		lv.setSelection(9);
		AppRunner.pull(plv, 500, 100); // the next page is added below
		// The stylist's unfinished list pages the same way, holding every order for stylist 201
		// except the finished 503.
		assertEquals(total - 1, lv.getCount()); // all but the finished 503
	}

	@Test
	public void eachStatusShowsItsButtons() {
		// Rows are built straight from OrderListAdapter inside a bare host activity, without any
		// server load.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String[] flags = { "0", "3", "6", "9", "10", "11", "12", "15", "16", "18", "21" };
		// Expected status and buttons for a customer, aligned with flags. A stylist sees only the
		// status, except at flag 6 where refuse and accept follow it.
		String[] customer = { "订单已取消/退款完成 再次预约", "未支付 去支付", "等待造型师确认", "造型师已接单 申请退款 确认完成 加价支付",
				"未支付 去支付", "造型师已接单 确认完成", "造型师已拒绝 申请退款", "申请退款中", "退款中", "待评价 评价", "订单完成 再次预约" };
		for (int sign = 1; sign <= 2; sign++) {
			login(sign == 1 ? "13800000000" : "13900000000", sign);
			for (int i = 0; i < flags.length; i++) {
				// The flag is also passed to the constructor, and the row shows it in its id
				// field, so each line starts with the flag.
				StOrder o = new StOrder(flags[i]);
				o.setFlag(flags[i]);
				o.setShopId("303");
				View row = new OrderListAdapter(host, Arrays.asList(o)).getView(0, null, null);
				String status = customer[i].split(" ")[0];
				String expected = sign == 1 ? customer[i] : i == 2 ? status + " 拒绝 接单" : status;
				assertEquals(flags[i] + " " + expected, shown(row));
				// At flag 21 the customer's rebuy button opens the detail screen for the order's
				// goods, 303.
				if (sign == 1 && i == 10) {
					tap(row, R.id.rebuy_btn);
					assertEquals("303", started(GoodsDetailActivity.class).getStringExtra("goodsId"));
				}
			}
		}
	}

	/** Unpaid orders of customer 1 with stylist 201 added until the key has 12 (two pages); the count. */
	private long twoPages(String key, String id) {
		long n;
		// Counts records whose key field equals id, adding one 98.0 order for customer 1, stylist
		// 201 and goods 301 per pass until 12 match. The return is the final count, which can
		// exceed 12 if more already existed.
		while ((n = server.orders().stream().filter(o -> id.equals(s(o, key))).count()) < 12) {
			StOrder o = new StOrder(null, "1", "北京市海淀区中关村大街27号", "1893456000000", "201", 98.0, 0.0, 98.0, null);
			o.setShopId("301");
			ServiceUtil.makeOrderPay(o);
		}
		return n;
	}

	private static ActivityController<OrderConfirmActivity> buy(String goodsId) {
		// Taps buy on a detail screen and builds the confirm screen from the intent that tap
		// started.
		AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", goodsId))
				.findViewById(R.id.buyBtn).performClick();
		ActivityController<OrderConfirmActivity> c = Robolectric.buildActivity(OrderConfirmActivity.class,
				started(OrderConfirmActivity.class)).setup();
		AppRunner.settle();
		return c;
	}

	/** The day wheel turned to the day after tomorrow, the hour to 10. */
	private static void pickTime(Activity c) {
		tap(c, R.id.time_tv);
		TimePicker picker = (TimePicker) c.findViewById(R.id.time_picker);
		int[][] turns = { { R.id.wheel_view_date, 2 }, { R.id.wheel_view_hour, 10 } };
		for (int[] turn : turns) {
			NumberPicker wheel = (NumberPicker) picker.findViewById(turn[0]);
			int old = wheel.getValue();
			wheel.setValue(turn[1]);
			// NumberPicker.setValue does not notify its listener, so the change is passed to the
			// picker by hand.
			picker.onValueChange(wheel, old, turn[1]);
		}
		tap(c, R.id.confirm_time_btn);
	}

	/** Submits; runs the payment screen with that answer and hands its result back as Android would. */
	private static Activity pay(ActivityController<OrderConfirmActivity> cc, String answer) {
		OrderConfirmActivity c = cc.get();
		tap(c, R.id.submit_btn);
		Intent it = AppRunner.nextStarted();
		// The started intent must resolve to PaymentActivity through the manifest's alias target.
		assertEquals(PaymentActivity.class.getName(), c.getPackageManager().resolveActivity(it, 0).activityInfo.targetActivity);
		PaymentActivity.setNextPayResult(answer == null ? "fail" : answer);
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, it).setup().get();
		// The answer is read while the screen is built, so it is reset right after to keep later
		// payments defaulting to fail.
		PaymentActivity.setNextPayResult("fail");
		cc.pause();
		// The confirm screen is paused, handed the payment result and resumed, which opens the pay
		// result screen that is then launched.
		shadowOf(c).receiveResult(it, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		cc.resume();
		return AppRunner.launch(started(PayResultActivity.class));
	}

	private static MainActivity main() {
		return AppRunner.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/**
	 * MainActivity hosts its tabs as child activities, so the order tab is read from its
	 * LocalActivityManager.
	 */
	private static Activity orderTab(MainActivity main) {
		tap(main, R.id.tab_icon_order);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** A tap on the view, then what it started in the background. */
	private static void tap(View root, int id) {
		root.findViewById(id).performClick();
		AppRunner.settle();
	}

	private static void tap(Activity a, int id) {
		tap(a.getWindow().getDecorView(), id);
	}

	private static Intent started(Class<?> type) {
		Intent it = AppRunner.nextStarted();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return it;
	}

	private static void login(String name, int sign) {
		Constant.LOGIN_USER = null;
		if (name != null) {
			ServiceUtil.userLogin(name, "123456", sign, "t");
		}
	}

	private static void pickAddress() {
		Constant.ORDER_ADDRESS = new StAddress();
		Constant.ORDER_ADDRESS.setTitle("北京市海淀区中关村大街27号");
	}

	private static View row(Activity a, int position) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.order_lv)).getRefreshableView();
		lv.setSelection(position);
		AppRunner.settle();
		// Visible children are indexed from the first visible position, so position is converted
		// after scrolling.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** An order row's id, status and shown buttons. */
	private static String shown(View row) {
		// Customer rows show one button group and stylist rows the other; whichever customer group
		// is hidden falls back to the stylist one.
		View user = row.findViewById(R.id.user_order_action_btns);
		List<String> buttons = AppRunner.visibleTexts(user.getVisibility() == View.VISIBLE ? user
				: row.findViewById(R.id.technician_order_action_btns));
		return String.join(" ", text(row, R.id.order_id), text(row, R.id.order_status), String.join(" ", buttons)).trim();
	}

	private String flag(String orderId) {
		// Throws if no order has that id.
		return s(server.orders().stream().filter(o -> orderId.equals(s(o, "id"))).findFirst().get(), "flag");
	}

	private static String fields(JsonObject o, String... keys) {
		return Arrays.stream(keys).map(k -> s(o, k)).collect(Collectors.joining(" "));
	}

	private static String s(JsonObject o, String key) {
		// Returns null both when the key is missing and when it holds JSON null, so fields()
		// prints "null" for either.
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
