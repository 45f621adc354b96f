/*
 * Runs a Facebook sign-in or feed post as a short-lived activity and reports the outcome through
 * setActResult. onCreate reads the launching intent's extras to choose among the general login, an
 * external-login register and a posting flow. It then opens a dialog id whose onCreateDialog
 * branch either builds a real Dialog or starts a Facebook authorize or feed dialog. fbDiagListener
 * handles the authorize outcome and SampleDialogListener handles the feed outcome. The flags set
 * in onCreate, and isCancel, are shared state that the listeners and setActResult read, so
 * onCreate has to run before any callback.
 */
package com.brareno.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.SnsServiceToken;
import com.brareno.core.model.SnsBundle;
import com.brareno.core.model.SnsService;
import com.brareno.facebook.android.BaseDialogListener;
import com.brareno.facebook.android.DialogError;
import com.brareno.facebook.android.Facebook;
import com.brareno.facebook.android.FacebookError;
import com.brareno.facebook.android.Util;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPBaseActivity;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

public class PPFbLogin extends PPBaseActivity {

    /**
     * Dialog ids passed to showDialog and dispatched in onCreateDialog; only DIAG_LOADING,
     * DIAG_ERROR_CONFIRM and DIAG_TEST build a Dialog, while the login and post ids start Facebook
     * dialogs and return null.
     */
    private static final int DIAG_FB_LOGIN = 989;
    
	
	
	private static final int DIAG_TEST = 993;
	public static final int DIAG_LOADING = 987;
    private static final int DIAG_ERROR_CONFIRM = 988;
    
    private static final int DIAG_FB_POST = 1001;

    /**
     * Permission list requested in the authorize call of the DIAG_FB_LOGIN branch.
     */
    private static final String[] PERMISSIONS = new String[] { "publish_stream" };

    /**
     * Set once in onCreate from the intent extras; onComplete reads it to pick the extern-login
     * branch.
     */
    private boolean isExternLogin = false;
    private boolean isPostingLoginFlow = false; // check whether user enters
                                                // posting flow instead of
                                                // general login flow
    private boolean whichViewTypeInPostingLoginFlow = false;
    /**
     * Set when a Facebook error carries code 4001; setActResult then adds sns_cancel=true to
     * whatever result is reported next.
     */
    private boolean isCancel = false;
    private Facebook fb;

    /**
     * Filled only in the extern-login and posting branches of onComplete; starting as "" lets the
     * length() check in setActResult run before any login and leave token extras out.
     */
    private String loginAccessToken = "";
    private String loginAccessTokenSecret = "";

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
            case DIAG_LOADING:
            	// Shown by onPrepare during token registration and before the extern login call.
            	dialog = UIHelper.getLoadingDiag(this, R.string.pp_loading_facebook_token_reg);
            	break;
            case DIAG_ERROR_CONFIRM:
            	// The confirm button reports RESULT_CANCELED, plus sns_cancel when isCancel was
            	// set, and closes the activity, so both authorize error callbacks end here.
            	dialog = UIHelper.makeConfirmDiag(this, getString(R.string.pp_err_facebook_conn), false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setActResult(RESULT_CANCELED);
						finish();
					}
				}, -1);
            	break;
            case DIAG_FB_LOGIN:
                // This branch returns null, so Android keeps no managed dialog under this id and
                // every showDialog(DIAG_FB_LOGIN) runs this authorize again; a fresh Facebook
                // instance replaces fb each time.
                Util.clearCookies(PPCore.getInstance().getCtx());
                fb = initFbInstance();
                fb.authorize(this, PERMISSIONS, -1, fbDiagListener);
                break;
            case DIAG_FB_POST:
                fb = initFbInstance();

                // The posting flow skips authorization and uses the token the caller passed under
                // SNS_LOGIN_TOKEN.
                fb.setAccessToken(getIntent().getExtras().getString("SNS_LOGIN_TOKEN"));
                // fixed expiry timestamp in milliseconds
                fb.setAccessExpires(1340096399320l);

                // Feed parameters come from the SnsBundle extra "bundle" through makeParamData;
                // the outcome goes to SampleDialogListener.
                fb.dialog(this, "feed", makeParamData((SnsBundle) getIntent().getSerializableExtra("bundle")), new SampleDialogListener());
                break;
            case DIAG_TEST:
                dialog = UIHelper.getLoadingDiag(this, R.string.pp_loading_facebook_token_reg);
                dialog.setCancelable(true);
            default:
                break;
        }
        return dialog;
    }

    private Facebook initFbInstance() {
        return new Facebook("YOUR_FACEBOOK_APP_ID");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // removeDialog dismisses each managed dialog and drops it, so no dialog outlives the
        // activity; ids that never produced a Dialog have nothing to remove.
        removeDialog(DIAG_ERROR_CONFIRM);
        removeDialog(DIAG_LOADING);
        removeDialog(DIAG_FB_LOGIN);
        removeDialog(DIAG_FB_POST);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // When the instance check fails, the activity closes before any extras are read and
        // without setting a result.
        if (!Utility.checkValidInstance(false)) {
			finish();
			return;
		}
        
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String snsLogin = bundle.getString("SNS_LOGIN_REGISTER");

            // Any non-empty SNS_LOGIN_REGISTER value selects the extern-login register path in
            // onComplete.
            if (!TextUtils.isEmpty(snsLogin)) {
                isExternLogin = true;
            }

            String snsPosting = bundle.getString("SNS_OPEN_POSTING");
            if (!TextUtils.isEmpty(snsPosting)) {
                isPostingLoginFlow = true;

                // Example: "signup" opens DIAG_FB_LOGIN and returns the new token; "feed" or any
                // other non-empty value opens DIAG_FB_POST with the passed-in token.
                if (snsPosting.equals("signup"))
                    whichViewTypeInPostingLoginFlow = true;
            }
        }

        if (isPostingLoginFlow) {
            if (whichViewTypeInPostingLoginFlow)
                showDialog(DIAG_FB_LOGIN);
            else
                showDialog(DIAG_FB_POST);
        }
        else {
        	// Only the general flow presets a canceled result, so paths that finish without their
        	// own setActResult, such as onCancel, still return RESULT_CANCELED with the SNS extra.
        	setActResult(RESULT_CANCELED);
            showDialog(DIAG_FB_LOGIN);
        }
    }

    /**
     * Receives the outcome of the authorize call started for DIAG_FB_LOGIN.
     */
    Facebook.DialogListener fbDiagListener = new Facebook.DialogListener() {
        @Override
        public void onFacebookError(FacebookError e) {
            // Code 4001 only marks the later result with sns_cancel; both cases go on to the same
            // error confirm dialog.
            if (e.getErrorCode() == 4001) {
                isCancel = true;
            }

            showDialog(DIAG_ERROR_CONFIRM);
        }

        @Override
        public void onError(DialogError e) {
        	showDialog(DIAG_ERROR_CONFIRM);
        }

        @Override
        public void onCancel() {
            // Finishes without setting a result of its own, so the general flow reports the
            // RESULT_CANCELED preset in onCreate.
            finish();
        }

        @Override
        public void onComplete(final Bundle values) {
            // Plain login: the token is registered through PPCore, and loginAccessToken stays
            // empty, so this branch's result carries no token extras.
            if (!isExternLogin && !isPostingLoginFlow) {
            	PPCore.getInstance().registerSnsToken(new ApiCallbackAdapter<Boolean>() {
					
            		@Override
                    public void onPrepare() {
                        showDialog(DIAG_LOADING);
                    }
					
					@Override
					public void onError(Throwable e) {
						removeDialog(DIAG_LOADING);  

						setActResult(RESULT_CANCELED);	
                        finish();
					}
					
					@Override
					public void onSuccess(Boolean result) {
						// The access_token from the Facebook response is stored as FB connection
						// info with an empty secret, only after registration succeeded.
						PPCore.getInstance().setSnsConnectionInfo(SnsService.FB, values.getString("access_token"), "");

						removeDialog(DIAG_LOADING);  

						setActResult(RESULT_OK);	
                        finish();
					}
				}, SnsServiceToken.getFBToken(values));
            }
            else {
                // Extern-login and posting branches keep the token and secret so setActResult can
                // put them into the result intent.
                SnsServiceToken fbToken = SnsServiceToken.getFBToken(values);
                loginAccessToken = fbToken.getToken();
                loginAccessTokenSecret = fbToken.getTokenSecret();

                // The result is set to OK before branching: posting finishes with it right away,
                // and extern login already holds it while its callback runs.
                setActResult(RESULT_OK);
                
                if (isPostingLoginFlow) {
                    finish();
                }
                else {
                    showDialog(DIAG_LOADING);

                    // The activity is not finished here; the callback built by PPSNSExternLogin
                    // for this activity receives the extern login outcome.
                    PPCore.getInstance().externLogin(PPSNSExternLogin.newRegisterCallbackInstance(SnsService.FB.name(), loginAccessToken,
                    		loginAccessTokenSecret, PPFbLogin.this), SnsService.FB.name(), loginAccessToken, loginAccessTokenSecret, false);
                }
            }
        }
    };

    /**
     * Example: a posting-flow login yields RESULT_OK with SNS=FB, SNS_LOGIN_TOKEN and
     * SNS_LOGIN_TOKEN_SECRET; after error 4001 the canceled result also holds sns_cancel=true.
     */
    protected void setActResult(int resCode) {
        Intent i = new Intent();
        i.putExtra("SNS", SnsService.FB);

        if (loginAccessToken.length() > 0) {
            i.putExtra("SNS_LOGIN_TOKEN", loginAccessToken);
            i.putExtra("SNS_LOGIN_TOKEN_SECRET", loginAccessTokenSecret);
        }

        if (isCancel) {
            i.putExtra("sns_cancel", true);
        }

        setResult(resCode, i);
    }

    /**
     * Copies each non-null SnsBundle field to the feed parameter with the same lowercase key; null
     * fields are left out and empty strings pass through unchanged.
     */
    private Bundle makeParamData(SnsBundle bundle) {
        Bundle param = new Bundle();

        if (bundle.getActions() != null) {
            param.putString("actions", bundle.getActions());
        }

        if (bundle.getCaption() != null) {
            param.putString("caption", bundle.getCaption());
        }

        if (bundle.getLink() != null) {
            param.putString("link", bundle.getLink());
        }

        if (bundle.getMessage() != null) {
            param.putString("message", bundle.getMessage());
        }

        if (bundle.getName() != null) {
            param.putString("name", bundle.getName());
        }

        if (bundle.getPicture() != null) {
            param.putString("picture", bundle.getPicture());
        }

        if (bundle.getDescription() != null) {
            param.putString("description", bundle.getDescription());
        }

        return param;
    }

    /**
     * Feed-dialog listener where every outcome sets a result and finishes; the failure callbacks
     * also forward to BaseDialogListener after finishing.
     */
    public class SampleDialogListener extends BaseDialogListener {
        @Override
        public void onComplete(Bundle values) {
            String postId = values.getString("post_id");

            // Success is judged only by a returned post_id; a completed dialog without one is
            // reported as canceled.
            if (postId != null) {
                setActResult(RESULT_OK);
                finish();
            }
            else {
                setActResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        public void onFacebookError(FacebookError e) {
            // As in the login listener, 4001 adds sns_cancel; loginAccessToken is still empty in
            // this flow, so no token extras are sent.
            if (e.getErrorCode() == 4001) {
                isCancel = true;
            }

            setActResult(RESULT_CANCELED);
            finish();

            super.onFacebookError(e);
        }

        @Override
        public void onError(DialogError e) {
            setActResult(RESULT_CANCELED);
            finish();

            super.onError(e);
        }

        @Override
        public void onCancel() {
            setActResult(RESULT_CANCELED);
            finish();

            super.onCancel();
        }
    }
}
