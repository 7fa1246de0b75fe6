/*
 * Robolectric end-to-end tests of the SDK's in-game UI, driven from GameActivity and the
 * GameSDKManager entry points against the local AccountServer. setUp starts and resets the server,
 * clears the UnityPlayer messages, resets static fields of FloatManager, FloatAdsManager,
 * UserDeclare and both login activities, allows overlays, and builds the game. tearDown leaves the
 * game through OtherManager, which removes the float overlays. Helpers log in through the real
 * login screens, open each started activity as the system would, search window trees for views,
 * read overlays from the shadowed WindowManager, and poll conditions while idling the main looper.
 * Tests then check overlays, toasts, dialogs, loaded URLs and server log lines.
 */
package com.solvemex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.solvemex.gamesdk.base.WebLayoutBase;
import com.solvemex.gamesdk.floatads.*;
import com.solvemex.gamesdk.floats.*;
import com.solvemex.gamesdk.fragment.FloatUserCenterFragment;
import com.solvemex.gamesdk.manager.OtherManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.DialogUtils;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.WebUtil;
import com.unity3d.player.UnityPlayer;
import com.velvato.game.GameActivity;
import com.velvato.game.sdks.GameSDKManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import standin.AccountServer;

/** Float button and menu, user center, detail screens, customer service, float ads, dialogs, web pages. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {

	/**
	 * Base of every page URL the SDK loads in these tests; assertions match URL prefixes against
	 * it.
	 */
	static final String SERVER = "http://127.0.0.1:7725/";
	Context app = RuntimeEnvironment.getApplication();
	GameActivity game;

	@Before
	public void setUp() throws Exception {
		AccountServer.start();
		AccountServer.reset();
		// loggedIn reads these messages, so a login message left over from an earlier test would
		// end the login wait at once.
		UnityPlayer.messages.clear();
		// statics that outlive a test in this JVM
		setStatic(FloatManager.class, "context", null);
		setStatic(FloatManager.class, "floatView", null);
		setStatic(FloatManager.class, "mLimit", 0);
		setStatic(FloatAdsManager.class, "_instance", null);
		UserDeclare.setUser(null);
		LoginProActivity.isActivity = false;
		LoginActivity.isActivity = false;
		// Overlays are allowed by default; the permission test turns this off before it logs in.
		ShadowSettings.setCanDrawOverlays(true);
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Exiting normally removes the float button overlay (noFloatButton… checks this), so the
		// next test starts with no overlay.
		OtherManager.exitGameNormal(game);
	}

	/**
	 * getDeclaredField reaches private fields; set with a null target works only because each
	 * field named here is static.
	 */
	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	int id(String name) {
		return RHelper.getIdResIDByName(app, name);
	}

	/**
	 * Formats a string resource with args, for example p7725_sdk_user_id with the guest name, so
	 * expectations follow the resource wording rather than a copy of it.
	 */
	String string(String name, Object... args) {
		return app.getString(RHelper.getStringResIDByName(app, name), args);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls every 20 ms and idles the main looper between polls, so UI work posted by background
	 * server answers gets to run; fails after 10 s.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			idle();
			Thread.sleep(20);
		}
	}

	/** the activity the user reaches next from that one, started as the system would */
	<T extends Activity> T open(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so each started activity can be opened only
		// once; the class check fails fast when the UI started something else.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * Depth-first, parent before children, so view() takes the first match in tree order and
	 * fields.get(i) follows the on-screen order of the form.
	 */
	static <T> List<T> views(View root, Class<T> cls) {
		List<T> found = new ArrayList<T>();
		if (cls.isInstance(root))
			found.add(cls.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
		return found;
	}

	static <T> T view(Activity activity, Class<T> cls) {
		return views(activity.getWindow().getDecorView(), cls).get(0);
	}

	/** the view showing that text */
	static TextView text(Activity activity, String text) {
		// Matches the whole text exactly; throws with the missing text so a failure names the
		// label.
		for (TextView t : views(activity.getWindow().getDecorView(), TextView.class))
			if (text.equals(t.getText().toString()))
				return t;
		throw new AssertionError("no " + text);
	}

	String shown(Activity activity, String id) {
		return ((TextView) activity.findViewById(id(id))).getText().toString();
	}

	/** the overlay windows added through the window manager */
	<T> List<T> overlays(Class<T> cls) {
		List<T> found = new ArrayList<T>();
		// Float views are added to the application WindowManager rather than to an activity
		// window, so they are read from its shadow.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (cls.isInstance(v))
				found.add(cls.cast(v));
		return found;
	}

	static void touch(View v, int action, float x, float y) {
		// Down time and event time are both now, meta state 0; coordinates are view-local, so only
		// their differences move the button.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Down and up at the same point with no move count as a tap (the drag test shows a moved
	 * gesture opens no popup); idling lets the popup show.
	 */
	static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 5, 5);
		touch(v, MotionEvent.ACTION_UP, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** the game asks for login; the player ticks the clause and plays as guest (server: quick login, then login) */
	String loginAsGuest() throws Exception {
		// The wait ends when the game receives a SDKKitOnResponse whose payload starts with "2_".
		LoginProActivity login = openLoginScreen();
		login.findViewById(id("btn_to_quick_login")).performClick();
		waitFor(() -> loggedIn());
		return UserManager.getCurrentName(app);
	}

	/** an account registered on the server, signed in on the account login screen */
	void loginWithAccount(String name, String password) throws Exception {
		// The test requires code 2 from register so the account exists before the login screen is
		// used.
		assertEquals(2, new UserManager(app, null).register(name, password, name + "@mail.test").optInt("code"));
		LoginProActivity pro = openLoginScreen();
		pro.findViewById(id("btn_to_login")).performClick();
		LoginActivity login = open(pro, LoginActivity.class);
		((EditText) login.findViewById(id("et_login_input_username"))).setText(name);
		((EditText) login.findViewById(id("et_login_input_pass"))).setText(password);
		login.findViewById(id("btn_login")).performClick();
		waitFor(() -> loggedIn());
	}

	LoginProActivity openLoginScreen() throws Exception {
		// auth with an empty argument makes the game start LoginProActivity; idle records that
		// start for open().
		GameSDKManager.auth("");
		idle();
		LoginProActivity login = open(game, LoginProActivity.class);
		// the login screen fetches the server conf (visible_float) before anything is tapped
		waitFor(() -> !"".equals(new UserManager(app, null).getConfByKey("visible_float")));
		((CheckBox) login.findViewById(id("chck_clause"))).setChecked(true);
		return login;
	}

	/**
	 * Each message is recorded as "driver|method|payload"; this string marks a finished login for
	 * these tests.
	 */
	static boolean loggedIn() {
		return UnityPlayer.messages.toString().contains("driver|SDKKitOnResponse|2_");
	}

	/** After login the float button shows, drags, and a tap opens the popup whose entries open the menu tabs. */
	@Test
	public void floatButtonShowsAfterLoginDragsAndOpensMenuTabs() throws Exception {
		String guest = loginAsGuest();
		assertEquals(1, overlays(FloatView.class).size());
		FloatView button = overlays(FloatView.class).get(0);
		// windowManagerParams is static and shared with the live button, so it shows the moves
		// made below.
		WindowManager.LayoutParams params = FloatView.windowManagerParams;
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type); // Android 8 on refuses a system alert
		int x0 = params.x, y0 = params.y;

		// Drag from (10,10) to (70,50): the button moves by the 60, 40 difference, and no popup
		// appears.
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		touch(button, MotionEvent.ACTION_MOVE, 70, 50);
		touch(button, MotionEvent.ACTION_UP, 70, 50);
		assertEquals(x0 + 60, params.x);
		assertEquals(y0 + 40, params.y);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		String[] entries = { "tv_strategy_left", "tv_fans_left", "tv_personal_left" };
		FloatMenuMainActivity screen = null;
		WebView web = null;
		// Each pass taps the button, which shows the popup and sets isExpand. Clicking entry index
		// closes the popup, clears isExpand and starts FloatMenuMainActivity with that index: 0
		// strategy, 1 fans, 2 personal.
		for (int index = 0; index < 3; index++) {
			tap(button);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, popup.getWindowLayoutType());
			assertTrue(FloatView.isExpand);
			popup.getContentView().findViewById(id(entries[index])).performClick();
			assertFalse(popup.isShowing());
			assertFalse(FloatView.isExpand);
			assertEquals(index, shadowOf(game).peekNextStartedActivity().getIntExtra("index", -1));
			screen = open(game, FloatMenuMainActivity.class);
			web = view(screen, WebView.class);
			// Tabs 0 and 1 load a server page carrying the username in the query; tab 2 is the
			// native user center, so its WebView is hidden.
			if (index < 2) {
				String url = shadowOf(web).getLastLoadedUrl();
				assertTrue(url, url.startsWith(SERVER + (index == 0 ? "strategy" : "fans") + "?") && url.contains("username=" + guest));
				assertEquals("7725 stand-in page", get(url));
			} else {
				assertEquals(View.GONE, web.getVisibility());
				assertEquals(string("p7725_sdk_user_id", guest), shown(screen, "user_center_username"));
			}
		}
		// another tab by its title
		text(screen, string("p7725_tab_strategy")).performClick();
		// Going back to the strategy tab from the user center shows the WebView again and reloads
		// the strategy page.
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER + "strategy?"));
	}

	/** Float button rules: overlays refused - no button and the permission dialog once, a later resume retries; visible_float 0 - no button. */
	@Test
	public void noFloatButtonWithoutOverlayPermissionOrWhenConfHidesIt() throws Exception {
		// Overlay permission denied: login shows one permission dialog and no button.
		ShadowSettings.setCanDrawOverlays(false);
		loginAsGuest();
		assertTrue(overlays(FloatView.class).isEmpty());
		assertEquals(1, permissionDialogs());
		// Pause and resume while still denied add no second dialog; the count stays 1.
		GameSDKManager.pause();
		GameSDKManager.resume();
		assertEquals(1, permissionDialogs());

		// Once permission is granted, the next resume adds the button without a new login.
		ShadowSettings.setCanDrawOverlays(true);
		GameSDKManager.pause();
		GameSDKManager.resume();
		assertEquals(1, overlays(FloatView.class).size());

		OtherManager.exitGameNormal(game);
		assertTrue(overlays(FloatView.class).isEmpty());
		// The login screen fetches visible_float "0" from the server conf, and the button is then
		// not shown.
		AccountServer.conf.put("visible_float", "0");
		// Cleared so loggedIn waits for the new login rather than seeing the old one.
		UnityPlayer.messages.clear();
		LoginProActivity.isActivity = false;
		loginAsGuest();
		assertEquals("0", new UserManager(app, null).getConfByKey("visible_float"));
		assertTrue(overlays(FloatView.class).isEmpty());
	}

	/**
	 * Counts every AlertDialog shown so far whose message has the marker text; shown dialogs
	 * accumulate, so the count reveals any second dialog.
	 */
	static int permissionDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("權限"))
				n++;
		return n;
	}

	/** The guest's user center; binding on the server refreshes it; hints per isBind. */
	@Test
	public void userCenterFollowsBindStateAndBindingRefreshesIt() throws Exception {
		String guest = loginAsGuest();
		// Index 2 opens the menu on the user center tab.
		game.startActivity(new Intent(game, FloatMenuMainActivity.class).putExtra("index", 2));
		FloatMenuMainActivity menu = open(game, FloatMenuMainActivity.class);
		assertEquals(string("p7725_sdk_user_id", guest), shown(menu, "user_center_username"));

		// An unbound guest gets the must-bind toast, and no screen is started.
		menu.findViewById(id("user_center_change_password")).performClick();
		assertEquals(string("p7725_sdk_binding_hint_must_bind"), latestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		menu.findViewById(id("user_center_deposits_record")).performClick();
		assertEquals("depositsRecord", shadowOf(menu).getNextStartedActivity().getStringExtra("type"));
		// invite by Facebook: sign-in, then the friend request dialog (stand-ins answer)
		menu.findViewById(id("user_center_invite_by_fb")).performClick();
		// peek leaves the intent in place for open() below; the answers set next let sign-in, the
		// "me" request and the request dialog complete.
		assertEquals(ShareByFacebookActivity.INVITE, shadowOf(menu).peekNextStartedActivity().getIntExtra("facebook_action", -1));
		com.facebook.Session.setTestAnswer("fb-token");
		com.facebook.Request.setTestAnswer("me", "{\"id\":\"42\",\"name\":\"Ann\"}");
		Intent sent = new Intent().putExtra("request", "req-1");
		com.facebook.widget.WebDialog.setTestAnswer(sent.getExtras());
		ShareByFacebookActivity invite = open(menu, ShareByFacebookActivity.class);
		waitFor(() -> invite.isFinishing());
		assertEquals(string("p7725_invite_success"), latestToast());

		// Binding is started for a result, so the menu can refresh when it returns.
		menu.findViewById(id("user_center_binding_username")).performClick();
		ShadowActivity.IntentForResult bind = shadowOf(menu).peekNextStartedActivityForResult();
		assertEquals("binding", bind.intent.getStringExtra("type"));
		FloatDetailMainActivity binding = open(menu, FloatDetailMainActivity.class);
		assertEquals(string("p7725_binding_username"), binding.titleTextView.getText().toString());
		// Four fields in tree order: name, password, password again, email.
		List<EditText> fields = views(binding.centreRelativeLayout, EditText.class);
		assertEquals(4, fields.size());
		String[] typed = { "Hero" + guest, "secret1", "secret2", "hero@mail.test" };
		for (int i = 0; i < 4; i++)
			fields.get(i).setText(typed[i]);
		View ok = text(binding, string("p7725_sdk_btn_ok"));
		ok.performClick();
		// Mismatched passwords are refused locally with a toast; correcting the second field lets
		// the request go.
		assertEquals(string("p7725_sdk_text_no_password2"), latestToast());
		fields.get(2).setText("secret1");
		ok.performClick();
		waitFor(() -> binding.isFinishing());
		assertEquals(string("p7725_sdk_tv_binding_success"), latestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
		// The logged request carries the bound name in lower case.
		assertTrue(AccountServer.log.get(AccountServer.log.size() - 1).contains("bind_username=hero" + guest));
		// Success is stored twice: isBind "1" in the saved user JSON and is_binding true in the
		// quick-login data.
		assertEquals("1", UserDeclare.getUserJSON(app).optString("isBind"));
		assertEquals(true, new UserManager(app, null).getQuickLoginData().get("is_binding"));

		// the result (request 10020) refreshes the user center: now bound
		shadowOf(menu).receiveResult(bind.intent, Activity.RESULT_OK, null);
		// After the refresh, binding gives the already-bound hint and change password opens its
		// screen.
		menu.findViewById(id("user_center_binding_username")).performClick();
		assertEquals(string("p7725_sdk_binding_hint_already_bind"), latestToast());
		menu.findViewById(id("user_center_change_password")).performClick();
		assertEquals("changePassword", shadowOf(menu).getNextStartedActivity().getStringExtra("type"));

		// isBind "0" and "" cannot bind; a Facebook account shows its bound name
		for (String isBind : new String[] { "0", "" }) {
			UserDeclare.getUser(app).setIsBind(isBind);
			((FloatUserCenterFragment) menu.getSupportFragmentManager().findFragmentById(1010)).initView();
			menu.findViewById(id("user_center_binding_username")).performClick();
			assertEquals(string("p7725_sdk_binding_hint_not_bind"), latestToast());
		}
		// A user on the facebook channel is shown by bind_username instead of the guest name.
		UserDeclare.getUser(app).setChannel("facebook");
		UserDeclare.getUser(app).setBind_username("fbhero");
		game.startActivity(new Intent(game, FloatMenuMainActivity.class).putExtra("index", 2));
		menu = open(game, FloatMenuMainActivity.class);
		assertEquals(string("p7725_sdk_user_id", "fbhero"), shown(menu, "user_center_username"));
	}

	/** Change password and the deposits record of a signed-in account, on the server; hints, server error, no answer. */
	@Test
	public void detailScreensChangePasswordAndShowDepositsRecord() throws Exception {
		loginWithAccount("alice", "pass1");
		game.startActivity(new Intent(game, FloatMenuMainActivity.class).putExtra("index", 2));
		FloatMenuMainActivity menu = open(game, FloatMenuMainActivity.class);
		menu.findViewById(id("user_center_change_password")).performClick();
		FloatDetailMainActivity change = open(menu, FloatDetailMainActivity.class);
		assertEquals(string("p7725_change_password"), change.titleTextView.getText().toString());
		List<EditText> fields = views(change.centreRelativeLayout, EditText.class);
		View ok = text(change, string("p7725_sdk_btn_ok"));
		// Empty form: the old-password toast comes first; with only an old password set, the
		// new-password toast follows.
		ok.performClick();
		assertEquals(string("p7725_sdk_text_no_password"), latestToast());
		fields.get(0).setText("wrong");
		ok.performClick();
		assertEquals(string("p7725_sdk_text_no_password_new"), latestToast());

		// A wrong old password reaches the server, and its message is shown as the toast
		// unchanged.
		fields.get(1).setText("pass2");
		ok.performClick();
		waitFor(() -> "wrong password".equals(latestToast()));
		// Server down gives the timeout toast; the same form succeeds once the server is back.
		AccountServer.down = true;
		fields.get(0).setText("pass1");
		ok.performClick();
		waitFor(() -> string("p7725_sdk_text_timeout").equals(latestToast()));
		AccountServer.down = false;
		ok.performClick();
		waitFor(() -> change.isFinishing());
		assertEquals(string("p7725_sdk_text_changepass_ok"), latestToast());
		// Logging in with the new password returns code 1, so the change was stored on the server.
		assertEquals(1, new UserManager(app, null).login("alice", "pass2").optInt("code"));

		// The deposits record page loads with the signed-in username in its query.
		game.startActivity(new Intent(game, FloatDetailMainActivity.class).putExtra("type", "depositsRecord"));
		FloatDetailMainActivity record = open(game, FloatDetailMainActivity.class);
		assertEquals(string("p7725_deposits_record"), record.titleTextView.getText().toString());
		String url = shadowOf(record.webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith(SERVER + "depositsRecord?") && url.contains("username=alice"));
		assertEquals("7725 stand-in page", get(url));
	}

	/** The customer service page after enterScene: signed URL with server and role, JS close, file chooser, dialogs. */
	@Test
	public void customerServicePageAfterEnterScene() throws Exception {
		String guest = loginAsGuest();
		// as from Android 10, the device id is refused to the app
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// Server s1 and role Hero are what the customer page URL needs.
		GameSDKManager.enterScene("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"loginServerId\":\"s1\",\"binduserNoticeUrl\":\"http://n\"}");
		idle();
		GameSDKManager.extFunc("CustomerService", "");
		CustomerServiceActivity page = open(game, CustomerServiceActivity.class);
		WebView web = view(page, WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page is reached through depositHead, with the customer page as redirect_url; the
		// regex extracts that parameter before decoding it.
		assertTrue(url, url.startsWith(SERVER + "depositHead?"));
		String redirect = URLDecoder.decode(url.replaceAll(".*[?&]redirect_url=([^&]*).*", "$1"), "UTF-8");
		assertTrue(redirect, redirect.startsWith(SERVER + "customer?"));
		// Each part is checked with a leading "&", so it must follow another parameter.
		for (String part : new String[] { "servername=s1", "role=Hero", "username=" + guest })
			assertTrue(redirect, redirect.contains("&" + part));
		assertTrue(url, url.contains("&username=" + guest) && url.contains("&sign="));
		assertEquals("7725 stand-in page", get(url));
		// Changing the username without signing again makes the server answer "bad sign", so the
		// sign covers the username.
		assertEquals("bad sign", get(url.replace("&username=" + guest, "&username=x")));
		HashMap<String, Object> number = new HashMap<String, Object>();
		number.put("page", 2);
		// connectUrl joins with "&" when a query is already present and writes a number value as
		// its decimal text.
		assertEquals(SERVER + "customer?a=1&page=2", new WebUtil().connectUrl(SERVER + "customer?a=1", number));

		// alert and confirm from the page
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		Answer alert = new Answer();
		// onJsAlert returns true, showing its own dialog in place of the WebView's.
		assertTrue(chrome.onJsAlert(web, url, "Ticket sent", alert.result));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Ticket sent", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button confirms, so the receiver gets true.
		assertEquals(true, alert.answer);
		Answer confirm = new Answer();
		assertTrue(chrome.onJsConfirm(web, url, "Close the ticket?", confirm.result));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button cancels the confirm; Robolectric's shadow records the cancel.
		assertTrue(((ShadowJsResult) Shadow.extract(confirm.result)).wasCancelled());

		// the page picks a file: the chooser's file comes back to the page; a cancelled chooser answers null
		final List<Uri> picked = new ArrayList<Uri>();
		ValueCallback<Uri> callback = picked::add;
		// called by name by the WebView (not an override)
		Method choose = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
		choose.setAccessible(true);
		// Three picks: a file URI comes back unchanged, a cancel passes null, and a media document
		// is resolved to its MediaStore file.
		choose.invoke(chrome, callback, "image/*");
		ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/DCIM/shot.png")));
		choose.invoke(chrome, callback, "image/*");
		chooser = shadowOf(page).getNextStartedActivityForResult();
		shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		// a gallery image comes back as a media document whose id is its _ID in MediaStore.Images
		ContentValues image = new ContentValues();
		image.put(MediaStore.MediaColumns.DISPLAY_NAME, "p42.png");
		image.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
		// The image row must exist so the document id "image:" plus its _ID can be looked up.
		long imageId = ContentUris.parseId(page.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image));
		choose.invoke(chrome, callback, "image/*");
		chooser = shadowOf(page).getNextStartedActivityForResult();
		shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(
				DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + imageId)));
		// The callback is called once per pick, cancel included.
		assertEquals(3, picked.size());
		assertEquals("file:///sdcard/DCIM/shot.png", picked.get(0).toString());
		assertNull(picked.get(1));
		assertTrue(picked.get(2).toString(), picked.get(2).getPath().contains("/Pictures/p42"));

		// the page's close button (window.android.closeButton())
		Object js = shadowOf(web).getJavascriptInterface("android");
		// closeButton is called through reflection on the object registered under "android"; it
		// finishes the page.
		js.getClass().getMethod("closeButton").invoke(js);
		assertTrue(page.isFinishing());
	}

	/** A page's JS dialog waiting for its answer (true: confirmed; a cancel is recorded by Robolectric's JsResult). */
	static class Answer implements JsResult.ResultReceiver {
		Boolean answer;
		/**
		 * Handed to onJsAlert and onJsConfirm; the dialog's button reports back to this receiver.
		 */
		final JsResult result = new JsResult(this);

		public void onJsResultComplete(JsResult r) {
			answer = r.getResult();
		}
	}

	/** Customer service rules: from the login screen before any login, then without server or role: the toasts only, no page. */
	@Test
	public void customerServiceWithoutServerOrRoleShowsTheToastOnly() throws Exception {
		LoginProActivity pro = openLoginScreen();
		pro.findViewById(id("btn_to_login")).performClick();
		LoginActivity login = open(pro, LoginActivity.class);
		// Reached from the login screen before any login: the page opens but shows the no-server
		// toast and loads nothing.
		login.findViewById(id("tv_to_customer")).performClick();
		CustomerServiceActivity page = open(login, CustomerServiceActivity.class);
		assertEquals(string("p7725_sdk_text_no_serverid"), latestToast());
		assertNull(shadowOf(view(page, WebView.class)).getLastLoadedUrl());

		// Reset as setUp does, so a fresh login screen can open.
		LoginProActivity.isActivity = LoginActivity.isActivity = false;
		loginAsGuest();
		// After login but before enterScene there is still no server id.
		GameSDKManager.extFunc("CustomerService", "");
		page = open(game, CustomerServiceActivity.class);
		assertEquals(string("p7725_sdk_text_no_serverid"), latestToast());
		// A server with an empty roleName gives the no-role toast instead.
		GameSDKManager.enterScene("{\"roleId\":\"r1\",\"roleName\":\"\",\"loginServerId\":\"s1\",\"binduserNoticeUrl\":\"\"}");
		idle();
		GameSDKManager.extFunc("CustomerService", "");
		page = open(game, CustomerServiceActivity.class);
		assertEquals(string("p7725_sdk_text_no_roleid"), latestToast());
		assertNull(shadowOf(view(page, WebView.class)).getLastLoadedUrl());
	}

	/** Float ads from the server rotate on the interval/maintain timer; a tap opens the link and logs the click. */
	@Test
	public void floatAdsRotateAndATapOpensTheLinkAndLogsIt() throws Exception {
		// Two ads with short interval and maintain values, so a full show, hide, show cycle fits
		// in the waits below.
		AccountServer.ads.add(new String[] { "ad1", "http://127.0.0.1:7725/ad1.png", "http://ads.test/one" });
		AccountServer.ads.add(new String[] { "ad2", "http://127.0.0.1:7725/ad2.png", "http://ads.test/two" });
		AccountServer.adInterval = 1;
		AccountServer.adMaintain = 2;
		loginAsGuest();
		// The ad banner is its own overlay window, next to the float button.
		assertEquals(1, overlays(FloatAdsView.class).size());
		FloatAdsView ad = overlays(FloatAdsView.class).get(0);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) ad.getLayoutParams()).type);
		// shown at once with the first ad (whose picture it then asks for)
		waitFor(() -> AccountServer.log.toString().contains("/ad1.png"));
		assertEquals(View.VISIBLE, ad.getVisibility());
		tap(ad);
		assertEquals("http://ads.test/one", shadowOf(game).getNextStartedActivity().getDataString());
		// hidden after maintain, shown again after interval with the next ad
		waitFor(() -> ad.getVisibility() == View.GONE);
		waitFor(() -> ad.getVisibility() == View.VISIBLE);
		tap(ad);
		assertEquals("http://ads.test/two", shadowOf(game).getNextStartedActivity().getDataString());
		// Click logs arrive asynchronously; waiting for id=ad2 means both are in.
		waitFor(() -> AccountServer.log.toString().contains("id=ad2"));
		String log = AccountServer.log.toString();
		// The character class keeps each match inside one log entry, so some /adclick entry has
		// id=ad1 and some /adclick entry has type=2.
		assertTrue(log, log.matches(".*/adclick [^,\\]]*id=ad1.*") && log.matches(".*/adclick [^,\\]]*type=2.*"));

		// paused with the game: hidden until resumed
		GameSDKManager.pause();
		assertEquals(View.GONE, ad.getVisibility());
		GameSDKManager.resume();
		waitFor(() -> ad.getVisibility() == View.VISIBLE);
	}

	/** The game's "bind" call shows the binding prompt; "to binding" opens the binding view, cancel closes. */
	@Test
	public void bindingPromptOpensBindingViewOrCloses() {
		// The "bind" call shows the prompt dialog with the JSON content as its text.
		GameSDKManager.extFunc("bind", "{\"content\":\"Bind to keep your progress\"}");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Bind to keep your progress", ((TextView) dialog.findViewById(id("tv_dialog_content"))).getText().toString());
		Button toBinding = dialog.findViewById(id("btn_dialog_to_binding"));
		assertEquals(string("p7725_sdk_to_binding"), toBinding.getText());
		// "To binding" closes the dialog and opens the binding detail screen.
		toBinding.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("binding", open(game, FloatDetailMainActivity.class).getIntent().getStringExtra("type"));

		GameSDKManager.extFunc("bind", "{\"content\":\"again\"}");
		idle();
		dialog = ShadowDialog.getLatestDialog();
		Button cancel = dialog.findViewById(id("btn_dialog_cancle"));
		assertEquals(string("p7725_sdk_text_cancel"), cancel.getText());
		// Cancel closes the dialog and starts nothing.
		cancel.performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/** A message dialog shows its text and button; its button closes it unless a listener is given. */
	@Test
	public void messageDialogShowsTextAndCloses() {
		// With a null listener the button dismisses the dialog; with a listener it only calls that
		// listener, so DialogUtils.dismiss is needed to close it.
		Dialog dialog = DialogUtils.showDialog(game, "Please agree first", "OK", null);
		assertTrue(dialog.isShowing());
		assertEquals("Please agree first", ((TextView) dialog.findViewById(id("tv_mydialog_message"))).getText().toString());
		Button ok = dialog.findViewById(id("btn_mydialog_ok"));
		assertEquals("OK", ok.getText());
		ok.performClick();
		assertFalse(dialog.isShowing());

		final boolean[] clicked = { false };
		dialog = DialogUtils.showDialog(game, "", "Sure", v -> clicked[0] = true);
		dialog.findViewById(id("btn_mydialog_ok")).performClick();
		assertTrue(clicked[0]);
		assertTrue(dialog.isShowing());
		DialogUtils.dismiss();
		assertFalse(dialog.isShowing());
	}

	/** The store page as the game opens it: title, signed page, loading overlay, error page, back. */
	@Test
	public void webPageShowsLoadingErrorPageAndGoesBack() throws Exception {
		// pay with extInfo3 gold_100 opens DepositsActivity on the store page.
		GameSDKManager.pay("{\"extInfo2\":\"false\",\"extInfo3\":\"gold_100\"}");
		idle();
		WebLayoutBase page = open(game, DepositsActivity.class);
		assertEquals(string("p7725_sdk_text_store"), page.titleTextView.getText().toString());
		String url = shadowOf(page.webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith(SERVER + "store?") && url.contains("sdk_type=000002"));
		assertEquals("7725 stand-in page", get(url));

		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		// The client shows the loading layout when a page starts and hides it when the page
		// finishes.
		client.onPageStarted(page.webView, url, null);
		assertEquals(View.VISIBLE, page.linearLayout.getVisibility());
		client.onPageFinished(page.webView, url);
		assertEquals(View.GONE, page.linearLayout.getVisibility());
		// A load error swaps in the bundled error page; opening the asset proves the file is
		// packaged.
		client.onReceivedError(page.webView, -2, "no network", url);
		assertEquals("file:///android_asset/html/error/error.html", shadowOf(page.webView).getLastLoadedUrl());
		page.getAssets().open("html/error/error.html").close();
		// Clicking the view with id 1008 finishes the page.
		page.findViewById(1008).performClick();
		assertTrue(page.isFinishing());
	}

	/** what the stand-in server answers for a page: "7725 stand-in page", or "bad sign" */
	static String get(String url) throws Exception {
		// Fetches over HTTP and keeps only the text inside the <p> element; (?s) lets "." cross
		// line breaks.
		String page = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
		return page.replaceAll("(?s).*<p>(.*)</p>.*", "$1");
	}
}
