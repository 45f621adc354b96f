/*
 * Robolectric tests that drive the SNS sign-in screens, the posting controller and the
 * member-merge screens end to end against the PPCore singleton. Each test starts the game with
 * GameDriver, optionally signs up or logs in, then opens a screen and steps through it by pressing
 * the dialog on top, typing into fields and clicking views. Robolectric does not pass results
 * between activities on its own, so handBack reads a finished screen's result and delivers it to
 * the screen that started it before the test looks for the next one. Tests share the static SEQ
 * counter, the default Locale (restored after each test) and the static
 * PmangConnectorAPICall.offline flag, which one test sets and always resets.
 */
package com.brareno.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.Member;
import com.brareno.core.model.SnsBundle;
import com.brareno.core.model.SnsService;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPEula;
import com.brareno.ui.activity.PPPostOnSns;
import com.brareno.ui.dialog.login.MemberMergeController;
import com.brareno.ui.dialog.login.PPLogin;
import com.brareno.ui.dialog.login.PPMemberMerge;
import com.brareno.ui.dialog.login.PPMemberMergeConfirm;
import com.brareno.ui.dialog.login.PPMemberMergeOk;
import com.brareno.ui.internal.SnsLoginHelper;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;
import com.pmang.connect.PmangConnectorAPICall;
import com.valmetra.SFIIMobileGame.EngineStandIn;
import com.valmetra.SFIIMobileGame.GameDriver;
import com.valmetra.SFIIMobileGame.UE3JavaApp;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** SNS sign-in (Facebook, Twitter, the Pmang connector), SNS posting and the member merge. */
@RunWith(RobolectricTestRunner.class)
public class SnsAndMergeTest {
	/**
	 * Static, so it keeps counting across every test method of the class; names such as "fb1" or
	 * "tw2" are never reused for a sign-up within one run.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();
	/**
	 * JUnit makes a new instance for each test, so this captures the locale in force before that
	 * test; restoreLocale undoes the Korea locale one test sets.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/** Presses a button of the dialog on top (a sign-in stand-in's, or the screen's own). */
	private static void press(int button) throws Exception {
		// The null check comes first because no dialog may exist yet right after a screen starts;
		// the wait ends only once the latest dialog is showing.
		GameDriver.waitUntil("no dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		GameDriver.idle(2);
	}

	/** Waits until the screen ends and returns its result code. */
	private static int result(Activity a) throws Exception {
		// Waits on isFinishing rather than on destruction; the shadow records whatever setResult
		// set, and RESULT_CANCELED when none was set.
		GameDriver.waitUntil(a.getClass().getSimpleName() + " did not finish", a::isFinishing);
		return shadowOf(a).getResultCode();
	}

	/** Waits until the screen started for a result ends and hands its result to the caller. */
	private static int handBack(Activity caller, Activity a) throws Exception {
		int code = result(a);
		// receiveResult matches a.getIntent() against the intents the caller started for a result
		// and calls the caller's onActivityResult with the request code it used; calling it after
		// result() means the code and data are final.
		shadowOf(caller).receiveResult(a.getIntent(), code, shadowOf(a).getResultIntent());
		return code;
	}

	private static void type(Activity a, int id, String text) {
		((PPDialogEditItem) a.findViewById(id)).getEdit().setText(text);
	}

	/**
	 * Callers compare this against View.VISIBLE or View.GONE to see whether a warning line shows.
	 */
	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Starts the game on a new device, past the login screen it opens. */
	private static UE3JavaApp game() throws Exception {
		UE3JavaApp app = GameDriver.startGame();
		// The login screen is the first activity the game starts; getNextStartedActivity takes it
		// off the shadow's queue, so later GameDriver.next lookups on app start after it.
		GameDriver.waitUntil("no login screen", () -> shadowOf(app).getNextStartedActivity() != null);
		return app;
	}

	/** The intent a caller starts SnsPostingController with. */
	private static Intent postingIntent(SnsService svc, SnsBundle bundle) {
		Intent i = new Intent(PPCore.getInstance().getCtx(), SnsPostingController.class);
		i.putExtra("svc", svc.name());
		i.putExtra("bundle", bundle);
		return i;
	}

	/** Starts the game and logs in as this device's guest, who has played it. */
	private static Member guest() throws Exception {
		game();
		return GameDriver.guestLogin();
	}

	/** The view in the tree showing the given text. */
	private static View withText(View v, String text) {
		// Depth-first, parent before children: the first TextView whose whole text equals the
		// argument wins; partial matches do not count.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The instanceof test sits in the loop condition, so a leaf view skips the loop and the
		// method returns null when nothing in the tree matches.
		for (int n = 0; v instanceof ViewGroup && n < ((ViewGroup) v).getChildCount(); n++) {
			View found = withText(((ViewGroup) v).getChildAt(n), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Starts the connector login, signs in and clicks the agreement's privacy link. */
	private static PPEula connectorTerm(PPPmangLogin pmang) throws Exception {
		// The first press accepts the connector's own sign-in; the agreement dialog then opens,
		// and its privacy link is found by the text of pp_pmang_content4 and clicked to start
		// PPEula.
		press(AlertDialog.BUTTON_POSITIVE);
		// After the sign-in press, a dialog showing again means the agreement has opened.
		GameDriver.waitUntil("no agreement", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), pmang.getString(R.string.pp_pmang_content4))
				.performClick();
		return GameDriver.next(pmang, PPEula.class);
	}

	private static MemberMergeController mergeController(String nickname) {
		Intent i = new Intent(PPCore.getInstance().getCtx(), MemberMergeController.class);
		i.putExtra("MEMBER_NAME", nickname);
		i.putExtra("ETC", 1123922);
		// setup() runs create, start and resume, so the controller has already started its first
		// screen when this returns.
		return Robolectric.buildActivity(MemberMergeController.class, i).setup().get();
	}

	@Test
	public void facebookConnectsToTheMemberAndACancelLeavesItUnconnected() throws Exception {
		UE3JavaApp app = game();
		Member member = GameDriver.signUp("fb" + SEQ.incrementAndGet(), "secret99");
		SnsLoginHelper.openSnsLogin(app, SnsService.FB, 1123403);
		PPFbLogin fb = GameDriver.next(app, PPFbLogin.class);
		// The negative button cancels the Facebook sign-in; the member must stay unconnected
		// afterwards.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_CANCELED, result(fb));
		assertFalse(PPCore.getInstance().isSnsConnected(SnsService.FB));

		SnsLoginHelper.openSnsLogin(app, SnsService.FB, 1123403);
		fb = GameDriver.next(app, PPFbLogin.class);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, result(fb));
		// On success the screen reports which service connected through the serializable "SNS"
		// extra.
		assertEquals(SnsService.FB, shadowOf(fb).getResultIntent().getSerializableExtra("SNS"));
		String token = PPCore.getInstance().getSnsConnectionToken(SnsService.FB)[0];
		assertNotNull(token);
		// the server keeps it: the member's next login reports the connection
		AtomicReference<Member> again = new AtomicReference<Member>();
		// A fresh password login for the same member; its raw JSON result must carry the token
		// kept by the Facebook connection.
		PPCore.getInstance().login(new ApiCallbackAdapter<Member>() {
			@Override
			public void onSuccess(Member m) {
				again.set(m);
			}
		}, member.getEmail(), "secret99", false, null);
		GameDriver.waitUntil("no login", () -> again.get() != null);
		assertTrue(PPCore.getInstance().getJsonLoginResult().contains(token));
	}

	@Test
	public void twitterConnectsWithIdAndPasswordAndRefusesAnEmptyField() throws Exception {
		UE3JavaApp app = game();
		GameDriver.signUp("tw" + SEQ.incrementAndGet(), "secret99");
		SnsLoginHelper.openSnsLogin(app, SnsService.TWT, 1123403);
		PPTwtLogin twt = GameDriver.next(app, PPTwtLogin.class);
		// With both fields empty only the ID warning shows; once an ID is typed it hides and the
		// password warning shows, while the screen stays open.
		twt.findViewById(R.id.pp_diag_twt_login_btn).performClick();
		assertEquals(View.VISIBLE, visibility(twt, R.id.pp_diag_twt_login_warn_id));
		type(twt, R.id.pp_diag_twt_login_id, "fighter");
		twt.findViewById(R.id.pp_diag_twt_login_btn).performClick();
		assertEquals(View.GONE, visibility(twt, R.id.pp_diag_twt_login_warn_id));
		assertEquals(View.VISIBLE, visibility(twt, R.id.pp_diag_twt_login_warn_pass));
		assertFalse(twt.isFinishing());

		type(twt, R.id.pp_diag_twt_login_password, "hadouken");
		twt.findViewById(R.id.pp_diag_twt_login_btn).performClick();
		// Both fields filled: the screen finishes with RESULT_OK and the Twitter connection is
		// recorded in PPCore.
		assertEquals(Activity.RESULT_OK, result(twt));
		assertEquals(SnsService.TWT, shadowOf(twt).getResultIntent().getSerializableExtra("SNS"));
		assertTrue(PPCore.getInstance().isSnsConnected(SnsService.TWT));
	}

	@Test
	public void connectorLoginAsksTheAgreementChecksAdulthoodAndLogsIn() throws Exception {
		Locale.setDefault(Locale.KOREA); // the merge dialog offers the connector in Korea only
		game();
		PPConfig c = PPCore.getInstance().getConfig();
		// Replaces the config with a copy of every field except the sixth constructor argument,
		// set to true.
		PPCore.getInstance().setConfig(new PPConfig(c.appId, c.appKey, c.appSecret, c.targetServer, c.targetCountry, true,
				c.optionalConfig));
		MemberMergeController ctl = mergeController("Player");
		PPMemberMerge merge = GameDriver.next(ctl, PPMemberMerge.class);
		merge.findViewById(R.id.pp_diag_pmang_signup_loginBtn).performClick();
		// Each login button of the merge dialog returns its own result code: 23 for Facebook, 24
		// for Twitter and 25 for the connector, and the controller starts the matching sign-in
		// screen.
		assertEquals(25, handBack(ctl, merge));
		PPPmangLogin pmang = GameDriver.next(ctl, PPPmangLogin.class);
		press(AlertDialog.BUTTON_POSITIVE); // the connector signs in
		press(AlertDialog.BUTTON_POSITIVE); // the agreement, asked on the device's first sign-in
		assertEquals(Activity.RESULT_OK, handBack(ctl, pmang));
		// A connector sign-in registers the member with the reg path "PMANG", and the controller
		// then finishes with RESULT_OK.
		assertEquals("PMANG", PPCore.getInstance().getLoginMember().getRegPath());
		assertEquals(Activity.RESULT_OK, result(ctl));
	}

	@Test
	public void connectorAdultCheckThatFailsEndsTheLogin() throws Exception {
		game();
		PPConfig c = PPCore.getInstance().getConfig();
		PPCore.getInstance().setConfig(new PPConfig(c.appId, c.appKey, c.appSecret, c.targetServer, c.targetCountry, true,
				c.optionalConfig));
		// Reset in the finally block so a failing assertion cannot leave later tests with the
		// connector offline.
		PmangConnectorAPICall.offline = true;
		try {
			PPPmangLogin pmang = Robolectric.buildActivity(PPPmangLogin.class,
					new Intent(PPCore.getInstance().getCtx(), PPPmangLogin.class)).setup().get();
			press(AlertDialog.BUTTON_POSITIVE); // the connector signs in
			press(AlertDialog.BUTTON_POSITIVE); // the agreement
			// Even with both dialogs accepted, the failed adult check cancels the login and nobody
			// is logged in.
			assertEquals(Activity.RESULT_CANCELED, result(pmang));
		} finally {
			PmangConnectorAPICall.offline = false;
		}
		assertFalse(PPCore.getInstance().isLoggedIn());
	}

	@Test
	public void connectorAgreementTermsReturnToItAndRefusingCancelsTheLogin() throws Exception {
		game();
		Intent i = new Intent(PPCore.getInstance().getCtx(), PPPmangLogin.class);
		// Same intent for both rounds below, so the second screen starts exactly as the first did.
		i.putExtra("SNS_LOGIN_REGISTER", "login");
		PPPmangLogin pmang = Robolectric.buildActivity(PPPmangLogin.class, i).setup().get();
		PPEula term = connectorTerm(pmang);
		// The privacy link opens PPEula titled with pp_eula_privacy; its right button accepts, and
		// the login screen stays open to ask the agreement again.
		assertEquals(pmang.getString(R.string.pp_eula_privacy), ((TextView) term.findViewById(R.id.pp_title_text)).getText());
		term.findViewById(R.id.pp_right_button).performClick();
		assertEquals(Activity.RESULT_OK, handBack(pmang, term));
		assertFalse(pmang.isFinishing());
		press(AlertDialog.BUTTON_NEGATIVE); // the agreement is back: disagree
		assertEquals(Activity.RESULT_CANCELED, result(pmang));

		// the permission was withdrawn: the agreement is asked again; Back on a term refuses it
		pmang = Robolectric.buildActivity(PPPmangLogin.class, i).setup().get();
		term = connectorTerm(pmang);
		// Back on the term screen returns RESULT_CANCELED to the login screen, which then cancels
		// the whole login.
		term.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, handBack(pmang, term));
		assertEquals(Activity.RESULT_CANCELED, result(pmang));
		assertFalse(PPCore.getInstance().isLoggedIn());
	}

	@Test
	public void anonymousPlayerSignsInToFacebookFirstThenPostsTheFeed() throws Exception {
		UE3JavaApp app = game();
		GameDriver.guestLogin();
		// A guest has no Facebook connection, so the controller first starts PPFbLogin for sign-in
		// and, after RESULT_OK, a second PPFbLogin whose SNS_OPEN_POSTING extra is "post".
		UIHelper.openSnsPost(app, SnsService.FB, null);
		SnsPostingController ctl = GameDriver.next(app, SnsPostingController.class);
		PPFbLogin signIn = GameDriver.next(ctl, PPFbLogin.class);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, handBack(ctl, signIn));
		PPFbLogin post = GameDriver.next(ctl, PPFbLogin.class);
		assertEquals("post", post.getIntent().getStringExtra("SNS_OPEN_POSTING"));
		press(AlertDialog.BUTTON_POSITIVE); // share
		assertEquals(Activity.RESULT_OK, handBack(ctl, post));
		assertEquals(Activity.RESULT_OK, result(ctl));
	}

	@Test
	public void memberConnectsFacebookWhenPostingAndCancelsTheFeed() throws Exception {
		game();
		GameDriver.signUp("fp" + SEQ.incrementAndGet(), "secret99");
		Intent i = postingIntent(SnsService.FB, new SnsBundle());
		SnsPostingController ctl = Robolectric.buildActivity(SnsPostingController.class, i).setup().get();
		PPFbLogin signIn = GameDriver.next(ctl, PPFbLogin.class);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, handBack(ctl, signIn));
		PPFbLogin post = GameDriver.next(ctl, PPFbLogin.class);
		// Cancelling the feed cancels the controller too, yet the connection made just before is
		// still registered; the wait allows for that happening after the screens close.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_CANCELED, handBack(ctl, post));
		assertEquals(Activity.RESULT_CANCELED, result(ctl));
		// the member's new connection was registered all the same
		GameDriver.waitUntil("the token was not kept", () -> PPCore.getInstance().isSnsConnected(SnsService.FB));
	}

	@Test
	public void memberConnectsTwitterWhenPostingThenPostsStraightAway() throws Exception {
		game();
		GameDriver.signUp("tp" + SEQ.incrementAndGet(), "secret99");
		SnsBundle bundle = new SnsBundle();
		Intent i = postingIntent(SnsService.TWT, bundle);
		SnsPostingController ctl = Robolectric.buildActivity(SnsPostingController.class, i).setup().get();
		PPTwtLogin twt = GameDriver.next(ctl, PPTwtLogin.class);
		type(twt, R.id.pp_diag_twt_login_id, "ryu");
		type(twt, R.id.pp_diag_twt_login_password, "shoryuken");
		twt.findViewById(R.id.pp_diag_twt_login_btn).performClick();
		assertEquals(Activity.RESULT_OK, handBack(ctl, twt));
		PPPostOnSns post = GameDriver.next(ctl, PPPostOnSns.class);
		View postBtn = post.findViewById(R.id.pp_right_button);
		assertFalse(postBtn.isEnabled());
		((TextView) post.findViewById(R.id.pp_post_sns_edit)).setText(new String(new char[141]).replace('\0', 'x'));
		assertEquals("-1", ((TextView) post.findViewById(R.id.pp_post_sns_over)).getText().toString());
		assertFalse(postBtn.isEnabled());
		((TextView) post.findViewById(R.id.pp_post_sns_edit)).setText("Round one, fight!");
		postBtn.performClick();
		assertEquals(Activity.RESULT_OK, handBack(ctl, post));
		assertEquals(Activity.RESULT_OK, result(ctl));
		GameDriver.waitUntil("the token was not kept", () -> PPCore.getInstance().isSnsConnected(SnsService.TWT));

		// connected now: straight to the post screen, where Back cancels
		ctl = Robolectric.buildActivity(SnsPostingController.class, i).setup().get();
		post = GameDriver.next(ctl, PPPostOnSns.class);
		post.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, handBack(ctl, post));
		assertEquals(Activity.RESULT_CANCELED, result(ctl));
	}

	private static String text(Activity a, int id) {
		// String.valueOf keeps a null text from throwing; it yields "null".
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	private static int listed(Activity a, int id) {
		// Counts the rows of the list, here the games shown for the merge.
		return ((ListView) a.findViewById(id)).getAdapter().getCount();
	}

	/** Completes the merge on PPMemberMergeOk and waits for the game's onLogin. */
	private static void complete(PPMemberMergeOk ok) throws Exception {
		ok.findViewById(R.id.pp_diag_signup_ok_complete).performClick();
		// Polls the record of EngineStandIn calls for pmangAccessToken with the token PPCore holds
		// at that moment, so it matches the token issued by the merged login.
		GameDriver.waitUntil("the game got no login", () -> EngineStandIn.calls().toString()
				.contains("pmangAccessToken(" + PPCore.getInstance().getAccessToken() + ")"));
	}

	@Test
	public void guestSignsUpInTheMergeDialogAndTheServerAsksToMergeItsGame() throws Exception {
		Member guest = guest();
		MemberMergeController ctl = mergeController(guest.getNickname());
		PPMemberMerge merge = GameDriver.next(ctl, PPMemberMerge.class);
		// An address without "@" shows the email warning; after idling, the dialog must still be
		// open.
		type(merge, R.id.pp_diag_signup_email, "ken.example.com");
		type(merge, R.id.pp_diag_signup_pass, "secret99");
		merge.findViewById(R.id.pp_diag_signup_apprvBtn).performClick();
		assertEquals(View.VISIBLE, visibility(merge, R.id.pp_diag_signup_email_warn));
		GameDriver.idle(3);
		assertFalse(merge.isFinishing());

		// A unique valid address lets the sign-up go through, and the server's request to merge
		// makes the dialog return RESCODE_MOVE_TO_CONFIRM.
		type(merge, R.id.pp_diag_signup_email, "ken" + SEQ.incrementAndGet() + "@example.com");
		merge.findViewById(R.id.pp_diag_signup_apprvBtn).performClick();
		assertEquals(MemberMergeController.RESCODE_MOVE_TO_CONFIRM, handBack(ctl, merge));
		PPMemberMergeConfirm confirm = GameDriver.next(ctl, PPMemberMergeConfirm.class);
		// The confirm screen shows the guest's nickname in its email field and lists one game, the
		// one this guest played.
		assertEquals(guest.getNickname(), text(confirm, R.id.pp_member_merge_confirm_email));
		assertEquals(1, listed(confirm, R.id.pp_member_merge_confirm_apps));
	}

	@Test
	public void loginOnAPlayedDeviceConfirmsTheMergeAndCompletesTheGameLogin() throws Exception {
		game();
		Member account = GameDriver.signUp("mg" + SEQ.incrementAndGet(), "secret99");
		// With the device id file gone, guest() below plays as a different guest from the account
		// just made.
		PPCore.getInstance().getCtx().deleteFile("brareno.uuid"); // now on another device, played as a guest
		guest();
		Intent i = new Intent(PPCore.getInstance().getCtx(), PPLogin.class);
		PPLogin login = Robolectric.buildActivity(PPLogin.class, i).setup().get();
		type(login, R.id.pp_diag_login_email, account.getEmail());
		type(login, R.id.pp_diag_login_pass, "secret99");
		login.findViewById(R.id.pp_btn_login).performClick();
		// The login finds the guest's played game and opens the merge confirm screen instead of
		// finishing.
		PPMemberMergeConfirm confirm = GameDriver.next(login, PPMemberMergeConfirm.class);
		assertEquals(1, listed(confirm, R.id.pp_member_merge_confirm_apps));
		confirm.findViewById(R.id.pp_diag_btn_confirm).performClick();
		PPMemberMergeOk ok = GameDriver.next(confirm, PPMemberMergeOk.class);
		// Confirming opens PPMemberMergeOk and finishes the confirm screen, so Back cannot return
		// to it.
		assertTrue(confirm.isFinishing());
		assertEquals(account.getEmail(), text(ok, R.id.pp_merge_member_text3));
		assertEquals("1 game moved to the account", text(ok, R.id.pp_merge_member_text2));
		assertEquals(1, listed(ok, R.id.pp_merge_member_games));
		complete(ok);
		// After completion the logged-in member is the account, not the guest.
		assertEquals(account.getMemberId(), PPCore.getInstance().getLoginMember().getMemberId());
	}

	@Test
	public void snsButtonsOfTheMergeDialogLogInAndMergeTheGuestIntoTheSnsAccount() throws Exception {
		Member guest = guest();
		MemberMergeController ctl = mergeController(guest.getNickname());
		PPMemberMerge merge = GameDriver.next(ctl, PPMemberMerge.class);
		merge.findViewById(R.id.pp_diag_facebook_signup_loginBtn).performClick();
		assertEquals(23, handBack(ctl, merge));
		PPFbLogin fb = GameDriver.next(ctl, PPFbLogin.class);
		// A cancelled Facebook sign-in returns RESULT_CANCELED, and the controller reopens the
		// merge dialog, which the next lookup finds.
		press(AlertDialog.BUTTON_NEGATIVE); // cancelled: back to the merge dialog
		assertEquals(Activity.RESULT_CANCELED, handBack(ctl, fb));

		merge = GameDriver.next(ctl, PPMemberMerge.class);
		merge.findViewById(R.id.pp_diag_twitter_signup_loginBtn).performClick();
		assertEquals(24, handBack(ctl, merge));
		PPTwtLogin twt = GameDriver.next(ctl, PPTwtLogin.class);
		type(twt, R.id.pp_diag_twt_login_id, "chunli");
		type(twt, R.id.pp_diag_twt_login_password, "kikoken");
		twt.findViewById(R.id.pp_diag_twt_login_btn).performClick();
		// A Twitter sign-in for a guest with a played game returns RESCODE_MOVE_TO_CONFIRM rather
		// than RESULT_OK, leading into the merge confirm screen.
		assertEquals(MemberMergeController.RESCODE_MOVE_TO_CONFIRM, handBack(ctl, twt));
		PPMemberMergeConfirm confirm = GameDriver.next(ctl, PPMemberMergeConfirm.class);
		confirm.findViewById(R.id.pp_diag_btn_confirm).performClick();
		complete(GameDriver.next(confirm, PPMemberMergeOk.class));
		// The merged login is the Twitter account, so its reg path is "TWT".
		assertEquals("TWT", PPCore.getInstance().getLoginMember().getRegPath());
	}

	@Test
	public void loginButtonOfTheMergeDialogOpensTheLoginScreen() throws Exception {
		MemberMergeController ctl = mergeController(guest().getNickname());
		PPMemberMerge merge = GameDriver.next(ctl, PPMemberMerge.class);
		merge.findViewById(R.id.pp_diag_signup_loginBtn).performClick();
		// The plain login button returns RESCODE_MOVE_TO_LOGIN; the controller opens PPLogin and
		// finishes itself instead of waiting on it.
		assertEquals(MemberMergeController.RESCODE_MOVE_TO_LOGIN, handBack(ctl, merge));
		GameDriver.next(ctl, PPLogin.class);
		assertTrue(ctl.isFinishing());
	}
}
