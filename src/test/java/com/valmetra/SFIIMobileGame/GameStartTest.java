/*
 * Robolectric tests of the game's start: the game activity opening the login screen, a registered
 * member logging in there with the engine receiving the token and member number, and Back on that
 * screen reporting a cancelled login. setUp ends work left by earlier tests through
 * GameDriver.settle and empties EngineStandIn's record. The tests poll with their own idle loop.
 */
package com.valmetra.SFIIMobileGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.RegisterResult;
import com.brareno.stub.ApiServerStandIn;
import com.brareno.ui.R;
import com.brareno.ui.dialog.login.PPLogin;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Before
	public void setUp() throws Exception {
		ApiServerStandIn.shared();
		GameDriver.settle();
		EngineStandIn.reset();
	}

	private static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			// Runs 50 ms of the main looper, then sleeps 10 ms so request threads can post their
			// answers.
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** Starts the game and returns the login screen it opens. */
	private static PPLogin startToLoginScreen() throws Exception {
		UE3JavaApp app = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
		Intent next = null;
		// Up to 100 rounds, about six seconds.
		for (int i = 0; i < 100 && next == null; i++) {
			idle(1);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("the game opened no screen", next);
		assertEquals(PPLogin.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PPLogin.class, next).setup().get();
	}

	@Test
	public void gameStartsAndOpensTheLoginScreen() throws Exception {
		PPLogin login = startToLoginScreen();
		assertNotNull(login.findViewById(R.id.pp_diag_login_email));
		assertEquals("[]", EngineStandIn.calls().toString());
	}

	@Test
	public void storedMemberLogsInAndTheEngineGetsTheToken() throws Exception {
		PPLogin login = startToLoginScreen();
		AtomicLong memberId = new AtomicLong();
		PPCore.getInstance().register(new ApiCallbackAdapter<RegisterResult>() {
			@Override
			public void onSuccess(RegisterResult r) {
				memberId.set(r.getMember().getMemberId());
			}
		}, "fighter@example.com", "fighter", "secret99", false);
		// A member id of 0 means the registration has not yet answered.
		for (int i = 0; i < 100 && memberId.get() == 0; i++) idle(1);
		Utility.setAgreePolicyMobilePrivacy(true);

		((PPDialogEditItem) login.findViewById(R.id.pp_diag_login_email)).getEdit().setText("fighter@example.com");
		((PPDialogEditItem) login.findViewById(R.id.pp_diag_login_pass)).getEdit().setText("secret99");
		login.findViewById(R.id.pp_btn_login).performClick();
		String token = null;
		for (int i = 0; i < 100 && token == null; i++) {
			idle(1);
			// Checks the record for up to 10 ms each round between idles.
			token = EngineStandIn.await("pmangAccessToken", 10);
		}
		assertEquals("pmangAccessToken(" + PPCore.getInstance().getAccessToken() + ")", token);
		// The engine's member number is the registered member's id.
		assertEquals(memberId.get(), UE3JavaApp.USN);
		assertEquals(true, UE3JavaApp.SFUser);
	}

	@Test
	public void backOnTheLoginScreenReportsACancelledLogin() throws Exception {
		PPLogin login = startToLoginScreen();
		// Back on the login screen cancels the login.
		login.onBackPressed();
		idle(5);
		// The engine gets only these two calls, and no session is left open.
		assertEquals("[NativeCallback_InitializeUSN(-1,false), NativeCallback_PmangAutoLogin(1)]", EngineStandIn.calls().toString());
		assertFalse(PPCore.getInstance().isLoggedIn());
	}
}
