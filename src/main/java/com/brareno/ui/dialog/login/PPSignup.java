/*
 * Runs a sign-up dialog with email, nickname and password fields, which the user submits to the
 * core's register call. The form is built only after the core returns app info, because the
 * publisher in that info sets isGMS, and isGMS picks which agreement links are shown. While the
 * user types, watchers check each field's format and ask the server about duplicate emails and
 * nicknames. Their results show or hide the warning views. The approve button treats any visible
 * warning as a failure, so those warning views are the shared validity state. RegisterCallback
 * then sends the user on to a merge, adult approval or login-success step.
 */
package com.brareno.ui.dialog.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.MemberAttirbuteDupCheckResult;
import com.brareno.core.internal.model.MemberAttribute;
import com.brareno.core.internal.model.MemberValidator;
import com.brareno.core.internal.model.RegisterResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.NonSpaceInputFilter;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;

import java.util.ArrayList;

public class PPSignup extends PPDialog {
	/**
	 * Dialog ids passed to showDialog; getErrorDiagMsgId maps each one to its message string.
	 */
	final int DIAG_LOGIN_ERROR = 931;
	final int DIAG_PMANG_EULA_NOT_CHECK = 932;
	/**
	 * Stays true until app info arrives; only a publisher of "INT" sets it false. setEulaHyperLink
	 * reads it when building links, and the privacy link reads it again at click time.
	 */
	private boolean isGMS = true;
	Bundle openerBundle = null;
	PPDialogEditItem email, nick, pass;
	TextView emailWarn, nickWarn, passWarn;
	Button apprvBtn;
	
	/**
	 * Icon states for showNicknameCheckIcon; NICKNAME_GONE, like any unknown value, hides both
	 * icons.
	 */
	private final int NICKNAME_GONE = 0;
	private final int NICKNAME_SHOW_OK = 1;
	private final int NICKNAME_SHOW_NO = 2;
	
	/**
	 * Bundle key for the email, nick, pass string array.
	 */
	private static String BDL_KEY_VAL = "VALS";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Finishing and returning here means no app-info request is made and no callbacks are
		// registered.
		if (Utility.checkValidInstance(false) == false) {
			finish();
			return;
		}

		if (PPImpl.loginAPICalled == false) {
			finish();
			return;
		}

		PPLog.d("pplus_signup", "PPSignup class onCreate...");
		
		// Layout is deferred to this callback; a failed request shows a network toast and closes
		// the dialog without building the form.
		PPCore.getInstance().getAppInfo(new ApiCallbackAdapter<App>() {

			@Override
			public void onError(Throwable error) {
				PPLog.d("pplus_signup", "get app info fail... quit signup");
				Toast.makeText(PPCore.getInstance().getCtx(), R.string.pp_error_network_diag, Toast.LENGTH_SHORT).show();
				PPSignup.this.finish();
			}

			@Override
			public void onSuccess(App result) {
				PPLog.d("pplus_signup", "get app info success " + result.getPublisher());
				// The comparison ignores case, so "int" or "Int" also selects the non-GMS links.
				if (result.getPublisher().equalsIgnoreCase("INT")) {
					isGMS = false;
				} else {
					isGMS = true;
				}
				// The widget fields stay null until this runs, unless a saved state was restored.
				setLayout();
			}
		});

	}

	private void setLayout() {

		// for widgets
		setWidget();

		// All warnings start hidden; from here on their visibility is what checkValidity and
		// checkNicknameValid read as the field's error state.
		emailWarn.setVisibility(View.GONE);

		nickWarn.setVisibility(View.GONE);

		passWarn.setVisibility(View.GONE);

		// 간격 줄이기
		int pdLeft = contentLayout.getPaddingLeft();
		int pdRight = contentLayout.getPaddingRight();
		int pdBottom = contentLayout.getPaddingBottom();
		contentLayout.setPadding(pdLeft, 9, pdRight, pdBottom);
		
		btnLayout.setBackgroundResource(R.drawable.pp_diag_bottom_bg_1);
		int btnPdLeft = btnLayout.getPaddingLeft();
		int btnPdRight = btnLayout.getPaddingRight();
		btnLayout.setPadding(btnPdLeft, 7, btnPdRight, 14);
		
		// Runs after isGMS has been assigned in onSuccess, so the agreement links match the
		// publisher.
		setEulaHyperLink(this);

		// for listeners
		setListener();
	}

	/**
	 * Needs setWidget to have run first, since every field used here is dereferenced.
	 */
	private void setListener() {
		// add email format watcher
		email.getEdit().setFilters(new InputFilter[]{new NonSpaceInputFilter()});
		// The anonymous subclass fills the base class's empty hook, always checking as EMAIL
		// whatever attr it is given.
		email.getEdit().addTextChangedListener(new EamilTextWatcher(emailWarn) {
			@Override
			public void checkDuplicate(String txt, MemberAttribute attr) {
				PPSignup.this.checkDuplicate(txt, MemberAttribute.EMAIL);
			}
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if(s.toString().contains("@")) {
					if(nick.getEdit().length() == 0)
						nick.getEdit().append(s.toString().substring(0,  s.toString().indexOf("@")));
				}
			}
		});

		// add nick format count watcher
		NickNameListener nicknameListener = new NickNameListener();
        nick.getEdit().addTextChangedListener(nicknameListener);
        nick.getEdit().setOnFocusChangeListener(nicknameListener);
		
        // Replaces the field's filters; the length filter caps the nickname at 12 characters.
        nick.getEdit().setFilters(new InputFilter[] {
        		new InputFilter.LengthFilter(12),
        		new NonSpaceInputFilter() });

		// add password count watcher
        PasswordListener listener = new PasswordListener(passWarn, apprvBtn);
		// One listener both validates the text and turns Done or Enter into an approve click.
		pass.getEdit().addTextChangedListener(listener);
		pass.getEdit().setOnEditorActionListener(listener);

		// append signup
		apprvBtn.setOnClickListener(new ApproveBtnListener());

	}

	/**
	 * Only looks views up and sets input attributes, attaching no listeners, so it can run from
	 * onRestoreInstanceState and again from setLayout.
	 */
	private void setWidget() {
		email = (PPDialogEditItem) findViewById(R.id.pp_diag_signup_email);
		email.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		nick = (PPDialogEditItem) findViewById(R.id.pp_diag_signup_nick);
		
		pass = (PPDialogEditItem) findViewById(R.id.pp_diag_signup_pass);
		pass.getEdit().setTransformationMethod(new PasswordTransformationMethod());
		pass.getEdit().setInputType(   InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Set after the input type, because a password input type can change the typeface; this
		// keeps the default font.
		pass.getEdit().setTypeface(Typeface.DEFAULT);
		
		emailWarn = (TextView) findViewById(R.id.pp_diag_signup_email_warn);
		nickWarn = (TextView) findViewById(R.id.pp_diag_signup_nick_warn);
		passWarn = (TextView) findViewById(R.id.pp_diag_signup_pass_warn);
		
		apprvBtn = (Button) findViewById(R.id.pp_agree_and_signup);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// The app info that lays the form out has not come back yet, so the widgets are looked up
		// here. Its watchers are attached only then, so setting the text runs no check.
		setWidget();
		// The index order email, nick, pass must match the array written in onSaveInstanceState.
		String[] vals = savedInstanceState.getStringArray(BDL_KEY_VAL);
		if(vals != null) {
			email.getEdit().setText(vals[0]);
			nick.getEdit().setText(vals[1]);
			pass.getEdit().setText(vals[2]);
		}
		
		// Puts the cursor at the end of the email, whether the text came from the saved array or
		// was already in the field.
		email.getEdit().setSelection(email.getEditVal().length());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Bundle bdl = new Bundle();
		
		// The array order email, nick, pass is read back by index in onRestoreInstanceState.
		// Before the app info has come back the widgets are not set and nothing is saved.
		if (email != null) {
			// The password is saved too, so all three fields survive recreation.
			bdl.putStringArray(BDL_KEY_VAL, new String[]{email.getEditVal(), nick.getEditVal(), pass.getEditVal()});
		}
		// Copies the array into outState before the superclass saves its own view state.
		outState.putAll(bdl);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UIHelper.goBackHistory(this);
	}

	/**
	 * 액티비티의 타이틀을 반환한다. 이 메서드를 구현하는 액티비티는 /res/string.xml에 설정하면 언어에 따른 문자열 처리가
	 * 가능해진다.
	 */
	@Override
	protected String getDiagTitle() {
		return Utility.getResourceSafely(getResources(), R.string.pp_pmang_signup);
	}

	/**
	 * 액티비티의 본문 부분을 리소스 id로 반환한다.
	 */
	@Override
	protected int getContentId() {
		return R.layout.pp_diag_signup;
	}

	@Override
	protected int getButtonId() {
		return R.layout.pp_diag_signup_btn;
	}

	/**
	 * 이메일과 닉네임 중복 체크
	 */
	private void checkDuplicate(String value, final MemberAttribute mode) {
		ApiCallback<MemberAttirbuteDupCheckResult> dupCb =
				new ApiCallbackAdapter<MemberAttirbuteDupCheckResult>() {

			@Override
			public void onError(Throwable error) {
				nick.getLoading().setVisibility(View.GONE);
				// A server failure shows the localized message. If Utility finds no text, the
				// warning is left as it was.
				if (error instanceof ApiFailException) {
					ApiFailException ee = (ApiFailException) error;
					String text = Utility.getLoginErrorString(PPSignup.this,
							ee);
					if (text != null) {
						if (mode == MemberAttribute.NICKNAME) {
							nickWarn.setVisibility(View.VISIBLE);
							nickWarn.setText(text);
						} else if (mode == MemberAttribute.EMAIL) {
							emailWarn.setVisibility(View.VISIBLE);
							emailWarn.setText(text);
						}
					}
				} else if (error instanceof RequestFailException
						|| error instanceof TimeoutException) {
					if (mode == MemberAttribute.NICKNAME) {
						nickWarn.setVisibility(View.GONE);
					} else {
						emailWarn.setVisibility(View.GONE);
					}
				} else {
					if (mode == MemberAttribute.NICKNAME) {
						nickWarn.setVisibility(View.VISIBLE);
						showNicknameCheckIcon(NICKNAME_SHOW_NO);
					} else {
						emailWarn.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onSuccess(MemberAttirbuteDupCheckResult result) {
				nick.getLoading().setVisibility(View.GONE);
				// Only AVAILABLE hides a warning; any other result leaves the warning as it was.
				switch (mode) {
				case NICKNAME:
					if (result == MemberAttirbuteDupCheckResult.AVAILABLE) {
						nickWarn.setVisibility(View.GONE);
						showNicknameCheckIcon(NICKNAME_SHOW_OK);
					}
					break;
				case EMAIL:
					if (result == MemberAttirbuteDupCheckResult.AVAILABLE) {
						emailWarn.setVisibility(View.GONE);
					}
				default:
					break;
				}
			}

			@Override
			public void onPrepare() {
				nick.getLoading().setVisibility(View.VISIBLE);
				nick.getIconNO().setVisibility(View.GONE);
				nick.getIconOK().setVisibility(View.GONE);
			}
		};

		// Sent through the core's checkDuplicate with mode as the attribute.
		PPCore.getInstance().checkDuplicate(dupCb, mode, value.toString());
	}
    
	// state
	private void showNicknameCheckIcon(int state) {
		switch (state) {
		case NICKNAME_SHOW_OK:
			nick.getIconNO().setVisibility(View.GONE);
			nick.getIconOK().setVisibility(View.VISIBLE);
			break;
		case NICKNAME_SHOW_NO:
			nick.getIconOK().setVisibility(View.GONE);
			nick.getIconNO().setVisibility(View.VISIBLE);
			break;
		default:
			nick.getIconNO().setVisibility(View.GONE);
			nick.getIconOK().setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Static, so the warning view comes in through the constructor. Duplicate checking goes
	 * through the overridable checkDuplicate hook rather than the outer method.
	 */
	static class EamilTextWatcher implements TextWatcher {
		TextView emailWarn;
		public EamilTextWatcher(TextView emailWarnTv) {
			emailWarn = emailWarnTv;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every change that leaves a valid format sends a duplicate request. An invalid format
			// shows the format message and sends no request.
			if (MemberValidator.isValidMemberAttrFormat(MemberAttribute.EMAIL, s.toString())) {
				emailWarn.setVisibility(View.GONE);
				checkDuplicate(s.toString(),
						MemberAttribute.EMAIL);
			} else {
				emailWarn.setVisibility(View.VISIBLE);
				emailWarn.setText(R.string.pp_signup_email_wrong);
			}

		}
		
		public void checkDuplicate(String txt, MemberAttribute attr) {
			// overridden by the watcher created in setListener
		}
	}

	/**
	 * Inner class, so it works directly on the outer nick, nickWarn and icon fields.
	 */
	private final class NickNameListener implements TextWatcher,
			View.OnFocusChangeListener {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// A valid format does not hide the warning here; only an AVAILABLE result from the
			// duplicate check clears it.
			if (MemberValidator.isValidMemberAttrFormat(MemberAttribute.NICKNAME, str)) {
				checkDuplicate(str, MemberAttribute.NICKNAME);
			} else {
				showNicknameCheckIcon(NICKNAME_GONE);
				nickWarn.setVisibility(View.VISIBLE);
				nickWarn.setText(getString(R.string.pp_signup_nick_wrong_length));
			}

		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Icons are hidden on every focus change. Leaving the field re-checks any nickname
			// longer than one character without checking its format first. For example, "a" is
			// skipped and "ab" is sent.
			showNicknameCheckIcon(NICKNAME_GONE);
			if (hasFocus == false) {
				String str = nick.getEdit().getText().toString();
				if (str.length() > 1) {
					checkDuplicate(str, MemberAttribute.NICKNAME);
				}
			}
		}
	}

	/**
	 * Static, so both views come in through the constructor.
	 */
	static class PasswordListener implements TextWatcher,
			TextView.OnEditorActionListener {
		TextView passWarn;
		Button apprvBtn;
		public PasswordListener(TextView passWarn, Button apprvBtn) {
			this.passWarn = passWarn;
			this.apprvBtn = apprvBtn;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			if (MemberValidator.isValidMemberAttrFormat(MemberAttribute.PASSWORD, str)) {
				passWarn.setVisibility(View.GONE);
			} else {
				passWarn.setVisibility(View.VISIBLE);
				passWarn.setText(R.string.pp_pmang_signup_pass_wrong);
			}
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Fires on the Done action or on any key event carrying Enter. Returning false lets
			// the default editor handling continue.
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				apprvBtn.performClick();
			}
			return false;
		}
	}
	/**
	 * 가입 확인 버튼
	 */
	private final class ApproveBtnListener implements View.OnClickListener {
		/**
		 * Order matters: loading guard, format checks, required agreements, then register.
		 */
		@Override
		public void onClick(View v) {
			// 로딩 중일 경우 아무동작 하지 않음
			if (isLoading())
				return;

			// email, 닉네임, 비밀번호 형식 체크
			boolean emailValid = checkValidity(MemberAttribute.EMAIL, email, emailWarn, R.string.pp_signup_email_wrong),
					nickValid = checkNicknameValid(),
					passValid = checkValidity(MemberAttribute.PASSWORD, pass, passWarn, R.string.pp_pmang_signup_pass_wrong);
			
			// The three checks are separate statements, so all of them have run here and every bad
			// field already shows its warning.
			if(emailValid == false || nickValid == false || passValid == false)
				return;
			
			// 동의 체크
			CheckBox checkEulaMobileService = (CheckBox) findViewById(R.id.pp_checkbox_mobile_service_eula);
			CheckBox checkEulaPmang = (CheckBox) findViewById(R.id.pp_checkbox_pmang_eula);
			CheckBox checkEulaPrivacy = (CheckBox) findViewById(R.id.pp_checkbox_privacy_eula);
			CheckBox checkEulaMarketing = (CheckBox) findViewById(R.id.pp_checkbox_marketing_eula);

			// The first three agreements are required; the marketing one is not tested.
			if (!checkEulaMobileService.isChecked() || !checkEulaPmang.isChecked() || !checkEulaPrivacy.isChecked()) {
				// eula 동의하지 않으면 에러 다이얼로그 표시
				showDialog(DIAG_PMANG_EULA_NOT_CHECK);
				return;
			}
	
			// Blocks repeated submits; RegisterCallback.onError re-enables it, and onSuccess
			// closes the dialog.
			apprvBtn.setEnabled(false);
			
			// showLoading receives whatever register returns.
			showLoading(PPCore.getInstance().register(new RegisterCallback(), email.getEditVal(), nick.getEditVal(), 
					pass.getEditVal(), checkEulaMarketing.isChecked(), checkEulaMobileService.isChecked(), checkEulaPmang.isChecked(), checkEulaPrivacy.isChecked()));
		}
	}

	private final class RegisterCallback extends ApiCallbackAdapter<RegisterResult> {
		private String snsCd, snsToken, snsTokenSecret;
		
		RegisterCallback() {}
		
		RegisterCallback(String snsCd, String snsToken,
				String snsTokenSecret) {
			this.snsCd = snsCd;
			this.snsToken = snsToken;
			this.snsTokenSecret = snsTokenSecret;
		}

		@Override
		public void onAlreadyRunning() {
			stopLoading();
		}

		@Override
		public void onError(Throwable error) {
			stopLoading();
			apprvBtn.setEnabled(true);
			if (error instanceof ApiFailException) {
				ApiFailException ae = (ApiFailException) error;
				// A merge-required error closes this dialog and stores the apps from the error
				// parameters. It then opens the merge confirmation with the email, the password
				// under "ETC", and the nickname the server returned.
				if (ae.resultCode
						.equals(ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE.code)) {
					finish();
					LoginControllerDataStore.saveMergedApps(
							ae.errorParams.get("apps"));
					Activity act = LoginControllerDataStore
							.getLoginCallerActivity();
					Intent i = new Intent(act,
							PPMemberMergeConfirm.class);
					i.putExtra("EMAIL", email.getEditVal());
					i.putExtra("ETC", pass.getEditVal());
					i.putExtra("MEMBER_NAME", ae.errorParams.get("nickname").toString());
					UIHelper.goNextHistory(PPSignup.this,
							PPMemberMergeConfirm.class, i);
				} else {
					// A null message from Utility falls back to the generic error dialog.
					String errorMsg = Utility.getLoginErrorString(getApplicationContext(), ae);

					if (errorMsg != null) {	// email, nickname dup check
						showCustomErrorDialog(PPSignup.this, errorMsg, false,
								null, 0);
					} else { // etc error
						showErrorDialog(error);
					}
				}
			} else {
				showErrorDialog(error);
			}
		}

		@Override
		public void onSuccess(final RegisterResult result) {
			stopLoading();
			// The dialog is finished first, so the next screen starts from the caller activity
			// kept in LoginControllerDataStore.
			finish();
			PPLog.d("pplus_register", "member register success!!!, adult_auth:"
					+ PPCore.getInstance().isRequireAdultAuth());
			Activity act = LoginControllerDataStore.getLoginCallerActivity();
			ArrayList<App> apps = result.getApps();
			// A non-null app list sends the user to the merge result screen. Otherwise the local
			// agreement and device flags are set, then the flow goes to adult approval if the core
			// requires it, or straight to the login-success delegate.
			if (apps != null) {
				LoginControllerDataStore.saveMergedApps(apps);
				PPLog.d("pplus_register", "result apps : " + apps.toString());
				PPLog.d("pplus_register", "goto MemberMerge...");
				Intent i = new Intent(act, PPMemberMergeOk.class);
				act.startActivity(i);
			} else {
				// 회원가입 성공 완료후 넘어가는 약관, 사용자본 체크
				PPLog.d("pplus_register", "set local properties - all policy agree & used device...");
				Utility.setAgreeAllPolicy(true);
				Utility.setDeviceUsed(true);
				
				if(PPCore.getInstance().isRequireAdultAuth()) {
					UIHelper.goNextHistory(act, PPMemberApprove.class, null);
				} else {
					PPLog.d("pplus_login", "Signup & Login Success... ");
					((PPImpl)PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
				}
			}
		}
	}

	/**
	 * Fails on a bad format or on a warning that is already visible, such as a duplicate result.
	 * It shows the warning and NO icon but leaves the warning text as it is.
	 */
	private boolean checkNicknameValid() {
		boolean retVal = true;
		if(!MemberValidator.isValidMemberAttrFormat(MemberAttribute.NICKNAME, nick.getEditVal()) || nickWarn.getVisibility() == View.VISIBLE) {
			retVal = false;
			nickWarn.setVisibility(View.VISIBLE);
			showNicknameCheckIcon(NICKNAME_SHOW_NO);
		}
		return retVal;
	}
	
	/**
	 * Text is set only when the warning was hidden, so a visible server message is kept. For
	 * example, "a@" with a hidden warning fails the format check, gets warnTextResId and is shown.
	 * The same input with a visible duplicate message keeps that message.
	 */
	private boolean checkValidity(MemberAttribute attr, PPDialogEditItem item, TextView warnView, int warnTextResId) {
		boolean retVal = true;
		if(!MemberValidator.isValidMemberAttrFormat(attr, item.getEditVal()) || warnView.getVisibility() == View.VISIBLE) {
			retVal = false;
			if(warnView.getVisibility() != View.VISIBLE)
				warnView.setText(warnTextResId);
			if(attr == MemberAttribute.EMAIL)  {
				emailWarn.setVisibility(View.VISIBLE);
			} else if(attr == MemberAttribute.PASSWORD) {
				passWarn.setVisibility(View.VISIBLE);
			}
		}
		return retVal;
	}
	
    @Override
    protected int getErrorDiagMsgId(int id) {
        // Unknown ids fall back to the base dialog's mapping.
        switch (id) {
        case DIAG_LOGIN_ERROR:
        	return R.string.pp_login_fail;
        case DIAG_PMANG_EULA_NOT_CHECK:
        	return R.string.pp_pmang_eula_not_check_msg;
		default:
			return super.getErrorDiagMsgId(id);
        }
    }
    
    /**
     * Underlines each agreement title through Html.fromHtml and opens its document through
     * UIHelper.showEula. isGMS switches the first link's title and URL, and the privacy URL.
     */
    void setEulaHyperLink(final Activity act) {
    	TextView tvEulaMobileService = (TextView) act.findViewById(R.id.pp_eula_mobile_service);
    	TextView tvEulaPmang = (TextView) act.findViewById(R.id.pp_eula_pmang);
    	TextView tvEulaPrivacy = (TextView) act.findViewById(R.id.pp_eula_privacy);
    	TextView tvEulaMarketing = (TextView) act.findViewById(R.id.pp_eula_marketing);
    	
    	if(isGMS) {
    		tvEulaMobileService.setText(Html.fromHtml(String.format("<u>%s</u>", Utility.getResourceSafely(act.getResources(), R.string.pp_eula_mobile_service))));
    		tvEulaMobileService.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.showEula(act,
							new EulaLinkItem(R.string.pp_eula_mobile_service,
									R.string.pp_eula_mobile_service_url));
				}
			});
    	} else {
    		tvEulaMobileService.setText(Html.fromHtml(String.format("<u>%s</u>", Utility.getResourceSafely(act.getResources(), R.string.pp_eula_game_service_title))));
    		tvEulaMobileService.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.showEula(act,
							new EulaLinkItem(R.string.pp_eula_game_service_title,
									R.string.pp_eula_publisher_url));
				}
			});
    	}

		// The second agreement link is the same for both publisher cases.
		tvEulaPmang.setText(Html.fromHtml(String.format("<u>%s</u>", Utility.getResourceSafely(act.getResources(), R.string.pp_eula_pmang))));
		tvEulaPmang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	    		UIHelper.showEula(act,
						new EulaLinkItem(R.string.pp_eula_pmang,
								R.string.pp_eula_url));
			}
		});
    	
		tvEulaPrivacy.setText(Html.fromHtml(String.format("<u>%s</u>", Utility.getResourceSafely(act.getResources(), R.string.pp_eula_privacy))));
    	// isGMS is read when the link is tapped, not when the listener is created.
    	tvEulaPrivacy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isGMS) {
					UIHelper.showEula(act,
							new EulaLinkItem(R.string.pp_eula_privacy,
									R.string.pp_eula_privacy_url));
				} else {
					UIHelper.showEula(act,
							new EulaLinkItem(R.string.pp_eula_privacy,
									R.string.pp_eula_privacy_int_summary_url));
				}
			}
		});
    	
    }

}
