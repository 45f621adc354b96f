/*
 * Runs a Pmang sign-in as a short-lived activity and reports the outcome through setActResult.
 * onCreate starts PmangConnector authorization, and PmangoAuthListener then either opens an in-app
 * agreement dialog, when the response flags isAgreePmangAgreement, or goes straight to the
 * optional adult check and PPCore.externLogin. Links in the agreement dialog open EULA screens
 * with startActivityForResult, and onActivityResult reopens the dialog afterwards. A PMANGSTATUS
 * value and two SharedPreferences entries are shared by these steps and the lifecycle callbacks,
 * which use them to revoke the permission and close when the user leaves during the agreement.
 */
package com.brareno.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pmang.connect.PmangConnector;
import com.pmang.connect.PmangConnectorAPICall;
import com.pmang.connect.PmangConnectorAuthListener;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.SnsService;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPBaseActivity;
import com.brareno.ui.activity.PPEula;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

public class PPPmangLogin extends PPBaseActivity {
    /**
     * DIAG_LOADING is the only managed dialog id; DIAG_PMANG_ERROR and DIAG_PMANG_ADULT only
     * select the message in openErrorDialog.
     */
    public static final int DIAG_LOADING = 987;
    private static final int DIAG_PMANG_ERROR = 990;
    private static final int DIAG_PMANG_ADULT = 991;
    /**
     * Preference file name and keys: PMANGAGREE holds PMANGCONFIRM while an agreement is pending,
     * and PMANGTOKEN holds the token that onPause may revoke.
     */
    private static final String KEY_SHARED_PREF = "pp_shared";
    private static final String PMANGAGREE = "pmangagree";
    private static final String PMANGTOKEN = "pmangtoken";
    /**
     * Stored under PMANGAGREE as the pending marker; the same string is the response key read in
     * onComplete and the extra key used in showEula.
     */
    public static final String PMANGCONFIRM = "isAgreePmangAgreement";
    private PmangConnector pConnector;
    /**
     * Rebuilt each time openPPlusAgreeDialog runs; the link handlers and onPause dismiss it.
     */
    private AlertDialog pplusAgree = null;
    /**
     * Assigned only inside onCreateDialog for DIAG_LOADING.
     */
    private Dialog dialog;
    /**
     * Request code for PPEula, matched in onActivityResult.
     */
    private static final int PMANG_REQ_EULA = 3424;
    /**
     * Null until onCreate sets PMANG; AGREE while the agreement dialog is up, EULA while a EULA
     * screen is open.
     */
    private PMANGSTATUS status = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utility.checkValidInstance()) {
			finish();
			return;
		}
        
        // showDialog has to run first because dialog is assigned only in onCreateDialog; the
        // loading dialog is then dismissed right away before authorization starts.
        showDialog(DIAG_LOADING);
        // Preset so any path that finishes without its own result reports RESULT_CANCELED.
        setActResult(RESULT_CANCELED);
        setStatus(PMANGSTATUS.PMANG);
        
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        pConnector = PmangConnector.getInstance();
        // The authorization outcome goes to PmangoAuthListener.
        pConnector.authorize(this, new PmangoAuthListener());
    }

    @Override
    protected void onResume() {
        // Only in the initial PMANG status: when the agreement marker is missing, both entries are
        // removed so a token is never kept without its marker.
        if (getStatus() == PMANGSTATUS.PMANG) {
            String agree = getPref(PMANGAGREE);

            if (TextUtils.isEmpty(agree)) {
                removePref(PMANGAGREE);
                removePref(PMANGTOKEN);
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing while the agreement dialog shows counts as declining: dismiss, revoke any stored
        // token, cancel and finish; in EULA status this is skipped, so opening PPEula from a link
        // does not trigger it.
        if (getStatus() == PMANGSTATUS.AGREE) {
            if (null != pplusAgree && pplusAgree.isShowing()) {

                pplusAgree.dismiss();
                final String token = getPref(PMANGTOKEN);
                // The token comes from preferences; approving has already removed it, so nothing
                // is revoked after approval.
                if (!TextUtils.isEmpty(token)) {
                    cancelPmangPermission(token);

                }

                setActResult(RESULT_CANCELED);
                finish();
            }

        }

        super.onPause();
    }

    private void setStatus(PMANGSTATUS status) {
        this.status = status;
    }

    private PMANGSTATUS getStatus() {
        return status;
    }

    /**
     * Only SNS=PMANG is returned; no token is put into the result.
     */
    protected void setActResult(int resCode) {
        Intent i = new Intent();
        i.putExtra("SNS", SnsService.PMANG);
        setResult(resCode, i);
    }

    private void isAdultAuthRequired(final String token) {
    	
    	// With adultAuthRequired off, login goes straight on; otherwise true continues, false
    	// opens the adult error dialog (which cancels on confirm), and an API error cancels at
    	// once.
    	if (PPCore.getInstance().getConfig().adultAuthRequired) {
    		PmangConnectorAPICall.isAdult(token, new PmangConnectorAPICall.PmangAdultAuthListener() {
                @Override
                public void onComplete(boolean result) {

                    if (result) {
                    	doExternLogin(token);
                    }
                    else {
                        // show alert message dialog
                        openErrorDialog(PPPmangLogin.this, "", DIAG_PMANG_ADULT);
                    }

                }

                @Override
                public void onError(Throwable e, String response) {
                    setActResult(RESULT_CANCELED);
                    finish();
                }
            });
    	}
    	else {
    		doExternLogin(token);
    	}
    	
    }

    /**
     * Each handler sets EULA status before launching PPEula, so the pause caused by the new
     * activity does not revoke the permission.
     */
    private class EULAListener implements PmangConnectorEULAListener {

        public void onPolicy(final String token) {
            setStatus(PMANGSTATUS.EULA);

            showEula(PPPmangLogin.this, new EulaLinkItem(R.string.pp_eula, R.string.pp_eula_url), token);

        }

        @Override
        public void onIndividual(final String token) {
            setStatus(PMANGSTATUS.EULA);

            showEula(PPPmangLogin.this, new EulaLinkItem(R.string.pp_eula_privacy, R.string.pp_eula_privacy_url), token);

        }

        @Override
        public void onLbs(final String token) {
            setStatus(PMANGSTATUS.EULA);

            // The location item also takes a long-text resource, unlike the other two items.
            showEula(PPPmangLogin.this, new EulaLinkItem(R.string.pp_eula_loc, R.string.pp_eula_loc_long, R.string.pp_eula_loc_url), token);

        }
    }

    private void openPPlusAgreeDialog(final String token) {

        // AGREE status arms the revoke path in onPause.
        setStatus(PMANGSTATUS.AGREE);

        pplusAgree = new AlertDialog.Builder(this).create();
        pplusAgree.setTitle(R.string.pp_pmang_title);
        pplusAgree.setView(generatePPlusAgreementDialogMessage(this, token, new EULAListener()));
        // The dialog is not cancelable and its key listener consumes every key except BACK and
        // DEL, which fall to default handling; BACK therefore cannot close it, leaving only the
        // buttons and links.
        pplusAgree.setCancelable(false);

        final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Both entries are cleared before the adult check, so later lifecycle
                    // callbacks find no token to revoke.
                    removePref(PMANGAGREE); // remove pmang setting
                    removePref(PMANGTOKEN); // remove pmangtoken setting
                    isAdultAuthRequired(token);

                }
                else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // Declining revokes the permission and finishes through cancelPmangPermission.
                    cancelPmangPermission(token);
                }

            }
        };
        
        pplusAgree.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL ? false : true;
			}
		});


        pplusAgree.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.pp_pmang_approve), buttonListener);
        pplusAgree.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.pp_pmang_cancel), buttonListener);

        pplusAgree.show();
    }

    /**
     * Builds the agreement text as two horizontal rows with 10-pixel margins; the underlined views
     * are links to the policy, privacy (two parts, both opening the same item) and location EULAs,
     * and the plain views are connecting text.
     */
    private LinearLayout generatePPlusAgreementDialogMessage(final Context context, final String token, final PmangConnectorEULAListener listener) {

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        lp.topMargin = 10;
        lp.bottomMargin = 10;

        LinearLayout layout_top = new LinearLayout(context);
        layout_top.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout layout_bottom = new LinearLayout(context);
        layout_bottom.setOrientation(LinearLayout.HORIZONTAL);

        TextView tv_brareno = new TextView(context);
        tv_brareno.setText(context.getString(R.string.pp_pmang_content1));

        TextView tv_policy = new TextView(context);
        // Resource text is wrapped in <u> and parsed with Html.fromHtml, which is how the link
        // views get underlined.
        tv_policy.setText(Html.fromHtml(String.format("<u>%s</u>", Utility.getResourceSafely(context.getResources(), R.string.pp_pmang_content2))));

        TextView tv_and = new TextView(context);
        tv_and.setText(context.getString(R.string.pp_pmang_content3));

        TextView tv_individual = new TextView(context);
        tv_individual.setText(Html.fromHtml(String.format("<u>%s</u>", Utility.getResourceSafely(context.getResources(), R.string.pp_pmang_content4))));

        TextView tv_individual_next = new TextView(context);
        tv_individual_next.setText(Html.fromHtml(String.format("<u>%s</u>", Utility.getResourceSafely(context.getResources(), R.string.pp_pmang_content4_1))));

        TextView tv_comma = new TextView(context);
        tv_comma.setText(context.getString(R.string.pp_pmang_content5));

        TextView tv_lbs = new TextView(context);
        tv_lbs.setText(Html.fromHtml(String.format("<u>%s</u>", Utility.getResourceSafely(context.getResources(), R.string.pp_pmang_content6))));

        TextView tv_agree = new TextView(context);
        tv_agree.setText(context.getString(R.string.pp_pmang_content7));

        layout_top.addView(tv_brareno);
        layout_top.addView(tv_policy);
        layout_top.addView(tv_and);
        layout_top.addView(tv_individual);

        layout_bottom.addView(tv_individual_next);
        layout_bottom.addView(tv_comma);
        layout_bottom.addView(tv_lbs);
        layout_bottom.addView(tv_agree);

        layout.addView(layout_top, lp);
        layout.addView(layout_bottom, lp);

        tv_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss, so the status is already EULA when the
                // dialog closes and the activity pauses.
                listener.onPolicy(token);
                // Relies on pplusAgree already pointing to this dialog; openPPlusAgreeDialog
                // assigns it before building this view.
                pplusAgree.dismiss();
            }
        });

        tv_individual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIndividual(token);
                pplusAgree.dismiss();
            }
        });

        tv_individual_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIndividual(token);
                pplusAgree.dismiss();
            }
        });

        tv_lbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLbs(token);
                pplusAgree.dismiss();
            }
        });

        return layout;
    }

    class PmangoAuthListener implements PmangConnectorAuthListener {
        @Override
        public void onComplete(Bundle values) {
            final String error = values.getString("error");

            // A missing or empty "error" means success; success without an access_token is
            // reported as canceled.
            if (TextUtils.isEmpty(error)) {
                final String token = values.getString("access_token");

                if (!TextUtils.isEmpty(token)) {
                    // getBoolean returns false when the key is absent, so only an explicit true
                    // goes through the agreement dialog; the token and marker are saved first so
                    // onPause can revoke them.
                    final boolean isAgreePmangAgreement = values.getBoolean("isAgreePmangAgreement");

                    if (isAgreePmangAgreement) {
                        setPref(PMANGAGREE, PMANGCONFIRM);
                        setPref(PMANGTOKEN, token);
                        openPPlusAgreeDialog(token);
                    }
                    else {
                        isAdultAuthRequired(token);
                    }
                }
                else {
                    setActResult(RESULT_CANCELED);
                    finish();
                }
            }
            else {
                // "OAUTH2.200" closes quietly with a canceled result; any other code is shown in
                // the error dialog; an empty error_code leads to no call here at all.
                final String errorDesc = values.getString("error_code");

                if (!TextUtils.isEmpty(errorDesc)) {
                    if (errorDesc.equals("OAUTH2.200")) {
                        setActResult(RESULT_CANCELED);
                        finish();
                    }
                    else {
                        openErrorDialog(PPPmangLogin.this, errorDesc, DIAG_PMANG_ERROR);
                    }
                }

            }
        }

        @Override
        public void onError() {
            setActResult(RESULT_CANCELED);
            finish();
        }

        @Override
        public void onCancel() {
            setActResult(RESULT_CANCELED);

            finish();
        }
    }

    /**
     * Sets the message by type, with any other type leaving it unset; the single confirm button
     * reports canceled and finishes, and the key listener matches the agreement dialog's.
     */
    private void openErrorDialog(final Activity context, final String error, final int type) {

        AlertDialog mNote = new AlertDialog.Builder(context).create();

        if (type == DIAG_PMANG_ERROR) {
            mNote.setMessage(context.getResources().getString(R.string.pp_pmang_error, error));
        }
        else if (type == DIAG_PMANG_ADULT) {
            mNote.setMessage(context.getResources().getString(R.string.pp_pmang_not_adult));
        }

        final DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    setActResult(RESULT_CANCELED);
                    finish();
                }

            }
        };
		
        mNote.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL ? false : true;
			}
		});
        mNote.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.pp_pmang_confirm), dialoglistener);

        mNote.show();
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog diag = null;

        switch (id) {
            case DIAG_LOADING:
                diag = UIHelper.getLoadingDiag(this, R.string.pp_loading);
                dialog = diag;
                break;
        }

        return diag;
    }

    /**
     * The revoke request does not wait: both callbacks are empty, and the entries are cleared and
     * the activity finished right after the call is made.
     */
    private void cancelPmangPermission(final String token) {
        PmangConnectorAPICall.cancelPermission(token, new PmangConnectorAPICall.PmangAgreementCancelListener() {
            public void onComplete() {

            }

            public void onError(Throwable e, String response) {

            }
        });

        removePref(PMANGAGREE);
        removePref(PMANGTOKEN);
        setActResult(RESULT_CANCELED);
        finish();
    }

    private void doExternLogin(String token) {
    	// Pmang login has no secret, so an empty string goes in both the callback and the call;
    	// the callback built by PPSNSExternLogin receives the outcome.
    	PPCore.getInstance().externLogin(PPSNSExternLogin.newRegisterCallbackInstance(SnsService.PMANG.name(), token,
        		"", PPPmangLogin.this), SnsService.PMANG.name(), token, "", false);
    }
    
    private void setPref(final String key, final String val) {

        final SharedPreferences.Editor editor = getSharedPref().edit();
        editor.putString(key, val);
        // commit writes synchronously, so later getPref calls in onResume or onPause already see
        // the value.
        editor.commit();
    }

    private void removePref(final String key) {

        final SharedPreferences.Editor editor = getSharedPref().edit();
        editor.remove(key);
        editor.commit();
    }

    public String getPref(final String key) {
        // Returns null when the key is absent; callers test the value with TextUtils.isEmpty.
        return getSharedPref().getString(key, null);
    }

    public SharedPreferences getSharedPref() {
        // One private-mode file, pp_shared, backs all three preference helpers.
        return getSharedPreferences(KEY_SHARED_PREF, MODE_PRIVATE);
    }

    /**
     * Shows EULA information.
     * 
     * @see #onActivityResult(int, int, Intent)
     * @param act
     * @param item
     * @param token
     */
    public static void showEula(final Activity act, final EulaLinkItem item, final String token) {
        final Intent intent = new Intent(act, PPEula.class);
        intent.putExtra("eula_item", item);
        // The token goes to PPEula under "isAgreePmangAgreement", while onActivityResult reads the
        // returned token from "pmangtoken".
        intent.putExtra("isAgreePmangAgreement", token);
        act.startActivityForResult(intent, PMANG_REQ_EULA);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == PMANG_REQ_EULA) {
            // The status returns to AGREE either way; OK with a non-empty token opens a new
            // agreement dialog, and every other result cancels and finishes.
            setStatus(PMANGSTATUS.AGREE);

            if (resultCode == RESULT_OK) { // back from submission of eula
                final String token = data.getStringExtra("pmangtoken");

                if (!TextUtils.isEmpty(token)) {
                    openPPlusAgreeDialog(token);
                }
                else {
                    setActResult(RESULT_CANCELED);
                    finish();
                }
            }
            else { // here to deal with cancel of eula when intent is startActivityForResult
                setActResult(RESULT_CANCELED);
                finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private enum PMANGSTATUS {
        PMANG, AGREE, EULA
    }

    /**
     * Callbacks fired by the agreement dialog's link views, one per EULA kind, each given the
     * pending token.
     */
    private interface PmangConnectorEULAListener {
        void onPolicy(String token);

        void onIndividual(String token);

        void onLbs(String token);
    }
}
