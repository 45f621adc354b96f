/*
 * Shows a policy web page inside a dialog and turns its custom links into app actions. The page
 * URL is built from the configured server: test hosts use HTTP, the rest HTTPS, and the device
 * udid is passed as a query parameter. Links eula1 to eula3 open the matching EULA screens, and
 * the agree link opens PPMemberApprove from the stored login caller activity and closes this
 * dialog. The dialog needs a valid instance and a prior login API call. A load error swaps the web
 * view for a fail layout whose retry button reloads the saved URL, JavaScript alerts appear as
 * native confirm dialogs, and back presses are ignored.
 */
package com.brareno.ui.dialog.login;

import android.app.Activity;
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
import com.brareno.core.internal.request.RequestProcessor.ApiHost;
import com.brareno.core.internal.request.RequestScheme;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPWebDialog;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import org.apache.http.HttpHost;

// 피망약관처리
public class PPPmangPolicy extends PPWebDialog {

	Button agreeBtn;

	WebView mWebView = null;
	private String targetUrl = "";
	/**
	 * Stays true until the first onPageFinished; both the delayed loading-dialog runnable and
	 * onPageFinished read it.
	 */
	boolean isFirstLoading = true;

	View viewWeb = null;
	View viewUrlFail = null;
	/**
	 * Holds the most recent JavaScript alert dialog.
	 */
	Dialog jsAlert = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Utility.checkValidInstance(false) == false) {
			finish();
			return;
		}

		// The policy dialog only opens after the login API has been called; otherwise it closes at
		// once.
		if (PPImpl.loginAPICalled == false) {
			finish();
			return;
		}

		// Fixes the content area at 252 dp, converted to pixels for the current resources.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		param.height = Utility.convertDpToPx(252, getResources());

		viewWeb = findViewById(R.id.pp_web_layout);
		viewUrlFail = findViewById(R.id.pp_web_fail_layout);

		// 웹뷰 초기화
		initWebView();
		mWebView.setBackgroundColor(Color.rgb(0x28, 0x28, 0x28)); // #282828
		// Load 하기
		targetUrl = makeURL();
		mWebView.loadUrl(targetUrl);
		// The loading dialog appears 100 ms after the load starts, unless the first page has
		// finished by then. onPageFinished removes it on the first load only.
		mWebView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFirstLoading) {
					showDialog(914); // 웹 로딩 진행 다이얼로그
				}
			}
		}, 100);

		// The bottom view copies btnLayout's left, top and right padding and drops the bottom
		// padding to 0.
		View viewBottom = findViewById(R.id.pp_diag_bottom);
		btnLayout.setBackgroundResource(R.drawable.pp_diag_bottom_bg_3);
		viewBottom.setPadding(btnLayout.getPaddingLeft(), btnLayout.getPaddingTop(), btnLayout.getPaddingRight(), 0);

		Button btnWebRetry = (Button) findViewById(R.id.pp_web_retry_btn);
		btnWebRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PPLog.d("pplus_ui", "PPPmangPolicy onClick");
				webViewChangeHome();
			}
		});
	}

	private void initWebView() {
		// The WebView is created in code and added as a child of pp_web_layout, the view that
		// webViewChangeError hides.
		mWebView = new WebView(this);

		LinearLayout llLayout = (LinearLayout) findViewById(R.id.pp_web_layout);
		llLayout.addView(mWebView);

		// 스크롤바 스타일 설정
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// WebSettings Config
		WebSettings websetting = mWebView.getSettings();
		// 자바스크립트사용 설정 *
		websetting.setJavaScriptEnabled(true);
		// Caching is disabled, so every load, including retries, fetches the page from the server.
		websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websetting.setBuiltInZoomControls(false); // 줌표시 안보이도록
		// Form data and passwords typed into the page are not stored by the WebView.
		websetting.setSaveFormData(false);
		websetting.setSavePassword(false);
		websetting.setSupportZoom(false);

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

				// The alert text goes into an app confirm dialog: the button confirms the JsResult
				// and cancelling cancels it, so the page's alert call always gets an answer;
				// returning true tells the WebView the alert is handled here.
				jsAlert = UIHelper.makeConfirmDiag(PPPmangPolicy.this, message, false,
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						result.confirm();
					}
				}, R.string.pp_confirm);
				jsAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});
				jsAlert.show();

				return true;
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			}

		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				PPLog.d("pplus_ui", "[shouldOverrideUrlLoading] : " + url);

				// The four custom links count as handled; any other URL goes to the default
				// WebViewClient, which returns false so the WebView loads it itself.
				boolean handled = true;
				if (url.equals("brareno://link=eula1")) {
					UIHelper.showEula(PPPmangPolicy.this, new EulaLinkItem(R.string.pp_eula, R.string.pp_eula_url));
				} else if (url.equals("brareno://link=eula2")) {
					UIHelper.showEula(PPPmangPolicy.this, new EulaLinkItem(R.string.pp_eula_privacy,
							R.string.pp_eula_privacy_summary_url));
				} else if (url.equals("brareno://link=eula3")) {
					UIHelper.showEula(PPPmangPolicy.this,
							new EulaLinkItem(R.string.pp_eula_loc_long, R.string.pp_eula_loc_url));
				} else if (url.equals("brareno://link=agree")) {
					PPLog.d("pplus_ui", "link=agree .....");
					// The approval screen is started from the caller activity held by
					// LoginControllerDataStore, then this dialog finishes.
					Activity act = LoginControllerDataStore.getLoginCallerActivity();
					UIHelper.goNextHistory(act, PPMemberApprove.class, null);
					finish();
				} else {
					handled = super.shouldOverrideUrlLoading(view, url);
				}
				return handled;

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				PPLog.d("pplus_ui", "[onPageStarted] : " + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				PPLog.d("pplus_ui", "[onPageFinished] : " + url);
				super.onPageFinished(view, url);
				// Only the first finished page removes loading dialog 914; later loads, such as
				// retries, never show it again.
				if (isFirstLoading) {
					removeDialog(914);
					isFirstLoading = false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// After logging the error, the fail layout replaces the web view until retry is
				// pressed.
				String msg = String.format("errorCode:%d,  description:%s, failingUrl:%s", errorCode, description,
						failingUrl);
				PPLog.d("pplus_ui", "[onReceivedError] : " + msg);
				super.onReceivedError(view, errorCode, description, failingUrl);
				webViewChangeError();
			}
		});
	}

	@Override
	protected int getButtonId() {
		return 0;
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_diag_pmang_policy;
	}

	@Override
	protected String getDiagTitle() {
		return Utility.getResourceSafely(getResources(), R.string.pp_eula_pmang_title);
	}

	@Override
	public void onBackPressed() {

	}

	private void webViewChangeError() {
		viewWeb.setVisibility(View.GONE);
		viewUrlFail.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores the web view, hides the fail layout and reloads the saved URL.
	 */
	private void webViewChangeHome() {
		viewWeb.setVisibility(View.VISIBLE);
		viewUrlFail.setVisibility(View.GONE);
		mWebView.loadUrl(targetUrl);
	}

	private String makeURL() {
		// REAL_GLOBAL maps to REAL, so both use the same host, prefix and HTTPS.
		ApiHost targetHost = ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer);
		if (targetHost == ApiHost.REAL_GLOBAL) {
			targetHost = ApiHost.REAL;
		}

		RequestScheme scheme;
		// QA, DEV and TQ use HTTP and every other host uses HTTPS, and the port comes from the
		// chosen scheme.
		if (targetHost == ApiHost.QA || targetHost == ApiHost.DEV || targetHost == ApiHost.TQ) {
			scheme = RequestScheme.HTTP;
		} else {
			scheme = RequestScheme.HTTPS;
		}
		HttpHost host = new HttpHost(targetHost.host, scheme.port, scheme.name());
		return host.toString() + targetHost.urlPrefix + "/eula/pmang?udid="
				+ PPCore.getInstance().getUdid();
	}
}
