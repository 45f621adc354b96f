package com.valmetra.SFIIMobileGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.AutologinCallback;
import com.brareno.core.internal.model.RegisterResult;
import com.brareno.core.model.Member;
import com.brareno.stub.ApiServerStandIn;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.Strictness;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the game and the SDK's screens in the tests as a player would: starts, waits, follows. */
public final class GameDriver {
	private static final AtomicInteger SEQ = new AtomicInteger();

	private GameDriver() {
	}

	/** Lets the main looper and the SDK's request threads run for about rounds x 60 ms. */
	public static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** Idles until the condition holds (10 s at most) and fails with message otherwise. */
	public static void waitUntil(String message, Callable<Boolean> condition) throws Exception {
		boolean met = condition.call();
		for (int i = 0; i < 170 && !met; i++) {
			idle(1);
			met = condition.call();
		}
		assertTrue(message, met);
	}

	/** Starts the game (server stand-in up, engine record empty) and returns its activity. */
	public static UE3JavaApp startGame() throws Exception {
		ApiServerStandIn.shared();
		settle();
		EngineStandIn.reset();
		return Robolectric.buildActivity(UE3JavaApp.class).setup().get();
	}

	/**
	 * Lets the work an earlier test left running (a request or a delayed answer of the server
	 * stand-in, an image load such as the welcome toast's, the token hand-over) end and its
	 * callbacks run now, then drops the toasts, dialogs and screens they showed, so none of them
	 * lands in this test.
	 */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 200 && sdkThreadBusy(); i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		ShadowDialog.reset();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** True while a thread other than this one runs the SDK's, the game's or the stand-in's code. */
	private static boolean sdkThreadBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : t.getValue()) {
				String c = f.getClassName();
				if (t.getKey() != Thread.currentThread() && (c.startsWith("com.brareno.") || c.startsWith("com.valmetra."))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Waits for the next activity started from `from` or from the application, checks its class and
	 * returns it created, started and resumed with the intent it was started with.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		AtomicReference<Intent> next = new AtomicReference<Intent>();
		waitUntil("no screen was opened", () -> {
			Intent i = next.get() != null ? next.get() : shadowOf(from).getNextStartedActivity();
			if (i == null) {
				i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			next.set(i);
			return i != null;
		});
		assertNotNull(next.get().getComponent());
		assertEquals(expected.getName(), next.get().getComponent().getClassName());
		return Robolectric.buildActivity(expected, next.get()).setup().get();
	}

	/** Parses a message the game is handed as strict JSON (quoted names, escaped strings), as the engine would. */
	public static JsonObject strictJson(String message) {
		return new GsonBuilder().setStrictness(Strictness.STRICT).create().fromJson(message, JsonObject.class);
	}

	/** Signs up a new member through PPCore (which logs it in) and returns it. */
	public static Member signUp(String nickname, String password) throws Exception {
		AtomicReference<Member> member = new AtomicReference<Member>();
		String email = nickname + SEQ.incrementAndGet() + "@example.com";
		PPCore.getInstance().register(new ApiCallbackAdapter<RegisterResult>() {
			@Override
			public void onSuccess(RegisterResult r) {
				member.set(r.getMember());
			}
		}, email, nickname, password, false);
		waitUntil("the sign-up got no answer", () -> member.get() != null);
		return member.get();
	}

	/** Logs in as this device's guest through PPCore's auto login and returns it. */
	public static Member guestLogin() throws Exception {
		AtomicReference<Member> member = new AtomicReference<Member>();
		PPCore.getInstance().autoLogin(new AutologinCallback() {
			public void onLoginSuccess(Member m) {
				member.set(m);
			}

			public void onFail(Throwable e) {
			}

			public void onAdultAuthRequired(Member m) {
			}
		}, null);
		waitUntil("the guest login got no answer", () -> member.get() != null);
		return member.get();
	}
}
