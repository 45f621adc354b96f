/*
 * Robolectric tests that start the game and drive the SDK's purchase and push flows against
 * ApiServerStandIn. They check what reaches the engine through EngineStandIn, and what the game's
 * delegate logs under the "UE3" tag. startAndSignUp fills the game and loginScreen fields, so
 * logInOnScreen and buy must run after it. Item ids and nicknames take fresh numbers from SEQ, so
 * tests that share the server never collide. tearDown removes any installed PaidStore and restores
 * the default locale, which one push test changes.
 */
package com.brareno.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPConstant;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.PayLimitResult;
import com.brareno.core.internal.model.PaymentRequestInfo;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.core.model.purchase.GoogleIAPRequest;
import com.brareno.core.model.purchase.ProductBase;
import com.brareno.google.android.gcm.GCMRegistrar;
import com.brareno.stub.ApiServerStandIn;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.billing.util.PaidStore;
import com.brareno.ui.billing.util.Purchase;
import com.brareno.ui.dialog.login.PPLogin;
import com.brareno.ui.dialog.login.PPMemberApprove;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;
import com.valmetra.SFIIMobileGame.EngineStandIn;
import com.valmetra.SFIIMobileGame.GameDriver;
import com.valmetra.SFIIMobileGame.UE3JavaApp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndPushTest {
	/**
	 * Static, so the numbering runs on across every test in the class: the first startAndSignUp
	 * gives "buyer1", and an item(...) made next is "gem2".
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();
	/**
	 * Action of the push registration result broadcast; the tests send it with either an "error"
	 * or a "registration_id" extra.
	 */
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	/**
	 * Set by startAndSignUp; buy and the purchase tests pass it as the activity that starts the
	 * purchase screens.
	 */
	private UE3JavaApp game;
	/**
	 * The login screen the game opened; logInOnScreen fills and clicks its fields.
	 */
	private PPLogin loginScreen;
	/**
	 * Read when JUnit builds the test instance, before the test body can change the default;
	 * tearDown puts it back after pushMessageNotifiesAndOpensTheGateway switches to Korean.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		// Without this, a PaidStore installed by one test would still be in place for a later test
		// that expects the unpaid store.
		PaidStore.uninstall();
		Locale.setDefault(locale);
	}

	/** Starts the game up to its login screen and signs a new member up (logged in). */
	private Member startAndSignUp() throws Exception {
		game = GameDriver.startGame();
		loginScreen = GameDriver.next(game, PPLogin.class);
		return GameDriver.signUp("buyer" + SEQ.incrementAndGet(), "secret99");
	}

	/** A new item of the game at this price. */
	private static String item(long price) throws Exception {
		String item = "gem" + SEQ.incrementAndGet();
		// The pay-limit check knows only items registered here; an unknown id such as
		// "no-such-item" makes it fail.
		ApiServerStandIn.shared().addItem(item, price);
		return item;
	}

	/** The member logs in on the game's login screen, as a player would. */
	private void logInOnScreen(Member m) throws Exception {
		Utility.setAgreePolicyMobilePrivacy(true);
		((PPDialogEditItem) loginScreen.findViewById(R.id.pp_diag_login_email)).getEdit().setText(m.getEmail());
		((PPDialogEditItem) loginScreen.findViewById(R.id.pp_diag_login_pass)).getEdit().setText("secret99");
		loginScreen.findViewById(R.id.pp_btn_login).performClick();
		// The engine receiving pmangAccessToken is the sign that the login finished.
		GameDriver.waitUntil("no login", () -> EngineStandIn.await("pmangAccessToken", 10) != null);
	}

	/** PP.purchase: the purchase screen checks the pay limit and opens the Google Play screen. */
	private PPPurchaseGoogleplayInputActivity buy(String item) throws Exception {
		PPImpl.getInstanceIfValid().purchase(game, item);
		// The purchase first opens PPPurchaseActivity, which checks the pay limit; the store
		// screen is then read from the activities that this check screen started.
		PPPurchaseActivity check = GameDriver.next(game, PPPurchaseActivity.class);
		return GameDriver.next(check, PPPurchaseGoogleplayInputActivity.class);
	}

	/** The JSON of the last "name : {...}" the game's delegate logged since the last call. */
	private static JSONObject gameHeard(String name) throws Exception {
		AtomicReference<String> msg = new AtomicReference<String>();
		GameDriver.waitUntil("the game did not hear " + name, () -> {
			// Goes through every matching line and keeps the last one. name.length() + 3 skips the
			// name plus " : ". For "onPurchaseFail : {...}" the name has 14 characters, so
			// substring(17) is the JSON.
			for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("UE3")) {
				if (l.msg.startsWith(name + " : ")) msg.set(l.msg.substring(name.length() + 3));
			}
			return msg.get() != null;
		});
		// Clears the whole log, so the next call only sees messages logged after this one.
		ShadowLog.clear();
		return new JSONObject(msg.get());
	}

	private static String engineGot(String call) throws Exception {
		AtomicReference<String> got = new AtomicReference<String>();
		GameDriver.waitUntil("the engine did not get " + call, () -> {
			// await returns null until the engine has received the call, so the wait retries it.
			got.set(EngineStandIn.await(call, 10));
			return got.get() != null;
		});
		return got.get();
	}

	private static AlertDialog dialog() throws Exception {
		// The latest dialog must also be showing; a dismissed dialog from an earlier step does not
		// count.
		GameDriver.waitUntil("no dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void unpaidPurchaseShowsWhyAndTheGameHearsTheFailure() throws Exception {
		startAndSignUp();
		String item = item(1000);
		PPPurchaseGoogleplayInputActivity store = buy(item);
		// No PaidStore is installed, so the store screen shows the not-effectuate message instead
		// of charging.
		AlertDialog d = dialog();
		assertEquals(store.getString(R.string.pp_googleplay_iab_not_effectuate), shadowOf(d).getMessage().toString());
		// Confirming the dialog is the step that reports the failure to the game and closes the
		// store screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JSONObject fail = gameHeard("onPurchaseFail");
		assertEquals(400, fail.getInt("response_code"));
		assertEquals("20000", fail.getJSONObject("value").getString("result_code"));
		assertEquals(item, fail.getJSONObject("value").getJSONObject("error_params").getString("store_product_id"));
		assertTrue(store.isFinishing());
	}

	@Test
	public void paidPurchaseIsRegisteredAndTheEngineGetsItsFourValues() throws Exception {
		Member m = startAndSignUp();
		String item = item(1000);
		PaidStore.install();
		PPPurchaseGoogleplayInputActivity store = buy(item);
		// The engine call carries four comma-separated values: the product, a payload of
		// "memberId:item:digits", a "ptoken" token and a "GPA." order id.
		String call = engineGot("pmangOnPurchase");
		// product, the payload the server issued for this member and item, purchase token, order id
		assertTrue(call, call.matches("pmangOnPurchase\\(" + item + "," + m.getMemberId() + ":" + item + ":\\d+,ptoken\\d+,GPA\\.\\d+\\)"));
		assertTrue(store.isFinishing());
		// A new member's limit and remainder are both 500000 (see purchaseRefusedBeforeTheStore),
		// so one 1000 charge leaves 500000 - 1000 = 499000.
		assertEquals(499000, remaining(item));

		// another member's store also numbers its first order GPA.1: that member is charged too
		GameDriver.signUp("buyer" + SEQ.incrementAndGet(), "secret99");
		// A new PaidStore restarts its numbering, so this member's order id is GPA.1 again.
		PaidStore.install();
		// Cleared so that engineGot reads the second member's call, not the first one.
		EngineStandIn.reset();
		buy(item);
		assertTrue(engineGot("pmangOnPurchase").endsWith(",ptoken1,GPA.1)"));
		GameDriver.settle();
		// The second member is now logged in, and its own 1000 charge also leaves 499000.
		assertEquals(499000, remaining(item));
	}

	/** What the logged-in member may still pay this month, as the server's pay-limit check says. */
	private static long remaining(String item) throws Exception {
		AtomicReference<PayLimitResult> limit = new AtomicReference<PayLimitResult>();
		// Only onSuccess fills the reference, so an error answer ends in the "no pay limit" wait
		// failure.
		PPCore.getInstance().getPayLimit(item, new ApiCallbackAdapter<PayLimitResult>() {
			@Override
			public void onSuccess(PayLimitResult r) {
				limit.set(r);
			}
		});
		GameDriver.waitUntil("no pay limit", () -> limit.get() != null);
		return limit.get().getRemainingAmount();
	}

	@Test
	public void purchaseRefusedBeforeTheStore() throws Exception {
		// logged out: nothing opens
		game = GameDriver.startGame();
		GameDriver.next(game, PPLogin.class);
		PPImpl.getInstanceIfValid().purchase(game, "gem");
		// Gives any purchase screen time to start; a null next activity shows that none did.
		GameDriver.idle(10);
		assertNull(shadowOf(game).getNextStartedActivity());

		// above what the member may still pay this month: the limit and what remains
		GameDriver.signUp("buyer" + SEQ.incrementAndGet(), "secret99");
		// 600000 is above the 500000 limit. Nothing has been spent yet, so the failure reports
		// 500000 both as the limit and as the remainder.
		PPImpl.getInstanceIfValid().purchase(game, item(600000));
		PPPurchaseActivity check = GameDriver.next(game, PPPurchaseActivity.class);
		JSONObject fail = gameHeard("onPurchaseFail").getJSONObject("value");
		assertEquals("20015", fail.getString("result_code"));
		assertEquals(500000, fail.getJSONObject("error_params").getLong("pay_limit"));
		assertEquals(500000, fail.getJSONObject("error_params").getLong("pay_remaining_amount"));
		assertTrue(check.isFinishing());

		// the pay-limit check fails (an item the game does not sell)
		PPImpl.getInstanceIfValid().purchase(game, "no-such-item");
		check = GameDriver.next(game, PPPurchaseActivity.class);
		assertEquals("20014", gameHeard("onPurchaseFail").getJSONObject("value").getString("result_code"));
		assertTrue(check.isFinishing());
		// The failed check starts no store screen.
		assertNull(shadowOf(check).getNextStartedActivity());
	}

	/** The approve screen closes; its result goes back to the purchase screen. */
	private static void closeInto(PPPurchaseActivity check, PPMemberApprove approve) {
		assertTrue(approve.isFinishing());
		// Robolectric does not deliver the approve screen's result on its own; this hands its
		// result code to the check screen as an activity result.
		shadowOf(check).receiveResult(new Intent(check, PPMemberApprove.class), shadowOf(approve).getResultCode(), null);
	}

	@Test
	public void purchaseNeedingApprovalGoesOnAfterTheIdentityCheck() throws Exception {
		startAndSignUp();
		String item = item(1000);
		ApiServerStandIn server = ApiServerStandIn.shared();
		// While this is on, each purchase goes through PPMemberApprove. The server is shared, so
		// the finally block turns it off again.
		server.setAdultAuthRequired(true);
		try {
			// the member cancels the check: no store, and the game hears nothing
			PPImpl.getInstanceIfValid().purchase(game, item);
			PPPurchaseActivity check = GameDriver.next(game, PPPurchaseActivity.class);
			PPMemberApprove approve = GameDriver.next(check, PPMemberApprove.class);
			// Clicking this button is how the member cancels the identity check.
			approve.findViewById(R.id.pp_login).performClick();
			closeInto(check, approve);
			assertTrue(check.isFinishing());
			assertNull(shadowOf(check).getNextStartedActivity());

			// the member passes the check on the page, which then closes the screen
			PPImpl.getInstanceIfValid().purchase(game, item);
			check = GameDriver.next(game, PPPurchaseActivity.class);
			approve = GameDriver.next(check, PPMemberApprove.class);
			// Posts the check form straight to the server page with the member's access token and
			// a phone number and code, as the approve page's form would.
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("brareno.api.host")
					+ "/api/kmc/adult_check").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("access_token=" + PPCore.getInstance().getAccessToken()
					+ "&phoneNo=01012345678&smsNum=345678").getBytes("UTF-8"));
			String page = new String(readAll(c.getInputStream()), "UTF-8");
			// The answer must redirect to the close URL. The test then gives that URL to the
			// page's WebViewClient, as the WebView would on loading it.
			assertTrue(page, page.contains("url=brareno://close=true&result=OK"));
			WebView web = (WebView) ((ViewGroup) approve.findViewById(R.id.pp_web_layout)).getChildAt(0);
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "brareno://close=true&result=OK");
			closeInto(check, approve);
			// After the check passes, the check screen goes on to the store screen.
			GameDriver.next(check, PPPurchaseGoogleplayInputActivity.class);

			// the next login does not ask for the passed check again
			EngineStandIn.reset();
			Utility.setAgreePolicyMobilePrivacy(true);
			PPImpl.getInstanceIfValid().login(game);
			engineGot("pmangAccessToken");
		} finally {
			server.setAdultAuthRequired(false);
		}
		// Runs after the flag is reset: neither the cancelled purchase nor the approved one may
		// have sent onPurchaseFail.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("UE3")) {
			assertFalse(l.msg, l.msg.startsWith("onPurchaseFail"));
		}
	}

	private static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	@Test
	public void finishPurchaseConsumesOrDropsTheKeptTransaction() throws Exception {
		startAndSignUp();
		PaidStore store = PaidStore.install();
		Purchase gem = store.own("gem", "p1");
		Purchase coin = store.own("coin", "p2");
		PPImpl.getInstanceIfValid().finishPurchase("gem");
		// Only "gem" is consumed; the coin purchase must still be owned.
		GameDriver.waitUntil("gem was not consumed", () -> !store.owned().contains(gem));
		assertTrue(store.owned().contains(coin));

		// TSTORE keeps the transaction itself
		PPCore.getInstance().getConfig().optionalConfig.pg = PPConfig.PG.TSTORE;
		// Both ids store the same content, so only the key tells them apart; the assert checks
		// removal by id.
		HashMap<String, String> tx = new HashMap<String, String>();
		tx.put("tid", "tid1");
		Utility.saveTransaction("tid1", Utility.generateTransaction(tx));
		Utility.saveTransaction("tid2", Utility.generateTransaction(tx));
		PPImpl.getInstanceIfValid().finishPurchase("tid1");
		// "[tid2]" shows that tid1 was removed and tid2 kept.
		assertEquals("[tid2]", Utility.getTransactionListMap().keySet().toString());
	}

	@Test
	public void unregisteredPurchasesAreRegisteredAtLogin() throws Exception {
		Member m = startAndSignUp();
		String item = item(1000);
		AtomicReference<String> payload = new AtomicReference<String>();
		// The server issues a payload for this item and transaction "tid7". A store purchase
		// carrying it counts as genuine at login.
		PPCore.getInstance().getGoogleIAPRequestInfoV3(item, "tid7", new ApiCallbackAdapter<GoogleIAPRequest>() {
			@Override
			public void onSuccess(GoogleIAPRequest r) {
				payload.set(r.getDeveloperPayload());
			}
		});
		GameDriver.waitUntil("no payload", () -> payload.get() != null);
		PaidStore store = PaidStore.install();
		store.own(item, payload.get());
		// A purchase whose payload the server never issued.
		store.own("forged", "not-from-the-server");

		// The login goes through the owned purchases: the genuine one is registered, and the
		// forged one is reported as a failure.
		logInOnScreen(m);
		// ptoken1 and GPA.1 because this is the first purchase of the newly installed store.
		assertEquals("pmangOnPurchase(" + item + "," + payload.get() + ",ptoken1,GPA.1)", engineGot("pmangOnPurchase"));
		JSONObject fail = gameHeard("onPurchaseFail").getJSONObject("value");
		assertEquals("20013", fail.getString("result_code"));
		assertEquals("forged", fail.getJSONObject("error_params").getString("store_product_id"));
	}

	@Test
	public void registrationTimeoutOpensTheDeliveryRetry() throws Exception {
		startAndSignUp();
		String item = item(1000);
		PaidStore.install();
		ApiServerStandIn server = ApiServerStandIn.shared();
		// A 1500 ms server delay against a 400 ms client timeout makes registration time out, and
		// the store screen opens PPPurchasePopActivity.
		server.setDelayMillis("/payments/google/v3/register", 1500);
		PPCore.setRequestTimeout(400);
		PPPurchasePopActivity pop;
		try {
			PPPurchaseGoogleplayInputActivity store = buy(item);
			pop = GameDriver.next(store, PPPurchasePopActivity.class);
		} finally {
			// Restored in finally, so later requests and tests run with normal timing.
			server.setDelayMillis(0);
			PPCore.setRequestTimeout(PPConstant.HTTP_TIMEOUT);
		}
		AlertDialog ask = dialog();
		assertEquals(pop.getString(R.string.pp_payment_deliver_alert_wait), shadowOf(ask).getMessage().toString());
		// The positive answer tries the delivery again; the engine then gets the purchase.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(engineGot("pmangOnPurchase").startsWith("pmangOnPurchase(" + item + ","));
		assertTrue(pop.isFinishing());
		GameDriver.settle(); // the timed-out registration ends on the server too
		// 500000 - 1000 = 499000 despite the timed-out try and the retry, so the item was charged
		// once.
		assertEquals(499000, remaining(item)); // charged once
	}

	@Test
	public void paygateOpensItsEntryPageOnTheServer() throws Exception {
		startAndSignUp();
		// Request info as the server would send it: transaction "tx9", game auth "ga" and product
		// 77, which appears in the page path.
		PaymentRequestInfo info = Util.getGson().fromJson(
				"{\"transaction_id\":\"tx9\",\"game_auth\":\"ga\",\"product_id\":77}", PaymentRequestInfo.class);
		AtomicReference<String> url = new AtomicReference<String>();
		AtomicReference<String> body = new AtomicReference<String>();
		// Overriding postUrl captures the URL and form body instead of loading them.
		new PaygateController(ProductBase.ProductType.APP, info).openEntryPage(new WebView(game) {
			@Override
			public void postUrl(String u, byte[] data) {
				url.set(u);
				body.set(new String(data));
			}
		});
		String host = System.getProperty("brareno.api.host");
		assertEquals("http://" + host + "/api/paygate/app/77/pay#home", url.get());
		assertEquals("access_token=" + PPCore.getInstance().getAccessToken() + "&tid=tx9&lang=us&gameAuth=ga", body.get());
		// Posts the captured body to the server itself; a 200 shows the page accepts that request.
		HttpURLConnection c = (HttpURLConnection) new URL(url.get()).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.get().getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	// ---------------------------------------------------------------- push

	private static Intent startedService(Application app) throws Exception {
		AtomicReference<Intent> i = new AtomicReference<Intent>();
		GameDriver.waitUntil("no push service call", () -> {
			// Each call takes the next queued service intent, so the wait loops until one is
			// there.
			i.set(shadowOf(app).getNextStartedService());
			return i.get() != null;
		});
		return i.get();
	}

	/** Logs a member in with Google's push service on the device; returns its first REGISTER call. */
	private Intent logInWithPush(Application app) throws Exception {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		// The package manager reports this package as installed before the login; the login is
		// then expected to start a REGISTER service call.
		shadowOf(app.getPackageManager()).installPackage(gsf);
		logInOnScreen(startAndSignUp());
		return startedService(app);
	}

	@Test
	public void pushRegistersAfterLoginAndRetriesWithBackoff() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent register = logInWithPush(app);
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("game-push-sender", register.getStringExtra("sender"));

		// Taken before the idle because the idle advances SystemClock; measuring afterwards would
		// shorten the delay.
		long failedAt = SystemClock.elapsedRealtime(); // the idle below moves the clock on
		app.sendBroadcast(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		GameDriver.idle(2);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm retry = alarms.getNextScheduledAlarm();
		long delay = retry.triggerAtTime - failedAt;
		// Accepts 1500 up to, but not including, 4500 ms.
		assertTrue("retry in " + delay, delay >= 1500 && delay < 4500); // 3 s backoff, randomised
		// Firing the alarm's PendingIntent sends REGISTER again with the same sender.
		retry.operation.send();
		assertEquals("game-push-sender", startedService(app).getStringExtra("sender"));

		// Counted just before the id arrives, so exactly one new /push/register request is
		// expected.
		int sent = Collections.frequency(ApiServerStandIn.shared().getRequestPaths(), "/push/register");
		String regId = "reg-" + SEQ.incrementAndGet();
		app.sendBroadcast(new Intent(REGISTRATION).putExtra("registration_id", regId));
		GameDriver.waitUntil("the id was not kept", () -> regId.equals(GCMRegistrar.getRegistrationId(app)));
		assertEquals(sent + 1, Collections.frequency(ApiServerStandIn.shared().getRequestPaths(), "/push/register"));
	}

	@Test
	public void pushMessageNotifiesAndOpensTheGateway() throws Exception {
		GameDriver.settle();
		Application app = RuntimeEnvironment.getApplication();
		// With the Korean locale, the notification uses the "title.KOR" and "content.KOR" fields;
		// tearDown restores the locale.
		Locale.setDefault(Locale.KOREA);
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
				"{\"type\":\"gift\",\"title.KOR\":\"선물\",\"content.KOR\":\"선물이 도착했습니다\",\"title.ENG\":\"Gift\","
						+ "\"content.ENG\":\"A gift came\",\"url\":\"http://example.com/gift\"}"));
		// The second message has only Korean fields; it still gives its own notification, making
		// two.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
				"{\"type\":\"ad\",\"title.KOR\":\"광고\",\"content.KOR\":\"새 게임\",\"url\":\"http://example.com/ad\"}"));
		GameDriver.idle(2);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(2, shown.size());
		// The order of the notifications is not relied on; the gift one is picked by its title.
		Notification gift = "선물".equals(shown.get(0).extras.getString(Notification.EXTRA_TITLE)) ? shown.get(0) : shown.get(1);
		Intent tap = shadowOf(gift.contentIntent).getSavedIntent();
		assertEquals(PPGCMGatewayActivity.class.getName(), tap.getComponent().getClassName());

		// Starts the gateway with the notification's saved intent, as tapping it would.
		PPGCMGatewayActivity gate = Robolectric.buildActivity(PPGCMGatewayActivity.class, tap).setup().get();
		assertEquals("선물", ((TextView) gate.findViewById(R.id.pp_gcm_dialog_title)).getText().toString());
		assertEquals("선물이 도착했습니다", ((TextView) gate.findViewById(R.id.pp_gcm_dialog_content)).getText().toString());
		// Opening the gateway removes its own notification, which leaves only the ad's.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		gate.findViewById(R.id.pp_gcm_dialog_confirm).performClick();
		// Confirming opens the message URL with ACTION_VIEW and closes the gateway.
		Intent view = shadowOf(gate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/gift", view.getDataString());
		assertTrue(gate.isFinishing());
	}
}
