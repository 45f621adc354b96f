/*
 * Shows a sign-up form inside the account-merge flow and reports every outcome to the caller
 * through setResult and finish. onCreate reads the member name from the launching intent, then
 * setWidget binds the views and setListener wires them. Approving validates the email and password
 * and calls PPCore register. A merge-required error stores the returned app list in
 * LoginControllerDataStore, which PPMemberMergeConfirm reads, and returns RESCODE_MOVE_TO_CONFIRM
 * with the credentials. The login and SNS buttons close the dialog with their own result codes,
 * and onActivityResult sends returned SNS tokens to externLogin.
 */
package com.brareno.ui.dialog.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.internal.model.MemberAttribute;
import com.brareno.core.internal.model.MemberValidator;
import com.brareno.core.internal.model.RegisterResult;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.SnsService;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.NonSpaceInputFilter;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class PPMemberMerge extends PPDialog {
	/**
	 * Dialog id that getErrorDiagMsgId maps to the login-failure message; other ids fall through
	 * to PPDialog.
	 */
	final int DIAG_LOGIN_ERROR = 931;
	int reqCode;
	String nickname;
	/**
	 * onActivityResult acts only on results carrying this request code and a non-null intent.
	 */
	private final int snsLoginReqCode = 1123404;
	Button apprvBtn; // 승인버튼(가입하기)
	Button cancelBtn; // 취소버튼
	Button loginBtn; // 로그인 버튼
	TextView eula;
	TextView eula_privacy;
	TextView eula_loc;
	TextView msg1;

	// 회원가입폼 위젯들
	PPDialogEditItem email;
	PPDialogEditItem pass;

	// 유효성 검사 메세지 위젯
	TextView emailWarn;
	TextView passWarn;

	LinearLayout facebookLoginBtn; // SNS로그인 페이스북
	LinearLayout twitterLoginBtn; // SNS로그인 트위터
	LinearLayout pmangLoginBtn; // SNS로그인 피망

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the instance check fails the activity finishes before any view is bound, so none of
		// the fields or listeners below are set up.
		if (!Utility.checkValidInstance()) {
			finish();
		} else {
			// getExtras() is dereferenced directly, so the launching intent must carry extras;
			// MEMBER_NAME becomes the nickname sent with register and with a merge-required SNS
			// result.
			nickname = getIntent().getExtras().getString("MEMBER_NAME");
			reqCode = getIntent().getExtras().getInt("ETC", 0);
			// setWidget must run first because setListener attaches handlers to the views it
			// assigns.
			setWidget();
			setListener();

			// 상단 여백 조정
			int pdLeft = contentLayout.getPaddingLeft();
			int pdRight = contentLayout.getPaddingRight();
			int pdBottom = contentLayout.getPaddingBottom();
			// setPadding takes raw pixels, so the content gets a 7 px top and the button row 7 px
			// top and 14 px bottom, keeping the side paddings from the layout.
			contentLayout.setPadding(pdLeft, 7, pdRight, pdBottom);
			pdLeft = btnLayout.getPaddingLeft();
			pdRight = btnLayout.getPaddingRight();
			btnLayout.setPadding(pdLeft, 7, pdRight, 14);
		}

	}

	/**
	 * Called once from onCreate, after setWidget has assigned every view used here.
	 */
	private void setListener() {

		eula.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each terms link opens its page through UIHelper.showEula with a title and URL
				// string resource; the location terms also pass a long-form string.
				UIHelper.showEula(PPMemberMerge.this, new EulaLinkItem(R.string.pp_eula, R.string.pp_eula_url));
			}
		});

		eula_privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showEula(PPMemberMerge.this, new EulaLinkItem(R.string.pp_eula_privacy, R.string.pp_eula_privacy_url));
			}
		});

		eula_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showEula(PPMemberMerge.this, new EulaLinkItem(R.string.pp_eula_loc, R.string.pp_eula_loc_long, R.string.pp_eula_loc_url));
			}
		});

		// 승인 버튼
		apprvBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndRegisterUser();
			}
		});

		// 취소 버튼
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PPMemberMerge.this.onBackPressed();
			}
		});

		// Spaces are filtered out of the email as it is typed. The PPSignup watchers update
		// emailWarn and passWarn live, and checkAndRegisterUser treats a visible warning as a
		// failed field.
		email.getEdit().setFilters(new InputFilter[] { new NonSpaceInputFilter() });
		email.getEdit().addTextChangedListener(new PPSignup.EamilTextWatcher(emailWarn));
		// One PasswordListener serves as both the text watcher and the editor-action listener, and
		// it is also given apprvBtn.
		PPSignup.PasswordListener passListener = new PPSignup.PasswordListener(passWarn, apprvBtn);
		pass.getEdit().addTextChangedListener(passListener);
		pass.getEdit().setOnEditorActionListener(passListener);

		// 로그인 버튼
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESCODE_MOVE_TO_LOGIN to the caller without reading the form.
				PPMemberMerge.this.setResult(MemberMergeController.RESCODE_MOVE_TO_LOGIN);
				PPMemberMerge.this.finish();

			}
		});
		
		facebookLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getAndSet(true) lets only the first tap through: a later tap sees true and does
				// nothing, so setResult and finish run once. onActivityResult clears this flag for
				// a Facebook result.
				boolean prevSnsProcessingStatus = isSnsProcessingFB.getAndSet(true);
				if (!prevSnsProcessingStatus) {
					Intent in = new Intent();
					in.putExtra("SNS_LOGIN_REGISTER", "login");
					// SNS_LOGIN_REGISTER tags the request as a login, and the result code tells
					// the caller which provider to use.
					PPMemberMerge.this.setResult(LoginController.RESCODE_SIGNUP_FB_LOGIN, in);
					PPMemberMerge.this.finish();
				}
			}
		});

		twitterLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean prevSnsProcessingStatus = isSnsProcessingTWT.getAndSet(true);
				if (!prevSnsProcessingStatus) {
					Intent in = new Intent();
					in.putExtra("SNS_LOGIN_REGISTER", "login");
					PPMemberMerge.this.setResult(LoginController.RESCODE_SIGNUP_TWT_LOGIN, in);
					PPMemberMerge.this.finish();
				}
			}
		});

		// The Pmang handler is attached under the same test that getButtonId uses to pick the
		// button layout that includes a Pmang button.
		if (Util.isShowPmangLoginBtn() && !Util.isSpecialCase(PPCore.getInstance().getConfig().appId)) {
			pmangLoginBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// onActivityResult clears only the Facebook and Twitter flags, so this one
					// stays set once tapped.
					boolean prevSnsProcessingStatus = isSnsProcessingPmang.getAndSet(true);
					if (!prevSnsProcessingStatus) {
						Intent in = new Intent();
						in.putExtra("SNS_LOGIN_REGISTER", "login");
						PPMemberMerge.this.setResult(LoginController.RESCODE_SIGNUP_PMANG_LOGIN, in);
						PPMemberMerge.this.finish();
					}
				}
			});
		}
	}

	/**
	 * Looks up and configures every view that setListener and checkAndRegisterUser use.
	 */
	private void setWidget() {
		// 사용자 정보 Form
		email = (PPDialogEditItem) findViewById(R.id.pp_diag_signup_email);
		email.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		pass = (PPDialogEditItem) findViewById(R.id.pp_diag_signup_pass);
		// Setting the typeface after the password input type keeps the field in the default font
		// instead of the monospace font that password input types can switch to.
		pass.getEdit().setTransformationMethod(new PasswordTransformationMethod());
		pass.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		pass.getEdit().setTypeface(Typeface.DEFAULT);

		// 약관 링크
		eula = (TextView) findViewById(R.id.pp_diag_signup_eula);
		// Each link label is wrapped in <u> and rendered with Html.fromHtml so it shows
		// underlined.
		eula.setText(Html.fromHtml(String.format("<u>%s</u>", Utility.getResourceSafely(getResources(), R.string.pp_eula))));

		eula_privacy = (TextView) findViewById(R.id.pp_diag_signup_eula_privacy);
		eula_privacy.setText(Html.fromHtml(String.format("<u>%s</u>", Utility.getResourceSafely(getResources(), R.string.pp_eula_privacy))));

		eula_loc = (TextView) findViewById(R.id.pp_diag_signup_eula_loc);
		eula_loc.setText(Html.fromHtml(String.format("<u>%s</u>", Utility.getResourceSafely(getResources(), R.string.pp_eula_loc))));

		// Outside a Korean locale, the location-terms link and the second pipe separator are
		// hidden.
		if (!Utility.isKoreanLocale()) {
			TextView second_pipe_tv = (TextView) findViewById(R.id.pp_diag_tv_second_pipe);
			second_pipe_tv.setVisibility(View.GONE);
			eula_loc.setVisibility(View.GONE);
		}

		emailWarn = (TextView) findViewById(R.id.pp_diag_signup_email_warn);
		passWarn = (TextView) findViewById(R.id.pp_diag_signup_pass_warn);

		apprvBtn = (Button) findViewById(R.id.pp_diag_signup_apprvBtn);
		cancelBtn = (Button) findViewById(R.id.pp_diag_signup_cancelBtn);
		loginBtn = (Button) findViewById(R.id.pp_diag_signup_loginBtn);
		msg1 = (TextView) findViewById(R.id.pp_member_merge_msg1);
		msg1.setText(getString(R.string.pp_merge_regardless_device));

		facebookLoginBtn = (LinearLayout) findViewById(R.id.pp_diag_facebook_signup_loginBtn);
		twitterLoginBtn = (LinearLayout) findViewById(R.id.pp_diag_twitter_signup_loginBtn);
		// pmangLoginBtn is looked up when the language is Korean or the app id is not a special
		// case; otherwise it is set to null.
		if (Locale.getDefault().getLanguage().equals(Locale.KOREA.getLanguage()) || !Util.isSpecialCase(PPCore.getInstance().getConfig().appId)) {
			pmangLoginBtn = (LinearLayout) findViewById(R.id.pp_diag_pmang_signup_loginBtn);
		} else {
			pmangLoginBtn = null;
		}
		// With Chinese SNS in use, the whole SNS login section is hidden, although setListener
		// still wires its buttons.
		if (PPCore.getInstance().isUsingChineseSNS()) {
			findViewById(R.id.lay_sns_login).setVisibility(View.GONE);
		}
		
		// For special-case app ids the login button shows the adult anonymous-login text.
		if (Util.isSpecialCase(PPCore.getInstance().getConfig().appId)) {
			loginBtn.setText(R.string.pp_adult_anony_login);
		}
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_diag_member_merge;
	}

	@Override
	protected int getButtonId() {
		// Picks the Pmang button-row layout only when isShowPmangLoginBtn is true and the app id
		// is not a special case, the same test setListener applies.
		return (Util.isShowPmangLoginBtn() && !Util.isSpecialCase(PPCore.getInstance().getConfig().appId)) ? R.layout.pp_diag_member_merge_btn_with_pmang : R.layout.pp_diag_member_merge_btn;
	}

	@Override
	protected String getDiagTitle() {
		return getString(R.string.pp_signup);
	}

	/**
	 * Validates both fields, marks each failure on its warning view, and calls register only when
	 * both pass.
	 */
	private void checkAndRegisterUser() {
		boolean isValid = true;
		// A field fails when its MemberValidator format check fails or when the live watcher
		// already made its warning visible. An already visible email warning keeps its own text,
		// whereas the password warning is always overwritten with pp_signup_pass_wrong.
		if (!MemberValidator.isValidMemberAttrFormat(MemberAttribute.EMAIL, email.getEditVal()) || emailWarn.getVisibility() == View.VISIBLE) {
			isValid = false;
			if (emailWarn.getVisibility() != View.VISIBLE) {
				emailWarn.setText(R.string.pp_signup_email_wrong);
			}
			emailWarn.setVisibility(View.VISIBLE);
		}
		if (!MemberValidator.isValidMemberAttrFormat(MemberAttribute.PASSWORD, pass.getEditVal()) || passWarn.getVisibility() == View.VISIBLE) {
			isValid = false;
			passWarn.setVisibility(View.VISIBLE);
			passWarn.setText(R.string.pp_signup_pass_wrong);
		}

		if (isValid) {
			// The approve button stays disabled while the request runs; onError re-enables it, and
			// onSuccess finishes instead.
			apprvBtn.setEnabled(false);
			// register receives the email, the intent's nickname, the password and false.
			// showLoading takes its return value, and each callback calls stopLoading.
			showLoading(PPCore.getInstance().register(new ApiCallbackAdapter<RegisterResult>() {

				@Override
				public void onError(Throwable e) {
					stopLoading();
					apprvBtn.setEnabled(true);
					if (e instanceof ApiFailException) {
						ApiFailException ae = (ApiFailException) e;
						// A merge-required error shows no dialog. The errorParams apps list is
						// stored for PPMemberMergeConfirm, and the caller gets
						// RESCODE_MOVE_TO_CONFIRM with the typed email and password and the
						// nickname from the server.
						if (ae.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE.code)) {
							LoginControllerDataStore.saveMergedApps(ae.errorParams.get("apps"));
							PPMemberMerge.this.setResult(MemberMergeController.RESCODE_MOVE_TO_CONFIRM,DialogUtil.createMemberMergeIntent(email.getEditVal(), pass.getEditVal(), ae.errorParams.get("nickname")));
							PPMemberMerge.this.finish();
						} else {
							// For other API failures, Utility's login error text is used when it
							// exists; otherwise the generic error dialog is shown.
							String errorMsg = Utility.getLoginErrorString(getApplicationContext(), ae);
							if (errorMsg != null) {
								showCustomErrorDialog(PPMemberMerge.this, errorMsg, false, null, 0);
							} else {
								showErrorDialog(e);
							}
						}
					} else {
						showErrorDialog(e);
					}
				}

				@Override
				public void onSuccess(RegisterResult result) {
					PPMemberMerge.this.setResult(RESULT_OK);
					stopLoading();
					finish();
				}

				@Override
				public void onAlreadyRunning() {
					stopLoading();
				}
			}, email.getEditVal(), nickname, pass.getEditVal(), false));
		}
	}

	@Override
	protected int getErrorDiagMsgId(int diagId) {
		int msgId;
		switch (diagId) {
		case DIAG_LOGIN_ERROR:
			msgId = R.string.pp_login_fail;
			break;
		default:
			msgId = super.getErrorDiagMsgId(diagId);
		}
		return msgId;
	}
	
	/**
	 * These are per-provider guards for the SNS buttons: the first tap sets them, and
	 * onActivityResult resets the Facebook and Twitter ones.
	 */
	AtomicBoolean isSnsProcessingFB = new AtomicBoolean(false); // false : facebook login not processing, true : facebook login processing
	AtomicBoolean isSnsProcessingTWT = new AtomicBoolean(false); // false : twitter login not processing, true : twitter login processing
	AtomicBoolean isSnsProcessingPmang = new AtomicBoolean(false); // false : pmang login not processing, true : pmang login processing
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The guard is cleared for any matching result that has data, whatever the resultCode, so
		// a cancelled provider login allows another tap.
		if (requestCode == snsLoginReqCode && data != null) {
			SnsService snsCd = (SnsService) data.getSerializableExtra("SNS");
			if (snsCd == SnsService.FB) {
				isSnsProcessingFB.set(false);
			} else if (snsCd == SnsService.TWT) {
				isSnsProcessingTWT.set(false);
			}
		}
		
		// Only a successful SNS result goes on: the SnsService name, the token and the token
		// secret are passed to externLogin with false as the final flag.
		if (resultCode == RESULT_OK && requestCode == snsLoginReqCode && data != null) {
			final String snsCd = ((SnsService) data.getSerializableExtra("SNS")).name();
			final String snsToken = data.getStringExtra("SNS_LOGIN_TOKEN");
			final String snsTokenSecret = data.getStringExtra("SNS_LOGIN_TOKEN_SECRET");

			showLoading(PPCore.getInstance().externLogin(new ApiCallbackAdapter<RegisterResult>() {

				@Override
				public void onError(Throwable e) {
					if (e instanceof ApiFailException) {
						ApiFailException ae = (ApiFailException) e;
						stopLoading();
						apprvBtn.setEnabled(true);
						// Same as the email path, except that the merge intent carries the
						// nickname and the SNS credentials instead of an email and password.
						if (ae.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE.code)) {
							LoginControllerDataStore.saveMergedApps(ae.errorParams.get("apps"));
							PPMemberMerge.this.setResult(MemberMergeController.RESCODE_MOVE_TO_CONFIRM, DialogUtil.createMemberMergeSNSIntent(nickname, snsCd, snsToken, snsTokenSecret));
							PPMemberMerge.this.finish();
						} else {
							// Other API errors show the generic dialog; stopLoading and
							// re-enabling apprvBtn have already run above.
							showErrorDialog(e);
						}
					} else {
						stopLoading();
						showErrorDialog(e);
						apprvBtn.setEnabled(true);
					}
				}

				@Override
				public void onSuccess(RegisterResult result) {
					PPMemberMerge.this.setResult(RESULT_OK);
					stopLoading();
					finish();
				}

				@Override
				public void onAlreadyRunning() {
					stopLoading();
				}

			}, snsCd, snsToken, snsTokenSecret, false));
		} 
	}
}
