package com.brareno.ui.dialog;

import android.app.Activity;
import android.content.Intent;

import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.RegisterResult;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.SnsService;
import com.brareno.ui.dialog.login.DialogUtil;
import com.brareno.ui.dialog.login.LoginController;
import com.brareno.ui.dialog.login.LoginControllerDataStore;
import com.brareno.ui.dialog.login.MemberMergeController;

/**
 * Callback of PPCore.externLogin for the SNS login screens (PPFbLogin, PPPmangLogin, PPTwtLogin).
 * It removes the screen's loading dialog (987), sets the screen's result and finishes it:
 * RESULT_OK, or RESCODE_SIGNUP_ADULT when adult auth is required; 777 with the merge data when
 * the account must be merged; RESULT_CANCELED on any other error. Results carry "SNS" (the enum).
 */
public class PPSNSExternLogin {

	static final int DIAG_LOADING = 987;

	private PPSNSExternLogin() {
	}

	public static ApiCallback<RegisterResult> newRegisterCallbackInstance(final String snsCd, final String token,
			final String tokenSecret, final Activity act) {
		return new ApiCallbackAdapter<RegisterResult>() {
			@Override
			public void onSuccess(RegisterResult result) {
				act.removeDialog(DIAG_LOADING);
				Intent i = new Intent();
				i.putExtra("SNS", SnsService.valueOf(snsCd));
				i.putExtra("SNS_LOGIN_TOKEN", token);
				i.putExtra("SNS_LOGIN_TOKEN_SECRET", tokenSecret);
				act.setResult(PPCore.getInstance().isRequireAdultAuth() ? LoginController.RESCODE_SIGNUP_ADULT
						: Activity.RESULT_OK, i);
				act.finish();
			}

			@Override
			public void onError(Throwable e) {
				act.removeDialog(DIAG_LOADING);
				if (e instanceof ApiFailException
						&& ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE.code.equals(((ApiFailException) e).resultCode)) {
					ApiFailException ae = (ApiFailException) e;
					LoginControllerDataStore.saveMergedApps(ae.errorParams.get("apps"));
					act.setResult(MemberMergeController.RESCODE_MOVE_TO_CONFIRM, DialogUtil.createMemberMergeSNSIntent(ae.errorParams.get("nickname"), snsCd,
							token, tokenSecret));
				} else {
					Intent i = new Intent();
					i.putExtra("SNS", SnsService.valueOf(snsCd));
					act.setResult(Activity.RESULT_CANCELED, i);
				}
				act.finish();
			}
		};
	}
}
