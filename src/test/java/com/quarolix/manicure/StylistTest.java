/*
 * Checks the stylist screens against the rows held by a StubServer: the paged stylist list, a
 * stylist's detail with its photo slots and works grid, the photo pager and the paged comment
 * list. Expected values are rebuilt from the server's JSON by the helpers at the end (ordering,
 * averages, half-star rounding). They are compared with adapter items and row views. Intents the
 * screens start are taken from AppRunner.nextStarted and launched by hand when a test follows
 * them. Pulls go through AppRunner.pull on the PullToRefreshListView, after scrolling to the last
 * row for a pull-up.
 */
package com.quarolix.manicure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolix.manicure.pojo.StEvalua;
import com.quarolix.manicure.pojo.StGoods;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.ui.common.CommentListActivity;
import com.quarolix.manicure.ui.common.GoodsDetailActivity;
import com.quarolix.manicure.ui.common.PhotoViewActivity;
import com.quarolix.manicure.ui.common.TechnicianDetailActivity;
import com.quarolix.manicure.ui.common.TechnicianListActivity;
import com.quarolix.manicure.ui.home.HomeActivity;
import com.quarolix.manicure.util.Constant;
import com.quarolix.stub.AppRunner;
import com.quarolix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** Stylist list, stylist detail, its photos and its comments against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StylistTest {

	/**
	 * Set from AppRunner.server() in setUp; the tests read its stylists, goods, comments and
	 * customers to build expected values.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = AppRunner.server();
		// Discards one pending started intent, if there is one, before the test starts anything.
		AppRunner.nextStarted();
	}

	@Test
	public void stylistListPagesAndOpensDetail() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		AppRunner.launch(launcher);
		HomeActivity.getInstance().findViewById(R.id.tv_right).performClick();
		Intent started = AppRunner.nextStarted();
		assertEquals(TechnicianListActivity.class.getName(), started.getComponent().getClassName());
		Activity list = AppRunner.launch(started);
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.technician_lv);
		ListView lv = pull.getRefreshableView();
		// The server orders by order count: page 1 is the first ten, page 2 the last, shorter one.
		List<JsonObject> byCount = new ArrayList<JsonObject>(server.stylists());
		// Sort key: higher cout first, ties broken by id compared as strings; e.g. counts 9, 9, 5
		// with ids "202", "201", "203" sort as 201, 202, 203.
		byCount.sort(Comparator.comparingInt((JsonObject s) -> -s.get("cout").getAsInt())
				.thenComparing(s -> s.get("id").getAsString()));
		assertEquals(ids(byCount.subList(0, 10)), listIds(lv));
		JsonObject top = byCount.get(0);
		View row = lv.getChildAt(0);
		assertEquals(top.get("userNm").getAsString(), text(row, R.id.name));
		// avg_price_show is a format string, filled here with the mean priceLow of the stylist's
		// goods as computed by avgPrice.
		assertEquals(String.format(list.getString(R.string.avg_price_show), avgPrice(top)), text(row, R.id.avg_price));
		assertEquals(String.format(list.getString(R.string.order_count), top.get("cout").getAsInt()), text(row, R.id.order_count));
		// The second row's rating is the mean evLevel of that stylist's comments rounded to a half
		// star, and must match exactly.
		assertEquals(halfStars(evLevel(byCount.get(1))), ((RatingBar) lv.getChildAt(1).findViewById(R.id.technician_level)).getRating(), 0f);

		// a failed pull-up keeps the list and its page, so the next one brings page 2
		Constant.ZLH_API_IP = "http://127.0.0.1:1/stylist/";
		for (int i = 0; i < 2; i++) {
			assertEquals(ids(byCount.subList(0, 10)), listIds(lv));
			// The list is scrolled to its last row, and the scroll is allowed to settle, before a
			// pull-up is dragged.
			lv.setSelection(lv.getCount() - 1);
			AppRunner.settle();
			pull(pull, false);
			// The second pass loads page 2 only because this AppRunner.server() call lets requests
			// reach the server again after the first pass failed.
			AppRunner.server();
		}
		assertEquals(ids(byCount.subList(10, byCount.size())), listIds(lv));
		// All rows of page 2 are laid out as child views on the screen size given in @Config.
		assertEquals(byCount.size() - 10, lv.getChildCount());
		// A pull-down reloads from page 1, replacing page 2 rather than adding to it.
		pull(pull, true);
		assertEquals(ids(byCount.subList(0, 10)), listIds(lv));

		// Position 1 is the second stylist by order count, and its id travels as the technicianId
		// extra.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		started = AppRunner.nextStarted();
		assertEquals(TechnicianDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(byCount.get(1).get("id").getAsString(), started.getStringExtra("technicianId"));
	}

	@Test
	public void stylistDetailShowsProfilePhotosAndWorks() {
		Activity detail = detail("201");
		JsonObject st = stylist("201");
		assertEquals(st.get("userNm").getAsString(), text(detail, R.id.name));
		assertEquals(st.get("dsc").getAsString(), text(detail, R.id.technician_desc));
		// Unlike the list row, these labels are literal prefixes joined with the number, so the
		// number's default Java string form (e.g. 125.0) is what the screen must show.
		assertEquals("平均价￥" + avgPrice(st), text(detail, R.id.avg_price));
		assertEquals("接单数" + st.get("cout").getAsInt(), text(detail, R.id.order_count));
		assertEquals(st.get("zhuanYe").getAsString(), text(detail, R.id.zy));
		assertEquals(st.get("gouTong").getAsString(), text(detail, R.id.gt));
		assertEquals(st.get("shouShi").getAsString(), text(detail, R.id.ss));
		assertEquals(halfStars(evLevel(st)), ((RatingBar) detail.findViewById(R.id.technician_level)).getRating(), 0f);
		// Stylist 201 must have at least four images for all four slots to show.
		assertSlots(detail, 4);

		GridView works = (GridView) detail.findViewById(R.id.works_gv);
		List<String> goodsIds = new ArrayList<String>();
		for (int i = 0; i < works.getAdapter().getCount(); i++) {
			goodsIds.add(((StGoods) works.getAdapter().getItem(i)).getId());
		}
		List<String> expected = new ArrayList<String>();
		for (JsonObject g : server.goods()) {
			if ("201".equals(g.get("stUser").getAsString())) expected.add(g.get("id").getAsString());
		}
		// Both lists are sorted before comparing, so the grid may show the works in any order.
		goodsIds.sort(null);
		expected.sort(null);
		assertEquals(expected, goodsIds);
		works.performItemClick(works.getChildAt(0), 0, 0);
		Intent started = AppRunner.nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(((StGoods) works.getAdapter().getItem(0)).getId(), started.getStringExtra("goodsId"));

		detail.findViewById(R.id.picLL).performClick();
		started = AppRunner.nextStarted();
		assertEquals(PhotoViewActivity.class.getName(), started.getComponent().getClassName());
		// The pics extra must equal the stylist's images as a list of strings in the same order.
		assertEquals(strings(st.getAsJsonArray("images")), started.getSerializableExtra("pics"));
		detail.findViewById(R.id.showMoreCommentsRL).performClick();
		started = AppRunner.nextStarted();
		assertEquals(CommentListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("201", started.getStringExtra("technicianId"));
	}

	@Test
	public void photosPageWithCounter() {
		Activity detail = detail("210");
		detail.findViewById(R.id.picLL).performClick();
		Activity photos = AppRunner.launch(AppRunner.nextStarted());
		int total = stylist("210").getAsJsonArray("images").size();
		ViewPager pager = (ViewPager) photos.findViewById(R.id.view_pager);
		assertEquals(total, pager.getAdapter().getCount());
		// The counter is one-based: the first page reads 1/total and the last reads total/total.
		assertEquals("1/" + total, text(photos, R.id.page_show));
		pager.setCurrentItem(total - 1);
		// settle lets the page change reach the counter before it is read.
		AppRunner.settle();
		assertEquals(total + "/" + total, text(photos, R.id.page_show));
	}

	@Test
	public void commentsListAndPullUpToTheEnd() {
		Activity detail = detail("201");
		detail.findViewById(R.id.showMoreCommentsRL).performClick();
		Activity comments = AppRunner.launch(AppRunner.nextStarted());
		PullToRefreshListView pull = (PullToRefreshListView) comments.findViewById(R.id.comments_list);
		ListView lv = pull.getRefreshableView();
		List<JsonObject> expected = new ArrayList<JsonObject>();
		for (JsonObject c : server.comments()) {
			if ("201".equals(c.get("stuserId").getAsString())) expected.add(c);
		}
		// Newest first: comments are ordered by adTime descending, the order the screen is
		// expected to use.
		expected.sort(Comparator.comparingLong((JsonObject c) -> -c.get("adTime").getAsLong()));
		// The first page holds ten comments, so stylist 201 needs more than ten for the later
		// pull-up to add rows.
		assertEquals(10, lv.getCount());
		JsonObject newest = expected.get(0);
		View row = lv.getChildAt(0);
		assertEquals(customerName(newest.get("customId").getAsString()), text(row, R.id.name));
		// Times are shown to the minute in the default time zone, formatted from adTime in
		// milliseconds.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(newest.get("adTime").getAsLong())), text(row, R.id.time));
		assertEquals(newest.get("content").getAsString(), text(row, R.id.content));
		// The row's rating is the comment's own evLevel, with no rounding.
		assertEquals(newest.get("evLevel").getAsFloat(), ((RatingBar) row.findViewById(R.id.order_level)).getRating(), 0f);

		// The next page is the last, shorter one; one more pull finds nothing and keeps the list.
		lv.setSelection(lv.getCount() - 1);
		AppRunner.settle();
		pull(pull, false);
		assertEquals(expected.size(), lv.getCount());
		assertEquals(expected.get(expected.size() - 1).get("content").getAsString(),
				((StEvalua) lv.getAdapter().getItem(expected.size() - 1)).getContent());
		lv.setSelection(lv.getCount() - 1);
		AppRunner.settle();
		pull(pull, false);
		assertEquals(expected.size(), lv.getCount());
		assertEquals("没有更多评价了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fewerThanFourPhotosKeepTheEmptySlots() {
		// Stylist 204 has fewer than four images, so only that many slots show and the others stay
		// INVISIBLE.
		assertSlots(detail("204"), stylist("204").getAsJsonArray("images").size());
		Activity none = detail("205");
		assertSlots(none, 0);
		none.findViewById(R.id.picLL).performClick();
		// With no photos, tapping the photo row starts nothing, so nextStarted returns null.
		assertNull(AppRunner.nextStarted());
		// an unknown stylist: the server answers null and the screen stays empty
		Activity unknown = detail("999");
		// An unknown stylist gets no slots at all, unlike the four always kept for a known one.
		assertEquals(0, ((android.view.ViewGroup) unknown.findViewById(R.id.picLL)).getChildCount());
	}

	@Test
	public void stylistWithNoComments() {
		Activity detail = detail("203");
		// With no comments the rating is 0, the same value evLevel returns when n is 0.
		assertEquals(0f, ((RatingBar) detail.findViewById(R.id.technician_level)).getRating(), 0f);
		detail.findViewById(R.id.showMoreCommentsRL).performClick();
		Activity comments = AppRunner.launch(AppRunner.nextStarted());
		assertEquals(0, ((PullToRefreshListView) comments.findViewById(R.id.comments_list)).getRefreshableView().getCount());
		// Opening an empty comment list shows no toast; the end-of-list toast only follows a
		// pull-up.
		assertNull(ShadowToast.getLatestToast());
	}

	/**
	 * Launches TechnicianDetailActivity for the given technicianId directly, without going through
	 * the list.
	 */
	private Activity detail(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TechnicianDetailActivity.class);
		i.putExtra("technicianId", id);
		return AppRunner.launch(i);
	}

	/** Four photo slots always; the first n show a photo, the rest keep their place. */
	private static void assertSlots(Activity detail, int n) {
		android.view.ViewGroup pics = (android.view.ViewGroup) detail.findViewById(R.id.picLL);
		assertEquals(4, pics.getChildCount());
		for (int i = 0; i < 4; i++) {
			// Empty slots must be INVISIBLE rather than GONE.
			assertEquals(i < n ? View.VISIBLE : View.INVISIBLE, pics.getChildAt(i).getVisibility());
		}
	}

	private static void pull(PullToRefreshListView view, boolean down) {
		// A pull-down passes 100 and a pull-up passes 500 as the first value, with 300 as the
		// second value in both cases.
		AppRunner.pull(view, down ? 100 : 500, 300);
	}

	private JsonObject stylist(String id) {
		for (JsonObject s : server.stylists()) {
			if (id.equals(s.get("id").getAsString())) return s;
		}
		// A missing id fails the test with the id as the message, instead of returning null.
		throw new AssertionError(id);
	}

	private String customerName(String id) {
		for (JsonObject c : server.customers()) {
			// Comment rows show the customer's loginNm, looked up through the comment's customId.
			if (id.equals(c.get("id").getAsString())) return c.get("loginNm").getAsString();
		}
		throw new AssertionError(id);
	}

	/**
	 * Mean priceLow over the goods whose stUser is this stylist's id, or 0 when there are none;
	 * e.g. goods at 100 and 150 give 125.0.
	 */
	private double avgPrice(JsonObject st) {
		double sum = 0;
		int n = 0;
		for (JsonObject g : server.goods()) {
			if (st.get("id").getAsString().equals(g.get("stUser").getAsString())) {
				sum += g.get("priceLow").getAsDouble();
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	/**
	 * Mean evLevel over the comments whose stuserId matches, or 0 when there are none; e.g. levels
	 * 5 and 4 give 4.5.
	 */
	private double evLevel(JsonObject st) {
		double sum = 0;
		int n = 0;
		for (JsonObject c : server.comments()) {
			if (st.get("id").getAsString().equals(c.get("stuserId").getAsString())) {
				sum += c.get("evLevel").getAsDouble();
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	/** A RatingBar with stepSize 0.5 shows the nearest half star. */
	private static float halfStars(double level) {
		// Math.round rounds halves up: 4.2 gives 8.4, then 8, so 4.0; 4.3 gives 9, so 4.5; 4.25
		// gives 8.5, then 9, so 4.5.
		return Math.round(level * 2) / 2f;
	}

	private static List<String> ids(List<JsonObject> rows) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject r : rows) ids.add(r.get("id").getAsString());
		return ids;
	}

	private static List<String> listIds(ListView lv) {
		List<String> ids = new ArrayList<String>();
		// Ids are read from the adapter's StStyuser items, so rows not laid out on screen are
		// included.
		for (int i = 0; i < lv.getCount(); i++) ids.add(((StStyuser) lv.getAdapter().getItem(i)).getId());
		return ids;
	}

	private static List<String> strings(Iterable<JsonElement> a) {
		List<String> s = new ArrayList<String>();
		for (JsonElement e : a) s.add(e.getAsString());
		return s;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
