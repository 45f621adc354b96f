/*
 * Screen for changing one member attribute, chosen by the "ATTR_CODE" intent extra: email,
 * password or nickname. For email and password, onPostResume keeps showing a password prompt until
 * checkPassword confirms the current password and stores it in inputPassword. The confirm button
 * first checks the format. Email and nickname then go through a duplicate check whose callback
 * starts the update, while a password goes straight to updateMemberAttr. ChangeValueCallback sets
 * RESULT_OK and finishes on success. Every outcome enables the button again.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.MemberAttirbuteDupCheckResult;
import com.brareno.core.internal.model.MemberAttribute;
import com.brareno.core.internal.model.MemberValidator;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PasswordDiagFactory;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.NonSpaceInputFilter;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

public class PPMemberSettingInput extends PPTitleActivity {

	int reqKey = -1;
	String prevVal;
	EditText inputEt;
	Button btn;
	/**
	 * Attribute being edited, set in init from the intent; most branches in this class switch on
	 * it.
	 */
	MemberAttribute mode;
	/**
	 * Current password confirmed by checkPassword, null until then; updates send it along with the
	 * new value.
	 */
	String inputPassword = null;

	// request keys passed in as "ATTR_CODE"
	private MemberAttribute getMode(int reqKey) {
		// Any other code leaves null, and the switch on mode in init would then throw
		// NullPointerException, so the extra has to hold one of these three codes.
		MemberAttribute attrMode = null;
		switch (reqKey) {
		case 1123200:
			attrMode = MemberAttribute.EMAIL;
			break;
		case 1123202:
			attrMode = MemberAttribute.PASSWORD;
			break;
		case 1123204:
			attrMode = MemberAttribute.NICKNAME;
			break;
		}
		return attrMode;
	}

	/**
	 * Distinct ids handled by onCreateDialog; any other id is passed to the superclass.
	 */
	private final int DIAG_LOADING = 888;
	private final int DIAG_CHECK_PASSWORD = 890;
	private final int DIAG_FIND_PASSWORD = 892;
	private final int DIAG_CHECK_PASSWORD_FAIL = 894;
	private final int DIAG_SEND_PASSWORD_MAIL_FAIL = 896;
	private final int DIAG_CHECK_PASSWORD_WRONG = 898;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog diag;
		switch (id) {
		case DIAG_LOADING:
			diag = UIHelper.getLoadingDiag(this, R.string.pp_progress);
			break;
		case DIAG_CHECK_PASSWORD:
			// Building the prompt clears the confirmed password. Only a successful checkPassword
			// sets it again.
			inputPassword = null;
			// Cancelling the prompt leaves the screen through onBackPressed rather than staying
			// without a confirmed password. The prompt is handed the id of the find-password
			// dialog.
			diag = PasswordDiagFactory.createPasswdInputDiag(this, DIAG_FIND_PASSWORD, getString(mode == MemberAttribute.EMAIL ? R.string.pp_check_passwd_content_email : R.string.pp_check_passwd_content_passwd), false,
							new PasswordDiagFactory.OnPasswordCheckListener() {

								@Override
								public void onCheck(String password) {
									checkPassword(password);
								}
							}, new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									onBackPressed();
								}
							});
			break;
		case DIAG_FIND_PASSWORD:
			// The mail dialog receives the ids of the password prompt, the loading dialog and the
			// mail-failure dialog of this activity.
			diag = PasswordDiagFactory.createSendPasswdMailDiag(this, DIAG_CHECK_PASSWORD, DIAG_LOADING, DIAG_SEND_PASSWORD_MAIL_FAIL);
			break;
		case DIAG_CHECK_PASSWORD_FAIL:
			diag = UIHelper.makeConfirmDiag(this, getString(R.string.pp_check_passwd_wrong_passwd));
			break;
		case DIAG_SEND_PASSWORD_MAIL_FAIL:
			diag = UIHelper.makeConfirmDiag(this, getString(R.string.pp_err_message_fail));
			break;
		case DIAG_CHECK_PASSWORD_WRONG:
			diag = UIHelper.makeConfirmDiag(this, getString(R.string.pp_check_passwd_wrong_passwd));
			break;
		default:
			diag = super.onCreateDialog(id);
		}
		return diag;
	}

	protected void checkPassword(final String inputPassword) {
		PPCore.getInstance().checkPassword(new ApiCallbackAdapter<Boolean>() {
			@Override
			public void onPrepare() {
				showDialog(DIAG_LOADING);
			}

			@Override
			public void onSuccess(Boolean result) {
				dismissDialog(DIAG_LOADING);
				if (result) {
					// The prompt is removed rather than dismissed, so a later showDialog rebuilds
					// it, which clears inputPassword again in onCreateDialog.
					removeDialog(DIAG_CHECK_PASSWORD);
					PPMemberSettingInput.this.inputPassword = inputPassword;
					inputEt.requestFocus();
				} else {
					// On a wrong password the prompt stays, and the user can try again.
					showDialog(DIAG_CHECK_PASSWORD_WRONG);
				}

			}

			@Override
			public void onError(Throwable e) {
				dismissDialog(DIAG_LOADING);
				// Only the member-auth error code gets the wrong-password dialog; every other
				// failure goes to the base class's error dialog.
				if (e instanceof ApiFailException && ((ApiFailException)e).resultCode.equals(ErrorCode.API_ERR_AUTH_MEMBER.code)) {
					showDialog(DIAG_CHECK_PASSWORD_FAIL);
				} else {
					showErrorDialog(e);
				}
			}

		}, inputPassword);
	}

	protected String getFormatWarningMsg(MemberAttribute attrMode) {
		String msg;
		// Any other attribute gets an empty message.
		switch (attrMode) {
		case EMAIL:
			msg = getString(R.string.pp_err_format_email);
			break;
		case NICKNAME:
			msg = getString(R.string.pp_err_format_nickname);
			break;
		case PASSWORD:
			msg = getString(R.string.pp_err_format_password);
			break;
		default:
			msg = "";
		}
		return msg;
	}

	@Override
	void init() {
		final boolean isLandscape = isLandscape();
		final TextView warnTv = (TextView)findViewById(R.id.pp_setting_input_warn);
		btn = (Button)findViewById(R.id.pp_setting_btn_confirm);
		// mode has to be set before initInputEt, which reads it for the title, hint, input type
		// and filters.
		mode = getMode(getIntent().getExtras().getInt("ATTR_CODE"));

		if (isLandscape) {
			warnTv.setVisibility(View.GONE);
		}

		inputEt = (EditText)findViewById(R.id.pp_setting_input);
		initInputEt(isLandscape, warnTv);
		// Email always hides the warning. Nickname and password set its text, which stays hidden
		// in landscape because it was hidden above.
		switch (mode) {
		case EMAIL:
			warnTv.setVisibility(View.GONE);
			break;
		case NICKNAME:
			warnTv.setText(R.string.pp_signup_nick_wrong_length);
			break;
		case PASSWORD:
			warnTv.setText(R.string.pp_signup_pass_wrong);
			break;
		}

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until the format check fails or a callback answers, so
				// a second tap in between sends no second request.
				btn.setEnabled(false);
				final String editValue = inputEt.getText().toString();
				if (!MemberValidator.isValidMemberAttrFormat(mode, editValue)) {
					UIHelper.showConfirmDiag(PPMemberSettingInput.this, getFormatWarningMsg(mode));
					btn.setEnabled(true);
					return ;
				}
				switch (mode) {
				case NICKNAME:
				case EMAIL:
					// The update for email and nickname starts only from DuplicationValueCallback
					// when the value is available.
					PPCore.getInstance().checkDuplicate(new DuplicationValueCallback(editValue), mode, editValue);
					break;
				case PASSWORD:
					PPCore.getInstance().updateMemberAttr(new ChangeValueCallback(mode), mode, editValue, inputPassword);
					break;
				}

			}
		});
		stopLoadingSplash();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// This runs on every resume, so for email and password the prompt returns until a password
		// has been confirmed.
		if (inputPassword == null && (mode == MemberAttribute.EMAIL || mode == MemberAttribute.PASSWORD))
			showDialog(DIAG_CHECK_PASSWORD);
		if (mode == MemberAttribute.NICKNAME) {
			inputEt.requestFocus();
			UIHelper.showKeyboard(PPMemberSettingInput.this, inputEt.getWindowToken(), inputEt);
		}

	}

	private void initInputEt(boolean isLandscape, TextView warnTv) {

		// The full-screen extract editor is turned off only in portrait; landscape keeps the
		// default.
		if (!isLandscape) inputEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		final Bundle bundle = getIntent().getExtras();
		// Prefills the field with the current value passed in "ATTR_VALUE".
		inputEt.append(bundle.getString("ATTR_VALUE"));

		// for setting title
		final MemberAttributeExt extAttr = MemberAttributeExt.getMemberAttributeExt(mode);
		setTitle(getString(R.string.pp_change, getString(extAttr.titleResId)));

		inputEt.setHint(getString(isLandscape ? extAttr.hintResIdLand : extAttr.hintResIdPort));
		inputEt.setInputType(extAttr.inputType);
		switch (mode) {
		case EMAIL:
			inputEt.setFilters(new InputFilter[] {new NonSpaceInputFilter()});
			break;
		case NICKNAME:
			// Nicknames are capped at 12 characters, and spaces are filtered out.
			inputEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12), new NonSpaceInputFilter()});
			break;
		case PASSWORD:
			inputEt.setTransformationMethod(new PasswordTransformationMethod());
			// The password field starts empty instead of showing the passed value. The typeface is
			// reset because a password input type makes a TextView use monospace.
			inputEt.setText("");
			inputEt.setTypeface(Typeface.DEFAULT);
			break;
		}

		inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btn.performClick();
				} 
	            // Returning false leaves the action to the default handling after the click.
	            return false;
            }

		});

	}

	@Override
	int getContentId() {
		return R.layout.pp_member_setting_input;
	}

	@Override
	protected void reloadData() {

	}

	private boolean isLandscape() {
		return UIHelper.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE;

	}

	enum MemberAttributeExt {
		/**
		 * Arguments are title, landscape hint, portrait hint and input type; EMAIL has pp_blank as
		 * its portrait hint.
		 */
		EMAIL(R.string.pp_email, R.string.pp_member_input_email, R.string.pp_blank, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
		NICKNAME(R.string.pp_nickname, R.string.pp_member_input_nick, R.string.pp_nickname, InputType.TYPE_CLASS_TEXT),
		PASSWORD(R.string.pp_password, R.string.pp_member_input_pass, R.string.pp_password, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		int titleResId;
		int hintResIdLand;
		int hintResIdPort;
		int inputType;

		MemberAttributeExt(int titleResId, int hintResIdLand, int hintResIdPort, final int inputType) {
			this.titleResId = titleResId;
			this.hintResIdLand = hintResIdLand;
			this.hintResIdPort = hintResIdPort;
			this.inputType = inputType;
		}

		static MemberAttributeExt getMemberAttributeExt(MemberAttribute attr) {
			// Constant names must match MemberAttribute names exactly; a name with no match makes
			// valueOf throw IllegalArgumentException.
			return MemberAttributeExt.valueOf(attr.name());
		}
	}

	private final class DuplicationValueCallback extends ApiCallbackAdapter<MemberAttirbuteDupCheckResult> {
		/**
		 * The text that was checked, kept so the update sends exactly that value even if the field
		 * changes after the click.
		 */
		private final String editValue;

		private DuplicationValueCallback(final String editValue) {
			this.editValue = editValue;
		}

		@Override
		public void onError(Throwable e) {
			btn.setEnabled(true);
			if (e instanceof ApiFailException) {
				ApiFailException ae = (ApiFailException)e;
				String errorStr = Utility.getLoginErrorString(getApplicationContext(), ae);
				if (errorStr != null) {
					UIHelper.showConfirmDiag(PPMemberSettingInput.this, errorStr);
					return;
				}
			}
			UIHelper.showConfirmDiag(PPMemberSettingInput.this, getString(R.string.pp_err_update_member_setting));
		}

		@Override
		public void onSuccess(MemberAttirbuteDupCheckResult result) {
			btn.setEnabled(true);
			// The button is enabled again before the update starts; ChangeValueCallback then shows
			// the loading dialog.
			if (result == MemberAttirbuteDupCheckResult.AVAILABLE) {
				PPCore.getInstance().updateMemberAttr(new ChangeValueCallback(mode), mode, editValue, inputPassword);
			} else if (result == MemberAttirbuteDupCheckResult.NGWORD) {
				UIHelper.showConfirmDiag(PPMemberSettingInput.this, getString(R.string.pp_signup_nick_wrong_ngword_diag));
			} else {
				UIHelper.showConfirmDiag(PPMemberSettingInput.this, getString(mode == MemberAttribute.EMAIL ? R.string.pp_signup_email_wrong_already : R.string.pp_signup_nick_wrong_already_diag));
			}
		}
	}

	private final class ChangeValueCallback extends ApiCallbackAdapter<Boolean> {
		/**
		 * Mode captured when the callback is made; it shadows the activity's field.
		 */
		MemberAttribute mode;

		public ChangeValueCallback(MemberAttribute mode) {
			this.mode = mode;
		}

		@Override
		public void onPrepare() {
			showDialog(DIAG_LOADING);
		}

		@Override
		public void onError(Throwable e) {
			removeDialog(DIAG_LOADING);
			btn.setEnabled(true);
			if (e instanceof ApiFailException) {
				ApiFailException ae = (ApiFailException)e;
				String errorStr = Utility.getLoginErrorString(getApplicationContext(), ae);
				if (errorStr != null) {
					UIHelper.showConfirmDiag(PPMemberSettingInput.this, errorStr);
					return;
				}
			}
			gotoError(e);
		}

		@Override
		public void onSuccess(Boolean result) {
			removeDialog(DIAG_LOADING);
			btn.setEnabled(true);
			// Both null and false count as failure and keep the screen open.
			if (!Boolean.TRUE.equals(result)) {
				UIHelper.showConfirmDiag(PPMemberSettingInput.this, getString(R.string.pp_err_update_member_setting));
				return;
			}
			setResult(Activity.RESULT_OK);
			// After a nickname change, the new nickname read from the logged-in member is passed
			// to the profile-change notice.
			if (mode == MemberAttribute.NICKNAME) JSONManager.invokeOnProfileChange(PPCore.getInstance().getLoginMember().getNickname(), null, false);
			finish();
		}
	}

}
