/*
 * Drives the SDK's login screens under Robolectric against AccountServer, a local HTTP server
 * whose request log the tests read to see which calls were made. setUp resets the server, the
 * SDK's preference files, static screen flags, the Facebook session and the heartbeat, so no test
 * sees another's login. Each flow opens GameActivity, calls GameSDKManager.auth to reach
 * LoginProActivity, and moves on to LoginActivity or UserListActivity by clicking views that are
 * looked up by resource name. Server answers arrive asynchronously, so waitFor polls a condition
 * while idling the main looper. A finished login is detected by the prefixed message the SDK adds
 * to UnityPlayer.messages.
 */
package com.solvemex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.Request;
import com.facebook.Session;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.manager.HeartManager;
import com.solvemex.gamesdk.manager.OtherManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.RHelper;
import com.unity3d.player.UnityPlayer;
import com.velvato.game.GameActivity;
import com.velvato.game.sdks.GameSDKManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

/** The login screens against the account server stand-in over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Application context, fetched again in each setUp and used for preferences, resources and
	 * direct UserManager calls.
	 */
	private Context app;

	@Before
	public void setUp() {
		// The server is started before its state is reset, so log checks such as the single
		// /quickLogin count or the all-/conf check see only this test's requests.
		AccountServer.start();
		AccountServer.reset();
		UnityPlayer.messages.clear();
		app = RuntimeEnvironment.getApplication();
		// Clears every listed preference file, so a stored user, guest or auto-login flag from an
		// earlier test cannot change which path a login takes.
		for (String prefs : Arrays.asList("user", "autoname", "isauto", "quick_login", "UserDeclare", "cof"))
			app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
		UserDeclare.clearUser(app);
		// Off by default; only the stored-accounts test turns it on to get the list button.
		UserDeclare.visitList = false;
		LoginProActivity.isActivity = false; // login screens of earlier tests were never destroyed
		LoginActivity.isActivity = false;
		// Starts with no Facebook session, so the Facebook test opens one from its set test
		// answer.
		Session.setActiveSession(null);
		HeartManager.getHeartManager(app).stopHeartbeat(app); // the timer of an earlier test's login
	}

	// ---------------------------------------------------------------- helpers

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline; each round checks the condition, fails once past the deadline, runs
		// what is posted to the main looper and sleeps 20 ms to let background work go on.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle runs whatever the step that made the condition true posted, such as a
		// dialog's show.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the text after the prefix of the first matching message, a JSON payload, e.g.
	 * "driver|SDKKitOnResponse|2_{...}" gives "{...}"; null while no login has been reported.
	 */
	private String loginMessage() {
		for (String m : UnityPlayer.messages)
			if (m.startsWith("driver|SDKKitOnResponse|2_"))
				return m.substring("driver|SDKKitOnResponse|2_".length());
		return null;
	}

	/**
	 * Ids are resolved by name through RHelper at runtime; the type parameter lets callers take an
	 * EditText or ListView without a cast.
	 */
	private <T extends View> T view(Activity activity, String id) {
		return activity.findViewById(RHelper.getIdResIDByName(activity, id));
	}

	private void type(Activity activity, String id, String text) {
		this.<EditText>view(activity, id).setText(text);
	}

	private void click(Activity activity, String id) {
		view(activity, id).performClick();
		// Idling after the click runs the handlers the click posted, so toasts and dialogs can be
		// checked on the next line.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String string(String name) {
		return app.getString(RHelper.getStringResIDByName(app, name));
	}

	/**
	 * Controllers of every screen opened through next, kept so destroyFinished can tear down the
	 * ones that finished.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	private <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the started queue, so each call sees the
		// next screen started from the given activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is built from the very intent the SDK sent, so its extras reach onCreate;
		// setup runs create, start and resume.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** the screens that finished go away, as the system destroys them */
	private void destroyFinished() {
		// Robolectric does not destroy an activity on finish, so finished screens are paused,
		// stopped and destroyed here; already destroyed ones are skipped.
		for (ActivityController<?> c : screens)
			if (c.get().isFinishing() && !c.get().isDestroyed())
				c.pause().stop().destroy();
	}

	/** the message of the MyDialog now showing, once the server's answer arrived */
	private String dialogText() throws Exception {
		// The latest dialog must be a showing MyDialog; its message field is read directly.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
		return ((MyDialog) ShadowDialog.getLatestDialog()).tv_mydialog_message.getText().toString();
	}

	private void closeDialog() {
		// Assumes the latest dialog is a MyDialog; OK is clicked and the looper idled so its
		// dismiss handler runs.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((MyDialog) dialog).btn_mydialog_ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the game starts and calls auth: LoginProActivity opens */
	private LoginProActivity openLoginPro() {
		// Finished screens of the previous flow are destroyed first, so their destroy logic runs
		// before a new login screen is requested.
		destroyFinished();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Idling after auth runs the posted start of the login screen, which next then expects.
		GameSDKManager.auth("");
		shadowOf(Looper.getMainLooper()).idle();
		return next(game, LoginProActivity.class);
	}

	/** the platform button on the ticked login entry opens LoginActivity */
	private LoginActivity openLogin() throws Exception {
		LoginProActivity pro = openLoginPro();
		// The clause box is ticked first, since the entry buttons refuse to go on without it.
		click(pro, "chck_clause");
		click(pro, "btn_to_login");
		assertTrue(pro.isFinishing());
		LoginActivity login = next(pro, LoginActivity.class);
		// Waits until LoginActivity's progress dialog is gone, so typing does not race its startup
		// work.
		waitFor(() -> !login.progressDialog.isShowing());
		return login;
	}

	private JSONObject register(String name, String password, String email) throws Exception {
		// Registers straight through UserManager, bypassing the screens; code 2 is the answer the
		// server gives a registration.
		JSONObject answer = new UserManager(app, null).register(name, password, email);
		assertEquals(2, answer.getInt("code"));
		return answer;
	}

	// ---------------------------------------------------------------- LoginProActivity

	@Test
	public void loginProGatesOnClauseAndQuickLoginCreatesThenReusesGuest() throws Exception {
		LoginProActivity pro = openLoginPro();
		assertTrue(UserDeclare.isLoginActivity());
		// The entry screen's /conf request must have been made before any button is pressed.
		waitFor(() -> AccountServer.log.stream().anyMatch(l -> l.startsWith("/conf ")));
		// With the clause unticked, quick login only shows the agree-clause dialog.
		click(pro, "btn_to_quick_login");
		assertEquals(string("p7725_sdk_dlg_agree_clause"),
				((MyDialog) ShadowDialog.getLatestDialog()).tv_mydialog_message.getText().toString());
		closeDialog();

		click(pro, "btn_agree_clause");
		// Each link starts a page with its own url_key extra, "clause_url" or "privacy_url".
		assertEquals("clause_url", shadowOf(pro).getNextStartedActivity().getStringExtra("url_key"));
		click(pro, "btn_agree_privacy");
		assertEquals("privacy_url", shadowOf(pro).getNextStartedActivity().getStringExtra("url_key"));

		click(pro, "chck_clause");
		// Ticked, quick login creates a guest: its name starts with "guest", its userid matches
		// the stored user and the entry screen finishes after a /login with that name.
		click(pro, "btn_to_quick_login");
		waitFor(() -> loginMessage() != null);
		JSONObject first = new JSONObject(loginMessage());
		String guest = UserManager.getCurrentName(app);
		assertTrue(guest.startsWith("guest"));
		assertEquals(first.getString("userid"), UserDeclare.getUser(app).getUserid());
		assertTrue(pro.isFinishing());
		assertTrue(AccountServer.log.stream().anyMatch(l -> l.startsWith("/login ") && l.contains("username=" + guest)));

		// the stored guest is reused: a second login, no second account
		UnityPlayer.messages.clear();
		LoginProActivity again = openLoginPro();
		click(again, "chck_clause");
		click(again, "btn_to_quick_login");
		waitFor(() -> loginMessage() != null);
		assertEquals(first.getString("userid"), new JSONObject(loginMessage()).getString("userid"));
		// Only one /quickLogin across both logins: the second one signed in with the stored guest.
		assertEquals(1, AccountServer.log.stream().filter(l -> l.startsWith("/quickLogin")).count());

		// once bound, the guest is not used any more
		new UserManager(app, null).saveQuickLoginData(
				(String) new UserManager(app, null).getQuickLoginData().get("user_json"), true);
		LoginProActivity bound = openLoginPro();
		click(bound, "chck_clause");
		click(bound, "btn_to_quick_login");
		assertEquals(string("p7725_sdk_hint_quick_login_has_binding"), ShadowToast.getTextOfLatestToast());
		assertFalse(bound.isFinishing());
	}

	@Test
	public void facebookLoginOpensSessionThenOpenLogin() throws Exception {
		// Test answers for the session token and the two Graph requests, whose ids the SDK sends
		// on.
		Session.setTestAnswer("fb-token");
		Request.setTestAnswer("/me/ids_for_business", "{\"data\":[{\"id\":\"b1\"}]}");
		Request.setTestAnswer("me", "{\"id\":\"4711\",\"name\":\"Ann Lee\"}");
		LoginProActivity pro = openLoginPro();
		// Unticked, the Facebook button shows a dialog and no /openLogin is sent.
		click(pro, "btn_to_fblogin");
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialog);
		closeDialog();
		assertTrue(AccountServer.log.stream().noneMatch(l -> l.startsWith("/openLogin")));

		click(pro, "chck_clause");
		click(pro, "btn_to_fblogin");
		// Ticked, /openLogin carries fbids, and the current name is "fb_" plus the id from the
		// "me" answer, so "4711" gives "fb_4711".
		waitFor(() -> loginMessage() != null);
		JSONObject answer = new JSONObject(loginMessage());
		assertEquals("4711", answer.getString("openuid"));
		assertEquals("Ann Lee", answer.getString("nickname"));
		assertEquals("fb_4711", UserManager.getCurrentName(app));
		assertTrue(UserDeclare.getUser(app).getIsFacebookBindStatus(app));
		assertTrue(AccountServer.log.stream().anyMatch(l -> l.startsWith("/openLogin") && l.contains("fbids=")));
	}

	// ---------------------------------------------------------------- LoginActivity

	@Test
	public void passwordLoginReachesTheGame() throws Exception {
		// Registered as "mira" but typed as "Mira"; the stored current name is still "mira".
		register("mira", "secret1", "mira@example.com");
		// as from Android 10, the device id is refused to the app
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		LoginActivity login = openLogin();
		type(login, "et_login_input_username", "Mira");
		type(login, "et_login_input_pass", "secret1");
		click(login, "btn_login");
		waitFor(() -> loginMessage() != null);
		JSONObject answer = new JSONObject(loginMessage());
		assertFalse(answer.getString("token").isEmpty());
		assertEquals("mira", UserManager.getCurrentName(app));
		// A password login turns the auto-login flag on and finishes the login screen.
		assertTrue(OtherManager.isAuto(app));
		assertTrue(login.isFinishing());
		// no device id, and the platform's placeholder Wi-Fi address is no phone id
		assertTrue(AccountServer.log.stream().noneMatch(l -> l.contains("02:00:00:00:00:00")));
	}

	@Test
	public void emptyFieldsGiveTheirHints() throws Exception {
		LoginActivity login = openLogin();
		// Each empty field gives its hint as a toast before any request.
		click(login, "btn_login");
		assertEquals(string("p7725_sdk_text_no_username"), ShadowToast.getTextOfLatestToast());
		type(login, "et_login_input_username", "mira");
		click(login, "btn_login");
		assertEquals(string("p7725_sdk_text_no_password"), ShadowToast.getTextOfLatestToast());

		click(login, "btn_to_register");
		String[][] steps = { { "et_register_input_username", "bo", "p7725_sdk_text_no_username" },
				{ "et_register_input_pass", "pw", "p7725_sdk_text_no_password" },
				{ "et_register_input_passok", "pw2", "p7725_sdk_text_no_password_sure" },
				{ "et_register_input_email", "bo@example.com", "p7725_sdk_text_no_email" } };
		// Each round clicks before typing the next field, so the toast names the first empty one;
		// with all four filled, "pw" and "pw2" differ and the mismatch hint follows.
		for (String[] step : steps) {
			click(login, "btn_register");
			assertEquals(string(step[2]), ShadowToast.getTextOfLatestToast());
			type(login, step[0], step[1]);
		}
		click(login, "btn_register");
		assertEquals(string("p7725_sdk_text_no_password2"), ShadowToast.getTextOfLatestToast());
		click(login, "btn_register_back");

		click(login, "tv_to_findpass");
		click(login, "btn_findpass_ok");
		assertEquals(string("p7725_sdk_text_no_username"), ShadowToast.getTextOfLatestToast());
		type(login, "et_findpass_input_username", "bo");
		click(login, "btn_findpass_ok");
		assertEquals(string("p7725_sdk_text_no_email"), ShadowToast.getTextOfLatestToast());
		click(login, "btn_findpass_back");

		click(login, "tv_to_changepass");
		click(login, "btn_changepass_ok");
		assertEquals(string("p7725_sdk_text_no_username"), ShadowToast.getTextOfLatestToast());
		type(login, "et_changepass_input_username", "bo");
		click(login, "btn_changepass_ok");
		assertEquals(string("p7725_sdk_text_no_password"), ShadowToast.getTextOfLatestToast());
		type(login, "et_changepass_input_pass", "pw");
		click(login, "btn_changepass_ok");
		assertEquals(string("p7725_sdk_text_no_password_new"), ShadowToast.getTextOfLatestToast());
		// Only /conf lines in the log: no empty-field check reached the server.
		assertTrue(AccountServer.log.stream().allMatch(l -> l.startsWith("/conf ")));
	}

	@Test
	public void registerThenSignsInWithTheStoredAccount() throws Exception {
		LoginActivity login = openLogin();
		click(login, "btn_to_register");
		type(login, "et_register_input_username", "Nova");
		type(login, "et_register_input_pass", "pw123");
		type(login, "et_register_input_passok", "pw123");
		type(login, "et_register_input_email", "nova@example.com");
		click(login, "btn_register");
		// The server's own message is shown; after it is closed the SDK signs in by /autoLogin
		// with the lowercased name, "Nova" becoming "nova".
		assertEquals("registered", dialogText());
		closeDialog();
		waitFor(() -> loginMessage() != null);
		assertTrue(AccountServer.log.stream().anyMatch(l -> l.startsWith("/autoLogin") && l.contains("username=nova")));
		assertEquals(new UserManager(app, null).getUser(app, "nova").getUserid(),
				new JSONObject(loginMessage()).getString("userid"));
	}

	@Test
	public void storedAccountsFillTheNameAndSignIn() throws Exception {
		UserManager manager = new UserManager(app, null);
		// Two accounts are registered and their login answers stored, then "bob" is remembered as
		// current.
		for (String name : new String[] { "ada", "bob" }) {
			register(name, "pw", name + "@example.com");
			manager.saveDataToXML(manager.login(name, "pw"), name);
		}
		OtherManager.rememberCurrentUserName(app, "bob");
		// With visitList on, the login screen fills in the remembered name and shows the list
		// button.
		UserDeclare.visitList = true;
		LoginActivity login = openLogin();
		assertEquals("bob", this.<EditText>view(login, "et_login_input_username").getText().toString());
		assertEquals(View.VISIBLE, view(login, "btn_login_showList").getVisibility());

		click(login, "btn_login_showList");
		UserListActivity list = next(login, UserListActivity.class);
		ListView names = view(list, "lv_userlist");
		// Position 0 is the list's header, so position 2 is the second stored name; the test reads
		// the chosen name from the result rather than assuming it.
		shadowOf(names).performItemClick(2);
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals(UserListActivity.resultCode, shadowOf(list).getResultCode());
		// Robolectric does not deliver results by itself; receiveResult hands the picked intent to
		// the login screen's result handler, matched to the request it started.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				UserListActivity.resultCode, picked);
		String name = picked.getStringExtra("name");
		assertEquals(name, this.<EditText>view(login, "et_login_input_username").getText().toString());

		click(login, "btn_login");
		waitFor(() -> loginMessage() != null);
		// The picked stored account signs in by /autoLogin, not by password.
		assertTrue(AccountServer.log.stream().anyMatch(l -> l.startsWith("/autoLogin") && l.contains("username=" + name)));
		assertEquals(manager.getUser(app, name).getUserid(), new JSONObject(loginMessage()).getString("userid"));
	}

	@Test
	public void findAndChangePassword() throws Exception {
		register("cleo", "old", "cleo@example.com");
		LoginActivity login = openLogin();
		click(login, "tv_to_findpass");
		type(login, "et_findpass_input_username", "cleo");
		type(login, "et_findpass_input_email", "cleo@example.com");
		click(login, "btn_findpass_ok");
		// A matching email gives the success text; another email shows the server's message.
		assertEquals(string("p7725_sdk_text_findpass_ok"), dialogText());
		closeDialog();
		type(login, "et_findpass_input_email", "other@example.com");
		click(login, "btn_findpass_ok");
		assertEquals("email does not match the account", dialogText());
		closeDialog();
		click(login, "btn_findpass_back");

		click(login, "tv_to_changepass");
		type(login, "et_changepass_input_username", "cleo");
		type(login, "et_changepass_input_pass", "old");
		type(login, "et_changepass_input_passnew", "new");
		click(login, "btn_changepass_ok");
		// After a change the login panel is shown again with the name and new password filled in,
		// and signing in with them succeeds.
		assertEquals(string("p7725_sdk_text_changepass_ok"), dialogText());
		assertEquals(View.VISIBLE, view(login, "ll_login").getVisibility());
		assertEquals("cleo", this.<EditText>view(login, "et_login_input_username").getText().toString());
		assertEquals("new", this.<EditText>view(login, "et_login_input_pass").getText().toString());
		closeDialog();
		click(login, "btn_login");
		waitFor(() -> loginMessage() != null);
	}

	@Test
	public void serverErrorAndNoAnswerAreShown() throws Exception {
		register("dora", "right", "dora@example.com");
		LoginActivity login = openLogin();
		type(login, "et_login_input_username", "dora");
		type(login, "et_login_input_pass", "wrong");
		click(login, "btn_login");
		// A rejected login shows the server's message in the dialog.
		assertEquals("wrong password", dialogText());
		closeDialog();

		// With the server down no answer comes, so the timeout text is shown and no login message
		// is sent.
		AccountServer.down = true;
		type(login, "et_login_input_pass", "right");
		click(login, "btn_login");
		assertEquals(string("p7725_sdk_text_timeout"), dialogText());
		assertNull(loginMessage());
	}

	// ---------------------------------------------------------------- UserListActivity

	@Test
	public void userListReturnsPickedOrFirstName() {
		Intent intent = new Intent(app, UserListActivity.class)
				.putStringArrayListExtra("names", new ArrayList<String>(Arrays.asList("ada", "bob", "cy")));
		UserListActivity list = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
		ListView names = view(list, "lv_userlist");
		assertEquals(4, names.getCount()); // header and three names
		// With the header at position 0, position 3 is the third name, "cy".
		shadowOf(names).performItemClick(3);
		assertEquals(UserListActivity.resultCode, shadowOf(list).getResultCode());
		assertEquals("cy", shadowOf(list).getResultIntent().getStringExtra("name"));

		UserListActivity back = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
		// Back without a pick returns the first name, "ada".
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("ada", shadowOf(back).getResultIntent().getStringExtra("name"));
	}

	// ---------------------------------------------------------------- heartbeat, OtherManager

	@Test
	public void heartbeatRunsWhileLoggedInAndLoginGameChecksTheStoredAccount() throws Exception {
		// LoginGame returns -777 while no account is stored and 7725 once signed in.
		assertEquals(-777, new OtherManager().LoginGame(app));
		register("eve", "pw", "eve@example.com");
		LoginActivity login = openLogin();
		type(login, "et_login_input_username", "eve");
		type(login, "et_login_input_pass", "pw");
		click(login, "btn_login");
		waitFor(() -> loginMessage() != null);
		// After login the heartbeat sends /heart with the account's name.
		waitFor(() -> AccountServer.log.stream().anyMatch(l -> l.startsWith("/heart ") && l.contains("username=eve")));
		assertEquals(7725, new OtherManager().LoginGame(app));

		// Normal exit clears the auto-login flag and the stored user and stops the heartbeat,
		// whose private timer field is read by reflection and is null afterwards.
		OtherManager.exitGameNormal(app);
		assertFalse(OtherManager.isAuto(app));
		assertNull(UserDeclare.getUser(app));
		Field timer = HeartManager.class.getDeclaredField("timer"); // the heartbeat's period is a minute
		timer.setAccessible(true);
		assertNull(timer.get(HeartManager.getHeartManager(app)));
		AccountServer.reset(); // the server forgets the account and its tokens
		// With the server reset too, LoginGame is back to -777.
		assertEquals(-777, new OtherManager().LoginGame(app));
	}

	// ---------------------------------------------------------------- the server's rules

	@Test
	public void serverRulesForAccounts() throws Exception {
		UserManager manager = new UserManager(app, null);
		JSONObject reg = register("finn", "pw", "finn@example.com");
		// The server refuses a duplicate name, an email without "@", an unknown user and a
		// password in another case.
		assertEquals("account already exists: finn", manager.register("finn", "x", "f@example.com").getString("message"));
		assertEquals("bad email: finn.example.com", manager.register("gus", "x", "finn.example.com").getString("message"));
		assertEquals("unknown user: nobody", manager.login("nobody", "pw").getString("message"));
		assertEquals("wrong password", manager.login("finn", "PW").getString("message"));
		assertEquals("wrong password", manager.changePassword("finn", "bad", "new").getString("message"));

		// autoLogin accepts the user parsed from the registration answer with code 5 and refuses
		// an altered sign with -1.
		User user = manager.parseJSON(reg);
		assertEquals(5, manager.autoLogin(user).getInt("code"));
		user.setSign("forged");
		assertEquals(-1, manager.autoLogin(user).getInt("code"));

		// A guest from quickLogin gets code 2 and a name and password that login then accepts with
		// code 1.
		JSONObject guest = manager.quickLogin();
		assertEquals(2, guest.getInt("code"));
		assertEquals(1, manager.login(guest.getString("username"), guest.getString("password")).getInt("code"));

		// With no answer, login returns null; down is turned off again so the raw request below
		// gets through.
		AccountServer.down = true;
		assertNull(manager.login("finn", "pw"));
		AccountServer.down = false;

		// a request whose sign does not match its fields
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
				"http://127.0.0.1:7725/login").openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write("username=finn&password=pw&sign=0".getBytes("UTF-8"));
		// The server refuses it with code -1 and "bad sign".
		assertEquals("{\"code\":-1,\"message\":\"bad sign\"}",
				new String(conn.getInputStream().readAllBytes(), "UTF-8"));
	}
}
