/*
 * Lets a user ask for a password reset mail for an email address. onCreate wires the email field
 * so the send button is enabled only while the field holds text, and Done or Enter fires the same
 * click. The click checks the address format locally, then passes it to PPCore.resetPassword with
 * a callback. The callback stops the loading indicator and shows either a success dialog or an
 * error dialog chosen by the exception type. getErrorDiagMsgId supplies the text for the
 * wrong-email dialog id.
 */
package com.brareno.ui.dialog.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.MemberAttribute;
import com.brareno.core.internal.model.MemberValidator;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;

public class PPResetPassword extends PPDialog {

	// Resource
	PPDialogEditItem email;
	Button btnSendCertificationMail;
	TextView warnTv;
	
	/**
	 * Dialog id for an unregistered email. getErrorDiagMsgId maps it to its own message and passes
	 * every other id to the superclass.
	 */
	final int DIAG_WRONG_EMAIL = 933;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check validation
		if (!Utility.checkValidInstance(false)) {
			finish();
			return;
		}

		// The dialog continues if either the login API or the dashboard API has been called.
		if (!PPImpl.loginAPICalled && !PPImpl.dashboardAPICalled) {
			finish();
			return;
		}

		// find resource
		email = (PPDialogEditItem) findViewById(R.id.pp_diag_reset_passwd_email);
		email.getEdit().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS|InputType.TYPE_CLASS_TEXT);
		btnSendCertificationMail = (Button) findViewById(R.id.pp_btn_send_certification_mail);
		// The button starts disabled because the field starts empty; afterTextChanged toggles it
		// from then on.
		btnSendCertificationMail.setEnabled(false);
		warnTv = (TextView) findViewById(R.id.pp_diag_reset_passwd_warn);

		email.getEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_DONE||
		        		(event != null && 
		        		event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		        	btnSendCertificationMail.performClick();
		        }
		        // Returning false leaves the key event to the default handling after the click.
		        return false;
			}
		});
		
		// set listener
		email.getEdit().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				warnTv.setVisibility(View.GONE);
				// Any edit hides a stale warning. For example, typing one character enables the
				// button and deleting it disables the button again.
				btnSendCertificationMail.setEnabled((s.length() > 0 ? true : false));
			}
		});
		
		btnSendCertificationMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A badly formed address only shows the warning and sends no request.
				if (!MemberValidator.isValidMemberAttrFormat(MemberAttribute.EMAIL, email.getEditVal())) {
					warnTv.setVisibility(View.VISIBLE);
				} else {
					// showLoading receives whatever resetPassword returns, and both callbacks call
					// stopLoading before showing their dialog.
					showLoading(PPCore.getInstance().resetPassword(new ApiCallbackAdapter<Boolean>() {
						@Override
						public void onSuccess(Boolean result) {
							stopLoading();
							UIHelper.showConfirmDiag(PPResetPassword.this,
									getString(R.string.pp_reset_passwd_success), false,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Confirming the success message leaves through
											// onBackPressed, which also calls
											// UIHelper.goBackHistory.
											onBackPressed();
										}
									});
						}

						@Override
						public void onError(Throwable e) {
							stopLoading();
							// The checks run in order: expired token first, then timeout or
							// request failure. Next comes an API failure whose result code equals
							// API_ERR_REQ_WRONG, which shows the wrong-email dialog. Anything else
							// falls through to dialog 912.
							if (e instanceof TokenExpiredException) {
								showDialog(909);
							} else if (e instanceof TimeoutException || e instanceof RequestFailException) {
								showDialog(911);
							} else if ((e instanceof ApiFailException)
									&& ((ApiFailException) e).resultCode.equals(ErrorCode.API_ERR_REQ_WRONG.code)) {
								showDialog(DIAG_WRONG_EMAIL);
							} else {
								showDialog(912);
							}
						}
					}, email.getEditVal()));
				}
			}
		});
	}

	@Override
	protected int getErrorDiagMsgId(int diagId) {
		if (diagId == DIAG_WRONG_EMAIL) {
			return R.string.pp_err_message_fail_non_reg_email;
		} else {
			return super.getErrorDiagMsgId(diagId);
		}
	}
	
	@Override
	protected int getContentId() {
		return R.layout.pp_diag_new_reset_password;
	}

	@Override
	protected int getButtonId() {
		return R.layout.pp_diag_new_reset_password_btn;
	}

	@Override
	protected String getDiagTitle() {
		return getString(R.string.pp_reset_passwd);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the superclass back handling, so leaving this dialog also steps back through
		// UIHelper's history.
		UIHelper.goBackHistory(this);
	}
}
