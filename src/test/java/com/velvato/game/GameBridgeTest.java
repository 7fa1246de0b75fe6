/*
 * Drives the calls the Unity side makes on GameActivity and GameSDKManager, then checks what comes
 * back: messages in UnityPlayer.messages, started intents, toasts, dialogs and files. Each test
 * starts from a freshly built GameActivity, with the static recorders cleared and the account
 * server reset. @After puts back the crash handler, the heartbeat and the SDK type, all of which
 * outlive a single test. Asynchronous results are awaited with waitFor, which drains the main
 * looper between polls. loginAsGuest goes through the real login screen, so the pay, quit, scene
 * and float-button tests run as a signed-in guest.
 */
package com.velvato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.baidu.android.pushservice.PushManager;
import com.chartboost.sdk.Chartboost;
import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.solvemex.gamesdk.CustomerServiceActivity;
import com.solvemex.gamesdk.DepositsActivity;
import com.solvemex.gamesdk.ExitActivity;
import com.solvemex.gamesdk.LoginProActivity;
import com.solvemex.gamesdk.ShareByFacebookActivity;
import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.floats.FloatView;
import com.solvemex.gamesdk.manager.HeartManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.RHelper;
import com.unity3d.player.UnityPlayer;
import com.velvato.game.sdks.GameSDKGoogleplayTw;
import com.velvato.game.sdks.GameSDKManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.AccountServer;

/** The calls the game makes on GameActivity and GameSDKManager, and what it hears back. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

	/**
	 * Folder under external storage, relative to its root, where the game and the SDK exchange
	 * Facebook friend lists as text files.
	 */
	private static final String FILES = "/Android/data/com.velvato.game/files/";
	private Thread.UncaughtExceptionHandler savedHandler;
	private ActivityController<GameActivity> game;

	@Before
	public void startGame() throws Exception {
		Request.setTestAnswer("me", "{\"id\":\"42\",\"name\":\"Ann\"}"); // the Facebook user once signed in
		// Read before the activity is built, so this is the handler from outside the game.
		savedHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Chartboost and AppsFlyer record into static lists shared by all tests, so both start
		// empty here.
		Chartboost.calls.clear();
		AppsFlyerLib.events.clear();
		// Makes sure no Facebook session carries over into this test.
		Session.setActiveSession(null);
		// This flag is static, and a true value left by another test would make auth skip starting
		// the login screen.
		LoginProActivity.isActivity = false;
		AccountServer.start();
		// The server is reset between tests, so each test's first guest account can be expected to
		// get userid 10001.
		AccountServer.reset();
		game = Robolectric.buildActivity(GameActivity.class).setup();
		// Starts every test signed out, whatever an earlier test saved for this context.
		UserDeclare.clearUser(game.get());
		// Drops the messages sent during start-up, so assertions see only what the test itself
		// triggers.
		UnityPlayer.messages.clear();
	}

	@After
	public void restore() {
		// Restores the handler saved in startGame; without this, each test's GameActivity handler
		// would chain onto the previous one.
		Thread.setDefaultUncaughtExceptionHandler(savedHandler);
		// A guest login can start the heartbeat; stopping it keeps that work out of the next test.
		HeartManager.getHeartManager(game.get()).stopHeartbeat(game.get());
		// The SDK type is static in GameSDKManager, and some tests set it to 401 or to seven
		// digits, so this restores the manifest's value.
		GameSDKManager.setSDKType("000002");
	}

	static void idle() {
		// Runs the tasks posted to the main looper so far; work from other threads that posts its
		// results there is only seen after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls the condition about every 20 ms for up to 10 s, draining the main looper each time. It
	 * fails with "timed out" if the deadline passes first, and is used where the code answers from
	 * another thread.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean heard(String method, String text) {
		// Each message the game hears is recorded as object, method and text joined by "|", with
		// "driver" as the object.
		return UnityPlayer.messages.contains("driver|" + method + "|" + text);
	}

	private Intent nextStarted() {
		// Drains the looper first so that starts posted to it are recorded. getNextStartedActivity
		// removes the intent it returns, so successive calls see successive starts, and null once
		// none is left.
		idle();
		return shadowOf(game.get()).getNextStartedActivity();
	}

	/**
	 * Builds the one-key result bundle a web dialog answers with, such as post_id for a share or
	 * request for an invite.
	 */
	private static Bundle answer(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}

	/** The player signs in as a guest on the login screen the game opened (the server makes the account). */
	private void loginAsGuest() {
		// auth only starts the login screen; the screen is then built from that intent so it gets
		// the same extras it would on a device.
		GameSDKManager.auth("");
		LoginProActivity login = Robolectric.buildActivity(LoginProActivity.class, nextStarted()).setup().get();
		// the server conf (visible_float) the login screen fetches is kept before the player taps
		waitFor(() -> "1".equals(new UserManager(login, null).getConfByKey("visible_float")));
		((CheckBox) login.findViewById(RHelper.getIdResIDByName(login, "chck_clause"))).setChecked(true);
		login.findViewById(RHelper.getIdResIDByName(login, "btn_to_quick_login")).performClick();
		// Login works with the account server off the main thread, so the test waits until the
		// screen finishes itself.
		waitFor(login::isFinishing);
	}

	/** Device and package facts the game asks for; getMetaValue's "5" default. */
	@Test
	public void deviceInfoMessages() {
		ActivityManager am = (ActivityManager) game.get().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// Worked example: 1610612736 bytes / 1048576 = 1536 MB, lowMemory true is sent as 1, and a
		// threshold of 200 << 20 bytes is sent as 200, giving "1536;1;200".
		mi.availMem = 1610612736L;
		mi.lowMemory = true;
		mi.threshold = 200L << 20;
		shadowOf(am).setMemoryInfo(mi);
		// Each call sends exactly one message, so the list order follows the call order.
		GameActivity.getSDKType();
		GameActivity.getApkVersionAndName();
		GameActivity.getSystemMemory();
		assertEquals(Arrays.asList("driver|SetSDKType|000002", "driver|SetApkInfo|1.0", "driver|SetVersion|v1.0",
				"driver|SetMemoryInfo|1536;1;200"), UnityPlayer.messages);
		assertEquals("2", GameActivity.getMetaValue("sdk_type")); // the manifest's "000002" reads as a number
		assertEquals("5", GameActivity.getMetaValue("no_such_key"));
		// A null key gives null rather than the "5" default.
		assertNull(GameActivity.getMetaValue(null));
	}

	/** The first running package that matches is reported; none matching sends nothing. */
	@Test
	public void processInfoReportsFirstMatch() {
		// The game's own process is listed first and matches nothing in the query.
		ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo();
		self.pkgList = new String[] { "com.velvato.game" };
		ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
		// This process lists com.cheat.b before com.cheat.a.
		cheat.pkgList = new String[] { "com.cheat.b", "com.cheat.a" };
		shadowOf((ActivityManager) game.get().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Arrays.asList(self, cheat));
		// The separator is a regular expression, hence the escaped pipe. com.cheat.b is reported
		// even though com.cheat.a comes first in the query, so the running processes' package
		// order decides which match counts as first, and only that one is sent.
		GameActivity.GetProcessInfo("com.other|com.cheat.a|com.cheat.b", "\\|");
		// No running package matches, so no second message is sent.
		GameActivity.GetProcessInfo("com.other", "\\|");
		assertEquals(Arrays.asList("driver|OnGetProcessInfo|com.cheat.b"), UnityPlayer.messages);
	}

	/** Nonzero saves the volume once and sets max; 0 restores it, once. */
	@Test
	public void audioVolumeSavedOnceAndRestored() {
		AudioManager audio = (AudioManager) game.get().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 5 is the level the first nonzero call must save.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		GameActivity.SetAudioVolume(1);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The player changes the volume; another nonzero call must not overwrite the saved 5 with
		// this 9.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		GameActivity.SetAudioVolume(2);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// 0 restores the saved level of 5.
		GameActivity.SetAudioVolume(0);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// A second 0 has nothing saved left, so the level the player set, 7, stays.
		GameActivity.SetAudioVolume(0);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** Push tags (empty pieces kept, empty input sends nothing) and the QQ invite intent. */
	@Test
	public void pushTagsAndQqInvite() {
		// Tags reach PushManager through the main looper, hence the idle before checking.
		GameActivity.setTag("a,b");
		idle();
		assertEquals(Arrays.asList("a", "b"), PushManager.tags);
		// Java's plain split(",") would drop trailing empty strings; the four expected pieces show
		// the trailing one is kept too.
		GameActivity.setTag("x,,y,");
		// An empty string sends nothing, so the tags from the previous call remain.
		GameActivity.setTag("");
		idle();
		assertEquals(Arrays.asList("x", "", "y", ""), PushManager.tags);

		GameActivity.qqInviteList();
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("tmast://webview?url=http%3A%2F%2Fgameopt.qq.com%2FGetMyappInviteForApp%3Faction%3DgetInviteList"
				+ "%26pkgname%3Dcom.tencent.tmgp.dz", intent.getDataString());
		// With the check on, starting an activity that nothing handles fails instead of being
		// recorded; the test passes only if that failure does not escape qqInviteList.
		shadowOf(game.get().getApplication()).checkActivities(true); // no app here handles tmast://
		GameActivity.qqInviteList();
		assertNull(nextStarted());
	}

	/**
	 * Builds one dictation result in the recognizer's JSON: sn is the piece's sequence number, ls
	 * is false, and each word is a "cw" list. The first candidate in that list is the word; the
	 * second, "alt", must never reach the text. For example, iat(2, "x") gives
	 * {"sn":2,"ls":false,"ws":[{"cw":[{"w":"x"},{"w":"alt"}]}]}.
	 */
	private static String iat(int sn, String... words) {
		StringBuilder ws = new StringBuilder();
		for (String w : words)
			ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":\"").append(w).append("\"},{\"w\":\"alt\"}]}");
		return "{\"sn\":" + sn + ",\"ls\":false,\"ws\":[" + ws + "]}";
	}

	/** Dictation pieces (first candidate words) are joined by sn and sent on the last one. */
	@Test
	public void voiceDictationSendsJoinedText() {
		GameActivity.StartRecognizer();
		idle();
		// lastShown is the dialog that StartRecognizer just opened.
		RecognizerDialog dialog = RecognizerDialog.lastShown;
		assertTrue(dialog.isShowing());
		dialog.deliverResult(iat(1, "今天", "天气"), false);
		// A piece that is not JSON is skipped, and the dictation goes on.
		dialog.deliverResult("not json", false);
		dialog.deliverResult(iat(2, "很好"), false);
		// Nothing is sent before a result marked as last.
		assertTrue(UnityPlayer.messages.isEmpty());
		dialog.deliverResult(iat(1, "明天"), false); // the same sn replaces its piece in place
		// The true flag marks the last result; the pieces for sn 1, 2 and 3 are joined in sn order
		// into one message.
		dialog.deliverResult(iat(3, "。"), true);
		assertEquals(Arrays.asList("driver|SetRecognizer|明天很好。"), UnityPlayer.messages);

		GameActivity.StartRecognizer(); // a new dictation starts from nothing
		idle();
		RecognizerDialog.lastShown.deliverResult(iat(1, "好"), true);
		// Index 1 is checked because the first dictation's message is still at index 0. This text
		// holds only the new piece, so the earlier pieces were dropped.
		assertEquals("driver|SetRecognizer|好", UnityPlayer.messages.get(1));
	}

	/** A recognizer error and an engine init failure code show their toasts. */
	@Test
	public void voiceErrorsShowTips() throws Exception {
		GameActivity.StartRecognizer();
		idle();
		RecognizerDialog.lastShown.deliverError(new SpeechError(20001, "No network"));
		// The toast joins the error's description and code as "<description> (error code:
		// <code>)".
		assertEquals("No network (error code: 20001)", ShadowToast.getTextOfLatestToast());
		// mInitListener is a private static field, so it is read by reflection with a null
		// instance.
		Field f = GameActivity.class.getDeclaredField("mInitListener");
		f.setAccessible(true);
		((InitListener) f.get(null)).onInit(21001);
		// A nonzero init code is shown in a toast with the code appended.
		assertEquals("初始化失败，错误码：21001", ShadowToast.getTextOfLatestToast());
		// Neither failure sends anything to the game.
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	/** An uncaught exception is logged and finishes the game, then reaches the handler it replaced. */
	@Test
	public void crashHandlerFinishesGame() {
		// The current default handler is the one the game installed on create.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertTrue(game.get().isFinishing());

		List<Throwable> passedOn = new ArrayList<Throwable>();
		// A handler set before the next activity is created becomes the one that activity's
		// handler passes crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
		GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
		Throwable crash = new NullPointerException();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertTrue(again.isFinishing());
		// The crash reaches the outer handler exactly once, as the same object.
		assertEquals(Arrays.asList(crash), passedOn);
	}

	/** Init answers at once; the type is padded to six digits; the push key from the manifest. */
	@Test
	public void sdkInitTypeAndPushKey() {
		// init answers synchronously, with no looper drain needed.
		GameSDKManager.init();
		assertEquals(Arrays.asList("driver|SDKKitOnResponse|1_success"), UnityPlayer.messages);
		// Types shorter than six digits are padded with leading zeros, so "401" becomes "000401";
		// seven digits are kept unchanged.
		GameSDKManager.setSDKType("401");
		assertEquals("000401", GameSDKManager.getSDKType());
		GameSDKManager.setSDKType("1234567");
		assertEquals("1234567", GameSDKManager.getSDKType());
		assertEquals("velvato_push_key", GameSDKManager.getPushKey());
	}

	/** Login asks the game for its view; auth opens the login screen unless one is open. */
	@Test
	public void loginAndAuth() {
		// login only asks the game to show its own login view.
		GameSDKManager.login();
		assertEquals(Arrays.asList("driver|ShowTencentLoginView|other"), UnityPlayer.messages);
		GameSDKManager.auth("");
		assertEquals(LoginProActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The flag tells auth that a login screen is already open, so no second one starts.
		LoginProActivity.isActivity = true;
		GameSDKManager.auth("");
		assertNull(nextStarted());
	}

	/** A finished login sends "2_" with the account the server made; CheckNeedBind for a guest. */
	@Test
	public void guestLoginReachesGame() throws Exception {
		loginAsGuest();
		String prefix = "driver|SDKKitOnResponse|2_";
		// The JSON after "2_" is parsed from the first message with that prefix.
		JSONObject sent = new JSONObject(UnityPlayer.messages.stream().filter(m -> m.startsWith(prefix))
				.findFirst().get().substring(prefix.length()));
		User user = UserDeclare.getUser(game.get());
		// 10001 is the id the account server gives the first guest after reset.
		assertEquals("10001", sent.getString("userid"));
		// The token sent to the game is the stored user's sign.
		assertEquals(user.getSign(), sent.getString("token"));
		assertEquals("0", sent.getString("sex"));
		assertTrue(sent.has("openuid") && sent.has("nickname") && sent.getString("logintime").length() > 0);

		assertEquals("true", GameSDKGoogleplayTw.CheckNeedBind()); // an unbound guest may bind
		UserManager manager = new UserManager(game.get(), null);
		// Writing back the saved quick-login JSON with true makes CheckNeedBind answer "false".
		manager.saveQuickLoginData((String) manager.getQuickLoginData().get("user_json"), true);
		assertEquals("false", GameSDKGoogleplayTw.CheckNeedBind());
	}

	/** Pay opens the store page, long form for extInfo2 "true"; the page is signed for the user. */
	@Test
	public void payOpensStorePage() {
		loginAsGuest();
		// extInfo2 "TRUE" counts as true, so the match ignores case; extInfo3 becomes payment_flag
		// inside the extra JSON.
		GameSDKManager.pay("{\"extInfo2\":\"TRUE\",\"extInfo3\":\"gold_60\"}");
		Intent intent = nextStarted();
		assertEquals(DepositsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("000002", intent.getStringExtra("sdk_type"));
		assertEquals("{\"payment_flag\":\"gold_60\"}", intent.getStringExtra("extra"));
		// -9 is outside the values used, so a missing extra cannot pass as 0 or -1.
		assertEquals(0, intent.getIntExtra("orientation", -9));
		assertTrue(intent.getBooleanExtra("full_screen", false));

		// Any other extInfo2 gives the short form: orientation -1 and no full screen.
		GameSDKManager.pay("{\"extInfo2\":\"no\",\"extInfo3\":\"gold_6\"}");
		intent = nextStarted();
		assertEquals(-1, intent.getIntExtra("orientation", -9));
		assertFalse(intent.getBooleanExtra("full_screen", true));
		// A missing extInfo2, or input that is not JSON, starts nothing.
		GameSDKManager.pay("{\"extInfo3\":\"gold_6\"}");
		GameSDKManager.pay("not json");
		assertNull(nextStarted());

		// The page is built from the gold_6 intent, the last one started.
		DepositsActivity page = Robolectric.buildActivity(DepositsActivity.class, intent).setup().get();
		String url = shadowOf(page.webView).getLastLoadedUrl();
		// extra is URL-encoded in the query, and username is "guest" followed by the userid 10001.
		assertTrue(url, url.startsWith("http://127.0.0.1:7725/store?") && url.contains("sdk_type=000002")
				&& url.contains("extra=%7B%22payment_flag%22%3A%22gold_6%22%7D") && url.contains("username=guest10001")
				&& url.contains("sign="));
	}

	/**
	 * Searches the view tree depth-first for the first Button whose text equals the given text,
	 * returning null if none matches. contentEquals is used because getText returns a
	 * CharSequence.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText()))
			return (Button) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button b = button(((ViewGroup) view).getChildAt(i), text);
			if (b != null)
				return b;
		}
		return null;
	}

	/** quitGame asks first; cancel stays, confirming ends the session and finishes the game. */
	@Test
	public void quitGameConfirmOrCancel() {
		loginAsGuest();
		GameSDKManager.quitGame();
		Intent intent = nextStarted();
		assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
		// Cancel finishes only the exit screen; the game and the signed-in user remain.
		button(exit.getWindow().getDecorView(), "Cancel").performClick();
		assertTrue(exit.isFinishing());
		assertFalse(game.get().isFinishing());
		assertNotNull(UserDeclare.getUser(game.get()));

		GameSDKManager.quitGame();
		exit = Robolectric.buildActivity(ExitActivity.class, nextStarted()).setup().get();
		// OK finishes both screens, clears the saved user and closes the Facebook session.
		button(exit.getWindow().getDecorView(), "OK").performClick();
		assertTrue(exit.isFinishing());
		assertTrue(game.get().isFinishing());
		assertNull(UserDeclare.getUser(game.get()));
		assertTrue(Session.getActiveSession().isClosed());
	}

	/** The purchase reaches the enabled plugin (AppsFlyer); bad JSON sends nothing. */
	@Test
	public void payFeedbackReachesPlugins() {
		GameSDKManager.payFeedback("{\"currency\":\"TWD\",\"amount\":\"150\"}");
		// This call has no amount, so no purchase event is logged.
		GameSDKManager.payFeedback("{\"currency\":\"TWD\"}");
		idle();
		// Each event is recorded as name and amount; the currency is recorded separately in
		// currencyCode.
		assertEquals(Arrays.asList("purchase|150"), AppsFlyerLib.events);
		assertEquals("TWD", AppsFlyerLib.currencyCode);
	}

	/** enterScene keeps the server and role on the logged-in user; a missing key changes nothing. */
	@Test
	public void enterSceneKeepsServerAndRole() throws Exception {
		loginAsGuest();
		// This first call carries all four keys.
		GameSDKManager.enterScene("{\"roleId\":\"r7\",\"roleName\":\"Hero\",\"loginServerId\":\"s3\","
				+ "\"binduserNoticeUrl\":\"http://127.0.0.1:7725/notice\"}");
		// binduserNoticeUrl is missing here, so nothing from this call is kept, not even the role
		// and server it does carry.
		GameSDKManager.enterScene("{\"roleId\":\"r8\",\"roleName\":\"Other\",\"loginServerId\":\"s4\"}");
		idle();
		User user = UserDeclare.getUser(game.get());
		assertEquals("s3", user.getServerid());
		assertEquals("Hero", user.getRolename());
		// The saved user JSON uses its own key names: serverid, roleid and notice_url.
		JSONObject kept = UserDeclare.getUserJSON(game.get());
		assertEquals("s3", kept.getString("serverid"));
		assertEquals("r7", kept.getString("roleid"));
		assertEquals("http://127.0.0.1:7725/notice", kept.getString("notice_url"));
	}

	/** Facebook share; only a posted story (200) is reported to the game, a closed dialog is not. */
	@Test
	public void facebookShare() throws Exception {
		String share = "{\"title\":\"T\",\"desc\":\"D\",\"explain\":\"E\",\"toUrl\":\"http://x\",\"imageUrl\":\"http://x/i\"}";
		// Gives the session a token so sharing does not stop at Facebook login.
		Session.setTestAnswer("fb-token");
		WebDialog.setTestAnswer(answer("post_id", "42_1"));
		GameSDKManager.extFunc("fbshare", share);
		Robolectric.buildActivity(ShareByFacebookActivity.class, nextStarted()).setup();
		// The posted story, answered with a post_id, is reported as {"status":"success"}.
		waitFor(() -> heard("FacebookShareResult", "{\"status\":\"success\"}"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		UnityPlayer.messages.clear();
		GameSDKManager.extFunc("fbshare", share);
		// This run counts as a dialog closed without a post: the screen finishes and the game
		// hears nothing.
		ShareByFacebookActivity closed = Robolectric.buildActivity(ShareByFacebookActivity.class, nextStarted()).setup().get();
		waitFor(closed::isFinishing);
		assertTrue(UnityPlayer.messages.isEmpty());

		// A dialog failure shows the network toast, finishes the screen and sends nothing.
		WebDialog.setTestError(new FacebookException("no network"));
		GameSDKManager.extFunc("fbshare", share);
		ShareByFacebookActivity failed = Robolectric.buildActivity(ShareByFacebookActivity.class, nextStarted()).setup().get();
		idle();
		assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
		assertTrue(UnityPlayer.messages.isEmpty());
		assertTrue(failed.isFinishing());

		// The share screen first asks for the signed-in user, and when that request fails it
		// finishes on its own.
		Request.setTestAnswer("me", null); // the user request fails
		GameSDKManager.extFunc("fbshare", share);
		ShareByFacebookActivity noUser = Robolectric.buildActivity(ShareByFacebookActivity.class, nextStarted()).setup().get();
		waitFor(noUser::isFinishing);
	}

	/** Invitable friends go to the game's file, then a message; the chosen friends (its file) are invited. */
	@Test
	public void facebookFriendsThroughFiles() throws Exception {
		Session.setTestAnswer("fb-token");
		Request.setTestAnswer("/me/invitable_friends", "{\"data\":[{\"id\":\"t1\",\"name\":\"Bo\",\"picture\":{\"data\":"
				+ "{\"url\":\"http://p/1\"}}},{\"id\":\"t2\",\"name\":\"Cy\",\"picture\":{\"data\":{\"url\":\"http://p/2\"}}}]}");
		GameSDKManager.extFunc("getInvitableFriends", "");
		Robolectric.buildActivity(ShareByFacebookActivity.class, nextStarted()).setup();
		// The message carries no text; the friend list itself is in the file.
		waitFor(() -> heard("FacebookInvitableFriends", ""));
		String dir = Environment.getExternalStorageDirectory() + FILES;
		// Only the id and name of each friend are kept in the file; the pictures are left out.
		assertEquals("[{\"id\":\"t1\",\"name\":\"Bo\"},{\"id\":\"t2\",\"name\":\"Cy\"}]",
				Utils.readStringFromFile(dir + "fb_invitable_friend_list.txt"));

		// The game writes the chosen ids separated by commas, and they reach the screen as
		// StrShareData.
		Utils.WriteStringToFile(dir + "fb_to_invite_friend_list.txt", "t1,t2");
		WebDialog.setTestAnswer(answer("request", "r1"));
		GameSDKManager.extFunc("fb_invite_friends", "");
		Intent intent = nextStarted();
		assertEquals("t1,t2", intent.getStringExtra("StrShareData"));
		Robolectric.buildActivity(ShareByFacebookActivity.class, intent).setup();
		// An answered invite request is reported with empty text.
		waitFor(() -> heard("FacebookInviteResult", ""));

		UnityPlayer.messages.clear();
		GameSDKManager.extFunc("fb_invite_friends", ""); // this time no request is sent
		ShareByFacebookActivity closed = Robolectric.buildActivity(ShareByFacebookActivity.class, nextStarted()).setup().get();
		waitFor(closed::isFinishing);
		assertTrue(UnityPlayer.messages.isEmpty());

		// no file from the game: no friend to invite, so no dialog opens (its answer would be reported)
		new File(dir + "fb_to_invite_friend_list.txt").delete();
		// An answer is set so that a dialog opened by mistake would show up as a message.
		WebDialog.setTestAnswer(answer("request", "r2"));
		GameSDKManager.extFunc("fb_invite_friends", "");
		intent = nextStarted();
		// With no file, the extra is absent.
		assertNull(intent.getStringExtra("StrShareData"));
		ShareByFacebookActivity noFriend = Robolectric.buildActivity(ShareByFacebookActivity.class, intent).setup().get();
		idle();
		assertTrue(UnityPlayer.messages.isEmpty());
		assertTrue(noFriend.isFinishing());
		// Clears the dialog answer so it does not carry into the rest of the test.
		WebDialog.setTestAnswer(null);

		// a friends request that fails closes the screen
		Request.setTestAnswer("/me/invitable_friends", null);
		GameSDKManager.extFunc("getInvitableFriends", "");
		ShareByFacebookActivity failed = Robolectric.buildActivity(ShareByFacebookActivity.class, nextStarted()).setup().get();
		waitFor(failed::isFinishing);
		// getFriends starts the same screen directly, and with the friends request still failing,
		// that screen finishes too.
		ShareByFacebookActivity.getFriends(game.get(), 1, null);
		ShareByFacebookActivity noFriends = Robolectric.buildActivity(ShareByFacebookActivity.class, nextStarted()).setup().get();
		waitFor(noFriends::isFinishing);
	}

	/** LINE share when LINE is installed, the tip otherwise; bad JSON is only logged. */
	@Test
	public void lineShareOrTip() {
		// LINE is not installed yet, so only the tip toast shows and nothing starts.
		GameSDKManager.extFunc("lineshare", "{\"content\":\"join me\"}");
		idle();
		assertEquals("安裝了LINE才能進行分享", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		// Registering a package named jp.naver.line.android is what makes LINE count as installed.
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		line.applicationInfo = new ApplicationInfo();
		line.applicationInfo.packageName = line.packageName;
		shadowOf(game.get().getPackageManager()).installPackage(line);
		GameSDKManager.extFunc("lineshare", "{\"content\":\"join me\"}");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("line://msg/text/join%20me", intent.getDataString());
		GameSDKManager.extFunc("lineshare", "{bad");
		// fbshare with empty input starts nothing either.
		GameSDKManager.extFunc("fbshare", "");
		assertNull(nextStarted());
	}

	/** Bind shows the binding prompt with the game's text; CustomerService opens its page. */
	@Test
	public void bindPromptAndCustomerService() {
		GameSDKManager.extFunc("bind", "{\"content\":\"Bind your guest account\"}");
		idle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Bind your guest account", ((TextView) prompt.findViewById(
				RHelper.getIdResIDByName(game.get(), "tv_dialog_content"))).getText().toString());
		// With no content, no new dialog opens, so the latest dialog is still the earlier prompt.
		GameSDKManager.extFunc("bind", "{}");
		idle();
		assertEquals(prompt, ShadowDialog.getLatestDialog());

		GameSDKManager.extFunc("CustomerService", "");
		assertEquals(CustomerServiceActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Stop closes an open login screen; focus coming back asks the game for login again, once. */
	@Test
	public void stopClosesLoginAndFocusReopensIt() {
		GameSDKManager.auth("");
		LoginProActivity login = Robolectric.buildActivity(LoginProActivity.class, nextStarted()).setup().get();
		// Stopping the game finishes the login screen it opened.
		game.pause().stop();
		assertTrue(login.isFinishing());
		game.restart().resume();
		// Gaining focus after the restart asks the game for its login view; the answer arrives
		// asynchronously, hence waitFor.
		game.get().onWindowFocusChanged(true);
		waitFor(() -> heard("ShowTencentLoginView", "other"));
		UnityPlayer.messages.clear();
		game.get().onWindowFocusChanged(true);
		// Gives a second, unwanted request time to arrive before checking that none did.
		sleep(300);
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	private List<View> floatButtons() {
		List<View> found = new ArrayList<View>();
		// The shadow window manager lists the views added as windows; only the SDK's float buttons
		// are kept.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.get().getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (v instanceof FloatView)
				found.add(v);
		return found;
	}

	/** Lifecycle calls reach Chartboost in order and the float button; back finishes the game. */
	@Test
	public void lifecycleReachesChartboostAndFloatButton() {
		// The overlay permission is granted before login, after which the float button is among
		// the window manager's views.
		ShadowSettings.setCanDrawOverlays(true);
		loginAsGuest();
		View button = floatButtons().get(0);
		Chartboost.calls.clear();
		game.pause();
		// Pausing hides the float button, and resuming shows it again.
		assertEquals(View.GONE, button.getVisibility());
		game.stop().restart().resume();
		assertEquals(View.VISIBLE, button.getVisibility());
		game.get().onBackPressed();
		assertTrue(game.get().isFinishing());
		// Destroy removes the float button's window.
		game.pause().stop().destroy();
		assertTrue(floatButtons().isEmpty());
		// restart() also calls onRestart, but no restart entry appears; the expected order is
		// pause, stop, start, resume, then pause, stop, destroy.
		assertEquals(Arrays.asList("onPause", "onStop", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
				Chartboost.calls);
	}

	/** Type 000401: a missing OBB file brings up the dialog and confirming closes the game; a present one none. */
	@Test
	public void obbDialogWhenFileMissing() throws Exception {
		// The game from @Before is destroyed first, so only the activity built with the OBB
		// settings runs.
		game.pause().stop().destroy();
		ApplicationInfo ai = shadowOf(game.get().getPackageManager())
				.getInternalMutablePackageInfo("com.velvato.game").applicationInfo;
		// The metadata is read when the activity is created, so both values are set before it is
		// built; "401" reads as type 000401.
		ai.metaData.putString("sdk_type", "401");
		ai.metaData.putString("obb_file_size", "4");
		ActivityController<GameActivity> obbGame = Robolectric.buildActivity(GameActivity.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming the dialog finishes the game.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(obbGame.get().isFinishing());

		// Expansion file named main.<versionCode>.<package>.obb, with version code 1 here, under
		// Android/obb/<package>.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.velvato.game/main.1.com.velvato.game.obb");
		obb.getParentFile().mkdirs();
		// Four zero bytes match the obb_file_size of 4.
		Files.write(obb.toPath(), new byte[4]);
		// Clears the recorded dialogs, so a null below means the new activity showed none.
		ShadowDialog.reset();
		Robolectric.buildActivity(GameActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
