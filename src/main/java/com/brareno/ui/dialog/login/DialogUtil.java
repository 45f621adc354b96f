package com.brareno.ui.dialog.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.RegisterResult;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.ui.dialog.PPDialog;

/**
 * Helpers for login dialogs. They build merge-result intents and callbacks that end a PPDialog
 * with a result code.
 */
public class DialogUtil {
	/**
	 * Create intent containing member merge account info that will be used as parameter for the activity which
	 * shows the login result of merge account.
	 */

	public static Intent createMemberMergeIntent(String email, String passwd, String nickName) {
		Intent data = new Intent();
		data.putExtra("EMAIL", email);
		// The password travels under the "ETC" key, so the receiving screen must read it from
		// there.
		data.putExtra("ETC", passwd);
		data.putExtra("MEMBER_NAME", nickName);
		return data;
	}

	/**
	 * Create intent containing member merge information being created with accessToken generated through SNS
	 * authentication that will be used as parameter for the activity which shows the login result of merge account.
	 */

	public static Intent createMemberMergeSNSIntent(String nickName, String snsCd, String accessToken,
			String accessTokenSecret) {
		Intent data = new Intent();
		data.putExtra("SNS", snsCd);
		data.putExtra("SNS_LOGIN_TOKEN", accessToken);
		data.putExtra("SNS_LOGIN_TOKEN_SECRET", accessTokenSecret);
		data.putExtra("MEMBER_NAME", nickName);

		return data;
	}

	/**
	 * ApiCallback inner class exists instance of DialogLoginCallback class. When login completed, this returns
	 * instance of DialogLoginCallback class to login activity notifies completion of login.
	 * 
	 */

	static class DialogLoginCallbackExtern extends ApiCallbackAdapter<RegisterResult> {
		DialogLoginCallback loginCallback;

		/**
		 * Passes only the member from the RegisterResult on to DialogLoginCallback.
		 */
		public DialogLoginCallbackExtern(PPDialog act) {
			loginCallback = new DialogLoginCallback(act);
		}

		@Override
		public void onSuccess(RegisterResult result) {
			loginCallback.onSuccess(result.getMember());
		}
	}

	/**
	 * Ends the dialog with RESULT_OK, RESCODE_LOGIN_ADULT or RESCODE_ERROR, depending on adult
	 * auth and reg path.
	 */
	static class DialogLoginCallback extends ApiCallbackAdapter<Member> {
		PPDialog act;

		public DialogLoginCallback(PPDialog act) {
			this.act = act;
		}

		@Override
		public void onSuccess(Member result) {

			// Loading stops before any result is set, on every path.
			act.stopLoading();

			if (PPCore.getInstance().isRequireAdultAuth()) {

				// A null or empty reg path becomes "", so the equals check below cannot throw.
				String regPath = "";
				if (!TextUtils.isEmpty(result.getRegPath()))
					regPath = result.getRegPath();

				// For special-case app ids, a PMANG-registered member who needs adult auth gets
				// RESCODE_ERROR instead of RESCODE_LOGIN_ADULT.
				if (Util.isSpecialCase(PPCore.getInstance().getConfig().appId) && regPath.equals("PMANG"))
					act.setResult(LoginController.RESCODE_ERROR);
				else
					act.setResult(LoginController.RESCODE_LOGIN_ADULT);
			} else {
				act.setResult(Activity.RESULT_OK);
			}
			act.finish();
		}
	}
}
