/*
 * Robolectric tests that walk the login screens as a player would. Each test opens the login
 * screen through GameDriver, creates members directly through PPCore, types into PPDialogEditItem
 * fields, clicks buttons and then follows the next started activity. Server answers come from
 * ApiServerStandIn. Its shared settings (adult-auth requirement, delays) are switched back off in
 * finally blocks so later tests do not inherit them. Results are judged by the calls EngineStandIn
 * recorded, by dialog messages, toasts and activity results. Screens built on a WebView are driven
 * by calling their WebViewClient directly, so a test acts as the page would.
 */
package com.brareno.ui.dialog.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.core.internal.PPCore;
import com.brareno.core.model.Member;
import com.brareno.core.model.YN;
import com.brareno.stub.ApiServerStandIn;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPEula;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;
import com.valmetra.SFIIMobileGame.EngineStandIn;
import com.valmetra.SFIIMobileGame.GameDriver;
import com.valmetra.SFIIMobileGame.UE3JavaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
	/**
	 * Appended by fresh so two names made within the same microsecond still differ.
	 */
	private static int seq;

	private static String fresh(String prefix) {
		// nanoTime / 1000 gives microseconds, and the modulo keeps at most eight digits: prefix
		// "au", microseconds ending in 12345678 and seq 0 give "au123456780".
		return prefix + (System.nanoTime() / 1000 % 100000000L) + (seq++);
	}

	/**
	 * startGame clears what earlier tests left and starts the game activity; next waits for the
	 * login screen that activity opens and builds it.
	 */
	private static PPLogin loginScreen() throws Exception {
		return GameDriver.next(GameDriver.startGame(), PPLogin.class);
	}

	/**
	 * setText on the inner edit fires the field's text watchers, the same as typing would.
	 */
	private static void type(Activity a, int id, String text) {
		((PPDialogEditItem) a.findViewById(id)).getEdit().setText(text);
	}

	/** Message of the newest alert dialog, once one is shown. */
	private static String dialog() throws Exception {
		// ProgressDialog is an AlertDialog, so a loading spinner is excluded here or it would be
		// read as the message.
		GameDriver.waitUntil("no dialog was shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String msg = shadowOf(d).getMessage().toString();
		// Dismissing leaves the latest dialog not showing, so the next call waits for a new dialog
		// rather than returning this message again.
		d.dismiss();
		return msg;
	}

	/** Waits until onLogin has handed the engine the current access token. */
	private static void assertLoggedIn() throws Exception {
		// The non-null check comes first; otherwise a missing token would be looked up as the
		// literal text "null" in the recorded call.
		GameDriver.waitUntil("onLogin never reached the engine", () -> PPCore.getInstance().getAccessToken() != null
				&& EngineStandIn.calls().contains("pmangAccessToken(" + PPCore.getInstance().getAccessToken() + ")"));
	}

	/** Follows a link of the page in the web dialog, as the page would. */
	private static boolean link(Activity webDialog, String url) {
		// The screen puts its WebView as the first child of pp_web_layout.
		WebView web = (WebView) ((ViewGroup) webDialog.findViewById(R.id.pp_web_layout)).getChildAt(0);
		// Returns whether the client handled the URL itself; true means the WebView would not load
		// it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	private static String loadedUrl(Activity webDialog) {
		WebView web = (WebView) ((ViewGroup) webDialog.findViewById(R.id.pp_web_layout)).getChildAt(0);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Ends the page's load in the web dialog, failed or not, as the WebView would. */
	private static void loaded(Activity webDialog, boolean failed) {
		WebView web = (WebView) ((ViewGroup) webDialog.findViewById(R.id.pp_web_layout)).getChildAt(0);
		if (failed) {
			// An error is reported before the finish callback, in the order a WebView reports a
			// failed load.
			shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", web.getUrl());
		}
		// String.valueOf turns a null URL into "null" instead of passing null to the client.
		shadowOf(web).getWebViewClient().onPageFinished(web, String.valueOf(web.getUrl())); // a posted page keeps no URL here
	}

	/** True while a dialog of the screen (such as its loading dialog) is shown. */
	private static boolean dialogShown(Activity a) {
		// getShownDialogs also lists dialogs since dismissed, so both the owner and isShowing are
		// checked.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.getOwnerActivity() == a && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void seenDeviceLogsInByItselfAndWelcomesTheMember() throws Exception {
		// signUp logs the new member in through PPCore, so the login below finds a session to
		// resume.
		PPLogin first = loginScreen();
		Member m = GameDriver.signUp(fresh("au"), "secret99");
		// With the privacy policy already agreed, no policy screen interrupts the login.
		Utility.setAgreePolicyMobilePrivacy(true);
		// Cleared so that only calls made by this login are recorded.
		EngineStandIn.reset();

		// The login runs from the stored session; nothing is typed.
		PPImpl.getInstanceIfValid().login(first);
		assertLoggedIn();
		assertTrue(Utility.isDeviceUsed());
		GameDriver.waitUntil("no welcome", () -> ShadowToast.getLatestToast() != null);
		Toast toast = ShadowToast.getLatestToast();
		// The welcome toast uses a custom view, so its text is read from that view's text field.
		TextView text = (TextView) toast.getView().findViewById(R.id.pp_noti_welcome_text);
		assertEquals("Welcome, " + m.getNickname() + "!", text.getText().toString());
	}

	@Test
	public void loginScreenChecksItsFieldsThenAsksForThePolicies() throws Exception {
		PPLogin login = loginScreen();
		String email = GameDriver.signUp(fresh("lg"), "secret99").getEmail();
		// Requests sent so far; the count is compared after the two empty-field attempts to show
		// they sent nothing.
		int sent = ApiServerStandIn.shared().getRequestPaths().size();

		type(login, R.id.pp_diag_login_email, email);
		login.findViewById(R.id.pp_btn_login).performClick();
		// Email filled but password empty.
		assertEquals("Enter your password.", dialog());
		type(login, R.id.pp_diag_login_email, "");
		login.findViewById(R.id.pp_btn_login).performClick();
		// Both fields empty now.
		assertEquals("Enter your email and password.", dialog());
		assertEquals(sent, ApiServerStandIn.shared().getRequestPaths().size());

		type(login, R.id.pp_diag_login_email, email);
		type(login, R.id.pp_diag_login_pass, "wrong99");
		login.findViewById(R.id.pp_btn_login).performClick();
		assertEquals("The email or password is not correct.", dialog());
		// A wrong password leaves the login screen open for another try.
		assertFalse(login.isFinishing());

		type(login, R.id.pp_diag_login_pass, "secret99");
		login.findViewById(R.id.pp_btn_login).performClick();
		// Policies are not yet agreed on this device, so a correct login opens the policy screen
		// first.
		PPPublisherPolicy policy = GameDriver.next(login, PPPublisherPolicy.class);
		// A zero timeout only checks the record: the token must not reach the engine while
		// policies are pending.
		assertNull(EngineStandIn.await("pmangAccessToken", 0));
		link(policy, "brareno://link=agree");
		assertTrue(Utility.isAgreeAllEula());
		assertLoggedIn();
	}

	@Test
	public void policiesNotAgreedOnThisDeviceAreAskedForAfterLogin() throws Exception {
		PPLogin login = loginScreen();
		// The auto-login button logs in as this device's guest.
		login.findViewById(R.id.pp_btn_autologin).performClick();
		PPPublisherPolicy guest = GameDriver.next(login, PPPublisherPolicy.class);
		assertTrue(PPCore.getInstance().getLoginMember().getAnonymousYn() == YN.Y);
		// the first load fails at once: no loading dialog stays, and Retry posts the page again
		// with its body, as the first load did (Robolectric's WebView keeps only URLs loaded by GET)
		loaded(guest, true);
		// Three rounds (about 180 ms) pass any delay before a loading dialog would show.
		GameDriver.idle(3);
		assertFalse(dialogShown(guest));
		guest.findViewById(R.id.pp_web_retry_btn).performClick();
		assertEquals(View.VISIBLE, guest.findViewById(R.id.pp_web_layout).getVisibility());
		// No URL means Retry did not load the page by GET.
		assertNull(loadedUrl(guest));
		// The client consumes its own link scheme instead of letting the WebView load it.
		assertTrue(link(guest, "brareno://link=agree"));
		assertTrue(Utility.isAgreeAllEula());
		assertLoggedIn();

	}

	@Test
	public void ageCheckAfterLoginCompletesItOrReturnsToThePurchase() throws Exception {
		PPLogin login = loginScreen();
		String email = GameDriver.signUp(fresh("ad"), "secret99").getEmail();
		Utility.setAgreePolicyMobilePrivacy(true);
		// The server now requires an age check at login; it is reset in finally so a failed wait
		// cannot leave it on for other tests.
		ApiServerStandIn.shared().setAdultAuthRequired(true);
		PPMemberApprove approve;
		try {
			type(login, R.id.pp_diag_login_email, email);
			type(login, R.id.pp_diag_login_pass, "secret99");
			login.findViewById(R.id.pp_btn_login).performClick();
			approve = GameDriver.next(login, PPMemberApprove.class);
		} finally {
			ApiServerStandIn.shared().setAdultAuthRequired(false);
		}
		// The token is held back while the age check is open.
		assertNull(EngineStandIn.await("pmangAccessToken", 0));
		assertTrue(link(approve, "brareno://close=true&result=OK"));
		assertTrue(approve.isFinishing());
		assertLoggedIn();
		// After the check succeeds, the stored login result no longer requires it.
		assertTrue(PPCore.getInstance().getJsonLoginResult().contains("\"require_adult_auth\":false"));

		// Second half: the same screen opened for a purchase, with the engine record emptied
		// first.
		EngineStandIn.reset();
		Intent i = new Intent(login, PPMemberApprove.class).putExtra("isPurchase", true);
		PPMemberApprove pay = Robolectric.buildActivity(PPMemberApprove.class, i).setup().get();
		// In purchase mode the bottom button reads as a payment cancel.
		assertEquals("Cancel payment", ((TextView) pay.findViewById(R.id.pp_login)).getText().toString());
		loaded(pay, false); // within the 100 ms before its loading dialog shows
		GameDriver.idle(3);
		assertFalse(dialogShown(pay));
		link(pay, "brareno://close=true&result=OK");
		// An OK result closes the purchase check as well.
		assertTrue(pay.isFinishing());
		PPMemberApprove cancel = Robolectric.buildActivity(PPMemberApprove.class, i).setup().get();
		cancel.findViewById(R.id.pp_login).performClick();
		// Cancelling in purchase mode finishes with this result code.
		assertEquals(1123899, shadowOf(cancel).getResultCode());
		GameDriver.idle(3);
		// A purchase age check hands nothing to the engine, whether it succeeds or is cancelled.
		assertEquals("[]", EngineStandIn.calls().toString());
	}

	@Test
	public void guideAndPlatformPoliciesLeadToTheIdentityCheck() throws Exception {
		PPLogin login = loginScreen();
		PPMemberApprovePolicy guide = Robolectric.buildActivity(PPMemberApprovePolicy.class,
				new Intent(login, PPMemberApprovePolicy.class)).setup().get();
		// The guide screen loads its page on creation.
		assertTrue(loadedUrl(guide).endsWith("/api/kmc/adult_auth_guide"));
		loaded(guide, false); // within the 100 ms before its loading dialog shows
		GameDriver.idle(3);
		assertFalse(dialogShown(guide));
		assertTrue(link(guide, "brareno://link=agree"));
		assertTrue(guide.isFinishing());
		// Agreeing to the guide opens the identity check from the login screen's context.
		GameDriver.next(login, PPMemberApprove.class);

		PPPmangPolicy terms = Robolectric.buildActivity(PPPmangPolicy.class,
				new Intent(login, PPPmangPolicy.class)).setup().get();
		// The terms page URL carries this device's udid.
		assertTrue(loadedUrl(terms).endsWith("/api/eula/pmang?udid=" + PPCore.getInstance().getUdid()));
		loaded(terms, false);
		GameDriver.idle(3);
		assertFalse(dialogShown(terms));
		// This link opens the terms viewer on top of the terms screen rather than closing it.
		link(terms, "brareno://link=eula3");
		PPEula eula = GameDriver.next(terms, PPEula.class);
		assertEquals("Location-Based Service Terms", ((TextView) eula.findViewById(R.id.pp_title_text)).getText().toString());
		// Agreeing closes the terms screen and, like the guide, leads to the identity check.
		link(terms, "brareno://link=agree");
		assertTrue(terms.isFinishing());
		GameDriver.next(login, PPMemberApprove.class);
	}

	@Test
	public void signUpChecksAsTypedAndLogsIn() throws Exception {
		PPLogin login = loginScreen();
		String taken = fresh("tk");
		GameDriver.signUp(taken, "secret99");
		login.findViewById(R.id.pp_pmang_signup).performClick();
		PPSignup signup = GameDriver.next(login, PPSignup.class);
		// The form fields are assigned only once the form is laid out, so the test waits for them.
		GameDriver.waitUntil("sign-up form not shown", () -> signup.email != null);
		PPDialogEditItem nick = signup.nick;

		type(signup, R.id.pp_diag_signup_email, "not-an-email");
		assertEquals(View.VISIBLE, signup.emailWarn.getVisibility());
		String name = fresh("su");
		// A valid email hides the warning and fills the nickname with its part before the "@", as
		// checked below.
		type(signup, R.id.pp_diag_signup_email, name + "@x.example");
		assertEquals(View.GONE, signup.emailWarn.getVisibility());
		assertEquals(name, nick.getEditVal());
		// The nickname's availability is checked through the server, so the OK icon appears later.
		GameDriver.waitUntil("free nickname not marked", () -> nick.getIconOK().getVisibility() == View.VISIBLE);
		// "abc" is too short a password and shows the warning.
		type(signup, R.id.pp_diag_signup_pass, "abc");
		assertEquals(View.VISIBLE, signup.passWarn.getVisibility());
		type(signup, R.id.pp_diag_signup_pass, "secret99");
		assertEquals(View.GONE, signup.passWarn.getVisibility());

		type(signup, R.id.pp_diag_signup_nick, taken);
		// The check for a taken nickname ends with the spinner hidden and no OK icon.
		GameDriver.waitUntil("taken nickname not checked", () -> nick.getLoading().getVisibility() == View.GONE);
		assertEquals(View.GONE, nick.getIconOK().getVisibility());
		signup.apprvBtn.performClick();
		// Submitting before the three required boxes are ticked is refused locally.
		assertEquals("Please agree to the three required terms.", dialog());
		signup.findViewById(R.id.pp_checkbox_mobile_service_eula).performClick();
		signup.findViewById(R.id.pp_checkbox_pmang_eula).performClick();
		signup.findViewById(R.id.pp_checkbox_privacy_eula).performClick();
		signup.apprvBtn.performClick();
		// With the taken nickname the sign-up fails with a generic error and no login.
		assertEquals("Something went wrong. Please try again later.", dialog());
		assertNull(EngineStandIn.await("pmangAccessToken", 0));

		// One character is below the two-character minimum.
		type(signup, R.id.pp_diag_signup_nick, "x");
		assertEquals("A nickname has 2 to 12 characters, without spaces.", signup.nickWarn.getText().toString());
		type(signup, R.id.pp_diag_signup_nick, name);
		GameDriver.waitUntil("free nickname not marked", () -> nick.getIconOK().getVisibility() == View.VISIBLE);
		signup.apprvBtn.performClick();
		// A free nickname and the ticked terms complete the sign-up and hand the token to the
		// engine.
		assertLoggedIn();
		assertEquals(name, PPCore.getInstance().getLoginMember().getNickname());
		assertTrue(Utility.isAgreeAllEula());
	}

	@Test
	public void resetPasswordRefusesAMalformedEmailAndReturnsToLogin() throws Exception {
		PPLogin login = loginScreen();
		String email = GameDriver.signUp(fresh("rp"), "secret99").getEmail();
		login.findViewById(R.id.pp_btn_forget_password).performClick();
		PPResetPassword reset = GameDriver.next(login, PPResetPassword.class);
		type(reset, R.id.pp_diag_reset_passwd_email, "nobody@");
		// "nobody@" is malformed, so the screen shows its warning.
		reset.findViewById(R.id.pp_btn_send_certification_mail).performClick();
		assertEquals(View.VISIBLE, reset.findViewById(R.id.pp_diag_reset_passwd_warn).getVisibility());

		type(reset, R.id.pp_diag_reset_passwd_email, email);
		reset.findViewById(R.id.pp_btn_send_certification_mail).performClick();
		// Waits past the progress dialog to the confirmation that follows it.
		GameDriver.waitUntil("no confirmation", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The mail has been sent. Please check your inbox.", shadowOf(ok).getMessage().toString());
		// Confirming returns to the login screen.
		ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameDriver.next(reset, PPLogin.class);
	}

	@Test
	public void signUpTurnedBeforeOrAfterItsFormShowsKeepsWhatWasTyped() throws Exception {
		PPLogin login = loginScreen();
		// Answers to "/apps/" requests are held for 500 ms, so the recreate below happens before
		// the app info arrives; the delay is cleared in finally.
		ApiServerStandIn.shared().setDelayMillis("/apps/", 500);
		ActivityController<PPSignup> screen;
		try {
			screen = Robolectric.buildActivity(PPSignup.class, new Intent(login, PPSignup.class)).setup();
			// Recreating as a turn of the device would.
			screen.recreate(); // before the app info has come back
		} finally {
			ApiServerStandIn.shared().setDelayMillis(null, 0);
		}
		PPSignup signup = screen.get();
		// The typing is repeated inside the wait because the field exists only after the delayed
		// form is laid out.
		GameDriver.waitUntil("the email does not fill the nickname", () -> { // once the form is laid out
			type(signup, R.id.pp_diag_signup_email, "ryu@x.example");
			return "ryu".equals(signup.nick.getEditVal());
		});
		type(signup, R.id.pp_diag_signup_pass, "secret99");
		// A second recreate after typing; all three values must survive it.
		PPSignup turned = screen.recreate().get();
		assertEquals("ryu@x.example", turned.email.getEditVal());
		assertEquals("ryu", turned.nick.getEditVal());
		assertEquals("secret99", turned.pass.getEditVal());
	}

	@Test
	public void adultCheckStopsItsTimerWhenClosed() throws Exception {
		PPLogin login = loginScreen();
		GameDriver.signUp(fresh("tm"), "secret99");
		ActivityController<PPAdultApprove> screen = Robolectric.buildActivity(PPAdultApprove.class,
				new Intent(login, PPAdultApprove.class)).setup();
		// The private timer field is read by reflection to check its state.
		CountDownTimer timer = ReflectionHelpers.getField(screen.get(), "timer");
		assertTrue(shadowOf(timer).hasStarted());
		screen.pause().stop().destroy();
		// Destroying the screen cancels the timer, which the shadow reports as not started.
		assertFalse(shadowOf(timer).hasStarted());
	}

	@Test
	public void termsViewerShowsItsItemAndCloses() throws Exception {
		PPLogin login = loginScreen();
		UIHelper.showEula(login, new EulaLinkItem(R.string.pp_eula_privacy, R.string.pp_eula_privacy_url));
		PPEula eula = GameDriver.next(login, PPEula.class);
		assertEquals("Privacy Policy", ((TextView) eula.findViewById(R.id.pp_title_text)).getText().toString());
		String url = shadowOf((WebView) eula.findViewById(R.id.pp_eula_webview)).getLastLoadedUrl();
		// The page is built from the host set in the brareno.api.host system property.
		assertEquals("http://" + System.getProperty("brareno.api.host") + "/api/eula/privacy", url);
		// The right title button closes the viewer.
		eula.findViewById(R.id.pp_right_button).performClick();
		assertTrue(eula.isFinishing());
	}

	/**
	 * Checks that the next activity started for a result from `from` has the expected class and
	 * request code, then builds it from that intent.
	 */
	private static <T extends Activity> T opened(Activity from, Class<T> cls, int requestCode) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return Robolectric.buildActivity(cls, next.intent).setup().get();
	}

	@Test
	public void loginControllerRunsTheFirstRunAndAdultFlows() throws Exception {
		PPLogin login = loginScreen();
		Member m = GameDriver.signUp(fresh("fr"), "secret99");
		FirstRunMemberInfo info = new FirstRunMemberInfo();
		info.email = m.getEmail();
		info.nickname = m.getNickname();
		// Stored first-run info makes the password step show this member's nickname.
		LoginControllerDataStore.saveFirstRunInfo(info);
		ApiServerStandIn.shared().setAdultAuthRequired(true);
		LoginController ctl;
		PPFirstrunCheckPasswd pw;
		try {
			ctl = Robolectric.buildActivity(LoginController.class, new Intent(login, LoginController.class)
					.putExtra("FLOW", MembershipProcessController.LoginFlow.AutoLoginFirstRunPassword)).setup().get();
			// The password flow starts the password check first, for a result.
			pw = opened(ctl, PPFirstrunCheckPasswd.class, 17104);
			assertEquals(m.getNickname(), ((TextView) pw.findViewById(R.id.pp_diag_check_passwd_nickname)).getText().toString());
			type(pw, R.id.pp_check_passwd_pass, "secret99");
			pw.findViewById(R.id.pp_diag_check_passwd_btn).performClick();
			// The check goes to the server, so the test waits for the screen to finish.
			GameDriver.waitUntil("the password screen stayed", () -> pw.isFinishing());
		} finally {
			ApiServerStandIn.shared().setAdultAuthRequired(false);
		}
		assertEquals(22, shadowOf(pw).getResultCode());
		// The result is handed back to the controller as Android would; the controller then opens
		// the age check.
		shadowOf(ctl).receiveResult(pw.getIntent(), 22, null);
		PPAdultApprove adult = opened(ctl, PPAdultApprove.class, 7108);
		link(adult, "brareno://close=true&result=OK");
		assertEquals(Activity.RESULT_OK, shadowOf(adult).getResultCode());
		// Passing the age check completes the login and hands over the token.
		assertLoggedIn();
		shadowOf(ctl).receiveResult(adult.getIntent(), Activity.RESULT_OK, null);
		// After the age check, the first-run flow asks for optional info.
		PPOptionalInfo optional = opened(ctl, PPOptionalInfo.class, 7109);
		optional.findViewById(R.id.pp_diag_optionalinfo_confirmBtn).performClick();
		assertTrue(optional.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(optional).getResultCode());

		// A second controller, started in the adult-auth flow, opens the age check directly with
		// its own request code.
		LoginController auto = Robolectric.buildActivity(LoginController.class, new Intent(login, LoginController.class)
				.putExtra("FLOW", MembershipProcessController.LoginFlow.AutoLoginAdultAuth)).setup().get();
		PPAdultApprove again = opened(auto, PPAdultApprove.class, 27106);
		link(again, "brareno://close=true&result=OK");
		shadowOf(auto).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), null);
		assertTrue(auto.isFinishing());
		// The controller finishes with OK once the age check returns OK.
		assertEquals(Activity.RESULT_OK, shadowOf(auto).getResultCode());
	}
}
