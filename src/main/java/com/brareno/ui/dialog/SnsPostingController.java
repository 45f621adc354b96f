package com.brareno.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.SnsServiceToken;
import com.brareno.core.model.SnsBundle;
import com.brareno.core.model.SnsService;
import com.brareno.core.model.YN;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPBaseActivity;
import com.brareno.ui.activity.PPPostOnSns;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

/**
 * Routes a post to FB or TWT. Anonymous players, and members with no connection for svc, go
 * through registration first. Connected members go straight to the post screen.
 */
public class SnsPostingController extends PPBaseActivity {

	/*
	 * The controller decides the flow from the parameters it is given.
	 * 
	 * 1. if player is anonymous player, we show login. 
	 * 2. if player is member and not bind social media that he/she wanted to post to. We have to show social media 
	 * 		authentication dialog and send its token to our server. 
	 */

	public static final int REQ_CODE_REGISTRATION = 100;
	public static final int REQ_CODE_FB_POST = 200;
	public static final int REQ_CODE_TW_UPDATE = 300;
	public static final int REQ_CODE_MERGE = 999;

	public static final String BUNDLE_VIEW_SIGNUP = "signup";
	public static final String BUNDLE_VIEW_POST = "post";

	private SnsService svc;
	private SnsBundle bundle;

	private final int DIAG_LOADING = 999;

	private String token = null, tokenSecret = null;

	// information about login.
	private boolean isAnonymous = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a valid instance the activity finishes before any intent extra is read.
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}

		// read svc in parameter
		svc = SnsService.valueOf(getIntent().getStringExtra("svc"));
		// read bundle in parameter
		bundle = (SnsBundle) getIntent().getSerializableExtra("bundle");

		// open dialog - anonymous to registration dialog.
		if (PPCore.getInstance().getLoginMember().getAnonymousYn() == YN.Y) {
			openRegistrationDialog();
		}
		// open dialog - member
		else {
			// Must be set before openRegistrationDialog. It picks the TWT SNS_OPEN_POSTING value
			// and decides later whether the token is registered on the server.
			isAnonymous = false;

			if (!PPCore.getInstance().isSnsConnected(svc)) {
				openRegistrationDialog();
			} else {
				// Index 0 is the token and index 1 the secret.
				String tokens[] = PPCore.getInstance().getSnsConnectionToken(svc);
				token = tokens[0];
				tokenSecret = tokens[1];

				openPostDialog();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code other than RESULT_OK or RESULT_CANCELED only reaches super, and this
		// activity stays open.
		if (resultCode == RESULT_OK) {
			// come from registration handling
			if (requestCode == REQ_CODE_REGISTRATION) {
				// Kept in fields because openPostDialog and registrationSnsToken both read them.
				token = data.getStringExtra("SNS_LOGIN_TOKEN");
				tokenSecret = data.getStringExtra("SNS_LOGIN_TOKEN_SECRET");

				// Only members get the token registered on the server. The post screen opens right
				// away, without waiting for the callback.
				if (!isAnonymous) {
					registrationSnsToken();
				}

				openPostDialog();
			}
			// come from regular posting flow
			else if (requestCode == REQ_CODE_FB_POST) {
				doExtraWork();
			}
			// come from twitter update
			else if (requestCode == REQ_CODE_TW_UPDATE) {
				doExtraWork();
			}
		}
		// canceled
		else if (resultCode == RESULT_CANCELED) {
			/*
			 * A canceled merge is reported as success; any other cancel is passed on as canceled.
			 */
			if (requestCode == REQ_CODE_MERGE) {
				setActivityResult(RESULT_OK);
			} else {
				setActivityResult(RESULT_CANCELED);
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void openRegistrationDialog() {
		Intent i;

		// For a service other than TWT or FB nothing is started and no result is set.
		if (svc == SnsService.TWT) {
			i = new Intent(this, PPTwtLogin.class);
			i.putExtra("SNS", svc);
			// transfer whether currently open posting dialog even if registration is done.
			i.putExtra("SNS_OPEN_POSTING", isAnonymous ? "Y" : "N");
			startActivityForResult(i, REQ_CODE_REGISTRATION);

		}

		else if (svc == SnsService.FB) {
			i = new Intent(this, PPFbLogin.class);
			i.putExtra("SNS", svc);
			// transfer whether currently open posting dialog even if registration is done.
			i.putExtra("SNS_OPEN_POSTING", BUNDLE_VIEW_SIGNUP);

			startActivityForResult(i, REQ_CODE_REGISTRATION);

		}

	}

	private void openPostDialog() {
		if (svc == SnsService.FB) {
			// FB posting also goes through PPFbLogin. BUNDLE_VIEW_POST tells it to show the post
			// view instead of signup.
			Intent intent = new Intent(this, PPFbLogin.class);
			intent.putExtra("SNS_LOGIN_TOKEN", token);
			intent.putExtra("SNS_LOGIN_TOKEN_SECRET", tokenSecret);
			intent.putExtra("bundle", bundle);
			// pass by signup information about whether open posting after closing registration activity
			intent.putExtra("SNS_OPEN_POSTING", BUNDLE_VIEW_POST);
			startActivityForResult(intent, REQ_CODE_FB_POST);
		}

		else if (svc == SnsService.TWT) {
			Intent intent = new Intent(this, PPPostOnSns.class);
			intent.putExtra("SNS", svc);
			intent.putExtra("SNS_LOGIN_TOKEN", token);
			intent.putExtra("SNS_LOGIN_TOKEN_SECRET", tokenSecret);
			// pass by signup information about whether open posting after closing registration activity
			intent.putExtra("SNS_OPEN_POSTING", BUNDLE_VIEW_POST);
			// Twitter gets only the bundle's message text, so bundle must be non-null here.
			intent.putExtra("ETC", bundle.getMessage());
			startActivityForResult(intent, REQ_CODE_TW_UPDATE);
		}

	}

	/**
	 * For members, only FB registers the token after posting; the result is set to RESULT_OK at
	 * once.
	 */
	private void doExtraWork() {
		// set connection information of SNS
		if (!isAnonymous) {
			if (svc == SnsService.FB) {
				registrationSnsToken();
			}
		}
		setActivityResult(RESULT_OK);
	}

	private void registrationSnsToken() {
		// The loading dialog is removed on both error and success. The local connection info is
		// stored only on success.
		PPCore.getInstance().registerSnsToken(new ApiCallbackAdapter<Boolean>() {

			@Override
			public void onPrepare() {
				showDialog(DIAG_LOADING);
			}

			@Override
			public void onError(Throwable e) {
				removeDialog(DIAG_LOADING);
				setActivityResult(RESULT_CANCELED);
			}

			@Override
			public void onSuccess(Boolean b) {
				removeDialog(DIAG_LOADING);
				PPCore.getInstance().setSnsConnectionInfo(svc, token, tokenSecret);
			}

		}, new SnsServiceToken(svc, token, tokenSecret));

	}

	/**
	 * Always finishes, with an empty result Intent.
	 */
	private void setActivityResult(int result) {
		Intent i = new Intent();
		setResult(result, i);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 999 is a dialog id here. It shares the value with REQ_CODE_MERGE, but the two belong to
		// different id spaces.
		case DIAG_LOADING:
			dialog = UIHelper.getLoadingDiag(this, R.string.pp_progress);
			break;
		}

		return dialog;
	}

}
