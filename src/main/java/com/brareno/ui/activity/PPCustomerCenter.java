/*
 * Shows the customer help site in a WebView and passes it the signed-in user's details. onCreate
 * first fills mMarketId from the payment gateway: the first Google account for GOOGLEPLAY, or the
 * phone number for TSTORE. It then sets up the WebView and loads the help URL, whose query string
 * describes the app, member, store and device. The WebViewClient closes the screen on the
 * close-scheme URL and sends policy pages to UIHelper.openUrl. After the pay inquiry page loads,
 * it writes mMarketId into that page's form. finish() reports the view close before the activity
 * closes.
 */
package com.brareno.ui.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brareno.core.PPConfig.ApiServer;
import com.brareno.core.PPConfig.PG;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.core.model.YN;
import com.brareno.ui.PP;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

public class PPCustomerCenter extends PPBaseActivity {

    private final static String EULA_TOS_GAMES = "/mobile/policies/tos";
    private final static String EULA_PRIVACY_GAMES = "/mobile/policies/privacy";
    private final static String EULA_OPERATION = "/mobile/policies/operation";
    private final static String EULA_TOS_INT = "/mobile/policies/tosINT";
    private final static String EULA_PRIVACY_INT = "/mobile/policies/privacyINT";

    private final static String BRARENO = "BRARENO";
    private final static String KAKAOTALK = "KAKAOTALK";
    private final static String OZMARKET = "OZMARKET";

    private WebView webView;

    /**
     * Stays null when no Google account is found, the lookup throws, or the gateway is neither
     * GOOGLEPLAY nor TSTORE. In that case onPageFinished skips the form fill.
     */
    private String mMarketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utility.checkValidInstance(true)) {
            finish();
        } else {
            setContentView(R.layout.pp_customer_center);
            PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;
            if (pg == PG.GOOGLEPLAY) {
                try {
                    AccountManager am =
                            AccountManager.get(getApplicationContext());
                    // Any exception from the account lookup is only logged, so the help page still
                    // loads, just without a market id.
                    Account[] accounts = am.getAccountsByType("com.google");

                    if (accounts.length > 0) {
                        // When several Google accounts exist, only the first is used.
                        mMarketId = accounts[0].name;
                    } else {
                        PPLog.w("failed to load google account");
                    }
                } catch (Exception e) {
                    PPLog.e("PPCustomerCenter exception : " + e.toString());
                }
            } else if (pg == PG.TSTORE) {
                mMarketId = PPCore.getInstance().getPhoneNumber();
            }
            // Must run before loadCustomerCenterUrl, which calls loadUrl on the webView assigned
            // here.
            setWidgets();
            loadCustomerCenterUrl();
        }

    }

    @Override
    public void onBackPressed() {
        // Back steps through the help site's page history first, and leaves the screen only when
        // there is nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void setWidgets() {
        webView = (WebView) findViewById(R.id.pp_customer_webview);
        // Returning true keeps the WebView from loading the URL itself; returning false lets it
        // load the URL in place.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    /*
				The default behavior is that when a user clicks a link from a Web page in a WebView,
			 	the default Android web browser handles opening the URL. If you intend for the URL
				to be loaded in your WebView, you can provide your Activity with a WebViewClient.
			 	*/
                if (url.equals("brareno://close=true")) {
                    // The close URL only finishes the activity; control then reaches the final
                    // return false.
                    finish();
                } else if (url.contains(EULA_TOS_INT) || url.contains(EULA_PRIVACY_INT)
                        || url.contains(EULA_TOS_GAMES) || url.contains(EULA_PRIVACY_GAMES) ||
                        url.contains(EULA_OPERATION)) {
                    // Policy pages are handed to UIHelper.openUrl instead of being shown in this
                    // WebView, and true stops the WebView from also loading them.
                    UIHelper.openUrl(PPCustomerCenter.this, url);
                    return true;
                } else {
                    return false;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // marketId 가 있는 경우.
                if (url.contains("/help/inquiry/pay") && !TextUtils.isEmpty(mMarketId)) {
                    // Uses jQuery-style $ to set the element with id market_user_name to
                    // mMarketId. The id is inserted between single quotes as is.
                    String javascriptFunc = "javascript:$('#market_user_name').val('" + mMarketId + "')";
                    webView.loadUrl(javascriptFunc);
                }

            }

        });
        // Needed both for the script injected in onPageFinished and for the page's own alert()
        // calls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                try {
                    new AlertDialog.Builder(PPCustomerCenter.this)
                            .setTitle("알림")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (Exception e) {

                }
                return true;
            }

            public void onProgressChanged(WebView view, int progress) {

            }
        });
    }

    private void loadCustomerCenterUrl() {
        PPCore core = PPCore.getInstance();

        // A user with an external session is sent as KAKAOTALK with that session id as the name.
        // Otherwise an anonymous member (YN.Y) is sent with their nickname, and anyone else with
        // their email.
        boolean isExtern = core.getExternalSessionId() != null;

        String userType = isExtern ? KAKAOTALK : BRARENO;
        Member member = core.getLoginMember();

        String userName = isExtern ? core.getExternalSessionId() : member.getAnonymousYn() == YN.Y ? member.getNickname() : member.getEmail();
        PG pg = core.getConfig().optionalConfig.pg;
        // OZSTORE goes out as OZMARKET, while other gateways are sent by enum name, e.g.
        // GOOGLEPLAY. Of the query values, only user_name is Uri.encode'd.
        String pgName = pg == PG.OZSTORE ? OZMARKET : pg.name();

        // Nothing is posted: this string is appended to the help URL as a GET query.
        String query = "app_id=" + core.getConfig().appId + "&member_id=" + core.getMemberId()
                + "&user_type=" + userType + "&user_name=" + Uri.encode(userName)
                + "&store_cd=" + pgName + "&os_ver=" + Build.VERSION.RELEASE
                + "&app_ver=" + Util.getAppVersion(this)
                + "&Local_cd=" + Util.getLocaleCode() + "&jailbreak_yn=" + core.isRootedDevice().name()
                + "&device_name=" + Build.MODEL;


        ApiServer targetServer = PPCore.getInstance().getConfig().targetServer;
        String host = "";
        // QA, DEV and TQ each get their own prefixed help host; any other target server, including
        // production, uses the plain host.
        if (targetServer == ApiServer.QA) {
            host = "qa.www.customer-help.example";
        } else if (targetServer == ApiServer.DEV) {
            host = "dev.www.customer-help.example";
        } else if(targetServer == ApiServer.TQ){
            host = "tq.www.customer-help.example";
        }else{
            host = "www.customer-help.example";
        }

        webView.loadUrl("https://" + host + "/mobile/help?" + query);
    }

    @Override
    public void finish() {
        // Runs before super.finish. The close URL, and back with no history
        // (Activity.onBackPressed finishes the activity), both pass through here and so both
        // report the close.
        JSONManager.invokeOnViewClose(PP.PP_VIEW_KIND_CUSTOMER_CENTER);
        super.finish();
    }
}
