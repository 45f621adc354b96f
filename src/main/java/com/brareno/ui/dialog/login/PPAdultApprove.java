package com.brareno.ui.dialog.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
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
import com.brareno.core.model.Member;
import com.brareno.core.model.YN;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPWebDialog;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpHost;
import org.apache.http.util.EncodingUtils;

public class PPAdultApprove extends PPWebDialog {

	Button loginBtn;

	WebView mWebView = null;
	/**
	 * Built once in onCreate by makeURL and kept together with postData so the retry button can
	 * repeat the same request.
	 */
	private String targetUrl = "";
	private byte[] postData = null;
	/**
	 * True until the first page finishes; it decides whether dialog 914 is shown after 100 ms and
	 * when it is removed.
	 */
	boolean isFirstLoading = true;

	/**
	 * Starts true and is cleared only when a logged-in member exists whose anonymous flag is N; it
	 * selects the login button label.
	 */
	boolean isAnonymousUser = true;

	View viewWeb = null;
	View viewUrlFail = null;
	Dialog jsAlert = null;

	private String phoneNumber;
	/**
	 * Static, so it is shared by every instance of this class. The SMS receiver writes it and the
	 * timer empties it after pasting.
	 */
	private static String receivedSMS = "";
	private BroadcastReceiver smsBroadcastReceiver = null;
	private String PHONE_AUTH_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Timer that restarts itself in onFinish, so it keeps running until onDestroy cancels it.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// When the instance check fails, the activity finishes without building views, receivers
		// or timers.
		if (Utility.checkValidInstance(true) == false) {
			finish();
		} else {
			if (smsBroadcastReceiver == null) {
				smsBroadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// Ignores any broadcast whose action is not the SMS-received action.
						if (intent.getAction() == null
								|| intent.getAction().equals(PHONE_AUTH_SMS_RECEIVER) == false)
							return;

						// Every PDU is parsed, but only the body of the first message is searched.
						Object[] messages = (Object[]) intent.getExtras().get("pdus");
						SmsMessage[] smsMessage = new SmsMessage[messages.length];

						for (int n = 0, smsPieces = messages.length; n < smsPieces; ++n) {
							smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
						}

						String str = smsMessage[0].getMessageBody().toString();
						try {
							String prefix = "본인인증번호는 ";
							// The code is the six characters right after the prefix; e.g. a body
							// containing "본인인증번호는 123456 입니다" yields "123456". If fewer than six
							// characters follow, substring throws, the catch logs it, and
							// receivedSMS keeps its old value.
							int startIdx = str.indexOf(prefix);
							if (-1 != startIdx) {
								startIdx += prefix.length();
								receivedSMS = str.substring(startIdx, startIdx + 6);
							}
						} catch (Exception e) {
							PPLog.d("pplus",
									"smsBroadcastReceiver Exception : "
											+ e.toString());
						}
					}
				};
				// Registered on the application context, so onDestroy must unregister it from that
				// same context.
				this.getApplicationContext().registerReceiver(smsBroadcastReceiver, new IntentFilter(PHONE_AUTH_SMS_RECEIVER));
			}

			if (null != getIntent())
				getIntent().putExtra("show_auto_login_btn", "");

			Member member = PPCore.getInstance().getLoginMember();
			if (null != member && member.getAnonymousYn() == YN.N)
				isAnonymousUser = false;

			loginBtn = (Button) this.findViewById(R.id.pp_login);
			if (isAnonymousUser)
				loginBtn.setText(R.string.pp_adult_anony_login);
			else
				loginBtn.setText(R.string.pp_adult_otherid_login);

			viewWeb = findViewById(R.id.pp_web_layout);
			viewUrlFail = findViewById(R.id.pp_web_fail_layout);

			// setListener needs the views found above, and initWebView must run before the WebView
			// is styled and loaded below.
			setListener();
			initWebView();

			mWebView.setBackgroundColor(Color.rgb(40, 40, 40));

			phoneNumber = PPCore.getInstance().getPhoneNumber();
			targetUrl = makeURL();

			StringBuffer sb = new StringBuffer();
			// The access token goes in the POST body, encoded as UTF-8 bytes, and
			// webViewChangeHome reuses the same body on retry.
			sb.append("access_token=" + PPCore.getInstance().getAccessToken());
			postData = EncodingUtils.getBytes(sb.toString(), "utf-8");
			mWebView.postUrl(targetUrl, postData);


			// Fires every second; onFinish checks for a waiting SMS code and then restarts the
			// timer.
			timer = new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					String url = mWebView.getUrl();
					// Pastes only while the current page ends with kmc/adult_check and a code is
					// waiting, then clears the code so it is pasted once.
					if (null != url && url.endsWith("kmc/adult_check")
							&& receivedSMS.length() > 0) {
						// 문자열 리터럴을 벗어나지 않도록 이스케이프
						String escapedSMS = receivedSMS.replace("\\", "\\\\").replace("'", "\\'");
						String javascriptFunc = "javascript:$('#smsNum').val('"
								+ escapedSMS + "')";
						mWebView.loadUrl(javascriptFunc);
						receivedSMS = "";
					}
					timer.start();
				}
			};
			timer.start();

			// 100ms 지난 후 프로그래스 다이얼로그 표시
			mWebView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Shows the progress dialog only if the first page has not finished within 100
					// ms; onPageFinished removes it.
					if (isFirstLoading) {
						showDialog(914);
					}
				}
			}, 100);

		}
	}

	private void setListener() {
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes this dialog and opens the login activity; the button's label depends on
				// isAnonymousUser.
				finish();
				UIHelper.goNextHistory(PPAdultApprove.this, PPLogin.class, null);
			}
		});

		Button btnWebRetry = (Button) findViewById(R.id.pp_web_retry_btn);
		btnWebRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webViewChangeHome();
			}
		});// 웹 페이지 로딩 실패시 재시도
	}

	// convert inputstream to String
	public String convertToString(InputStream inputStream) {
		StringBuffer string = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

		try {
			String line;
			while ((line = reader.readLine()) != null) {
				string.append(line + "\n");
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}

		return string.toString();
	}

	private void initWebView() {
		// Created in code and added to pp_web_layout, which webViewChangeError hides and
		// webViewChangeHome shows again.
		mWebView = new WebView(this);

		LinearLayout llLayout = (LinearLayout) findViewById(R.id.pp_web_layout);
		llLayout.addView(mWebView);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// JavaScript must be on for the javascript: URLs that fill the phone and SMS fields.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setSupportZoom(false);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
			                         final JsResult result) {
				// Turns JS alerts into a native confirm dialog; confirming or cancelling it
				// answers the JsResult so the page script can continue.
				jsAlert = UIHelper.makeConfirmDiag(PPAdultApprove.this,
						message, false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
					                    int which) {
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
				// Returning true tells the WebView the alert is handled here.
				return true;
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber,
			                             String sourceID) {

			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// AgreePop pages open through UIHelper.openUrl, and the two eula links open the
				// EULA views; each returns true so the WebView does not load them itself.
				if (url.endsWith("AgreePop.html")) {
					UIHelper.openUrl(PPAdultApprove.this, url);
					return true;
				} else if (url.equals("brareno://link=eula1")) {
					UIHelper.showEula(PPAdultApprove.this, new EulaLinkItem(R.string.pp_eula, R.string.pp_eula_url));
					return true;
				} else if (url.equals("brareno://link=eula2")) {
					UIHelper.showEula(PPAdultApprove.this, new EulaLinkItem(
							R.string.pp_eula_privacy_non_summary, R.string.pp_eula_privacy_non_summary_url));
					return true;
				} else if (url.length() > 21
						&& url.substring(0, 15).equals("brareno://close")) {
					String urlPrefix = url.substring(0, 20);
					if (urlPrefix.equals("brareno://close=true")) {
						String urlArg = url.substring(20, 30);
						if (urlArg.equals("&result=OK")) {
							// The stored login JSON is edited as text, flipping adult_auth_yn to Y
							// and require_adult_auth to false, and only where those exact
							// key-value spellings appear.
							String jsonLoginResult = PPCore.getInstance().getJsonLoginResult();

							if(jsonLoginResult != null && jsonLoginResult.length() > 0) {

								jsonLoginResult = jsonLoginResult.replace("\"adult_auth_yn\":\"N\"", "\"adult_auth_yn\":\"Y\"");
								jsonLoginResult = jsonLoginResult.replace("\"require_adult_auth\":true", "\"require_adult_auth\":false");

								PPCore.getInstance().updateJsonLoginResult(jsonLoginResult);
							}

							// The result is set before finishing so the opener receives RESULT_OK;
							// MemberMergeController, for example, then completes the merge in
							// handleAdultApprove.
							setResult(RESULT_OK);
							PPAdultApprove.this.finish();
							((PPImpl)PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
						}
					} else if (urlPrefix.equals("brareno://close=fals")) {
						String urlArg = url.substring(21, 31);
						if (urlArg.equals("&result=OK")) {
						}
					}
					return true;
				}
				// Any other URL loads normally in the WebView.
				return super.shouldOverrideUrlLoading(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url,
			                          Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Fills the phone number once on the adult_auth2 page; clearing phoneNumber stops
				// it being filled again on later loads.
				if (url.contains("kmc/adult_auth2") && phoneNumber.length() != 0) {
					String javascriptFunc = "javascript:$('#phoneNo').val('" + phoneNumber + "')";
					mWebView.loadUrl(javascriptFunc);
					phoneNumber = "";
				}

				//프로그래스 다이얼로그 사라지기
				if(isFirstLoading) {
					removeDialog(914);
					isFirstLoading = false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error swaps the web layout for the failure layout and its retry button.
				String.format("errorCode:%d,  description:%s, failingUrl:%s", errorCode, description, failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
				webViewChangeError();
			}
		});
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_diag_adult_approve;
	}

	@Override
	protected int getButtonId() {
		return R.layout.pp_diag_adult_approve_btn;
	}

	@Override
	protected String getDiagTitle() {
		return Utility.getResourceSafely(getResources(),
				R.string.pp_adult_approve);
	}

	@Override
	public void onBackPressed() {
		// do nothing
	}

	private void webViewChangeError() {
		viewWeb.setVisibility(View.GONE);
		viewUrlFail.setVisibility(View.VISIBLE);
	}

	/**
	 * Retry shows the web layout again and posts the original URL with the same token body.
	 */
	private void webViewChangeHome() {
		viewWeb.setVisibility(View.VISIBLE);
		viewUrlFail.setVisibility(View.GONE);
		mWebView.postUrl(targetUrl, postData);
	}

	private String makeURL() {
		// Picks the host from the configured target server. QA and DEV use HTTP and every other
		// host uses HTTPS, with the scheme's port. The result is the host URL, then the host's
		// path prefix, then /kmc/adult_auth.
		RequestProcessor.ApiHost targetHost = RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer);

		if (targetHost == RequestProcessor.ApiHost.REAL_GLOBAL) targetHost = RequestProcessor.ApiHost.REAL; //글로벌에서 성인 인증을 타야하는경우 real 서버로 접속

		RequestScheme scheme = (targetHost == RequestProcessor.ApiHost.QA || targetHost == RequestProcessor.ApiHost.DEV ? RequestScheme.HTTP : RequestScheme.HTTPS);
		HttpHost host = new HttpHost(targetHost.host, scheme.port, scheme.name());

		return host.toString() + targetHost.urlPrefix + "/kmc/adult_auth";
	}

	@Override
	protected void onDestroy() {
		// Cancels the self-restarting timer and unregisters the receiver from the application
		// context; without this, both would keep running after the activity is gone.
		super.onDestroy();

		if (timer != null)
			timer.cancel();
		if (smsBroadcastReceiver != null)
			this.getApplicationContext().unregisterReceiver(smsBroadcastReceiver);
	}

}
