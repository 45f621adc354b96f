/*
 * Robolectric tests of the member settings screens, the customer center and the promotion banner,
 * run against the shared ApiServerStandIn. Each test starts the game through start() and then
 * signs up or logs in as a guest. It opens screens with startActivityForResult and hands their
 * results back with receiveResult, because Robolectric does not deliver results on its own. Server
 * changes such as delays, refused updates and banners are undone in finally blocks or reset by the
 * next test. listen() wraps the game's delegate in a proxy that records each call in heard, which
 * the assertions and viewCloses read.
 */
package com.brareno.ui.activity;

import static com.valmetra.SFIIMobileGame.GameDriver.guestLogin;
import static com.valmetra.SFIIMobileGame.GameDriver.idle;
import static com.valmetra.SFIIMobileGame.GameDriver.next;
import static com.valmetra.SFIIMobileGame.GameDriver.signUp;
import static com.valmetra.SFIIMobileGame.GameDriver.startGame;
import static com.valmetra.SFIIMobileGame.GameDriver.strictJson;
import static com.valmetra.SFIIMobileGame.GameDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.model.Member;
import com.brareno.stub.ApiServerStandIn;
import com.brareno.ui.PP;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPUnregisterMemberConfirm;
import com.brareno.ui.dialog.login.PPLogin;
import com.brareno.ui.widget.PPDialogEditItem;
import com.google.gson.JsonObject;
import com.valmetra.SFIIMobileGame.EngineStandIn;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Member settings (PPMemberSetting and the screens it opens), customer center, promotion banner. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Seeded from nanoTime modulo 100000, so each run starts from a different number below 100000;
	 * increments keep names unique within a run.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));
	/**
	 * A CopyOnWriteArrayList lets toString and viewCloses iterate over a snapshot while the proxy
	 * keeps appending.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<String>();

	// ------------------------------------------------------------------ member settings

	@Test
	public void settingsShowTheMemberAndCloseWhenLoggedOut() throws Exception {
		// For a signed-up member, the member list has two rows: the email at position 0 and the
		// nickname at position 1.
		Activity game = start();
		Member m = signUp(nick(), "secret99");
		PPMemberSetting ms = openSettings(game);
		assertEquals(str(R.string.pp_setting), text(ms, R.id.pp_title_text));
		ListView info = (ListView) ms.findViewById(R.id.pp_setting_list_member);
		assertEquals(2, info.getCount());
		assertEquals(m.getEmail(), ((PPMemberSetting.MemberEditItem) info.getItemAtPosition(0)).getValue());
		assertEquals(m.getNickname(), ((PPMemberSetting.MemberEditItem) info.getItemAtPosition(1)).getValue());
		assertEquals(2, ((ListView) ms.findViewById(R.id.pp_setting_list_sns)).getCount());
		assertEquals(3, ((ListView) ms.findViewById(R.id.pp_list_eula)).getCount());
		assertEquals(View.GONE, ms.findViewById(R.id.pp_setting_login).getVisibility());
		assertEquals(str(R.string.pp_logout), text(ms, R.id.pp_setting_btn_logout));
		assertEquals("(c) Brareno Games. All rights reserved.", text(ms, R.id.tv_copyright));

		// Once the core is logged out, a newly started settings screen finishes at once.
		logoutInCore();
		game.startActivity(new Intent(game, PPMemberSetting.class));
		assertTrue(next(game, PPMemberSetting.class).isFinishing());
	}

	@Test
	public void guestLogsInFromSettingsAndGoesBackToTheGame() throws Exception {
		Activity game = start();
		Member other = signUp(nick(), "secret99");
		logoutInCore();
		game.deleteFile("brareno.uuid"); // the other member signed up on another device
		guestLogin();
		PPMemberSetting ms = openSettings(game);
		// For a guest, the settings show the login row, and the member list holds a single row.
		assertEquals(View.VISIBLE, ms.findViewById(R.id.pp_setting_login).getVisibility());
		assertEquals(1, ((ListView) ms.findViewById(R.id.pp_setting_list_member)).getCount());

		ms.findViewById(R.id.pp_setting_login_btn).performClick();
		PPLogin login = next(ms, PPLogin.class);
		login.onBackPressed();
		// Back alone returns nothing, so the cancelled result is handed to the settings here.
		shadowOf(ms).receiveResult(login.getIntent(), Activity.RESULT_CANCELED, null);
		assertFalse("a cancelled login keeps the settings", ms.isFinishing());

		ms.findViewById(R.id.pp_setting_login_btn).performClick();
		login = next(ms, PPLogin.class);
		// the member logs in there (that screen's flow, the guest merge included, is the login area's)
		PPCore.getInstance().login(new ApiCallbackAdapter<Member>(), other.getEmail(), "secret99", true, null);
		// The login counts as done once the core's logged-in member is the other member.
		waitUntil("the login did not happen", () -> PPCore.getInstance().getLoginMember().getMemberId() == other.getMemberId());
		login.finish();
		// RESULT_OK from the login screen closes the settings and goes back to the game.
		shadowOf(ms).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
		assertTrue(ms.isFinishing());
	}

	@Test
	public void nicknameChangeIsCheckedThenTheGameAndTheSettingsHearIt() throws Exception {
		Activity game = start();
		Member taken = signUp(nick(), "secret99");
		signUp(nick(), "secret99");
		listen();
		PPMemberSetting ms = openSettings(game);
		ListView info = (ListView) ms.findViewById(R.id.pp_setting_list_member);
		// Position 1 is the nickname row, so this opens the nickname input.
		info.performItemClick(info.getChildAt(1), 1, 1);
		PPMemberSettingInput in = next(ms, PPMemberSettingInput.class);
		assertEquals(str(R.string.pp_change, str(R.string.pp_nickname)), text(in, R.id.pp_title_text));

		type(in, "x");
		// "x" is refused without a request, so the alert is already there and no wait is needed.
		assertEquals(str(R.string.pp_err_format_nickname), alertText());
		type(in, taken.getNickname());
		// The taken and banned-word answers come from the server, so these steps wait.
		waitUntil("no taken notice", () -> str(R.string.pp_signup_nick_wrong_already_diag).equals(alertText()));
		type(in, "admin" + SEQ.incrementAndGet());
		waitUntil("no banned-word notice", () -> str(R.string.pp_signup_nick_wrong_ngword_diag).equals(alertText()));
		String nick = nick();
		type(in, nick);
		waitUntil("the change did not finish", in::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
		// The last delegate call must be onProfileChange, and it must carry the new nickname.
		assertTrue(heard.toString(), heard.get(heard.size() - 1).startsWith("onProfileChange"));
		assertTrue(heard.toString(), heard.get(heard.size() - 1).contains(nick));

		shadowOf(ms).receiveResult(in.getIntent(), Activity.RESULT_OK, null);
		// The settings reload when the input result arrives, and row 1 then shows the new
		// nickname.
		waitUntil("the settings did not reload", () -> nick.equals(((PPMemberSetting.MemberEditItem) info.getItemAtPosition(1)).getValue()));
	}

	@Test
	public void emailAndPasswordChangesAskTheCurrentPasswordFirst() throws Exception {
		Activity game = start();
		Member m = signUp(nick(), "secret99");
		// Opens the input with the given attribute code and current value. The screen first shows
		// a password prompt, which confirm answers.
		PPMemberSettingInput in = openInput(game, 1123200, m.getEmail());
		Dialog prompt = ShadowDialog.getLatestDialog();
		// The same prompt is used again below, after the wrong password.
		confirm(prompt, "wrong99");
		waitUntil("no wrong-password notice", () -> str(R.string.pp_check_passwd_wrong_passwd).equals(alertText()));
		confirm(prompt, "secret99");
		// Waits on the loading dialog that the password check opens.
		checked();
		String email = "new" + m.getEmail();
		type(in, email);
		waitUntil("the email change did not finish", in::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
		assertEquals(email, PPCore.getInstance().getLoginMember().getEmail());

		in = openInput(game, 1123202, "");
		confirm(ShadowDialog.getLatestDialog(), "secret99");
		checked();
		type(in, "short");
		// "short" is refused locally, so the format alert is already there.
		assertEquals(str(R.string.pp_err_format_password), alertText());
		type(in, "better77");
		waitUntil("the password change did not finish", in::isFinishing);

		AtomicReference<Member> again = new AtomicReference<Member>();
		// Logs in again with both changed values; only onSuccess fills the reference.
		PPCore.getInstance().login(new ApiCallbackAdapter<Member>() {
			@Override
			public void onSuccess(Member r) {
				again.set(r);
			}
		}, email, "better77", false, null);
		waitUntil("the new email and password do not log in", () -> again.get() != null);
	}

	@Test
	public void emailChangeTriedAgainAfterTimeoutsKeepsTheConfirmedPassword() throws Exception {
		Activity game = start();
		Member m = signUp(nick(), "secret99");
		PPMemberSettingInput in = openInput(game, 1123200, m.getEmail());
		Dialog prompt = ShadowDialog.getLatestDialog();
		confirm(prompt, "secret99");
		checked();
		// Kept so that the finally block can restore it.
		int timeout = RequestProcessor.getTimeout();
		PPCore.setRequestTimeout(300);
		// A 1000 ms delay against a 300 ms timeout makes each update time out; the screen then
		// shows an error view with a reload button.
		ApiServerStandIn.shared().setDelayMillis("/accounts/update", 1000);
		try {
			for (int i = 0; i < 2; i++) { // the change times out, the user reloads and tries again
				type(in, "try" + i + m.getEmail());
				waitUntil("no error view", () -> in.findViewById(R.id.pp_btn_reload) != null);
				// Reload brings back the input form for the next try.
				in.findViewById(R.id.pp_btn_reload).performClick();
			}
		} finally {
			ApiServerStandIn.shared().setDelayMillis(0);
			PPCore.setRequestTimeout(timeout);
		}
		// The delays are now gone. This try is expected to succeed without the password prompt
		// being answered again.
		type(in, "new" + m.getEmail());
		waitUntil("the email change did not finish", in::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
	}

	@Test
	public void aChangeTheServerRefusesKeepsTheScreenOpen() throws Exception {
		Activity game = start();
		Member m = signUp(nick(), "secret99");
		PPMemberSettingInput in = openInput(game, 1123204, m.getNickname());
		ApiServerStandIn.shared().setRefuseUpdates(true);
		try {
			type(in, nick());
			// Finishing also ends the wait, so that a wrong close is reported by the assertFalse
			// below rather than by a timeout.
			waitUntil("no failure notice", () -> in.isFinishing() || str(R.string.pp_err_update_member_setting).equals(alertText()));
		} finally {
			ApiServerStandIn.shared().setRefuseUpdates(false);
		}
		assertFalse(in.isFinishing());
		// A refused change leaves the core's nickname as it was.
		assertEquals(m.getNickname(), PPCore.getInstance().getLoginMember().getNickname());
	}

	@Test
	public void resetMailGoesFromThePromptAndFromTheSettings() throws Exception {
		Activity game = start();
		Member m = signUp(nick(), "secret99");
		PPMemberSettingInput in = openInput(game, 1123202, "");
		// The forgot link on the password prompt opens the reset-mail dialog, filled with the
		// member's email.
		ShadowDialog.getLatestDialog().findViewById(R.id.pp_diag_check_passwd_forget).performClick();
		Dialog mail = ShadowDialog.getLatestDialog();
		assertEquals(m.getEmail(), ((TextView) mail.findViewById(R.id.pp_diag_reset_passwd_email)).getText().toString());
		// The server keeps every request path, so the number of reset requests is compared before
		// and after.
		int before = resetRequests();
		mail.findViewById(R.id.pp_diag_reset_passwd_send_code).performClick();
		waitUntil("no sent notice", () -> str(R.string.pp_reset_passwd_success).equals(alertText()));
		assertEquals(before + 1, resetRequests());
		// Closed so that the settings can open over the game next.
		in.finish();

		PPMemberSetting ms = openSettings(game);
		View reset = ms.findViewById(R.id.pp_setting_btn_reset_pass);
		assertEquals(View.VISIBLE, reset.getVisibility());
		reset.performClick();
		waitUntil("no sent notice", () -> str(R.string.pp_setting_send_reset_password_email_alert, m.getEmail()).equals(alertText()));
		assertEquals(before + 2, resetRequests());
	}

	@Test
	public void logoutAfterTheConfirmationGoesBackToTheGame() throws Exception {
		Activity game = start();
		Member m = signUp(nick(), "secret99");
		PPMemberSetting ms = openSettings(game);
		ms.findViewById(R.id.pp_setting_btn_logout).performClick();
		assertEquals(str(R.string.pp_logout_confirm, m.getNickname()), alertText());
		// Confirms the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the settings stayed", ms::isFinishing);
		assertFalse(PPCore.getInstance().isLoggedIn());
		// The engine is told with NativeCallback_PmangAutoLogin(2), matched as the exact string.
		assertTrue(EngineStandIn.calls().toString(), EngineStandIn.calls().contains("NativeCallback_PmangAutoLogin(2)"));
	}

	@Test
	public void guestUnregistersAndTheDeviceDataIsWiped() throws Exception {
		Activity game = start();
		guestLogin();
		String udid = PPCore.getInstance().getUdid();
		PPMemberSetting ms = openSettings(game);
		// For a guest, the logout button reads as unregister and opens PPUnregisterMemberConfirm.
		assertEquals(str(R.string.pp_unregister_auto_info), text(ms, R.id.pp_setting_btn_logout));
		ms.findViewById(R.id.pp_setting_btn_logout).performClick();
		PPUnregisterMemberConfirm confirm = next(ms, PPUnregisterMemberConfirm.class);
		confirm.findViewById(R.id.pp_diag_btn_confirm).performClick();
		// Answers the second confirmation alert.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the screens stayed", () -> confirm.isFinishing() && ms.isFinishing());
		// Unregistering deletes the uuid file, and the core then gives a different udid.
		waitUntil("the device data stayed", () -> !game.getFileStreamPath("brareno.uuid").exists());
		assertFalse(PPCore.getInstance().isLoggedIn());
		assertTrue(EngineStandIn.calls().contains("NativeCallback_PmangAutoLogin(2)"));
		assertNotEquals(udid, PPCore.getInstance().getUdid());
	}

	@Test
	public void phoneAuthConfirmsTheNumberAndTheSettingsShowIt() throws Exception {
		Activity game = start();
		signUp(nick(), "secret99");
		PPMemberSetting ms = openSettings(game);
		assertEquals(View.VISIBLE, ms.findViewById(R.id.pp_setting_contacts).getVisibility());
		// "9999" does not match, so the screen stays open with the no-match alert.
		PPMemberSettingPhoneAuth auth = phoneAuth(ms, "01055501234", "9999");
		assertEquals(str(R.string.pp_setting_phone_auth_confirm_error_nomatch), alertText());
		((EditText) auth.findViewById(R.id.pp_auth_number)).setText("1234");
		// Retries on the same screen with the matching code.
		auth.findViewById(R.id.pp_btn_confirm).performClick();
		waitUntil("the phone auth did not finish", auth::isFinishing);
		// Handing back the result makes the settings reload and show the confirmed number.
		shadowOf(ms).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), null);
		waitUntil("the number is not shown", () -> "01055501234".equals(text(ms, R.id.pp_setting_contact_txt_mynumber)));
	}

	@Test
	public void contactsSwitchKeepsItsStateOnTheServerAndRefreshExports() throws Exception {
		Activity game = start();
		signUp(nick(), "secret99");
		PPMemberSetting ms = openSettings(game);
		PPMemberSettingPhoneAuth auth = phoneAuth(ms, "01055507777", "7777");
		// Here the code matches, so the auth screen finishes.
		waitUntil("the phone auth did not finish", auth::isFinishing);
		ms.finish();

		ms = openSettings(game);
		assertFalse(((CheckBox) ms.findViewById(R.id.pp_setting_check_contacts)).isChecked());
		// Turning the switch on; the refresh button becomes enabled only when the server answers.
		ms.findViewById(R.id.pp_setting_contacts_use).performClick();
		View refresh = ms.findViewById(R.id.pp_setting_contacts_recent_refresh_btn);
		waitUntil("the switch got no answer", refresh::isEnabled);
		ms.finish();

		PPMemberSetting ms2 = openSettings(game);
		CheckBox box = (CheckBox) ms2.findViewById(R.id.pp_setting_check_contacts);
		// A newly opened settings screen reads the switch from the server, which must still be on.
		waitUntil("the server did not keep the switch on", box::isChecked);
		ms2.findViewById(R.id.pp_setting_contacts_use).performClick();
		// Turning the switch off asks for confirmation first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertFalse(box.isChecked());
		assertEquals("Last contacts update: not used", text(ms2, R.id.pp_setting_contacts_recent_refresh));
		idle(10);

		ms2.findViewById(R.id.pp_setting_contacts_use).performClick();
		waitUntil("the switch got no answer", ms2.findViewById(R.id.pp_setting_contacts_recent_refresh_btn)::isEnabled);
		// Counted before the refresh, so exactly one new export is expected.
		int exports = count("/contact/export");
		ms2.findViewById(R.id.pp_setting_contacts_recent_refresh_btn).performClick();
		waitUntil("no export", () -> "Last contacts update: updated just now".equals(text(ms2, R.id.pp_setting_contacts_recent_refresh)));
		assertEquals(exports + 1, count("/contact/export"));
	}

	@Test
	public void gameRequestAnswersAndContactsExportReachItAsStrictJson() throws Exception {
		start();
		signUp(nick(), "secret99");
		listen();
		PP pp = PPImpl.getInstanceIfValid();
		AtomicReference<String> answer = new AtomicReference<String>();
		PPCallbackAdapter<String> keep = new PPCallbackAdapter<String>() {
			@Override
			public void onSuccess(String result) {
				answer.set(result);
			}

			@Override
			public void onError(String result) {
				answer.set(result);
			}
		};
		// The extra_info holds quotes; strictJson parsing the answer shows they were escaped.
		pp.request("/contact/use_friend_mapping/status", null, "GET", true, "row \"7\"", keep);
		waitUntil("no answer", () -> answer.get() != null);
		// getAndSet(null) clears the answer, so the next wait sees only the next request's answer.
		JsonObject status = strictJson(answer.getAndSet(null));
		assertEquals("/contact/use_friend_mapping/status", status.get("path").getAsString());
		assertEquals("row \"7\"", status.get("extra_info").getAsString());
		assertFalse(status.get("value").getAsBoolean());
		// An unknown path is answered through onError, and it still carries its extra_info.
		pp.request("/contact/nothing_here", null, "GET", true, "row \"8\"", keep);
		waitUntil("no error answer", () -> answer.get() != null);
		assertEquals("row \"8\"", strictJson(answer.get()).get("extra_info").getAsString());

		long count = pp.exportContacts();
		waitUntil("the game heard no export", () -> heard.toString().contains("onExportContacts["));
		String exported = heard.get(heard.size() - 1);
		// The proxy records the call as "onExportContacts[" + json + "]"; the brackets are cut
		// off, and the value must equal the count that exportContacts returned.
		assertEquals(count, strictJson(exported.substring("onExportContacts[".length(), exported.length() - 1)).get("value").getAsLong());
	}

	@Test
	public void policyLinkOpensTheTermsViewer() throws Exception {
		Activity game = start();
		signUp(nick(), "secret99");
		PPMemberSetting ms = openSettings(game);
		ListView links = (ListView) ms.findViewById(R.id.pp_list_eula);
		// Row 1 of the terms list opens PPEula with the operate terms.
		links.performItemClick(links.getChildAt(1), 1, 1);
		PPEula eula = next(ms, PPEula.class);
		assertEquals(str(R.string.pp_eula_operate), text(eula, R.id.pp_title_text));
		String url = shadowOf((WebView) eula.findViewById(R.id.pp_eula_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://" + System.getProperty("brareno.api.host") + "/"));
	}

	// ------------------------------------------------------------------ customer center

	@Test
	public void customerCenterOpensWithTheMemberAndTellsTheGameItClosed() throws Exception {
		Activity game = start();
		// With no member logged in, it returns false and opens nothing.
		assertFalse(PPImpl.getInstanceIfValid().openCustomerCenter(game));
		Member m = signUp("c&c=" + SEQ.incrementAndGet(), "secret99");
		listen();
		assertTrue(PPImpl.getInstanceIfValid().openCustomerCenter(game));
		PPCustomerCenter cc = next(game, PPCustomerCenter.class);
		WebView web = (WebView) cc.findViewById(R.id.pp_customer_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("/mobile/help?app_id=") && url.contains("&member_id=" + m.getMemberId())
				&& url.contains("&user_type=BRARENO&user_name=") && url.contains("&store_cd=GOOGLEPLAY"));
		// Uri.parse decodes user_name, which must equal the member's email exactly.
		assertEquals(m.getEmail(), Uri.parse(url).getQueryParameter("user_name"));
		// Loading the close URL finishes the customer center, and the game hears one close of view
		// kind 3.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "brareno://close=true");
		assertTrue(cc.isFinishing());
		assertEquals("[3]", viewCloses());
	}

	// ------------------------------------------------------------------ promotion banner

	@Test
	public void promotionBannerShowsAllOrTheKeywordsOne() throws Exception {
		Activity game = start();
		banners("a", "b", "c");
		listen();
		// A null keyword shows all three banners.
		assertTrue(PPImpl.getInstanceIfValid().openPromotionBanner(game, null));
		PPPromotionBanner pb = next(game, PPPromotionBanner.class);
		View right = pb.findViewById(R.id.btn_right), close = pb.findViewById(R.id.btn_close);
		// The close button is enabled only after loading; the left button is off on the first
		// banner.
		waitUntil("the close button stayed off", close::isEnabled);
		assertFalse(pb.findViewById(R.id.btn_left).isEnabled());
		right.performClick();
		idle(10);
		right.performClick();
		// Two right clicks from the first of three banners reach the last one, where right is
		// disabled.
		assertFalse(right.isEnabled());
		close.performClick();
		assertTrue(pb.isFinishing());
		assertEquals("[1]", viewCloses());

		// Keyword "b" matches a single banner, so no paging button is shown.
		PPImpl.getInstanceIfValid().openPromotionBanner(game, "b");
		pb = next(game, PPPromotionBanner.class);
		assertEquals(View.INVISIBLE, pb.findViewById(R.id.btn_right).getVisibility());

		heard.clear();
		// With no match, no screen opens, but the game still hears one close; heard was cleared,
		// so the count is 1.
		PPImpl.getInstanceIfValid().openPromotionBanner(game, "nothing");
		waitUntil("no view close", () -> heard.size() == 1);
		banners();
		PPImpl.getInstanceIfValid().openPromotionBanner(game, null);
		waitUntil("no view close", () -> heard.size() == 2);
		assertEquals("[1, 1]", viewCloses());
		// Neither empty case started a screen.
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void emergencyBannerShowsAloneAndClosesWithTwo() throws Exception {
		Activity game = start();
		banners("a");
		// The third argument marks this banner as urgent.
		ApiServerStandIn.shared().addBanner("urgent", "", true);
		listen();
		PPImpl.getInstanceIfValid().openPromotionBanner(game, "a");
		PPPromotionBanner pb = next(game, PPPromotionBanner.class);
		// The urgent banner shows alone even though "a" matches, with no close button and no
		// paging.
		assertEquals(View.GONE, pb.findViewById(R.id.btn_close).getVisibility());
		assertEquals(View.INVISIBLE, pb.findViewById(R.id.btn_right).getVisibility());
		pb.finish(); // what Back does: Robolectric's onBackPressed skips the screen's own finish()
		assertEquals("[2]", viewCloses());
	}

	// ------------------------------------------------------------------ helpers

	/** Starts the game and leaves its login screen unopened. */
	private static Activity start() throws Exception {
		Activity game = startGame();
		AtomicReference<Intent> login = new AtomicReference<Intent>();
		// getNextStartedActivity takes the intent out of the queue, so later next(game, ...) calls
		// see only newer screens. Once the intent is stored, the first clause stops further takes.
		waitUntil("the game opened no login screen", () -> login.get() != null || login.compareAndSet(null, shadowOf(game).getNextStartedActivity()) && login.get() != null);
		return game;
	}

	private static String nick() {
		return "set" + SEQ.incrementAndGet();
	}

	private static String str(int id, Object... args) {
		// args fill the string's format placeholders.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String alertText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown yet.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Types the password into the prompt and confirms it. */
	private static void confirm(Dialog prompt, String password) {
		((EditText) prompt.findViewById(R.id.pp_diag_check_passwd_password)).setText(password);
		prompt.findViewById(R.id.pp_diag_check_passwd_btn_confirm).performClick();
	}

	/** Waits for the end of the password check the prompt started. */
	private static void checked() throws Exception {
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil("the password check got no answer", () -> !loading.isShowing());
	}

	/** Types the value into the input screen and confirms it. */
	private static void type(PPMemberSettingInput in, String value) {
		EditText et = (EditText) in.findViewById(R.id.pp_setting_input);
		et.setText(value);
		in.findViewById(R.id.pp_setting_btn_confirm).performClick();
	}

	/** Opens the settings as the Me tab does and waits until they are loaded. */
	private static PPMemberSetting openSettings(Activity from) throws Exception {
		from.startActivityForResult(new Intent(from, PPMemberSetting.class), 1223200);
		PPMemberSetting ms = next(from, PPMemberSetting.class);
		// The settings count as loaded once the loading layout is gone.
		waitUntil("the settings did not load", () -> ms.findViewById(R.id.pp_loading_layout).getVisibility() == View.GONE);
		return ms;
	}

	private static PPMemberSettingInput openInput(Activity from, int code, String value) throws Exception {
		Intent i = new Intent(from, PPMemberSettingInput.class);
		// The input screen reads the attribute code and the current value from these extras.
		i.putExtra("ATTR_CODE", code);
		i.putExtra("ATTR_VALUE", value);
		from.startActivityForResult(i, code);
		return next(from, PPMemberSettingInput.class);
	}

	/** Opens the phone auth from the settings' contacts row, sends the number and types the code. */
	private static PPMemberSettingPhoneAuth phoneAuth(Activity from, String number, String code) throws Exception {
		from.findViewById(R.id.pp_setting_contact_phone).performClick();
		PPMemberSettingPhoneAuth auth = next(from, PPMemberSettingPhoneAuth.class);
		((EditText) auth.findViewById(R.id.pp_phone_number)).setText(number);
		auth.findViewById(R.id.pp_btn_confirm).performClick();
		// The code field appears on the same screen once the number is sent.
		waitUntil("the code step did not open", () -> auth.findViewById(R.id.pp_auth_number) != null);
		((EditText) auth.findViewById(R.id.pp_auth_number)).setText(code);
		auth.findViewById(R.id.pp_btn_confirm).performClick();
		// Returns on either outcome, so a test with a wrong code can assert the alert.
		waitUntil("no answer", () -> auth.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return auth;
	}

	private static void logoutInCore() throws Exception {
		// The callback ignores the answer; the wait checks isLoggedIn instead.
		PPCore.getInstance().logout(new ApiCallbackAdapter<Boolean>());
		waitUntil("the logout failed", () -> !PPCore.getInstance().isLoggedIn());
	}

	private static void banners(String... keywords) throws Exception {
		ApiServerStandIn.shared().clearBanners();
		for (String k : keywords) {
			// Each keyword gets a non-urgent banner whose link ends with that keyword.
			ApiServerStandIn.shared().addBanner(k, "http://link.example/" + k, false);
		}
	}

	private static int count(String path) throws Exception {
		int n = 0;
		for (String p : ApiServerStandIn.shared().getRequestPaths()) {
			n += p.equals(path) ? 1 : 0;
		}
		return n;
	}

	private static int resetRequests() throws Exception {
		return count("/accounts/password/reset");
	}

	/** The view kinds of the onViewClose calls the game heard. */
	private String viewCloses() {
		List<String> kinds = new ArrayList<String>();
		for (String h : heard) {
			// Takes the digits after "view_kind": in onViewClose entries only; other recorded
			// calls are skipped.
			Matcher m = Pattern.compile("onViewClose.*\"view_kind\":(\\d+)").matcher(h);
			if (m.find()) {
				kinds.add(m.group(1));
			}
		}
		return kinds.toString();
	}

	/** Records what the game's delegate is told, and still tells it. */
	private void listen() {
		PPImpl pp = (PPImpl) PPImpl.getInstanceIfValid();
		PPDelegate game = pp.getDelegate();
		heard.clear();
		// Replaces the main delegate with a proxy that records each call and then forwards it to
		// the previous delegate.
		pp.setMainDelegate((PPDelegate) Proxy.newProxyInstance(PPDelegate.class.getClassLoader(), new Class<?>[] {PPDelegate.class},
				(proxy, method, args) -> {
					// Object methods such as toString are forwarded but not recorded.
					if (method.getDeclaringClass() != Object.class) {
						// A call is kept as its name plus its arguments, for example
						// "onViewClose[" followed by its JSON and "]".
						heard.add(method.getName() + Arrays.toString(args));
					}
					return method.invoke(game, args);
				}));
	}
}
