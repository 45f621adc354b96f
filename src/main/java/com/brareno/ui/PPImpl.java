/*
 * Implements PP as a process-wide singleton the game uses to log in, buy items, open dashboard
 * screens, register for push messages and pass settings. init or initialize must run first: each
 * builds a new instance over PPCore, which holds the config, context, handler and login state that
 * most methods read through PPCore.getInstance(). Screen openers check login and then start
 * activities by intent, while the login paths save the caller activity in LoginControllerDataStore
 * and end in UIHelper flows or callDelegateLoginSuccess/callDelegateLoginFail. Results reach the
 * game either through a passed callback or through JSONManager's invoke methods. setProperties
 * turns JSON into a map that setPropertiesToCore merges into a fresh PPConfig.
 */
package com.brareno.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.LogLevel;
import com.brareno.core.PPCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.PlatformCode;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.AutologinCallback;
import com.brareno.core.internal.model.DeviceUsed;
import com.brareno.core.internal.model.ImageCallbackAdapter;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.AppBanner;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.Member;
import com.brareno.core.model.YN;
import com.brareno.google.android.gcm.GCMRegistrar;
import com.brareno.ui.activity.PPAchievementMain;
import com.brareno.ui.activity.PPCustomerCenter;
import com.brareno.ui.activity.PPLeaderBoard;
import com.brareno.ui.activity.PPLeaderBoardList;
import com.brareno.ui.activity.PPPromotionBanner;
import com.brareno.ui.activity.PPPurchaseActivity;
import com.brareno.ui.activity.BrareNoMain;
import com.brareno.ui.dialog.login.LoginControllerDataStore;
import com.brareno.ui.dialog.login.PPLogin;
import com.brareno.ui.dialog.login.PPMemberApprove;
import com.brareno.ui.dialog.login.PPPublisherPolicy;
import com.brareno.ui.internal.ExtendedToastInfo;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.ResourceUtil;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PPImpl implements PP {
    public static final int RESULT_CODE_DISCONNECTED_PURCHASE_TRANSACTION = 1123900;
    public static final int RESULT_OK_ALREADY_PURCHASED = 1123899; 
    public static final int RESULT_CODE_ERR_MOBILE_GAMEAUTH = 1123901;

	/**
	 * Replaced on every init or initialize call; login and loginProcess cast it back to PPImpl, so
	 * it must hold the instance built by this class.
	 */
	private static PP instance = null;
    /**
     * Set to true by login and, for the dashboard flag, by the dashboard, achievement and
     * leaderboard openers; nothing in this class sets either back to false.
     */
    public static boolean loginAPICalled = false;
    public static boolean dashboardAPICalled = false;
    /**
     * Store-specific purchase settings; setPropertiesToCore puts the tstore, olleh and oz
     * application ids into whatever map is held here, so a map passed to initializePurchase must
     * accept put.
     */
    private Map<String, Object> purchaseInitMap = new HashMap<String, Object>();
    
    private PPDelegate delegate;

    /**
     * The delegate is assigned only when non-null, so with a null argument PPCore.init receives a
     * null delegate; the delegate must be set before PPCore.init because it is handed over there.
     */
    private PPImpl(PPConfig config, PPDelegate newDelegate, Context ctx, Handler handler) {
        if (newDelegate != null)
            this.delegate = newDelegate;
        
        PPCore.init(ctx, config, handler, delegate);
        ResourceUtil.init(ctx);
        
        Log.d("pplus", "1225A"
        		+ config.targetServer.name()
                + config.optionalConfig.logLevel
                + UIHelper.getSDKVersion().replace(" ", "").replace(".", "")
                + "ED");
    }

    /**
     * Orientation is reset before a new instance is built, and the previous instance is discarded
     * without any teardown, so calling init twice starts PPCore over with the new config.
     */
    public synchronized static PP init(PPConfig config, PPDelegate newDelegate, Context ctx, Handler handler) {
        UIHelper.resetScreenOrientation();

        instance = new PPImpl(config, newDelegate, ctx, handler);
        return instance;
    }
    
    public synchronized static PP getInstanceIfValid() {
    	return instance;
    }
    
    /**
     * Joins the decimal nanoTime with a random 0 to 999 integer without padding, e.g. nanoTime
     * 123456789 and random 42 give "12345678942", so lengths vary.
     */
    public String generateTransactionID() {
        return "" + System.nanoTime() + (int)(Math.random() * 1000.0) ;
    }
    
    @Override
    public boolean openDashboard(Activity act, int tabId) {
        // Not-logged-in callers get false and no screen opens; tabId 0 to 3 maps to Game, Me,
        // Friend and PP, and any other value keeps the Game default.
        if (PPCore.getInstance().isLoggedIn()) {
            BrareNoMain.TabId tabIdTemp = BrareNoMain.TabId.Game;

            switch (tabId) {
            case 0:
                tabIdTemp = BrareNoMain.TabId.Game;
                break;
            case 1:
                tabIdTemp = BrareNoMain.TabId.Me;
                break;
            case 2:
                tabIdTemp = BrareNoMain.TabId.Friend;
                break;
            case 3:
                tabIdTemp = BrareNoMain.TabId.PP;
                break;
            }
            
            dashboardAPICalled = true;
            UIHelper.openDashboard(act, tabIdTemp);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean openAchievement(Activity act) {
        if (PPCore.getInstance().isLoggedIn()) {
            dashboardAPICalled = true;
            UIHelper.resetScreenOrientation();
            // APP_ID comes from the current PPCore config and WHITELABEL is always true here;
            // NEW_TASK with CLEAR_TOP brings an existing achievement screen to the front instead
            // of stacking another.
            Intent i = new Intent(act, PPAchievementMain.class);
            i.putExtra("APP_ID", PPCore.getInstance().getConfig().appId);
            i.putExtra("WHITELABEL", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.startActivity(i);
            return true;
        }
        return false;
    }

    @Override
    public boolean openLeaderboard(Activity act) {
        if (PPCore.getInstance().isLoggedIn()) {
            dashboardAPICalled = true;
            UIHelper.resetScreenOrientation();
            // Same intent setup as openAchievement, but targeting the leaderboard list screen.
            Intent i = new Intent(act, PPLeaderBoardList.class);
            i.putExtra("APP_ID", PPCore.getInstance().getConfig().appId);
            i.putExtra("WHITELABEL", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.startActivity(i);
            return true;
        }
        return false;
    }

    @Override
    public boolean openLeaderboardDetail(Activity act, long boardSrl) {
        if (PPCore.getInstance().isLoggedIn()) {
            Intent i = new Intent(act, PPLeaderBoard.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("APP_ID", PPCore.getInstance().getConfig().appId);
            i.putExtra("BOARD_SRL", boardSrl);
            i.putExtra("WHITELABEL", true);
            act.getApplicationContext().startActivity(i);
            return true;
        }
        return false;
    }

    public boolean isLogin() {
        return PPCore.getInstance().isLoggedIn();
    }
    
    public PPDelegate getDelegate() {
        return delegate;
    }
    
    /**
     * Builds a fixed config (app id 1, QA server, Korea, no adult auth) so PPCore can start before
     * real settings arrive; delegate is still null here, and setProperties can later replace every
     * one of these values.
     */
    private PPImpl(Context ctx, Handler handler) {
        PPConfig.OptionalConfig opConfig = new PPConfig.OptionalConfig();
        PPConfig defaultConfig = new PPConfig(1L, "test_app_key", "test_app_secret",
                PPConfig.ApiServer.QA, PPConfig.Country.KOR, false, opConfig);
        
        Log.d("pplus_temp", "PPImpl PPCore.init() calling");
        PPCore.init(ctx, defaultConfig, handler, delegate);
        ResourceUtil.init(ctx);
    }
    
	/**
	 * Replaces the map reference rather than copying entries, so later store-id puts from
	 * setPropertiesToCore write into the caller's map.
	 */
	public void initializePurchase(Map<String, Object> map) {
        purchaseInitMap = map;
	}
	
    public Map<String, Object> getPurchaseInitMap() {
        return purchaseInitMap;
    }

    @Override
    public void purchase(Activity act, String storeInAppId) {
        if (!PPCore.getInstance().isLoggedIn()) {
            PPLog.e("pplus", "you should log in brareno first, to use purchase method.");
        } else {
            Intent i = new Intent(act, PPPurchaseActivity.class);
            i.putExtra("INAPP_ID", storeInAppId);
            act.startActivity(i);
        }
    }
    
    /**
     * Behaves exactly like purchase: same login check and same INAPP_ID intent.
     */
    public void purchaseEx(Activity act, String storeInAppId) {
        if (!PPCore.getInstance().isLoggedIn()) {
            PPLog.e("pplus", "you should log in brareno first, to use purchase method.");
        } else {
            Intent i = new Intent(act, PPPurchaseActivity.class);
            i.putExtra("INAPP_ID", storeInAppId);
            act.startActivity(i);
        }
    }

    @Override
    public void finishPurchase(String purchaseId) {
        // A null purchaseId is logged and otherwise ignored.
        PPLog.w("pplus", "called finishPurchase : " + purchaseId);

        if (purchaseId != null) {
            PPCore core = null;
            // PPCore.getInstance() throws IllegalStateException before PPCore is initialized; here
            // that ends the call with a warning instead of propagating.
            try {
                core = PPCore.getInstance();
            } catch (IllegalStateException ex) {
                PPLog.w("pplus", "PPCore is null");
                return;
            }

            // The configured market decides completion: Google Play finishes the purchase through
            // Utility.ggFinishPurchase, T store and olleh market drop the stored transaction, and
            // any other market does nothing.
            switch (core.getConfig().optionalConfig.pg) {
            case GOOGLEPLAY:
                Utility.ggFinishPurchase(purchaseId);
                break;
            case TSTORE:
            case OLLEHMARKET:
                Utility.removeTransaction(purchaseId);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public boolean openPromotionBanner(final Activity act, final String selectionByKeyword) {
        // Always returns true, because the banner list is fetched asynchronously. Load failures
        // are reported to the game as a view close of the promotion banner.
        PPCore.getInstance().listPromotionBanners(new ApiCallbackAdapter<List<AppBanner>>() {
            @Override
            public void onError(Throwable e) {
                JSONManager.invokeOnViewClose(PP.PP_VIEW_KIND_PROMOTION_BANNER);
                PPLog.e("[openPromotionBanner]. cannot load banners.", e);
            }

            @Override
            public void onSuccess(List<AppBanner> appBannerList) {
                processPromotionBanner(act, appBannerList, selectionByKeyword);
            }
        });
        return true;
    }

    private void processPromotionBanner(Activity act, List<AppBanner> appBannerList, final String selectionByKeyword) {
        // Null or empty lists, and keywords with no matching banner, report the promotion banner
        // as closed instead of opening it.
        if (appBannerList == null || appBannerList.size() == 0) {
            JSONManager.invokeOnViewClose(PP.PP_VIEW_KIND_PROMOTION_BANNER);
            PPLog.w("[openPromotionBanner]. there isn't banner.");
            return;
        }
        
        Intent i = new Intent(act, PPPromotionBanner.class);
        
        if (selectionByKeyword != null && selectionByKeyword.length() > 0) {
            // A negative index from UIHelper means no banner carries the keyword; otherwise the
            // index is passed as APPBANNER_IDX, while an empty or null keyword sends no index at
            // all.
            int targetId = UIHelper.getKeywordBannerIdx(selectionByKeyword);
            if (targetId < 0) {
                JSONManager.invokeOnViewClose(PP.PP_VIEW_KIND_PROMOTION_BANNER);
                PPLog.w("[openPromotionBanner]. there isn't matched banner.");
                return;
            }
            i.putExtra("APPBANNER_IDX", targetId);
        }
        
        act.startActivity(i);
    }

    @Override
    public boolean openCustomerCenter(Activity act) {
        // Returns false without opening anything when logged out; SINGLE_TOP keeps a repeated call
        // from stacking a second customer center on top of itself.
        PPCore core = PPCore.getInstance();
        if (core.isLoggedIn() == false)
            return false;
        Intent intent = new Intent(act, PPCustomerCenter.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        act.startActivity(intent);

        return true;
    }

    public void unregisterDevice() {
        // The local publisher-policy agreement is cleared before the device is unregistered, so
        // the next login asks for the policy again.
        Utility.setAgreePublisherPolicy(false);
        PPCore.getInstance().unregisterDevice();
    }

    public void registerDeviceTokenToPushServer(String regiId, ApiCallback<Boolean> callback) {
        // A null callback is swapped for one that ignores both results, so registerC2DM always
        // receives a non-null callback.
        if(callback == null){
            callback = new ApiCallbackAdapter<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                }

                @Override
                public void onError(Throwable e) {
                }
            };
        }
        PPCore.getInstance().registerC2DM(regiId, callback);
    }

    public void startGCMService(Context context) {
        // An empty or null sender id means GCM is not configured, so nothing is registered.
        if (TextUtils.isEmpty(PPCore.getInstance().getConfig().optionalConfig.gcmSenderId)) {
            Log.v("pplus", "GCM: senderID is null");
            return;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // older platforms need a Google account on the device for GCM
                boolean isSetGoogleAccount = false;
                AccountManager am = AccountManager.get(context);
                Account[] accounts = am.getAccounts();
                for (Account account: accounts) {
                    if (account.type.equalsIgnoreCase("com.google")) {
                        isSetGoogleAccount = true;
                        break;
                    }
                }
                if (isSetGoogleAccount != true) {
                    Log.v("pplus", "GCM: this device is not set google account");
                    return;
                }
                doGCMService(context);
        } else {
            doGCMService(context);
        }
    }
    
    public void doGCMService(Context context) {
        // Checked again because doGCMService is public and may be called without startGCMService.
        if (TextUtils.isEmpty(PPCore.getInstance().getConfig().optionalConfig.gcmSenderId)) {
            Log.v("pplus", "GCM: if you want use GCM, set Sender ID");
            return;
        }
        
        try {
            // checkDevice throws UnsupportedOperationException and checkManifest throws
            // IllegalStateException when the device or manifest cannot use GCM; both end in the
            // matching log line below.
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);
            String regId = GCMRegistrar.getRegistrationId(context);
            PPLog.d("pplus", "reg ID." + regId);
            // An empty id means this app is not yet registered, so registration is requested with
            // the sender id; a stored id is sent to the push server again through a callback that
            // ignores the outcome.
            if (regId.equals("")) {
                String senderId = PPCore.getInstance().getConfig().optionalConfig.gcmSenderId;
                GCMRegistrar.register(context, senderId);
            } else {
                Log.v("pplus", "GCM: Already registered : " + regId);
                registerDeviceTokenToPushServer(GCMRegistrar.getRegistrationId(context), new ApiCallbackAdapter<Boolean>() {
                });
            }
        } catch (UnsupportedOperationException e) {
            Log.v("pplus", "GCM: Check Device");
        } catch (IllegalStateException e) {
            Log.v("pplus", "GCM: Check Manifest");
        } catch (Throwable e) {
            Log.v("pplus", "GCM: do you include GCM jar to the project classpath?");
        }
    }

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	@Override
    public long exportContacts() {
        // Returns whatever long PPCore.exportContacts gives back at once; the exported count or
        // the failure reaches the game later through JSONManager.
        return PPCore.getInstance().exportContacts(new ApiCallbackAdapter<Long>() {
            @Override
            public void onError(Throwable e) {
                JSONManager.invokeOnExportContactsFail(e);
            }

            @Override
            public void onSuccess(Long exportedCount) {
                JSONManager.invokeOnExportContacts(exportedCount);
            }
        });
    }

    @Override
    public void request(final String path, String jsonParam, String method,
            boolean requireAccessToken, final String extraInfo, final PPCallback<String> callback) {
        // Only top-level keys are copied, and values stay as JSONObject.get returns them, so
        // nested objects and arrays pass through unchanged. An empty or null jsonParam sends a
        // null map, while unparsable JSON sends an empty map because the failure happens before
        // any key is read.
        Map<String, Object> param = null;
        if (TextUtils.isEmpty(jsonParam) == false) {
            param = new HashMap<String, Object>();
        
            try {
                JSONObject params = new JSONObject(jsonParam);
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    param.put(key, params.get(key));
                }
            } catch (JSONException e) {
                PPLog.e("[request]", e);
            }
        }

        PPCore.getInstance().request(path, param, method, requireAccessToken, extraInfo, new ApiCallback<String>() {
            @Override
            public void onPrepare() {
                if (callback != null)
                    callback.onPrepare();
            }

            @Override
            public void onError(Throwable e) {
                // With a callback the error is wrapped with path and extraInfo for it; without one
                // the failure goes out through JSONManager instead, so exactly one of the two
                // receives each result.
                if (callback != null)
                    callback.onError(JSONManager.composeDelegateMsgForRequest(e, path, extraInfo));
                else
                    JSONManager.invokeOnRequestFail(path, extraInfo, e);
            }

            @Override
            public void onSuccess(String resultJson) {
                // Success follows the same rule as errors: the composed message goes to the
                // callback when present, else JSONManager reports the raw result with path and
                // extraInfo.
                if (callback != null)
                    callback.onSuccess(JSONManager.composeDelegateMsgForRequest(path, extraInfo, resultJson));
                else
                    JSONManager.invokeOnRequest(path, extraInfo, resultJson);
            }
            
            @Override
            public void onAlreadyRunning() {
                if (callback != null)
                    callback.onAlreadyRunning();
            }
        });
    }

    @Override
    public Bitmap getContactsProfileImage(String profileImageId) {
        return PPCore.getInstance().getContactsProfileImage(profileImageId);
    }

    public static void setRequestTimeout(int requestTimeout) {
        PPCore.setRequestTimeout(requestTimeout);
    }
    
    @Override
    public void login(Activity act) {
        // The flag is set before either branch, so it records that login was asked for even if the
        // login later fails.
        loginAPICalled = true;
        
        String externalSessionId = PPCore.getInstance().getExternalSessionId();
        // A non-empty external session id skips the device check entirely and goes straight to
        // autoLogin.
        if (externalSessionId != null && externalSessionId.length() > 0) {
            // external platform session: log in automatically
            ((PPImpl)PPImpl.getInstanceIfValid()).autoLogin(act);
        } else {
            // The caller activity is stored first because later steps, such as the policy and
            // adult-auth screens in autoLogin, start from that saved activity rather than from
            // act.
            LoginControllerDataStore.saveLoginCallerActivity(act);
            
            // A device already marked as used locally needs no server round trip; otherwise the
            // server's answer decides the used-device flag.
            if (Utility.isDeviceUsed() == true) {
                // it must be autoLogin
                PPCore.getInstance().setUsedDevice(true);
                PPLog.d("pplus_login", "will be autoLogin()");
                UIHelper.loginFlow();
            } else {
                PPCore.getInstance().getDeviceUsed(new ApiCallbackAdapter<DeviceUsed>() {
                    @Override
                    public void onError(Throwable error) {
                        // When the device check fails, the flag is set to false and the game gets
                        // a login failure; no login screen is shown.
                        PPCore.getInstance().setUsedDevice(false);
                        PPLog.d("pplus_login", "will be onLoginFail()");
                        callDelegateLoginFail(error);
                    }

                    @Override
                    public void onSuccess(DeviceUsed result) {
                        // Both answers continue into UIHelper.loginFlow; they differ only in the
                        // used-device flag, and only Y is also saved locally so the next login
                        // skips this request.
                        if (result.getUsed() == YN.Y) {
                            Utility.setDeviceUsed(true);
                            PPCore.getInstance().setUsedDevice(true);
                            PPLog.d("pplus_login", "will be autoLogin()");
                            UIHelper.loginFlow();
                        } else {
                            PPCore.getInstance().setUsedDevice(false);
                            PPLog.d("pplus_login", "will be PPLogin()");
                            UIHelper.loginFlow();
                        }
                        
                    }
                });
            }
        }
    }
    
    public void autoLogin(final Activity act) {
        LoginControllerDataStore.saveLoginCallerActivity(act);
        PPCore.getInstance().autoLogin(new AutologinCallback() {
            @Override
            public void onLoginSuccess(Member loginMember) {
                // With every EULA already agreed locally the member-auth flow continues; otherwise
                // anonymous members go to the publisher-policy screen from the saved caller
                // activity and others go through requirePolicyFlow.
                if (Utility.isAgreeAllEula() == true) {
                    PPLog.d("pplus_login", "agree all policy... (local set)");
                    UIHelper.loginMemberAuthFlow();
                } else {
                    PPLog.d("pplus_login", "request agree policy...");
                    if (PPCore.getInstance().getLoginMember().getAnonymousYn() == YN.Y) {
                        Activity act = LoginControllerDataStore.getLoginCallerActivity();
                        Intent i = new Intent(act, PPPublisherPolicy.class);
                        act.startActivity(i);
                    } else {
                        UIHelper.requirePolicyFlow(act);
                    }
                }
            }

            @Override
            public void onFail(Throwable error) {
                if (error instanceof ApiFailException) {
                    ApiFailException ae = (ApiFailException) error;
                    String errorStr = null;

                    // Access-token and member auth errors share one fixed message; other API
                    // failures ask Utility for a message, and a null result skips the login
                    // screen.
                    if (ae.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCESS_TOKEN.code)
                            || ae.resultCode.equals(ErrorCode.API_ERR_AUTH_MEMBER.code)) {
                        errorStr = act.getString(R.string.pp_pmang_error_msg_auto_login_auth_member);
                    } else {
                        errorStr = Utility.getLoginErrorString(act.getApplicationContext(), ae);
                    }

                    // When there is a message, the user is sent to PPLogin with it instead of
                    // reporting failure; non-API errors and API errors without a message reach
                    // callDelegateLoginFail.
                    if (errorStr != null) {
                        Intent intent = new Intent(act, PPLogin.class);
                        intent.putExtra("auto_login_error_str", errorStr);
                        intent.putExtra("must_login_user_cancel_callback", "true");
                        UIHelper.goNextHistory(act, PPLogin.class, intent);
                        return;
                    }
                }

                callDelegateLoginFail(error);
            }

            @Override
            public void onAdultAuthRequired(Member loginMember) {
                // The adult-verification screen starts from the saved caller activity, not from
                // the act argument.
                Activity act = LoginControllerDataStore.getLoginCallerActivity();
                Intent i = new Intent(act, PPMemberApprove.class);
                act.startActivity(i);
            }
        }, UIHelper.getSDKVersion());
    }

    public void callDelegateLoginSuccess() {
        // loginProcess runs before the game hears of the login, so the logout flag, transaction
        // check, toast and GCM start are already under way when onLogin arrives.
        loginProcess();
        JSONManager.invokeOnLogin();
    }
    
    private void loginProcess() {

        // Clears the intentional-logout flag so this session counts as active again; unfinished
        // transactions are then checked with a null id.
        PPCore.getInstance().setIntentionalLogout(false);
        Member member = PPCore.getInstance().getLoginMember();
        Utility.checkUnfinishedTransaction(null);
        UIHelper.clearFacebookCookie(PPCore.getInstance().getCtx(), member);
        // The welcome toast with nickname and profile image is shown only for direct logins, not
        // when an external platform session is set.
        if (PPCore.getInstance().getExternalSessionId() == null) {
            showToast(new ExtendedToastInfo(R.drawable.pp_user_icon_small, PPCore.getInstance().getCtx().getString(R.string.pp_login_success, member.getNickname()), member.getProfileImgUrl(), true));
        }
        ((PPImpl)PPImpl.getInstanceIfValid()).startGCMService(PPCore.getInstance().getCtx());

    }

    public void callDelegateLoginFail(Throwable error) {
    	JSONManager.invokeOnLoginFail(error);
    }
    
    @Override
    public void setMainDelegate(PPDelegate newDelegate) {
        // The new delegate is also given to PPCore as its status listener, so both layers report
        // to the same object.
        this.delegate = newDelegate;
        PPCore.getInstance().setStatusListener(delegate);
    }

    /**
     * Like init, but builds the instance with the fixed default config and a null delegate;
     * setProperties and setMainDelegate are expected to supply the real ones.
     */
    public synchronized static PP initialize(Context ctx, Handler handler) {
        UIHelper.resetScreenOrientation();

        instance = new PPImpl(ctx, handler);
        return instance;
    }
    
	private void checkCrackApps(final Context ctx, final Handler handler) {
		// The server supplies a list of apps; an entry counts as installed when PackageManager has
		// a launch intent for its getMobileLaunchInfo value.
		PPCore.getInstance().listCrackApps(new ApiCallbackAdapter<List<App>>() {

			@Override
			public void onError(Throwable e) {
				super.onError(e);
			}

			@Override
			public void onSuccess(List<App> crackApps) {
				super.onSuccess(crackApps);
				Log.d("pplus", "App : " + crackApps);
				
				PackageManager pkgMgr = ctx.getPackageManager();
				Intent intent;
				
				for (App crackApp : crackApps) {
					// Only the first installed entry matters: a long toast names that app, this
					// process is killed 5000 ms later through the handler, and the loop stops.
					if ( (intent = pkgMgr.getLaunchIntentForPackage(crackApp.getMobileLaunchInfo())) != null) {
						Toast.makeText(ctx, crackApp.getAppTitle() + "은 게임에 지장을 줄 수 있습니다.\n해당 앱을 삭제 하신 후에 게임을 다시 실행하시기 바랍니다.", Toast.LENGTH_LONG).show();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 5000);
						break;
					}
				}
			}
		});
	}

    @Override
    public void setProperties(String jsonString) {
        // Each value is passed through Utility.checkEnumProperties and the result is stored under
        // its key. Invalid JSON leaves the map empty, and setPropertiesToCore then rebuilds the
        // config from the current values unchanged.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jobj = new JSONObject(jsonString);
            Iterator<String> iterKey = jobj.keys();
            while (iterKey.hasNext()) {
                String key = iterKey.next();
                Object value = jobj.get(key);
                value = checkEnumProperties(key, value);
                map.put(key, value);
            }
        } catch (JSONException e) {
            PPLog.e("setProperties exception : ", e);
        }
        setPropertiesToCore(map);
    }
    
    private Object checkEnumProperties(String key, Object value) {
        return Utility.checkEnumProperties(key, value);
    }
    
    public void setPropertiesToCore(Map<String,Object> map) {
        // Every field starts from the current config and is overwritten only when its key is
        // present. Values must already have the cast types, such as app_id as Integer widened to
        // long or target_server as ApiServer, or a ClassCastException is thrown.
        PPConfig oldConfig = PPCore.getInstance().getConfig();
        
        long appId = oldConfig.appId;
        String appKey = oldConfig.appKey;
        String appSecret = oldConfig.appSecret;
        PPConfig.ApiServer targetServer = oldConfig.targetServer;
        PPConfig.Country targetCountry = oldConfig.targetCountry;
        boolean adultAuthRequired = oldConfig.adultAuthRequired;

        if (map.containsKey("app_id"))
            appId = (Integer) map.get("app_id");
        if (map.containsKey("app_key"))
            appKey = (String) map.get("app_key");
        if (map.containsKey("app_secret"))
            appSecret = (String) map.get("app_secret");
        if (map.containsKey("target_server"))
            targetServer = (PPConfig.ApiServer) map.get("target_server");
        if (map.containsKey("android_target_country"))
            targetCountry = (PPConfig.Country) map.get("android_target_country");
        if (map.containsKey("require_age_verification"))
            adultAuthRequired = (Boolean) map.get("require_age_verification");
        
        // This is the same OptionalConfig object the current config holds, so the changes below
        // take effect on it in place before the new PPConfig is built.
        PPConfig.OptionalConfig opConfig = oldConfig.optionalConfig;
        
        if (map.containsKey("log_level"))
            opConfig.logLevel = (LogLevel) map.get("log_level");
        if (map.containsKey("android_screen_orientation")) {
            opConfig.screenOrientation = (PPConfig.ScreenOrientation) map.get("android_screen_orientation");
            // SENSOR_LANDSCAPE is turned into LANDSCAPE on platforms before Gingerbread, e.g. an
            // API 8 device asking for sensor landscape gets fixed landscape.
            if (opConfig.screenOrientation == PPConfig.ScreenOrientation.SENSOR_LANDSCAPE
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                opConfig.screenOrientation = PPConfig.ScreenOrientation.LANDSCAPE;
            }
        }
        
        if (map.containsKey("android_gcm_sender_id"))
            opConfig.gcmSenderId = (String) map.get("android_gcm_sender_id");
        if (map.containsKey("android_target_market"))
            opConfig.pg = (PPConfig.PG) map.get("android_target_market");

        // Store application ids go into purchaseInitMap, not into the config, so they are kept for
        // the purchase flow.
        if (map.containsKey("android_tstore_application_id"))
            purchaseInitMap.put("android_tstore_application_id", map.get("android_tstore_application_id"));
        if (map.containsKey("android_olleh_application_id"))
            purchaseInitMap.put("android_olleh_application_id", map.get("android_olleh_application_id"));
        if (map.containsKey("android_oz_application_id"))
            purchaseInitMap.put("android_oz_application_id", map.get("android_oz_application_id"));
        
        // These keys take effect at once on PPCore or UIHelper rather than through the new
        // PPConfig.
        if (map.containsKey("request_timeout"))
            PPCore.setRequestTimeout((Integer)map.get("request_timeout"));
        if (map.containsKey("display_sdk_version"))
            UIHelper.displaySDKVersion((Boolean) map.get("display_sdk_version"));
        if (map.containsKey("external_platform_session_id")) {
            PPCore.getInstance().setExternalSessionId((String) map.get("external_platform_session_id"));
        }
        if (map.containsKey("external_platform_code"))
            PPCore.getInstance().setExternalPlatformCode((PlatformCode) map.get("external_platform_code"));
        if (map.containsKey("extra_session_info"))
            PPCore.getInstance().setSessionExtraString((String) map.get("extra_session_info"));
        
        if (map.containsKey("android_check_crack_tools"))
            opConfig.checkCrackTools = (Boolean) map.get("android_check_crack_tools");
            
        // The rebuilt config replaces the old one in PPCore; fields without keys keep their
        // earlier values.
        PPConfig newConfig = new PPConfig(appId, appKey, appSecret, targetServer, targetCountry, adultAuthRequired, opConfig);
        PPCore.getInstance().setConfig(newConfig);
        Log.d("pplus", "135A"
                + UIHelper.getSDKVersion().replace(" ", "").replace(".", "")
                + targetServer.name()
                + opConfig.logLevel
                + "ED");
        
        // The crack-app check waits 300 ms and reads checkCrackTools at that point from the config
        // then in PPCore, so it runs only if the flag is true at that moment.
        PPCore.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PPCore.getInstance().getConfig().optionalConfig.checkCrackTools) {
                  checkCrackApps(PPCore.getInstance().getCtx(), PPCore.getInstance().getHandler());
                }
            }
        }, 300);
    }

    private void showToast(ExtendedToastInfo info) {
        Context ctx = PPCore.getInstance().getCtx();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // The inflated view is wrapped in a vertical LinearLayout padded on the sides and top,
        // with no bottom padding, and the toast is shown at the top of the screen.
        View welcomeView = inflater.inflate(R.layout.pp_noti_welcome, null);
        TextView txtView = (TextView) welcomeView.findViewById(R.id.pp_noti_welcome_text);
        txtView.setText(info.msg);
        welcomeView.findViewById(R.id.pp_noti_welcome_logo).setVisibility(info.showLogo? View.VISIBLE:View.GONE);
        
        final ImageView profile = (ImageView) welcomeView.findViewById(R.id.pp_noti_welcome_img);
        // The bundled drawable is shown first; when a URL is present it is replaced by the
        // downloaded bitmap.
        profile.setImageDrawable(ctx.getResources().getDrawable(info.imgRes));
        
        final Toast toast = new Toast(ctx);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        
        LinearLayout ll = new LinearLayout(ctx);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(welcomeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        int sidePadding = PPCore.getInstance().getCtx().getResources()
                .getDimensionPixelSize(R.dimen.pp_noti_side_padding);
        int upperPadding = PPCore.getInstance().getCtx().getResources()
                .getDimensionPixelSize(R.dimen.pp_noti_top_padding);
        ll.setPadding(sidePadding, upperPadding, sidePadding, 0);
        
        toast.setView(ll);
        // With an image URL the toast is shown only from onLoad, after the bitmap arrives; without
        // one it is shown at once.
        if (info.imgUrl != null) {
            // set server image if imgUrl parameter contains URL
            ImageGetter.getImage(new ImageCallbackAdapter() {
                @Override
                public void onLoad(Bitmap content) {
                    profile.setImageBitmap(content);
                    toast.show();
                }
            }, info.imgUrl, true);
        } else {
        	toast.show();
        }
    }

    /**
     * Callback that receives a role id, a game-auth string and an error code.
     */
    public interface OnGameAuthSetListener {
        void onGameAuthSetted(String roleId, String gameAuth, int errCode);
    }
}
