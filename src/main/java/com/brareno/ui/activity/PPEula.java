/*
 * Shows one agreement or policy document in a WebView, chosen by the EulaLinkItem passed in
 * EXTRA_EULA_ITEM, and closes at once if none is given. A loading layout covers the page until
 * progress reaches 100. A load error hides the WebView and shows a dialog whose button acts like
 * back. When opened with a Pmang agreement token, the two exits differ: the close button returns
 * RESULT_OK with the token, while back withdraws the permission and PPEulaCancelListener returns
 * RESULT_CANCELED.
 */
package com.brareno.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pmang.connect.PmangConnectorAPICall;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.R;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

public class PPEula extends PPBaseActivity{

	private View loadingLayout;
	private View loadingImage;

	public static final String EXTRA_EULA_ITEM = "eula_item";

	/** The Pmang token of the agreement being read, handed back as the "pmangtoken" extra. */
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utility.checkValidInstance(false)) {
			finish();
		} else {
			PPLog.d("pplus_eula", "eula create!!!");
			setContentView(R.layout.pp_eula);
			// Set when PPPmangLogin opens a term of its agreement dialog.
			token = getIntent().getStringExtra("isAgreePmangAgreement");


			LinearLayout container = (LinearLayout)findViewById(R.id.container);
			BitmapDrawable bgImage = (BitmapDrawable)getResources().getDrawable(R.drawable.pp_bg_pattern);
			bgImage.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			container.setBackgroundDrawable(bgImage);

			loadingLayout = findViewById(R.id.pp_loading_layout);
			// Is null when the layout has no loading view. setLoading then does nothing, so this
			// null check guards every call.
			loadingImage = (loadingLayout != null)? loadingLayout.findViewById(R.id.pp_loading_progress) : null;
			if(loadingImage != null){
				setLoading(true);
			}

			final WebView webView = (WebView)findViewById(R.id.pp_eula_webview);
			webView.setWebChromeClient(new WebChromeClient(){
				public void onProgressChanged(WebView view, int newProgress) {
					// Only full progress hides the loading layout; a failed load leaves it to the
					// error dialog.
					if(newProgress == 100){
						setLoading(false);
					}
				};

			});
			webView.setWebViewClient(new WebViewClient(){
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Hides the WebView so its error page is not left behind the dialog.
					webView.setVisibility(View.GONE);
					UIHelper.showConfirmDiag(PPEula.this, PPEula.this.getString(R.string.pp_err_message_fail), false, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Goes through onBackPressed, so on a Pmang term a failed load also
							// withdraws the permission.
							PPEula.this.onBackPressed();
						}
					});
				}
			});
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView.setBackgroundColor(getResources().getColor(R.color.pp_activity_bg));

			EulaLinkItem eulaItem = getIntent().getParcelableExtra(EXTRA_EULA_ITEM);
			if(eulaItem != null){
				setTitleAndContentWithUrl(webView, eulaItem);
			}else{
				// finish only schedules the close, so the button setup below still runs.
				finish();
			}

			Button btn = (Button)findViewById(R.id.pp_right_button);
			btn.setText(R.string.pp_close);

			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PPLog.d("pplus_eula", "press confirm button...");
					// Without a token the result is never set, and the caller gets the default
					// result.
					if (token != null) {
						// PPPmangLogin reopens its agreement dialog with the token handed back.
						setResult(RESULT_OK, new Intent().putExtra("pmangtoken", token));
					}
					finish();
				}
			});
		}
	}

	/**
	 * Back always closes the screen and never steps through WebView history. On a term of the Pmang
	 * agreement it refuses the agreement: the permission is withdrawn, then PPEulaCancelListener
	 * closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (token != null) {
			PmangConnectorAPICall.cancelPermission(token, new PPEulaCancelListener(this));
		} else {
			finish();
		}
	}

	private void setTitleAndContentWithUrl(WebView webView, EulaLinkItem item){
		TextView tvTitle = (TextView)findViewById(R.id.pp_title_text);
		
		// The item's URL resource is a format string; the API host of the configured target server
		// fills its argument.
		String url = getString(item.getUrlRes(), RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer).host);
		PPLog.d("pplus_eula", "eula request url : "+url);
		tvTitle.setText(getString(item.getTitleRes()));
		webView.loadUrl(url);
	}

	private void setLoading(boolean flag){
		if(loadingImage != null){
			if(flag){
				loadingLayout.setVisibility(View.VISIBLE);
			}else{
				// Scrolls the pp_loaded container to the top before revealing it, so the document
				// starts at its first line.
				ScrollView v = (ScrollView)findViewById(R.id.pp_loaded);
				if(v != null){
					v.fullScroll(View.FOCUS_UP);
				}
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}
	
}
