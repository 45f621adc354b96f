package com.brareno.ui.dialog.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.RequestScheme;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPWebDialog;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import org.apache.http.HttpHost;
import org.apache.http.util.EncodingUtils;

public class PPPublisherPolicy extends PPWebDialog {

	WebView mWebView = null;
	Button agreeBtn;

	private String targetUrl = "";
	private byte[] postData = null;
	/**
	 * True until the first page finishes loading. It decides whether the delayed task shows dialog
	 * 914 and whether onPageFinished removes it.
	 */
	boolean isFirstLoading = true;

	View viewWeb = null;
	View viewUrlFail = null;
	Dialog jsAlert = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // check validation
        if (!Utility.checkValidInstance(false)) {
            finish();
            return;
        }

        // The dialog only continues after the login API has been called; otherwise it closes
        // before any layout or WebView setup.
        if (!PPImpl.loginAPICalled) {
            finish();
            return;
        }

        PPLog.d("pplus_policy", " PublisherEula onCreate");

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Fixes the content area at 228 dp, converted to pixels for the current screen density.
        param.height = Utility.convertDpToPx(228.0F, getResources());

        viewWeb = findViewById(R.id.pp_web_layout);
		viewUrlFail = findViewById(R.id.pp_web_fail_layout);
		
		initWebView();
		
		mWebView.setBackgroundColor(Color.rgb(40, 40, 40));

		targetUrl = makeURL();

		// post data
		StringBuffer buffer = new StringBuffer();
		buffer.append("udid=" + PPCore.getInstance().getUdid());
		buffer.append("&access_token=" + PPCore.getInstance().getAccessToken());

		// The body is form-encoded as UTF-8, e.g. "udid=<udid>&access_token=<token>", and sent by
		// POST. The retry button posts it again.
		postData = EncodingUtils.getBytes(buffer.toString(), "utf-8");

		PPLog.d("pplus", "publisher policy (game service policy) : " + targetUrl);

		mWebView.postUrl(targetUrl, postData);
		
		// show the loading dialog until the first page has finished
		mWebView.postDelayed(new Runnable() {
			public void run() {
				// Because of the 100 ms delay, a page that finishes within that time never shows
				// the dialog, since onPageFinished has already cleared isFirstLoading.
				if (isFirstLoading) {
					showDialog(914);
				}
			}
		}, 100);

		View viewBottom = findViewById(R.id.pp_diag_bottom);
		btnLayout.setBackgroundResource(R.drawable.pp_diag_web_bottom_small_bg);
		viewBottom.setPadding(btnLayout.getPaddingLeft(), btnLayout.getPaddingTop(), btnLayout.getPaddingRight(), 0);
		
		Button btnWebRetry = (Button) findViewById(R.id.pp_web_retry_btn);
		btnWebRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webViewChangeHome();
			}
		});
	}

	private void initWebView() {
		mWebView = new WebView(this);

		LinearLayout llLayout = (LinearLayout) findViewById(R.id.pp_web_layout);
		llLayout.addView(mWebView);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings websetting = mWebView.getSettings();
		// JavaScript is on so the page can raise alerts, which onJsAlert turns into native
		// dialogs. Caching, zoom and saved form or password data are all turned off.
		websetting.setJavaScriptEnabled(true);

		websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websetting.setBuiltInZoomControls(false);
		websetting.setSaveFormData(false);
		websetting.setSavePassword(false);
		websetting.setSupportZoom(false);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// The confirm button dismisses the dialog and confirms the result, so the page's
				// script can go on.
				jsAlert=UIHelper.makeConfirmDiag(PPPublisherPolicy.this, message, false, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						result.confirm();
					}
				}, R.string.pp_confirm);

				// Case Back-button on alert dialog
				jsAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});

				jsAlert.show();

				// Returning true tells the WebView that the alert is handled here, so it shows no
				// default alert of its own.
				return true;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This method always returns true, so the WebView never navigates by itself. Only
				// the agree link is handled in place; any other URL goes to UIHelper.openUrl.
				if (url.equals("brareno://link=agree")) {
					// The dialog finishes first. Then the agreement flag is saved and the member
					// authentication flow starts.
					finish();
					Utility.setAgreePolicyMobilePrivacy(true);
					UIHelper.loginMemberAuthFlow();
				} else {
					UIHelper.openUrl(PPPublisherPolicy.this, url);
				}
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Only the first finished page removes the loading dialog; pages after it leave
				// the dialog alone.
				if (isFirstLoading) {
					removeDialog(914);
					isFirstLoading = false;
				}
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				String msg = String.format("errorCode:%d,  description:%s, failingUrl:%s", errorCode, description, failingUrl);
				PPLog.d("pplus_ui", "[onReceivedError] : " + msg);

				super.onReceivedError(view, errorCode, description, failingUrl);

				// Any load error hides the web layout and shows the failure layout, which holds
				// the retry button.
				webViewChangeError();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored, so after setup the dialog closes only through the agree link.
		return;
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_diag_publisher_policy;
	}

	@Override
	protected int getButtonId() {
		return 0;
	}

	@Override
	protected String getDiagTitle() {
		return Utility.getResourceSafely(getResources(), R.string.pp_eula_publisher_title);
	}
	
	private void webViewChangeError() {
		viewWeb.setVisibility(View.GONE);
		viewUrlFail.setVisibility(View.VISIBLE);
	}
	
	private void webViewChangeHome() {
		viewWeb.setVisibility(View.VISIBLE);
		viewUrlFail.setVisibility(View.GONE);
		// Posts the original URL and body again, so a retry repeats the first request exactly.
		mWebView.postUrl(targetUrl, postData);
	}

	private String makeURL() {
		// make http protocol scheme
		
		RequestProcessor.ApiHost targetHost = RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance()
				.getConfig().targetServer);
		// REAL_GLOBAL is served from the REAL host entry for this page.
		if (targetHost == RequestProcessor.ApiHost.REAL_GLOBAL) {
			targetHost = RequestProcessor.ApiHost.REAL;
		}
		
		RequestScheme scheme = RequestScheme.HTTPS;
		
		// The QA, DEV and TQ hosts use plain HTTP; every other host uses HTTPS.
		if (targetHost == RequestProcessor.ApiHost.QA || targetHost == RequestProcessor.ApiHost.DEV
				|| targetHost == RequestProcessor.ApiHost.TQ) {
			scheme = RequestScheme.HTTP;
		}

		HttpHost host = new HttpHost(targetHost.host, scheme.port, scheme.name());
		return host.toString() + targetHost.urlPrefix + "/eula/3/game/";
	}
}
