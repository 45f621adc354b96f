package com.valmetra.SFIIMobileGame;

import android.app.Activity;
import android.os.Bundle;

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
