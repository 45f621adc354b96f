/*
 * Handles login and purchase results from the BrareNo PPDelegate callbacks, parsing their JSON and
 * pushing the values into UE3JavaApp. A successful login stores the member id, account type and
 * access token, then hands the token to UE3JavaApp.pmangAccessToken on a new low-priority thread.
 * A failed login or a logout reports a state code through NativeCallback_PmangAutoLogin. Purchases
 * are parsed into the purchase fields and forwarded to pmangOnPurchase, also on a thread of their
 * own.
 */
package com.valmetra.SFIIMobileGame;

import android.os.Handler;

import com.brareno.core.model.SnsService;
import com.brareno.ui.PPDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives BrareNo callbacks and forwards results to UE3JavaApp. State lives in static fields
 * shared by all instances.
 */
public class UE3JavaPPDelegate implements PPDelegate {
	
	/**
	 * 0 after a parsed login, 1 after a failed login, 2 after logout.
	 */
	public static int isLoginState =0;
	public static String accessToken = "";
	public static String store_product_id = "";
    public static String developer_payload = "";
    public static String purchase_token = "";
    public static String SFOUser = "";
    public static String transaction_id = "";
	
	public void onLogin(String jsonString) {
		Logger.LogOut("onLogin");	
		try {
		
			// Expects value.member with nickname, member_id and anonymous_yn, plus
			// value.access_token. A missing key throws JSONException, which is only logged, and
			// fields read before it keep their new values.
			JSONObject pmang_response = new JSONObject(jsonString);
			JSONObject pmang_response_value =  pmang_response.getJSONObject("value");
			
			JSONObject pmang_response_value_member =  pmang_response_value.getJSONObject("member");
			
			String nickname = pmang_response_value_member.getString("nickname");
			long member_id = pmang_response_value_member.getLong("member_id"); 
			SFOUser = pmang_response_value_member.getString("anonymous_yn");
			accessToken = pmang_response_value.getString("access_token");
			 
			String text = "nickname : " + nickname + ", member_id : " + member_id + ", anonymous_yn : " + SFOUser;
			
			Logger.LogOut("onLogin text : " + text);
			
			UE3JavaApp.USN = member_id;
			
			// Only the exact value N sets SFUser true; Y, or any other text, gives false.
			if(SFOUser.equals("N")) {
				UE3JavaApp.SFUser = true;
				Logger.LogOut("SFO USER TRUE");
			}
			else {
				UE3JavaApp.SFUser = false;
				Logger.LogOut("SFO USER FALSE");
			}
			
			isLoginState = 0;
			
			Thread tokenthread = new Thread(){

				public void run() {
					UE3JavaApp.pmangAccessToken(accessToken);
				}
			};

			tokenthread.setPriority(Thread.MIN_PRIORITY);
			// Runs off the callback thread so onLogin returns without waiting for the token call.
			tokenthread.start();
			
		} catch (JSONException e) {
			Logger.LogOut("[---------onLogin Pmang Response error---------]");
			e.printStackTrace();
		}
		
		
	}

	public void onLoginFail(String jsonString) {
		isLoginState = 1;
		// A failed login sends -1 as the USN, along with state 1.
		UE3JavaApp.NativeCallback_InitializeUSN("-1",false);
		UE3JavaApp.NativeCallback_PmangAutoLogin(isLoginState);
		Logger.LogOut("BrareNo onLogin Fail");
	}

	public void onLogout(String jsonString) {
		isLoginState = 2;
		UE3JavaApp.NativeCallback_PmangAutoLogin(isLoginState);
	}

	/**
	 * Empty handler: this event is accepted and ignored.
	 */
	public void onProfileChange(String jsonString) {	
	}

	public void onSnsConnectStatusChanged(SnsService serviceType, boolean connected) {
	}
	
	public void onPurchase(String jsonString) {
		Logger.LogOut("onPurchase : " + jsonString);	
		try {
		
			JSONObject pmang_response = new JSONObject(jsonString);
			JSONObject pmang_response_value =  pmang_response.getJSONObject("value");
			
			store_product_id = pmang_response_value.getString("store_product_id");
			developer_payload = pmang_response_value.getString("developer_payload");
			purchase_token = pmang_response_value.getString("purchase_token");
			transaction_id = pmang_response_value.getString("transaction_id");
			// Copied into a final array so the thread sends this purchase's values even if a later
			// onPurchase overwrites the static fields first.
			final String[] purchase = { store_product_id, developer_payload, purchase_token, transaction_id };
			 
			Thread purchaseThread = new Thread(){

				public void run() {
					UE3JavaApp.pmangOnPurchase(purchase[0], purchase[1], purchase[2], purchase[3]);
				}
			};

			purchaseThread.setPriority(Thread.MIN_PRIORITY);
			purchaseThread.start();
			
		} catch (JSONException e) {
			Logger.LogOut("[---------onPurchase execption---------]");
			e.printStackTrace();
		}
		
	}
	public void onPurchaseFail(String jsonString) {
		Logger.LogOut("onPurchaseFail : " + jsonString);
	}

	public void onIncompletePurchase(String jsonString) {
		
	}

	public void onRequest(String jsonString) {
		
	}

	public void onRequestFail(String jsonString) {
		
	}

	public void onExportContacts(String jsonString) {
		
	}

	public void onExportContactsFail(String jsonString) {
		
	}

	public void onViewClose(String jsonString) {
		
	}

	/**
	 * The handler is ignored.
	 */
	public void setHandler(Handler handler) {
		
	}


   
}
