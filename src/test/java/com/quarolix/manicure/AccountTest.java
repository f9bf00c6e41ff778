/*
 * Robolectric tests that drive the account screens against StubServer: registration with SMS
 * codes, customer and stylist login, the user centre and avatar upload, the More tab and the
 * recruit form. setUp clears the login and check-code state held in Constant before each test.
 * Tests reach screens either through tab(), which starts MainActivity once from the launcher
 * intent and reuses it, or by launching an activity directly. Each tap is followed by
 * AppRunner.settle(), and started() checks that the next started intent targets the expected
 * activity.
 */
package com.quarolix.manicure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.ui.MainActivity;
import com.quarolix.manicure.ui.common.LoginActivity;
import com.quarolix.manicure.ui.common.RegActivity;
import com.quarolix.manicure.ui.more.AboutActivity;
import com.quarolix.manicure.ui.more.MoreActivity;
import com.quarolix.manicure.ui.more.RecruitActivity;
import com.quarolix.manicure.ui.user.UserActivity;
import com.quarolix.manicure.ui.user.UserAddressListActivity;
import com.quarolix.manicure.ui.user.UserCardListActivity;
import com.quarolix.manicure.ui.user.UserFavListActivity;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.stub.AppRunner;
import com.quarolix.stub.StubServer;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/**
 * NATIVE graphics mode runs the real Bitmap code used by png() to write the avatar files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AccountTest {

	private StubServer server;
	private Application app;
	/**
	 * Created by the first tab() call in a test and reused by later calls, so every tab tap acts
	 * on the same MainActivity.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		server = AppRunner.server();
		app = RuntimeEnvironment.getApplication();
		// Each test starts logged out, with no pending check code and no running countdown.
		Constant.LOGIN_USER = null;
		Constant.CHECK_CODE = null;
		Constant.GETTING_CHECKCODE = false;
		// With no newer version advertised, the update check reports the app as current, which the
		// More test expects first.
		UmengUpdateAgent.setLatestVersion(0, null);
	}

	/** Starts the app from its launcher and taps a bottom tab; returns the tab's activity. */
	private Activity tab(int tabId) {
		// JUnit makes a new instance for each test, so the launcher start happens at most once per
		// test.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class,
					app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
			AppRunner.settle();
		}
		main.get().findViewById(tabId).performClick();
		AppRunner.settle();
		// Tabs host their screens through a LocalActivityManager, so the tab's screen is read from
		// there and not from the started-intent queue.
		return main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** Back to the main screen after another screen was on top (pause and resume, as Android does). */
	private void backToMain() {
		// Tests call this after changing login state outside the tab screens, so that the
		// following checks see what the screens show after resuming.
		main.pause().resume();
		AppRunner.settle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void tap(View v) {
		v.performClick();
		AppRunner.settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the intent so the caller can launch the matching activity with it.
	 */
	private static Intent started(Class<?> expected) {
		Intent it = AppRunner.nextStarted();
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Searches the stub's customer records by loginNm and returns null when none matches, which
	 * tests use to show that no account was created.
	 */
	private JsonObject customer(String loginNm) {
		for (JsonObject c : server.customers()) {
			if (loginNm.equals(c.get("loginNm").getAsString())) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void registerGetsSmsCodeCountsDownAndCreatesAccount() {
		tap(tab(R.id.tab_icon_user).findViewById(R.id.username));
		LoginActivity login = AppRunner.launch(started(LoginActivity.class));
		tap(login.findViewById(R.id.tv_right));
		RegActivity reg = AppRunner.launch(started(RegActivity.class));

		// Notes how many messages are already in the inbox, so the new one is found at index sent.
		int sent = server.smsInbox().size();
		type(reg, R.id.usernameEV, "13812345678");
		tap(reg.findViewById(R.id.get_checkcode_btn));
		assertEquals(sent + 1, server.smsInbox().size());
		Map<String, String> sms = server.smsInbox().get(sent);
		assertEquals("13812345678", sms.get("mobile"));
		assertEquals("验证码已发送,请注意查收", toast());
		assertEquals("60秒后重新获取", text(reg, R.id.get_checkcode_btn));
		// Advancing the main looper by one second moves the button from 60 to 59, which shows a
		// per-second countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重新获取", text(reg, R.id.get_checkcode_btn));

		// Strips the non-digits from the SMS body to get the code as a user would type it.
		type(reg, R.id.checkCodeEV, sms.get("content").replaceAll("\\D", ""));
		tap(reg.findViewById(R.id.reg_btn));
		assertEquals("请输入密码", toast());
		type(reg, R.id.pwdEV, "654321");
		// the code holds only for the number it was sent to
		type(reg, R.id.usernameEV, "13812349999");
		tap(reg.findViewById(R.id.reg_btn));
		assertEquals("验证码错误", toast());
		assertNull(customer("13812349999"));
		type(reg, R.id.usernameEV, "13812345678");
		tap(reg.findViewById(R.id.reg_btn));
		assertEquals("恭喜您，注册成功", toast());
		assertEquals("654321", customer("13812345678").get("pwd").getAsString());
		// No recorded query string contains pwd=, so the password never travelled in a URL.
		assertFalse(server.queries().toString().contains("pwd="));
		// A successful registration moves on to the login screen.
		started(LoginActivity.class);

		// Idling the full 60 seconds ends the countdown, so the code button can send again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		type(reg, R.id.usernameEV, "13800000000");
		tap(reg.findViewById(R.id.get_checkcode_btn));
		// The second message sent in this test sits at index sent + 1.
		type(reg, R.id.checkCodeEV, server.smsInbox().get(sent + 1).get("content").replaceAll("\\D", ""));
		tap(reg.findViewById(R.id.reg_btn));
		assertEquals("该用户已存在，请直接登录", toast());
		// Registering an existing number shows the toast and starts no screen.
		assertNull(AppRunner.nextStarted());
	}

	@Test
	public void registerChecksEachFieldAndSendsNothing() {
		RegActivity reg = AppRunner.launch(new Intent(app, RegActivity.class));
		int sent = server.smsInbox().size();
		int users = server.customers().size();
		// Every row sets all three fields, so values left over from the previous row never hide
		// the check under test.
		String[][] cases = { // mobile, code, password, button, toast
				{ "", "", "", "code", "请输入手机号" },
				{ "12345678901", "", "", "code", "手机号格式不合法" },
				{ "", "", "", "reg", "请输入手机号" },
				{ "1381234", "", "", "reg", "手机号格式不合法" },
				{ "13812340000", "", "pw", "reg", "请输入验证码" },
				{ "13812340000", "111111", "pw", "reg", "验证码错误" } };
		// A known check code makes the last row fail on a mismatch rather than on a missing code.
		Constant.CHECK_CODE = "246810";
		for (String[] c : cases) {
			type(reg, R.id.usernameEV, c[0]);
			type(reg, R.id.checkCodeEV, c[1]);
			type(reg, R.id.pwdEV, c[2]);
			tap(reg.findViewById(c[3].equals("code") ? R.id.get_checkcode_btn : R.id.reg_btn));
			assertEquals(c[4], toast());
		}
		// No row reached the server: no SMS was sent and no customer was added.
		assertEquals(sent, server.smsInbox().size());
		assertEquals(users, server.customers().size());
		assertNull(AppRunner.nextStarted());
	}

	@Test
	public void logInAsCustomerFromUserTabAndAsStylistFromOrderTab() {
		tap(tab(R.id.tab_icon_user).findViewById(R.id.username));
		LoginActivity login = AppRunner.launch(started(LoginActivity.class));
		type(login, R.id.usernameEV, "13800000000");
		type(login, R.id.pwdEV, "123456");
		// The image is set on the stub record only for this login and cleared again right after
		// it.
		customer("13800000000").addProperty("image", "images/user/2015-10-1.png");
		tap(login.findViewById(R.id.login_btn));
		customer("13800000000").addProperty("image", "");
		assertEquals("登录成功", toast());
		// A customer login leaves an StCustomer with id 1 in Constant.LOGIN_USER.
		assertEquals("1", ((StCustomer) Constant.LOGIN_USER).getId());
		assertFalse(server.queries().toString().contains("pwd="));
		started(MainActivity.class);

		// Clearing the user by hand makes the order tab send the user to login again.
		Constant.LOGIN_USER = null;
		backToMain();
		tab(R.id.tab_icon_order);
		login = AppRunner.launch(started(LoginActivity.class));
		// opt2 switches the form to stylist login, so the same fields yield an StStyuser with id
		// 201.
		tap(login.findViewById(R.id.opt2));
		type(login, R.id.usernameEV, "13900000000");
		type(login, R.id.pwdEV, "123456");
		tap(login.findViewById(R.id.login_btn));
		assertEquals("201", ((StStyuser) Constant.LOGIN_USER).getId());
		started(MainActivity.class);
	}

	@Test
	public void loginRefusesWrongPasswordDisabledUserEmptyFieldsAndNoNetwork() {
		LoginActivity login = AppRunner.launch(new Intent(app, LoginActivity.class));
		// Removing the token lets the last check prove that no refused login stored one.
		customer("13800000000").remove("token");
		String[][] cases = { // name, password, toast
				{ "", "123456", "请输入登录名" },
				{ "13800000000", "", "请输入登录密码" },
				{ "13800000000", "654321", "用户名或密码错误" },
				{ "13700000000", "123456", "用户不可用" } };
		for (String[] c : cases) {
			type(login, R.id.usernameEV, c[0]);
			type(login, R.id.pwdEV, c[1]);
			tap(login.findViewById(R.id.login_btn));
			assertEquals(c[2], toast());
		}
		// With no active network, even correct credentials must end in the network toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		type(login, R.id.usernameEV, "13800000000");
		type(login, R.id.pwdEV, "123456");
		tap(login.findViewById(R.id.login_btn));
		assertEquals("请检查您的网络连接!", toast());
		assertNull(Constant.LOGIN_USER);
		assertFalse(customer("13800000000").has("token"));
		assertNull(AppRunner.nextStarted());
	}

	@Test
	public void userCentreOpensLoginThenUploadsTheAvatarPickedFromTheGallery() throws Exception {
		UserActivity user = (UserActivity) tab(R.id.tab_icon_user);
		assertEquals("登录", text(user, R.id.username));
		tap(user.findViewById(R.id.ivAvatar));
		started(LoginActivity.class);
		// While logged out, the three list rows start nothing; only the avatar and name open
		// login.
		for (int item : new int[] { R.id.item1, R.id.item2, R.id.item3 }) {
			tap(user.findViewById(item));
		}
		assertNull(AppRunner.nextStarted());

		// Logs in without the login screen; backToMain then lets the user tab show the number.
		assertEquals(1, ServiceUtil.userLogin("13600000002", "123456", 1, "t"));
		backToMain();
		assertEquals("13600000002", text(user, R.id.username));
		Class<?>[] pages = { UserFavListActivity.class, UserAddressListActivity.class, UserCardListActivity.class };
		int[] items = { R.id.item1, R.id.item2, R.id.item3 };
		for (int i = 0; i < 3; i++) {
			tap(user.findViewById(items[i]));
			started(pages[i]);
		}

		tap(user.findViewById(R.id.ivAvatar));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.visibleTexts(dialog.getWindow().getDecorView()).containsAll(
				Arrays.asList("选择图片", "去拍照", "去图库")));
		// btnSure is the camera choice: it starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT file,
		// which png() then fills as a camera would.
		tap(dialog.findViewById(R.id.btnSure));
		Intent camera = AppRunner.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = png(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 96);
		int uploads = server.uploads().size();
		shadowOf(user).receiveResult(camera, Activity.RESULT_OK, new Intent());
		AppRunner.settle();
		// A camera result goes to the crop action first, so the upload count stays the same.
		assertEquals("com.android.camera.action.CROP", AppRunner.nextStarted().getAction());
		assertEquals(uploads, server.uploads().size()); // the shot goes up once cropped

		tap(user.findViewById(R.id.ivAvatar));
		// btnCancel is the gallery choice, which starts ACTION_GET_CONTENT.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
		Intent pick = AppRunner.nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// No data Uri and no file written at the output path yet, so the avatar change fails.
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent()); // no picture came back
		AppRunner.settle();
		assertEquals("头像修改失败", toast());
		File other = png(shot.getParent() + "/g.png", 48); // a gallery that ignores the output extra
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
		AppRunner.settle();
		assertEquals("头像修改成功", toast());
		// The bytes stored under the user's new image key have the same length as the file named
		// by the data Uri.
		assertEquals(other.length(), server.uploads().get(((StCustomer) Constant.LOGIN_USER).getImage()).length);

		// The output file now holds a picture, so an empty result uploads that file.
		File picked = png(((Uri) pick.getParcelableExtra("output")).getPath(), 96);
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent());
		AppRunner.settle();
		assertEquals("头像修改成功", toast());
		StCustomer me = (StCustomer) Constant.LOGIN_USER;
		// Waits at most 100 × 50 ms = 5 s for the image to appear on the logged-in user.
		for (int i = 0; i < 100 && me.getImage().isEmpty(); i++) {
			Thread.sleep(50);
		}
		String image = customer("13600000002").get("image").getAsString();
		// The same images/upload/ key is saved on the stub customer and on the in-memory user.
		assertTrue(image.startsWith("images/upload/"));
		assertEquals(picked.length(), server.uploads().get(image).length);
		assertEquals(image, me.getImage());
	}

	/**
	 * Writes a solid size × size PNG; the tests compare uploaded byte counts with these files'
	 * lengths.
	 */
	private static File png(String path, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new File(path);
	}

	@Test
	public void moreShowsAboutChecksUpdateAndLogsOut() {
		MoreActivity more = (MoreActivity) tab(R.id.tab_icon_more);
		// item4, the logout row, stays hidden while no one is logged in.
		assertEquals(View.GONE, more.findViewById(R.id.item4).getVisibility());
		tap(more.findViewById(R.id.item1));
		AboutActivity about = AppRunner.launch(started(AboutActivity.class));
		assertTrue(text(about, R.id.about).startsWith("关于我们关于我们"));

		tap(more.findViewById(R.id.item2));
		assertEquals("您当前安装的是最新版本", toast());
		// Advertising a newer version, code 2 named 1.1, turns the same tap into an update dialog.
		UmengUpdateAgent.setLatestVersion(2, "1.1");
		tap(more.findViewById(R.id.item2));
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertTrue(AppRunner.visibleTexts(update.getWindow().getDecorView()).contains("最新版本：1.1"));

		ServiceUtil.userLogin("13800000000", "123456", 1, "t");
		backToMain();
		assertEquals(View.VISIBLE, more.findViewById(R.id.item4).getVisibility());
		// Logging out clears Constant.LOGIN_USER and hides item4 again.
		tap(more.findViewById(R.id.item4));
		assertEquals("成功退出", toast());
		assertNull(Constant.LOGIN_USER);
		assertEquals(View.GONE, more.findViewById(R.id.item4).getVisibility());
	}

	@Test
	public void recruitPostsTheTypedForm() {
		tap(tab(R.id.tab_icon_more).findViewById(R.id.item3));
		RecruitActivity recruit = AppRunner.launch(started(RecruitActivity.class));
		int before = server.employs().size();
		type(recruit, R.id.city, "上海");
		type(recruit, R.id.name, "张小美");
		type(recruit, R.id.mobile, "13811112222");
		type(recruit, R.id.work_years, "3");
		tap(recruit.findViewById(R.id.opt1));
		tap(recruit.findViewById(R.id.intent1));
		tap(recruit.findViewById(R.id.intent3));
		tap(recruit.findViewById(R.id.submit_btn));
		assertEquals("提交成功,我们会尽快与您取得联系", toast());
		Map<String, String> sent = server.employs().get(before);
		// Joins the posted fields so one assertion checks them all: opt1 gives isOpen 1, and
		// intent1 plus intent3 give their two labels joined by a comma.
		assertEquals("上海|张小美|13811112222|3|1|收入可观,专业培训", sent.get("city") + "|" + sent.get("name") + "|"
				+ sent.get("mobile") + "|" + sent.get("EAge") + "|" + sent.get("isOpen") + "|" + sent.get("lookIn"));
		started(MainActivity.class);
	}

	@Test
	public void recruitAsksForEachEmptyFieldFirst() {
		RecruitActivity recruit = AppRunner.launch(new Intent(app, RecruitActivity.class));
		int before = server.employs().size();
		// Each step taps submit with one more field filled, so the toasts show the order of
		// checks: city, name, mobile, work years, then the intent choice. IDs are kept as strings
		// to fit the array and parsed back when typing.
		String[][] steps = { { "请填写所在城市", "" + R.id.city, "上海" }, { "请填写姓名", "" + R.id.name, "张小美" },
				{ "请填联系电话", "" + R.id.mobile, "13811112222" }, { "请填写工作年限", "" + R.id.work_years, "3" } };
		for (String[] s : steps) {
			tap(recruit.findViewById(R.id.submit_btn));
			assertEquals(s[0], toast());
			type(recruit, Integer.parseInt(s[1]), s[2]);
		}
		tap(recruit.findViewById(R.id.submit_btn));
		assertEquals("请选择看中公司哪方面", toast());
		// No refused submit reached the server.
		assertEquals(before, server.employs().size());
	}
}
