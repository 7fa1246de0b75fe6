/*
 * Robolectric tests of the billing side, driven straight through BillingManager, SignUtils and
 * OrderLose. Before each test the local AccountServer is started and reset, GameActivity is built,
 * and any saved user is cleared; after each test the HeartManager heartbeat is stopped for that
 * activity. Only the submit/cancel test logs in, through the real login screen, and enters a scene
 * so that the order request carries user, server and role. The other tests check null and
 * no-answer handling and the fixed formats of the sign, saveData and parseOrder.
 */
package com.solvemex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.solvemex.gamesdk.entity.Order;
import com.solvemex.gamesdk.entity.OrderLose;
import com.solvemex.gamesdk.entity.PayResult;
import com.solvemex.gamesdk.manager.BillingManager;
import com.solvemex.gamesdk.manager.HeartManager;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.SignUtils;
import com.velvato.game.GameActivity;
import com.velvato.game.sdks.GameSDKManager;

import java.util.HashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountServer;

/** Billing orders posted to the server, and orders read back from their strings. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	private GameActivity game;
	private final BillingManager billing = new BillingManager();

	@Before
	public void startGame() {
		AccountServer.start();
		// The request log must start empty here, because noOrderOrNoAnswerGivesNull asserts it is
		// empty and later counts exactly 2 entries.
		AccountServer.reset();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// No saved user, so the login below starts as a fresh guest.
		UserDeclare.clearUser(game);
	}

	@After
	public void stopHeartbeat() {
		HeartManager.getHeartManager(game).stopHeartbeat(game);
	}

	/** The player signs in as a guest on the game's login screen, then enters server s3 as Hero. */
	private void loginAndEnterScene() throws Exception {
		// auth with an empty argument makes the game start the login screen; idling the main
		// looper lets that start be recorded, so getNextStartedActivity can return its intent.
		GameSDKManager.auth("");
		shadowOf(Looper.getMainLooper()).idle();
		LoginProActivity login = Robolectric.buildActivity(LoginProActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		((CheckBox) login.findViewById(RHelper.getIdResIDByName(login, "chck_clause"))).setChecked(true);
		// Quick login answers asynchronously, so the loop idles the main looper every 20 ms until
		// the login screen finishes, and fails after 10 s.
		login.findViewById(RHelper.getIdResIDByName(login, "btn_to_quick_login")).performClick();
		for (long end = System.currentTimeMillis() + 10000; !login.isFinishing(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Role Hero on server s3; the later /billing request must carry these as role and server.
		GameSDKManager.enterScene("{\"roleId\":\"r7\",\"roleName\":\"Hero\",\"loginServerId\":\"s3\",\"binduserNoticeUrl\":\"\"}");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * In these tests getA holds the accepted order id and is empty when refused; code 1 means
	 * accepted and -1 refused.
	 */
	private static void assertResult(String a, int code, String message, PayResult result) {
		assertEquals(a, result.getA());
		assertEquals(code, result.getCode());
		assertEquals(message, result.getMessage());
	}

	/** The logged-in player's order is refused unpaid, then confirmed once, refused again, cancelled once. */
	@Test
	public void submitAndCancelOrder() throws Exception {
		loginAndEnterScene();
		Order order = new Order(game);
		order.setOid("A100");
		order.setCurrency("TWD");
		order.setGlod("60");
		order.setKey("vk1");
		// While AccountServer.paid is false, the server refuses the order as unpaid, so A100 is
		// not yet marked received.
		assertResult("", -1, "order not paid: A100", billing.submit(game, order, "cb-1"));
		AccountServer.paid = true;
		assertResult("A100", 1, "order received", billing.submit(game, order, "cb-1"));
		// The reduce keeps the last /billing entry, which is the request just sent.
		String sent = AccountServer.log.stream().filter(l -> l.startsWith("/billing ")).reduce((a, b) -> b).get();
		assertTrue(sent, sent.contains("username=guest10001"));
		for (String field : new String[] { "\"oid\":\"A100\"", "\"server\":\"s3\"", "\"role\":\"Hero\"", "\"currency\":\"TWD\"",
				"\"gold\":\"60\"", "\"callbackInfo\":\"cb-1\"", "\"verifykey\":\"vk1\"", "\"action\":\"callback\"" })
			assertTrue(field, sent.contains(field));
		// Submitting the same order again is refused, so one order is received only once.
		assertResult("", -1, "order already received: A100", billing.submit(game, order, "cb-1"));

		// Cancel succeeds once; a second cancel finds no such order.
		assertResult("A100", 1, "order cancelled", billing.billingCancelOrder(game, order));
		assertTrue(AccountServer.log.stream().anyMatch(l -> l.startsWith("/billingCancelOrder ") && l.contains("oid=A100")));
		assertResult("", -1, "unknown order: A100", billing.billingCancelOrder(game, order));
	}

	/** No order gives null without a request; no answer from the server gives null. */
	@Test
	public void noOrderOrNoAnswerGivesNull() {
		// Null orders return null before any request is made, as the empty log proves.
		assertNull(billing.submit(game, null, "cb"));
		assertNull(billing.billingCancelOrder(game, null));
		assertTrue(AccountServer.log.isEmpty());
		Order order = new Order(game);
		order.setOid("A1");
		// With the server down, each call returns null, yet each still logs its request, which
		// gives 2 entries.
		AccountServer.down = true;
		assertNull(billing.submit(game, order, "cb"));
		assertNull(billing.billingCancelOrder(game, order));
		assertEquals(2, AccountServer.log.size());
	}

	/** The sign: sorted "key=value" pieces joined, the protocol token appended, md5; no map gives null. */
	@Test
	public void signFollowsItsRule() {
		// Worked example: keys sorted as a, b, c give "a=123", "b=" for the null value and "c=中国".
		// These are joined with no separator, then the token is appended, and md5 is taken of the
		// result.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("c", "中国");
		params.put("a", 123);
		params.put("b", null);
		assertEquals(DigestUtils.md5Hex("a=123b=c=中国velvato_sdk_token"), SignUtils.getSign(game, params));
		assertNull(SignUtils.getSign(game, null));
	}

	/** saveData: nine "key:value" pieces by position, the text after the first colon up to the next. */
	@Test
	public void saveDataFillsOrder() {
		Order order = new Order(game);
		// "time:12:30" yields "12" because each piece keeps only the text between its first and
		// second colon; "server:" yields the empty string.
		String[] pieces = billing.saveData("oid:A7,time:12:30,user:bob,role:Hero,game:g,server:,currency:TWD,amount:150,gold:60", order);
		assertEquals(9, pieces.length);
		assertEquals("A7", order.getOid());
		assertEquals("12", order.getCreatTime());
		assertEquals("Hero", order.getRole());
		assertEquals("", order.getServer());
		assertEquals("150", order.getAmount());
		assertEquals("60", order.getGlod());
		try {
			// Two pieces throw ArrayIndexOutOfBoundsException, since saveData reads nine positions
			// without checking the count.
			billing.saveData("oid:A7,time:1", order);
			fail("fewer than nine pieces");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}

	/** parseOrder: twenty "name===value" fields by position; null or empty gives null. */
	@Test
	public void parseOrderByPosition() {
		// Twenty values; the names f0 to f19 carry no meaning, and each value lands in the Order
		// by its position alone.
		String[] values = { "30", "AG1", "150", "cb-1", "1700000000", "TWD", "60 gold", "velvato", "60", "inapp",
				"vk1", "A9", "1700000005", "Hero", "s3", "sid1", "sig", "signed", "gold_60", "bob" };
		StringBuilder text = new StringBuilder();
		// Fields are separated by ",,," and name from value by "===".
		for (int i = 0; i < values.length; i++)
			text.append(i == 0 ? "" : ",,,").append("f").append(i).append("===").append(values[i]);
		Order order = OrderLose.parseOrder(text.toString(), game);
		// Positions 7, 15 and 19 ("velvato", "sid1", "bob") are not among the getters checked
		// here.
		assertEquals("30|AG1|150|cb-1|1700000000|TWD|60 gold|60|inapp|vk1|A9|1700000005|Hero|s3|sig|signed|gold_60",
				String.join("|", order.getAgentMoney(), order.getAgentOrder(), order.getAmount(), order.getCallbackInfo(),
						order.getCreatTime(), order.getCurrency(), order.getDescription(), order.getGlod(),
						order.getItemType(), order.getVerifykey(), order.getOid(), String.valueOf(order.getPayTime()),
						order.getRole(), order.getServer(), order.getSignature(), order.getSignedData(), order.getSku()));
		assertNull(OrderLose.parseOrder(null, game));
		assertNull(OrderLose.parseOrder("", game));
		try {
			// Position 12 is the pay time; a non-numeric value there makes parseOrder throw
			// NumberFormatException.
			OrderLose.parseOrder(text.toString().replace("1700000005", "soon"), game);
			fail("pay time must be a number");
		} catch (NumberFormatException expected) {
		}
	}
}
