package com.brareno.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

/**
 * Dialogs that ask for the current password (pp_diag_check_passwd) and send the reset mail to the
 * login email (pp_diag_reset_passwd). Both are built for the caller's managed dialog ids.
 */
public final class PasswordDiagFactory {

	public interface OnPasswordCheckListener {
		void onCheck(String password);
	}

	private PasswordDiagFactory() {
	}

	/**
	 * The prompt: confirm hands the typed password to the listener and leaves the dialog open
	 * (the caller removes it); "forgot" swaps it for findPasswdDiagId; cancel cancels the dialog, which
	 * runs cancelListener.
	 */
	public static Dialog createPasswdInputDiag(final Activity act, final int findPasswdDiagId, String content,
			boolean cancelable, final OnPasswordCheckListener listener, DialogInterface.OnCancelListener cancelListener) {
		final Dialog diag = new Dialog(act);
		diag.requestWindowFeature(Window.FEATURE_NO_TITLE);
		diag.setContentView(R.layout.pp_diag_check_passwd);
		diag.setCancelable(cancelable);
		diag.setOnCancelListener(cancelListener);

		((TextView) diag.findViewById(R.id.pp_diag_check_passwd_content)).setText(content);
		final EditText pw = (EditText) diag.findViewById(R.id.pp_diag_check_passwd_password);

		diag.findViewById(R.id.pp_diag_check_passwd_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diag.dismiss();
				act.showDialog(findPasswdDiagId);
			}
		});
		diag.findViewById(R.id.pp_diag_check_passwd_btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCheck(pw.getText().toString());
			}
		});
		diag.findViewById(R.id.pp_diag_check_passwd_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diag.cancel();
			}
		});
		return diag;
	}

	/**
	 * Sends the reset mail to the login member's email. While it runs loadingDiagId is shown; on
	 * success a notice, then the password prompt again; on failure mailFailDiagId. Cancel goes back
	 * to the prompt.
	 */
	public static Dialog createSendPasswdMailDiag(final Activity act, final int checkPasswdDiagId,
			final int loadingDiagId, final int mailFailDiagId) {
		final Dialog diag = new Dialog(act);
		diag.requestWindowFeature(Window.FEATURE_NO_TITLE);
		diag.setContentView(R.layout.pp_diag_reset_passwd);
		final String email = PPCore.getInstance().getLoginMember().getEmail();
		((TextView) diag.findViewById(R.id.pp_diag_reset_passwd_email)).setText(email);
		diag.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				act.showDialog(checkPasswdDiagId);
			}
		});
		diag.findViewById(R.id.pp_diag_reset_passwd_send_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diag.dismiss();
				act.showDialog(loadingDiagId);
				PPCore.getInstance().resetPassword(new ApiCallbackAdapter<Boolean>() {
					@Override
					public void onSuccess(Boolean result) {
						act.removeDialog(loadingDiagId);
						UIHelper.showConfirmDiag(act, act.getString(R.string.pp_reset_passwd_success), false,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										act.showDialog(checkPasswdDiagId);
									}
								});
					}

					@Override
					public void onError(Throwable e) {
						act.removeDialog(loadingDiagId);
						act.showDialog(mailFailDiagId);
					}
				}, email);
			}
		});
		return diag;
	}
}
