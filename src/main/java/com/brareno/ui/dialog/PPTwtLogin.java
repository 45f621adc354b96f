/*
 * Collects a Twitter account id and password, checks both are filled in, and signs in through
 * Twitter.login, then branches on the mode flags read in onCreate. The token and secret fields are
 * filled by the login callback and read by registerToken and setActResult. Because of that, every
 * result set after sign-in carries them, while the result set at creation does not. One loading
 * dialog (987) covers the whole request chain, and each ending removes it.
 */
package com.brareno.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.SnsServiceToken;
import com.brareno.core.model.SnsService;
import com.brareno.twitter.android.Twitter;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;

/**
 * Twitter sign-in with account id and password. Three modes, as PPFbLogin:
 * <ul>
 * <li>plain: the token is registered with the server and kept as the member's TWT connection;</li>
 * <li>"SNS_LOGIN_REGISTER" set: signs in to the SDK with the token (extern login);</li>
 * <li>"SNS_OPEN_POSTING" set: only hands the token back ("SNS_LOGIN_TOKEN", "..._SECRET").</li>
 * </ul>
 * The result always carries "SNS" = SnsService.TWT.
 */
public class PPTwtLogin extends PPDialog {
    /** Same id as PPFbLogin's: PPSNSExternLogin removes it. */
    private static final int DIAG_LOADING = 987;

    private boolean isExternLogin;
    private boolean isPostingLoginFlow;
    /**
     * Starting as empty strings keeps setActResult from adding token extras before a sign-in
     * succeeds.
     */
    private String token = "";
    private String tokenSecret = "";

    private PPDialogEditItem id;
    private PPDialogEditItem password;
    private TextView warnId;
    private TextView warnPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the instance check fails, the screen closes right after PPDialog has inflated its
        // frame and content.
        if (!Utility.checkValidInstance(false)) {
            finish();
            return;
        }
        // Any non-empty value turns a mode on. If both flags are set, posting wins, because signIn
        // tests it first.
        isExternLogin = !TextUtils.isEmpty(getIntent().getStringExtra("SNS_LOGIN_REGISTER"));
        isPostingLoginFlow = !TextUtils.isEmpty(getIntent().getStringExtra("SNS_OPEN_POSTING"));
        // Any finish before a later setActResult returns RESULT_CANCELED with only "SNS" = TWT.
        setActResult(RESULT_CANCELED);

        id = (PPDialogEditItem) findViewById(R.id.pp_diag_twt_login_id);
        password = (PPDialogEditItem) findViewById(R.id.pp_diag_twt_login_password);
        warnId = (TextView) findViewById(R.id.pp_diag_twt_login_warn_id);
        warnPass = (TextView) findViewById(R.id.pp_diag_twt_login_warn_pass);

        findViewById(R.id.pp_diag_twt_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both warnings are cleared and then at most one is shown. The id is checked
                // first, so with both fields empty only the id warning appears.
                warnId.setVisibility(View.GONE);
                warnPass.setVisibility(View.GONE);
                if (TextUtils.isEmpty(id.getEditVal())) {
                    warnId.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(password.getEditVal())) {
                    warnPass.setVisibility(View.VISIBLE);
                } else {
                    signIn();
                }
            }
        });
    }

    private void signIn() {
        showDialog(DIAG_LOADING);
        // The fields are read again at click time, so the credentials are the ones currently
        // typed.
        Twitter.login(id.getEditVal(), password.getEditVal(), new Twitter.LoginListener() {
            @Override
            public void onComplete(String tok, String secret) {
                // These are stored before branching because setActResult, registerToken and the
                // extern-login callback all use them.
                token = tok;
                tokenSecret = secret;
                if (isPostingLoginFlow) {
                    // Posting mode makes no server call. The result is OK and includes the token
                    // whenever tok is non-empty.
                    removeDialog(DIAG_LOADING);
                    setActResult(RESULT_OK);
                    finish();
                } else if (isExternLogin) {
                    // PPSNSExternLogin sets the result and finishes.
                    PPCore.getInstance().externLogin(PPSNSExternLogin.newRegisterCallbackInstance(SnsService.TWT.name(), token,
                            tokenSecret, PPTwtLogin.this), SnsService.TWT.name(), token, tokenSecret, false);
                } else {
                    registerToken();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every login failure is shown as the password warning, and the result stays
                // RESULT_CANCELED so the user can try again.
                removeDialog(DIAG_LOADING);
                warnPass.setVisibility(View.VISIBLE);
            }
        });
    }

    private void registerToken() {
        // The loading dialog from signIn is still open here, and both outcomes remove it.
        PPCore.getInstance().registerSnsToken(new ApiCallbackAdapter<Boolean>() {
            @Override
            public void onError(Throwable e) {
                // The result is not updated on this path. Closing the notice finishes with the
                // RESULT_CANCELED set in onCreate, which has no token extras.
                removeDialog(DIAG_LOADING);
                UIHelper.showConfirmDiag(PPTwtLogin.this, getString(R.string.pp_err_reg_sns_token_twt), false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            }

            @Override
            public void onSuccess(Boolean result) {
                // The connection is saved before the result is set, so the caller sees it in place
                // once RESULT_OK arrives.
                PPCore.getInstance().setSnsConnectionInfo(SnsService.TWT, token, tokenSecret);
                removeDialog(DIAG_LOADING);
                setActResult(RESULT_OK);
                finish();
            }
        }, new SnsServiceToken(SnsService.TWT, token, tokenSecret));
    }

    private void setActResult(int resCode) {
        Intent i = new Intent();
        i.putExtra("SNS", SnsService.TWT);
        // An empty token means no sign-in has completed, so the token extras are left out.
        if (token.length() > 0) {
            i.putExtra("SNS_LOGIN_TOKEN", token);
            i.putExtra("SNS_LOGIN_TOKEN_SECRET", tokenSecret);
        }
        setResult(resCode, i);
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        // removeDialog drops this instance, so each showDialog builds a new one. Other ids go to
        // PPDialog's mapping, such as 911 for a network error.
        if (dialogId == DIAG_LOADING) {
            return UIHelper.getLoadingDiag(this, R.string.pp_loading);
        }
        return super.onCreateDialog(dialogId);
    }

    @Override
    protected int getContentId() {
        return R.layout.pp_diag_twt_login;
    }

    @Override
    protected int getButtonId() {
        return R.layout.pp_diag_twt_login_btn;
    }

    @Override
    protected String getDiagTitle() {
        return getString(R.string.pp_twt_login);
    }
}
