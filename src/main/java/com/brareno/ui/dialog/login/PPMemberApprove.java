package com.brareno.ui.dialog.login;

import android.app.Activity;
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

public class PPMemberApprove extends PPWebDialog {

        
    /**
     * 웹 뷰 Container
     */
    WebView mWebView = null;
    
    /**
     * 웹 뷰에 로드할 url 주소
     */
    private String targetUrl = "";
    
    /**
     * Built once in onCreate and sent again unchanged by webViewChangeHome when the user retries.
     */
    private byte[] postData = null;
    
    /**
     * Cleared by the first onPageFinished; the delayed runnable and onPageFinished both check it,
     * so dialog 914 is shown at most once and removed at most once.
     */
    boolean isFirstLoading = true;
    
    /**
     * Stays true unless a logged-in member exists and is marked YN.N; it selects the button text,
     * the title, the back-key behaviour and the activity the cancel button returns to.
     */
    boolean isAnonymousUser = true;
    
    /**
     * Read from the launching intent's "isPurchase" extra; when it is false, onCreate also
     * requires PPImpl.loginAPICalled before building the screen.
     */
    boolean isPurchase = false;
    
    /** 로그인 버튼 **/
    Button loginBtn;
    
    /** 본인 인증 화면 **/
    View viewWeb = null;
    
    /** 본인 인증 웹페이지 에러 화면 **/
    View viewUrlFail = null;
    
    /**
     * Holds the most recent alert built by onJsAlert; each new alert replaces the reference.
     */
    Dialog jsAlert = null;
    
    /**
     * Comes from PPCore and is typed into the page's phone field on the first finished
     * "kmc/adult_auth2" page, then set to "" so later loads of that page leave the field alone.
     */
    private String phoneNumber;
    
    /** SMS 자동 입력을 위한 변수 **/
    private CountDownTimer timer;
    
    /**
     * Static, so a code caught by one instance's receiver is visible to any instance's timer; the
     * timer empties it after injecting it, so the same code is not typed twice.
     */
    private static String receivedSMS = "";
    
    /** 성인 인증시 Receiver를 등록하여 SMS를 받아서 자동으로 채워주도록 기능 추가 **/
    private BroadcastReceiver smsBroadcastReceiver = null;
    /**
     * Used both to build the IntentFilter and to check the action again inside onReceive.
     */
    private String PHONE_AUTH_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // isPurchase and isAnonymousUser are settled before super.onCreate runs; getButtonId and
        // getDiagTitle read these fields.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            isPurchase = extra.getBoolean("isPurchase", false);
        }
        
        Member member = PPCore.getInstance().getLoginMember();
        if (member != null && member.getAnonymousYn() == YN.N) {
            isAnonymousUser = false;
        }
        
        PPLog.d("pplus", " init Purchase:" + isPurchase + ", isAnonymousUser:" + isAnonymousUser);
        
        super.onCreate(savedInstanceState);
        
        PPLog.d("pplus", "PPMemberApprove class onCreate...");
        
        // There are three outcomes here: a failed instance check finishes, a login-mode dialog
        // with no prior login API call finishes, and otherwise the screen is built.
        if (!Utility.checkValidInstance(true)) {
            finish();
        } else if (!isPurchase && !PPImpl.loginAPICalled) { // 로그인 API를 호출한게 없으면 종료. 
        	finish();
        } else {
        	
        	/** SMS 자동 입력을 위한 receiver **/
        	if (smsBroadcastReceiver == null) {
                // 메세지 수신 Receiver
        		smsBroadcastReceiver = new BroadcastReceiver() {
         
                    @Override
                    public void onReceive(Context context, Intent intent) {
        
                        if (intent.getAction() != null && intent.getAction().equals(PHONE_AUTH_SMS_RECEIVER)) {
        
                            // 수신한 문자열을 추출한다
                            Object[] messages = (Object[]) intent.getExtras().get("pdus"); 
                            
                            // Each "pdus" entry is one raw PDU; every entry is decoded, but only
                            // the body of the first part is searched for the code.
                            SmsMessage[] smsMessage = new SmsMessage[messages.length];        
                            for (int i = 0, smsPieces = messages.length; i < smsPieces; i++) {
                                smsMessage[i] = SmsMessage.createFromPdu((byte[])messages[i]);
                            }
                                
                            String message = smsMessage[0].getMessageBody().toString();
                            
                            PPLog.d("pplus", "sms receive message : " + message);
                            
                            try {
                            	// The six characters right after this prefix are taken, so a body
                            	// containing "본인인증번호는 123456" yields "123456". If the body is too
                            	// short for six characters, substring throws; the catch logs it
                            	// and receivedSMS stays as it was.
                            	String prefix = "본인인증번호는 ";
                            	int startIdx = message.indexOf(prefix);
                                if(-1 != startIdx) {
                                	startIdx += prefix.length();
	                                receivedSMS = message.substring(startIdx, startIdx+6);
                                }
                            } catch (Exception e) {
                                PPLog.d("pplus", "smsBroadcastReceiver Exception : " + e.toString());
                            }
                        }
                    }
                }; 
                // Registered on the application context, which is the same context onDestroy
                // unregisters from. This happens once per instance because the field starts null.
                getApplicationContext().registerReceiver(smsBroadcastReceiver, new IntentFilter(PHONE_AUTH_SMS_RECEIVER));
            }
            
            
            /* set button text */
            if (getIntent() != null) {
                getIntent().putExtra("show_auto_login_btn", "");
            }

            // In purchase mode the label is a pay-cancel text; otherwise anonymous and
            // non-anonymous users get different login labels.
            loginBtn = (Button)findViewById(R.id.pp_login);
            
            /* 결제 본인 인증창이면 "결제 취소" 버튼 노출. */
            if (isPurchase) {
                loginBtn.setText(R.string.pp_adult_pay_cancel);
            } else {
                if (isAnonymousUser) {
                    loginBtn.setText(R.string.pp_adult_anony_login);
                } else {
                    loginBtn.setText(R.string.pp_adult_otherid_login);
                }
            }
            
            viewWeb = findViewById(R.id.pp_web_layout);
            viewUrlFail = findViewById(R.id.pp_web_fail_layout);
            
            // setListener and initWebView need the layout views found above, and initWebView must
            // run before any use of mWebView below.
            setListener();
            initWebView();
            mWebView.setBackgroundColor(Color.rgb(40, 40, 40));
            
            this.phoneNumber = PPCore.getInstance().getPhoneNumber();
            
            targetUrl = makeURL();
            
            // url parameter postData 만들기
            StringBuffer buffer = new StringBuffer();
            // Produces form text such as "access_token=<token>&when=pay", or "&when=reg" in login
            // mode, which is encoded to UTF-8 bytes for postUrl.
            buffer.append("access_token=" + PPCore.getInstance().getAccessToken());
            if(isPurchase){
                buffer.append("&when=pay");
            }else{
                buffer.append("&when=reg");
            }
            this.postData = EncodingUtils.getBytes(buffer.toString(), "utf-8");
            
            /** WebView에 POST 방식으로 파라미터 전달 */
            PPLog.d("pplus", targetUrl + ", post data : " + buffer);
            mWebView.postUrl(targetUrl, postData);
            
            /** SMS 자동 입력을 위한 timer : 주기적으로 실행하도록 한다.**/
            timer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    
                }
                @Override
                public void onFinish() {
                    final String url = mWebView.getUrl();
                    // The code is injected only when the current page ends with "kmc/adult_check"
                    // and a code is pending; otherwise it waits for a later tick.
                    if(url != null && url.endsWith("kmc/adult_check") && receivedSMS.length() > 0) {
                		// toJsString quotes the code, so "123456" becomes '123456', and the page's
                		// $ function puts it into #smsNum.
                		final String javascriptFunc = "javascript:$('#smsNum').val(" + toJsString(receivedSMS) + ")";
                		mWebView.loadUrl(javascriptFunc);
                		receivedSMS = ""; // 값 초기화
	               }
                    timer.start();
                }
            };
            timer.start();
            
            // The loading dialog 914 is shown after a 100 ms delay, unless the first page has
            // finished by then, and removed on the first onPageFinished.
            mWebView.postDelayed(new Runnable() {
                public void run() {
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
                if (PPMemberApprove.this.isPurchase) {

                    PPLog.d("pplus", "MemberApprove Purchase user cancel...");
                    // Purchase mode hands result code 1123899 back to the caller before closing.
                    setResult(1123899);
                    finish();
                } else {
                    PPLog.d("pplus", "MemberApprove Login user cancel...");
                    // After finishing, PPLogin is opened: from this activity for anonymous users,
                    // otherwise from the activity stored as the login caller.
                    finish();
                    if (PPMemberApprove.this.isAnonymousUser) {
                        UIHelper.goNextHistory(PPMemberApprove.this, PPLogin.class, null);
                    } else {                                                               
                        Activity act = LoginControllerDataStore.getLoginCallerActivity();
                        UIHelper.goNextHistory(act, PPLogin.class, null);
                    }
                }
            }
        });
        
        // The retry button sits in the error view and reposts the original request.
        Button btnWebRetry = (Button)findViewById(R.id.pp_web_retry_btn);
        btnWebRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewChangeHome();
            }
        });
    }

    /**
     * Reads the stream line by line into one string and ends every line with "\n", so "a\nb"
     * becomes "a\nb\n". It returns null on a read error and closes the reader in every case,
     * ignoring errors from close.
     */
    public String convertToString(InputStream inputStream ) {
        
        StringBuffer string = new StringBuffer();
        BufferedReader reader = new BufferedReader(
        new InputStreamReader(inputStream));
        try {
            while(true) {
                String line = reader.readLine();          
                if(line == null){
                    break;
                }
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
    
    
    
    /**
     * The WebView is created in code and added to pp_web_layout, so mWebView stays null until this
     * runs.
     */
    private void initWebView()    {        
        
        mWebView = new WebView(this);
        
        LinearLayout llLayout = (LinearLayout) findViewById(R.id.pp_web_layout);
        llLayout.addView(mWebView);
        
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        // Enable Javascript
        WebSettings websetting = mWebView.getSettings();
        websetting.setJavaScriptEnabled(true);
        // Turns off caching, saved form data, saved passwords and zoom for the verification pages.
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
                
                jsAlert = UIHelper.makeConfirmDiag(PPMemberApprove.this, message, false,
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
            
        });
        
        mWebView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean returnValue = false;

                // Agreement pages open outside the WebView, and the two eula links open in-app
                // eula screens. Each of these, like every close URL below, returns true so the
                // WebView does not load it itself.
                if (url.endsWith("AgreePop.html")) {
                    UIHelper.openUrl(PPMemberApprove.this, url);
                    returnValue = true;

                } else if (url.equals("brareno://link=eula1")) {
                    // Go Eula1
                    UIHelper.showEula(PPMemberApprove.this, new EulaLinkItem(R.string.pp_eula, R.string.pp_eula_url));
                    returnValue = true;

                } else if (url.equals("brareno://link=eula2")) {

                    // Go Eula2
                    UIHelper.showEula(PPMemberApprove.this, new EulaLinkItem(R.string.pp_eula_privacy_non_summary,
                            R.string.pp_eula_privacy_non_summary_url));
                    returnValue = true;

                } else if (url.length() > 21 && url.substring(0, 15).equals("brareno://close")) {
                    
                	String urlPrefix = url.substring(0, 20);
                    if (urlPrefix.equals("brareno://close=true")) {
                        // Characters 20 to 30 must be "&result=OK" for the check to count as
                        // passed.
                        if (url.substring(20, 30).equals("&result=OK")) {
                            // Login mode continues here.
                            if (!isPurchase) {
                                
                                // 성인 인증이 성공하면 LoginResult에서 adult_auth_yn, require_adult_auth 를 수정한다.
                                String jsonLoginResult = PPCore.getInstance().getJsonLoginResult();
                                if (jsonLoginResult != null && jsonLoginResult.length() > 0) {
                                	// These are plain text replacements, so a JSON string that
                                	// spells these fields differently, for example with a space
                                	// after the colon, is stored back unchanged.
                                	jsonLoginResult = jsonLoginResult.replace("\"adult_auth_yn\":\"N\"", "\"adult_auth_yn\":\"Y\"");
                                	jsonLoginResult = jsonLoginResult.replace("\"require_adult_auth\":true", "\"require_adult_auth\":false");
                                	PPCore.getInstance().updateJsonLoginResult(jsonLoginResult);
                                }

                                // The stored login result is rewritten before the success callback
                                // runs.
                                PPMemberApprove.this.finish();
                                ((PPImpl)PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
                               
                            } else {                                                
                                // 결제 페이지 성인 인증인 경우
                                PPMemberApprove.this.finish();
                                
                            }
                        }

                    } else if (urlPrefix.equals("brareno://close=fals")) {
                        if (url.substring(21, 31).equals("&result=OK")) {
                            // 사용자가 본인 인증을 거부
                        }
                    }
                    // Every URL starting with the close scheme is consumed, whether or not a
                    // branch above matched it.
                    returnValue = true;

                } else {
                    returnValue = super.shouldOverrideUrlLoading(view, url);
                }

                return returnValue;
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
                
                /** SMS 자동입력을 위한 전화번호 정보 **/
                if(url.contains("kmc/adult_auth2") && phoneNumber.length() != 0) {
               		final String javascriptFunc = "javascript:$('#phoneNo').val(" + toJsString(phoneNumber) + ")";
               		mWebView.loadUrl(javascriptFunc);
	               	phoneNumber = ""; // 값 초기화
                }
                
                // Removes the loading dialog on the first finished page and clears the flag, so
                // later pages do not touch it.
                if (isFirstLoading) {
                    removeDialog(914);
                    isFirstLoading = false;
                }
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String msg = String.format("errorCode:%d,  description:%s, failingUrl:%s", errorCode, description, failingUrl);
                PPLog.d("pplus_ui", "[onReceivedError] : " + msg);
                super.onReceivedError(view, errorCode, description, failingUrl);
                
                // Any load error hides the web view and shows the retry view.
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

        PPLog.d("pplus_ui", "loading button... isPurchase value : " + isPurchase);
        
        // Purchase mode uses a separate button layout.
        if (isPurchase) {
            return R.layout.pp_diag_adult_approve_black_btn;
        } else {
            return R.layout.pp_diag_adult_approve_btn;
        }
    }
    
    @Override
    protected String getDiagTitle() {
        // The title text depends only on whether the member is anonymous.
        if (isAnonymousUser) {
            return Utility.getResourceSafely(getResources(), R.string.pp_member_confirm);
        } else {
            return Utility.getResourceSafely(getResources(), R.string.pp_member_approve);
        }

    }

    @Override
    public void onBackPressed() {

        // Back in purchase mode works like the cancel button: it returns result 1123899 and
        // closes.
        if (isPurchase) {
            // 결제 본인 인증창 인 경우 
            PPLog.d("pplus_ui", "MemberApprove Purchase user cancel... (back button pressed...)");
            setResult(1123899);
            finish();
        } else {
            // Anonymous 계정은 back 키를 막는다.
            if (isAnonymousUser) {
                // An anonymous user in login mode cannot leave with the back key.
                return;
            } else {
                // A non-anonymous user goes back to PPLogin, opened from the stored login-caller
                // activity, and this dialog then finishes.
                super.onBackPressed();
                PPLog.d("pplus_ui", "onBackPressed");
                Activity act = LoginControllerDataStore.getLoginCallerActivity();
                UIHelper.goNextHistory(act, PPLogin.class, null);
                finish();
            }
        }
    }
    
    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (char c : value.toCharArray()) {
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }
    
    private void webViewChangeError() {
        viewWeb.setVisibility(View.GONE);
        viewUrlFail.setVisibility(View.VISIBLE);
    }
    
    /**
     * Restores the web view and repeats the original POST with the same targetUrl and postData.
     */
    private void webViewChangeHome() {
        viewWeb.setVisibility(View.VISIBLE);
        viewUrlFail.setVisibility(View.GONE);
        mWebView.postUrl(targetUrl, postData);
        PPLog.d("pplus_ui", "postUrl : " + targetUrl);
    }
    
    private String makeURL() {
        // REAL_GLOBAL is mapped to the REAL host.
        RequestProcessor.ApiHost targetHost = RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer);
        if (targetHost == RequestProcessor.ApiHost.REAL_GLOBAL) {
            targetHost = RequestProcessor.ApiHost.REAL;
        }
        RequestScheme scheme;
        // QA and DEV use HTTP and every other host uses HTTPS, with the port taken from the chosen
        // scheme.
        if (targetHost == RequestProcessor.ApiHost.QA || targetHost == RequestProcessor.ApiHost.DEV) {
            scheme = RequestScheme.HTTP;
        } else {
            scheme = RequestScheme.HTTPS;
        }
        HttpHost host = new HttpHost(targetHost.host, scheme.port, scheme.name());
        
        // The URL is the host's string form, then targetHost.urlPrefix, then "/kmc/adult_auth".
        String url = (host.toString() + targetHost.urlPrefix);
        url += "/kmc/adult_auth";
        
        return url;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        /** SMS 자동 입력 timer 중지 **/
        if (timer != null) {
            // Stops the polling timer; otherwise onFinish would keep restarting it after the
            // activity is gone.
            timer.cancel();
        }
        
        /** 메세지 Receiver **/
        if (smsBroadcastReceiver != null) {
            // Unregisters from the same application context that was used for registration.
            getApplicationContext().unregisterReceiver(smsBroadcastReceiver);
        }
    }
    
}
