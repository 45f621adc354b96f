/*
 * On creation, builds a PPConfig from engine settings with Google Play as the payment option, the
 * QA server and the KOR country. It then initializes the SDK with a UE3JavaPPDelegate and a
 * main-looper handler, applies the engine's SDK properties and starts login. Each static method
 * passes its own name and arguments to EngineStandIn.record.
 */
package com.valmetra.SFIIMobileGame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brareno.core.PPConfig;
import com.brareno.ui.PP;
import com.brareno.ui.PPImpl;

/**
 * The game's launcher activity. Its static entry points are the engine's native callbacks: each
 * hands what it gets to the engine.
 */
public class UE3JavaApp extends Activity {
	/** The logged-in member's id. */
	public static long USN;
	/** True when the member is a full (not anonymous) member. */
	public static boolean SFUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A handler on the main looper makes whatever the SDK posts through it run on the UI
		// thread.
		Handler handler = new Handler(Looper.getMainLooper());
		PPConfig.OptionalConfig option = new PPConfig.OptionalConfig();
		option.pg = PPConfig.PG.GOOGLEPLAY;
		// If the app id setting is not a number, Long.parseLong throws NumberFormatException and
		// onCreate stops before the SDK is initialized.
		PPConfig config = new PPConfig(Long.parseLong(EngineStandIn.setting("game.app_id", "1001")),
				EngineStandIn.setting("game.app_key", "game-key"), EngineStandIn.setting("game.app_secret", "game-secret"),
				PPConfig.ApiServer.QA, PPConfig.Country.KOR, false, option);
		// init must come first, because setProperties and login both act on the PP instance it
		// returns.
		PP pp = PPImpl.init(config, new UE3JavaPPDelegate(), getApplicationContext(), handler);
		pp.setProperties(EngineStandIn.sdkProperties());
		// Login is given the activity itself, while init was given the application context.
		pp.login(this);
	}

	public static void pmangAccessToken(String accessToken) {
		EngineStandIn.record("pmangAccessToken", accessToken);
	}

	public static void pmangOnPurchase(String storeProductId, String developerPayload, String purchaseToken,
			String transactionId) {
		EngineStandIn.record("pmangOnPurchase", storeProductId, developerPayload, purchaseToken, transactionId);
	}

	public static void NativeCallback_InitializeUSN(String usn, boolean sfUser) {
		EngineStandIn.record("NativeCallback_InitializeUSN", usn, sfUser);
	}

	public static void NativeCallback_PmangAutoLogin(int state) {
		EngineStandIn.record("NativeCallback_PmangAutoLogin", state);
	}

	public static void AHRProcessRequestComplete(int index, boolean succeeded) {
		EngineStandIn.record("AHRProcessRequestComplete", index, succeeded);
	}
}
