package com.valmetra.SFIIMobileGame;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native game engine, the library behind UE3JavaApp's native entry points. It
 * records, safely across threads, each call that reaches it, and does the engine's part where the
 * host needs one: it creates and drives UE3JavaHttpRequest objects, ticks UE3JavaAsyncTask, and
 * hands the settings and the SDK properties it would pass at start (from system properties).
 */
public final class EngineStandIn {
	private static final List<String> calls = new ArrayList<String>();

	private EngineStandIn() {
	}

	/** Called by UE3JavaApp's entry points: records "name(arg, arg, ...)". */
	static void record(String name, Object... args) {
		StringBuilder b = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			b.append(i == 0 ? "" : ",").append(args[i]);
		}
		synchronized (calls) {
			calls.add(b.append(')').toString());
			calls.notifyAll();
		}
	}

	public static List<String> calls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	public static void reset() {
		synchronized (calls) {
			calls.clear();
		}
	}

	/** Waits up to timeoutMs for a call whose record starts with prefix; null if none came. */
	public static String await(String prefix, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (calls) {
			while (true) {
				for (String c : calls) {
					if (c.startsWith(prefix)) {
						return c;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				calls.wait(left);
			}
		}
	}

	/** The engine's HTTP step: creates request `index`, sets it up in the documented order and starts it. */
	public static UE3JavaHttpRequest httpRequest(int index, Activity activity, Handler handler, String verb,
			String url, String content) {
		UE3JavaHttpRequest req = new UE3JavaHttpRequest(index, activity, handler);
		req.SetVerb(verb);
		if ("GET".equalsIgnoreCase(verb)) {
			req.SetContentAsString(content);
			req.SetURL(url);
		} else {
			req.SetURL(url);
			req.SetContentAsString(content);
		}
		req.ProcessRequest();
		return req;
	}

	/** Work on another thread that the game thread finishes through callback. */
	public static UE3JavaAsyncTask newTask(UE3JavaAsyncTask.CallbackInterface callback) {
		UE3JavaAsyncTask task = new UE3JavaAsyncTask();
		task.GameThreadCallback = callback;
		return task;
	}

	/** One game-thread tick. */
	public static void tick() {
		UE3JavaAsyncTask.TickAsyncTasks();
	}

	/**
	 * The SDK properties (PPProperties keys with their int codes) the engine passes at start:
	 * Google Play as the market, Korea as the country, and the app and push settings.
	 */
	public static String sdkProperties() {
		return "{\"app_id\":" + setting("game.app_id", "1001")
				+ ",\"app_key\":\"" + setting("game.app_key", "game-key") + "\""
				+ ",\"app_secret\":\"" + setting("game.app_secret", "game-secret") + "\""
				+ ",\"target_server\":" + setting("game.target_server", "1")
				+ ",\"android_target_market\":0,\"android_target_country\":0"
				+ ",\"android_gcm_sender_id\":\"" + setting("game.gcm_sender_id", "game-push-sender") + "\"}";
	}

	/** A setting the engine passes at start, read from the system property of that name. */
	public static String setting(String name, String defaultValue) {
		return System.getProperty(name, defaultValue);
	}
}
