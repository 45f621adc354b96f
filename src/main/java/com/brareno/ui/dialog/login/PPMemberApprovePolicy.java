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
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.RequestScheme;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPWebDialog;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import org.apache.http.HttpHost;

public class PPMemberApprovePolicy extends PPWebDialog {
    
    WebView mWebView = null;
    
    private String targetUrl = "";
    
    /**
     * Cleared by the first onPageFinished, so dialog 914 is shown at most once and removed at most
     * once.
     */
    boolean isFirstLoading = true;

    Button agreeBtn;
    
    /** 본인 인증 화면 **/
    View viewWeb = null;
    
    /** 본인 인증 웹페이지 에러 화면 **/
    View viewUrlFail = null;
    
    /**
     * Holds the most recent alert built by onJsAlert.
     */
    Dialog jsAlert = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This screen checks the instance with false and always requires a prior login API call.
        if (!Utility.checkValidInstance(false)) {
            finish();
        } else if (!PPImpl.loginAPICalled) { // 로그인 API를 호출한게 없으면 종료. 
            finish();
        } else {
            // Fixes the inherited content area at 252 dp, converted to pixels for the current
            // screen.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
            param.height = Utility.convertDpToPx(252, getResources());
            
            viewWeb = findViewById(R.id.pp_web_layout);
            viewUrlFail = findViewById(R.id.pp_web_fail_layout);
            
            initWebView();
            mWebView.setBackgroundColor(Color.rgb(40, 40, 40));
            
            targetUrl = makeURL();
            
            // A plain GET is used here, unlike the POST with an access token in PPMemberApprove.
            mWebView.loadUrl(targetUrl);
            
            // The loading dialog 914 is shown after a 100 ms delay, unless the first page has
            // finished by then, and removed on the first onPageFinished.
            mWebView.postDelayed(new Runnable() {
                public void run() {
                    if (isFirstLoading) {
                        showDialog(914);
                    }
                }
            }, 100);
            
            
            View viewBottom = findViewById(R.id.pp_diag_bottom);
            // The button area gets a different background, and the bottom view copies its left,
            // top and right padding with zero bottom padding.
            btnLayout.setBackgroundResource(R.drawable.pp_diag_bottom_bg_3);
            viewBottom.setPadding(btnLayout.getPaddingLeft(), btnLayout.getPaddingTop(), btnLayout.getPaddingRight(),
                    0);
            
            Button btnWebRetry = (Button)findViewById(R.id.pp_web_retry_btn);
            btnWebRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PPLog.d("pplus_ui", "PPMemberApprovePolicy onClick");
                    webViewChangeHome();
                }
            });
        }
    }
    /**
     * The back key is ignored, so the dialog can only be left through the agree link.
     */
    @Override
    public void onBackPressed() {
    }
    
    /**
     * Creates the WebView in code and adds it to pp_web_layout; mWebView is null before this runs.
     */
    private void initWebView() {
        
        mWebView = new WebView(this);
        
        LinearLayout llLayout = (LinearLayout)findViewById(R.id.pp_web_layout);
        llLayout.addView(mWebView);
        
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        // Enable Javascript
        WebSettings websetting = mWebView.getSettings();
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
                
                // The page's alert becomes a native confirm dialog. Its button confirms the
                // JsResult and cancelling the dialog cancels it, either of which releases the
                // waiting page script.
                jsAlert = UIHelper.makeConfirmDiag(PPMemberApprovePolicy.this, message, false,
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
                PPLog.d("pplus_ui", "[shouldOverrideUrlLoading] : " + url);
                boolean returnValue = false;
                // Agreeing closes this dialog and opens PPMemberApprove from the stored
                // login-caller activity. Returning true stops the WebView from loading the custom
                // URL.
                if (url.equals("brareno://link=agree")) {
                    PPLog.d("pplus_ui", "link=agree .....");
                    PPMemberApprovePolicy.this.finish();
                    Activity act = LoginControllerDataStore.getLoginCallerActivity();
                    UIHelper.goNextHistory(act, PPMemberApprove.class, null);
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
                
                // Only the first finished page removes the loading dialog.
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
        return R.layout.pp_diag_pmang_policy;
    }
    
    @Override
    protected int getButtonId() {
        // Returns 0 instead of a button layout id.
        return 0;
    }
    
    @Override
    protected String getDiagTitle() {
        
        return Utility.getResourceSafely(getResources(), R.string.pp_eula_pmang_title);
    }
    
    private void webViewChangeError() {
        viewWeb.setVisibility(View.GONE);
        viewUrlFail.setVisibility(View.VISIBLE);
    }
    
    private void webViewChangeHome() {
        viewWeb.setVisibility(View.VISIBLE);
        viewUrlFail.setVisibility(View.GONE);
        // Retry loads the same guide URL again.
        mWebView.loadUrl(targetUrl);
    }
    
    private String makeURL() {
        // Same host rules as PPMemberApprove: REAL_GLOBAL maps to REAL, QA and DEV use HTTP, and
        // all other hosts use HTTPS.
        RequestProcessor.ApiHost targetHost = RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer);
        if (targetHost == RequestProcessor.ApiHost.REAL_GLOBAL) {
            targetHost = RequestProcessor.ApiHost.REAL;
        }
        RequestScheme scheme;
        if (targetHost == RequestProcessor.ApiHost.QA || targetHost == RequestProcessor.ApiHost.DEV) {
            scheme = RequestScheme.HTTP;
        } else {
            scheme = RequestScheme.HTTPS;
        }
        HttpHost host = new HttpHost(targetHost.host, scheme.port, scheme.name());
        String url = (host.toString() + targetHost.urlPrefix);
        // The URL is the host's string form, then urlPrefix, then the guide path.
        url += "/kmc/adult_auth_guide";
        
        return url;
    }
}
