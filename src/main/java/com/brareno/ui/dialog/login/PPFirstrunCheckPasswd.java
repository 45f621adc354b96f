/*
 * Shows a first-run member's nickname and profile image, asks for that member's password, and logs
 * in with the stored email and the typed password. onCreate loads the first-run member info from
 * LoginControllerDataStore and finishes at once if the instance check fails or no info is stored.
 * setWidget then binds the views into fields, and setListener wires them. The check button is
 * enabled only while the password field has text. The login callback sets the result code the
 * caller receives: RESULT_OK, the adult-auth code, or the other-account code from the second
 * button.
 */
package com.brareno.ui.dialog.login;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.Member;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;
import com.brareno.ui.widget.image.PPImageCallback;
import com.brareno.ui.widget.image.PPUrlImage;

/**
 * 첫 실행 회원의 비밀번호를 확인한 뒤 email,password 로 로그인한다.
 */
public class PPFirstrunCheckPasswd extends PPDialog {

    /**
     * Dialog id passed to showDialog when the server reports an auth-member error; onCreateDialog
     * turns it into a confirm dialog with the password-format message.
     */
    final private int DIAG_PROCESS_ERROR_WRONG_PASSWD = 915;

    FirstRunMemberInfo memberInfo;

    PPDialogEditItem pass;
    Button           otherAccntBtn;
    Button           chkBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (!Utility.checkValidInstance()) {
            finish();
            return;
        }

        // The info must be present before setWidget runs: setWidget reads nickname and
        // profileImageUrl, and the check button later reads email.
        memberInfo = LoginControllerDataStore.getFirstRunInfo();
        if (memberInfo == null) {
            PPLog.w("pplus", "first run check password: member info not exists");
            finish();
            return;
        }

        // setWidget has to come first, because the listeners dereference pass, otherAccntBtn and
        // chkBtn, which are only assigned there.
        setWidget();
        setListener();
    }

    @Override
    protected Dialog onCreateDialog(int id){
        switch(id){
            case DIAG_PROCESS_ERROR_WRONG_PASSWD:
                return UIHelper.makeConfirmDiag(this, getString(R.string.pp_err_format_password));
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * super is not called, so the back key cannot close this dialog and the user must pick a
     * button.
     */
    @Override
    public void onBackPressed() {

        // back key 먹지 않도록 한다.
        return;
    }

    private void setListener(){
        otherAccntBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The caller gets RESCODE_FIRSTPASSWORD_LOGIN instead of RESULT_OK, which
                // separates "use another account" from a completed login.
                setResult(LoginController.RESCODE_FIRSTPASSWORD_LOGIN);
                PPFirstrunCheckPasswd.this.finish();
            }
        });

        pass.getEdit().setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                // The IME Done action and a hardware Enter both act like tapping the check button,
                // while it is enabled. Returning false keeps the default editor handling.
                if((actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && chkBtn.isEnabled()){
                    chkBtn.performClick();
                }
                return false;
            }
        });

        pass.getEdit().addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }

            @Override
            public void afterTextChanged(Editable s){
                // Together with the initial disable in setWidget and the isEnabled check in the
                // editor listener, this keeps an empty password from ever being submitted.
                chkBtn.setEnabled(s.length() > 0);
            }
        });

        chkBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                final PPCore core = PPCore.getInstance();
                // The request sends memberInfo.email, the typed password, false and the SDK
                // version. Its return value goes to showLoading, and both callbacks call
                // stopLoading.
                showLoading(core.login(new ApiCallbackAdapter<Member>() {
                    @Override
                    public void onError(Throwable e) {
                        stopLoading();
                        // Only an ApiFailException whose resultCode equals the API_ERR_AUTH_MEMBER
                        // code counts as a wrong password. Every other throwable or code goes to
                        // the generic error dialog, and the user stays on this screen.
                        if (e instanceof ApiFailException
                                && ((ApiFailException)e).resultCode.equals(ErrorCode.API_ERR_AUTH_MEMBER.code)) {
                            showDialog(DIAG_PROCESS_ERROR_WRONG_PASSWD);
                        } else {
                            showErrorDialog(e);
                        }
                    }
                    @Override
                    public void onSuccess(Member result) {
                        // Adult-auth is checked after the login succeeds, so the caller receives
                        // RESCODE_FIRSTPASSWORD_ADULT when it is required and RESULT_OK otherwise.
                        if (PPCore.getInstance().isRequireAdultAuth()) {
                            setResult(LoginController.RESCODE_FIRSTPASSWORD_ADULT);
                        } else {
                            setResult(RESULT_OK);
                        }

                        stopLoading();
                        finish();
                    }

                },memberInfo.email, pass.getEditVal(), false, UIHelper.getSDKVersion()));
            }
        });
    }

    private void setWidget(){

        contentLayout.setPadding(0,0,0,0); /* 여백을 없앤다. */
        // The cast assumes contentLayout sits in a FrameLayout; zero margins plus WRAP_CONTENT
        // height let the dialog shrink to its content.
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        lParams.setMargins(0, 0, 0, 0);
        lParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        contentLayout.setLayoutParams(lParams);

        ScrollView scView = (ScrollView) findViewById(R.id.pp_diag_scroll);
        // 5dp is converted to pixels for the current screen so the horizontal padding looks the
        // same across densities.
        int fiveDp = Utility.convertDpToPx(5.0F, getResources());
        scView.setPadding(fiveDp, 0, fiveDp, 0);

        pass = (PPDialogEditItem)findViewById(R.id.pp_check_passwd_pass);
        pass.getEdit().setTransformationMethod(new PasswordTransformationMethod());
        pass.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // setInputType with a password variation switches the EditText to a monospace font, so the
        // default typeface is restored after it; swapping these two lines would lose the normal
        // font.
        pass.getEdit().setTypeface(Typeface.DEFAULT);

        otherAccntBtn = (Button)findViewById(R.id.pp_diag_btn_other_account);

        btnLayout.setBackgroundResource(R.drawable.pp_diag_bottom_bg_1); /* 버튼 배경색 설정 */

        TextView nickname = (TextView)findViewById(R.id.pp_diag_check_passwd_nickname);
        nickname.setText(memberInfo.nickname);

        chkBtn = (Button)findViewById(R.id.pp_diag_check_passwd_btn);
        // The field starts empty, so the button starts disabled until afterTextChanged sees text.
        chkBtn.setEnabled(false);

        TextView tv = (TextView)findViewById(R.id.pp_diag_head_txt);
        tv.setText(getResources().getString(R.string.pp_welcome));

        final ImageView profileIv = (ImageView)findViewById(R.id.pp_diag_check_passwd_profile);
        int customImgCoordSize = getResources().getDimensionPixelSize(R.dimen.pp_img_profile_big);
        // The icon returned by getIcon is set as the background right away, and the callback
        // replaces it when the image at profileImageUrl loads. The two drawables are the loading
        // and default-user icons. The coordinates request a square of pp_img_profile_big pixels.
        profileIv.setBackgroundDrawable(new PPUrlImage(Utility.getBitmapDrawable(R.drawable.pp_loading_icon_default, getResources())
                                            , Utility.getBitmapDrawable(R.drawable.pp_user_icon_large, getResources())
                                            , memberInfo.profileImageUrl)
                                        .setCustomImageCoord(new int[] {customImgCoordSize, customImgCoordSize})
                                        .getIcon(new PPImageCallback() {
                                            @Override
                                            public void onImageLoaded(BitmapDrawable content) {
                                                profileIv.setBackgroundDrawable(content);
                                            }
                                        }));
    }

    @Override
    protected int getContentId() {

        return R.layout.pp_diag_firstrun_check_passwd;
    }

    @Override
    protected int getButtonId() {

        return R.layout.pp_diag_firstrun_check_passwd_btn;
    }
    /**
     * The title uses the same pp_welcome string that setWidget writes into the header text.
     */
    @Override
    protected String getDiagTitle(){

        return Utility.getResourceSafely(getResources(), R.string.pp_welcome);
    }
}
