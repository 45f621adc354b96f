/*
 * Email/password login dialog that validates both fields and then calls PPCore.login. onCreate
 * finishes right away if the instance check fails or PPImpl.loginAPICalled is false. Otherwise it
 * adjusts the guide text from the app config and intent extras, and configures the inputs. A
 * successful login hands off to the policy flow on the caller activity. A merge-required error
 * opens the merge confirm screen with the typed credentials, and other errors show dialogs. The
 * typed values survive state save and restore. Back returns through history and may report a user
 * cancel.
 */
package com.brareno.ui.dialog.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.Member;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;

/**
 * 회원계정 로그인
 */
public class PPLogin extends PPDialog {

    /**
     * Ids for the blank-field dialogs; getErrorDiagMsgId maps each one to its message string.
     */
    final int DIAG_PASSWD_ERROR = 932;
    final int DIAG_EMAIL_ERROR  = 933;
    final int DIAG_BOTH_ERROR   = 934;
    final int DIAG_BRARENO_LOGIN_ERROR = 936;

    /**
     * Bundle key for a two-element array holding {email, password}, in that order.
     */
    private static String BDL_KEY_VAL = "VALS";

    PPDialogEditItem loginId;
    PPDialogEditItem loginPw;

    Button loginBtn;
    Button forgetPasswordBtn;
    Button autoLoginBtn;
    boolean showAutoLoginBtn = false;
    Button pmangSignupBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (!Utility.checkValidInstance(false)) {
            finish();
            return;
        }

        if (PPImpl.loginAPICalled == false) {
            finish();
            return;
        }

        // The auto-login error extra below writes to the same TextView later, so when both apply,
        // the error text wins over the adult guide.
        if (Util.isAdultGame(PPCore.getInstance().getConfig().appId)) {
            TextView tv = (TextView)findViewById(R.id.pp_login_guide_1);
            tv.setText(getApplicationContext().getString(R.string.pp_login_guide_adult));
        }

        loginBtn = (Button) findViewById(R.id.pp_btn_login);
        forgetPasswordBtn = (Button) findViewById(R.id.pp_btn_forget_password);
        autoLoginBtn = (Button) findViewById(R.id.pp_btn_autologin);
        pmangSignupBtn = (Button) findViewById(R.id.pp_pmang_signup);

        if (getIntent() != null){
            // The extra is compared as the string "true"; a missing extra or any other value
            // leaves the button's visibility as the layout sets it.
            String showAutoLoginExtra= getIntent().getStringExtra("show_auto_login_btn");
            if (showAutoLoginExtra != null && showAutoLoginExtra.equals("true")){
                showAutoLoginBtn = true;
                autoLoginBtn.setVisibility(View.VISIBLE);
            }
            String autoLoginErrorStr = getIntent().getStringExtra("auto_login_error_str");
            if (autoLoginErrorStr != null && autoLoginErrorStr.length() > 0) {
                TextView tv = (TextView)findViewById(R.id.pp_login_guide_1);
                tv.setText(autoLoginErrorStr);
                tv.setTextColor(getResources().getColor(R.color.pp_login_guide));
            }

        }

        loginId = (PPDialogEditItem) findViewById(R.id.pp_diag_login_email);
        loginId.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        loginPw = (PPDialogEditItem) findViewById(R.id.pp_diag_login_pass);
        loginPw.getEdit().setTransformationMethod(new PasswordTransformationMethod());
        loginPw.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The default typeface is restored after setInputType, which switches password fields to
        // monospace.
        loginPw.getEdit().setTypeface(Typeface.DEFAULT);
        loginPw.getEdit().setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                // Done or Enter triggers the login button, which runs the blank-field checks in
                // login(). Returning false keeps the editor's default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    loginBtn.performClick();
                }
                return false;
            }
        });

        setListener();
    }

    private void setListener() {

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                UIHelper.goNextHistory(PPLogin.this, PPResetPassword.class, null);
            }
        });
        if (autoLoginBtn != null){
            autoLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Auto-login runs against the activity that started the login flow, because
                    // this dialog has already called finish.
                    final Activity act = LoginControllerDataStore.getLoginCallerActivity();
                    ((PPImpl)PPImpl.getInstanceIfValid()).autoLogin(act);
                }
            });
        }
        pmangSignupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                UIHelper.goNextHistory(PPLogin.this, PPSignup.class, null);
            }
        });

    }

    @SuppressWarnings("deprecation")
    private void login() {

        // Decision table for the blank-field checks: email "a" with an empty password shows
        // DIAG_PASSWD_ERROR, an empty email with password "x" shows DIAG_EMAIL_ERROR, and both
        // empty shows DIAG_BOTH_ERROR. No request is sent in any of these cases.
        if (loginId.getEdit().length() == 0 || loginPw.getEdit().length() == 0) {
            if(loginId.getEdit().length() != 0){
                showDialog(DIAG_PASSWD_ERROR);
            } else if(loginPw.getEdit().length() != 0){
                showDialog(DIAG_EMAIL_ERROR);
            } else {
                showDialog(DIAG_BOTH_ERROR);
            }
            return;
        }

        processLogin();
    }

    public void processLogin() {

        // This guard keeps a second request from starting while one is in flight, for example when
        // Enter and a button tap arrive together.
        if (isLoading()) return;
        final PPCore core = PPCore.getInstance();
        showLoading(core.login(new ApiCallbackAdapter<Member>() {
            @Override
            public void onError(Throwable e) {
                stopLoading();

                if (e instanceof ApiFailException) {
                    ApiFailException ae = (ApiFailException) e;
                    // A merge-required error closes this dialog, stores the "apps" error param,
                    // and opens PPMemberMergeConfirm. It passes the typed email, the password
                    // under "ETC", and the nickname from the error params.
                    if (ae.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE.code)) {
                        finish();

                        LoginControllerDataStore.saveMergedApps(ae.errorParams.get("apps"));

                        final Activity act = LoginControllerDataStore.getLoginCallerActivity();
                        Intent i = new Intent(act, PPMemberMergeConfirm.class);
                        i.putExtra("EMAIL", loginId.getEditVal());
                        i.putExtra("ETC", loginPw.getEditVal());
                        i.putExtra("MEMBER_NAME", ae.errorParams.get("nickname").toString());
                        UIHelper.goNextHistory(PPLogin.this, PPMemberMergeConfirm.class, i);
                    } else {
                        // If no login-specific message exists for this failure (null), the generic
                        // error dialog is shown instead.
                        String errorMsg = Utility.getLoginErrorString(getApplicationContext(), ae);

                        if (errorMsg != null)
                            showCustomErrorDialog(PPLogin.this, errorMsg, false, null, 0);
                        else
                            showErrorDialog(e);
                    }
                }
                else {
                    showErrorDialog(e);
                }
            }

            @Override
            public void onSuccess(Member result) {
                // The policy flow is started on the caller activity rather than on this dialog,
                // which is finishing.
                stopLoading();
                finish();
                final Activity act = LoginControllerDataStore.getLoginCallerActivity();
                UIHelper.requirePolicyFlow(act);
            }

        }, loginId.getEditVal(), loginPw.getEditVal(), false, UIHelper.getSDKVersion()));
    }

    @Override
    protected int getErrorDiagMsgId(int diagId){

        int msgId;
        switch(diagId){
            case DIAG_BOTH_ERROR:
                msgId = R.string.pp_login_blank;
                break;
            case DIAG_EMAIL_ERROR:
                msgId = R.string.pp_login_blank_email;
                break;
            case DIAG_PASSWD_ERROR:
                msgId = R.string.pp_login_blank_password;
                break;
            default :
                msgId = super.getErrorDiagMsgId(diagId);
                break;
        }
        return msgId;
    }

    @Override
    protected int getContentId() {
        return R.layout.pp_diag_login;
    }

    @Override
    protected int getButtonId() {
        return R.layout.pp_diag_login_btn;
    }

    @Override
    protected String getDiagTitle() {
        return Utility.getResourceSafely(getResources(), R.string.pp_pmang_login);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);

        // vals[0] is the email and vals[1] the password, matching onSaveInstanceState. The null
        // checks cover the case where onCreate finished before the fields were bound.
        String[] vals = savedInstanceState.getStringArray(BDL_KEY_VAL);
        if(vals != null){
            if (loginId != null)
                loginId.getEdit().setText(vals[0]);
            if (loginPw != null)
                loginPw.getEdit().setText(vals[1]);
        }
        // Puts the cursor at the end of the restored email.
        if (loginId != null)
            loginId.getEdit().setSelection(loginId.getEditVal().length());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){

        Bundle bdl = new Bundle();
        // The password is saved together with the email, so both fields come back after a
        // recreation.
        bdl.putStringArray(BDL_KEY_VAL, new String[]{loginId.getEditVal(), loginPw.getEditVal()});
        outState.putAll(bdl);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {

        // After the normal back handling and the history step, the login-fail-by-cancel callback
        // fires only when the must_login_user_cancel_callback extra equals "true".
        super.onBackPressed();
        UIHelper.goBackHistory(this);
        if (getIntent() != null){
            String cancelCallbackExtra = getIntent().getStringExtra("must_login_user_cancel_callback");
            if (cancelCallbackExtra != null && cancelCallbackExtra.equals("true")){
                JSONManager.invokeOnLoginFailByCancel();
            }
        }
    }

}
