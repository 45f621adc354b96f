/*
 * Starts the PPFbLogin or PPTwtLogin screen for a result, with the service name in the "SNS"
 * extra. It also routes returning activity results. When a result with one of two handled request
 * codes arrives, the returned service opens the SNS post screen or the friend screen through
 * UIHelper.
 */
package com.brareno.ui.internal;

import android.app.Activity;
import android.content.Intent;

import com.brareno.core.model.SnsService;
import com.brareno.ui.dialog.PPFbLogin;
import com.brareno.ui.dialog.PPTwtLogin;

public class SnsLoginHelper {

	/**
	 * Returns true whenever requestCode is one of the two handled codes, even if the result was
	 * cancelled or carried no service, so the caller treats it as consumed. Any other code returns
	 * false. With RESULT_OK, data must be non-null.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, final Intent data, final Activity act, SnsLoginListener listener) {
		if (requestCode == 1123401 || requestCode == 1123403) {

			if (resultCode != Activity.RESULT_OK) {
				return true;
			}

			SnsService sns = null;
			if (data.getExtras() != null) {
				// The extra is read back as a SnsService object and must be of that type, or the
				// cast throws.
				sns = (SnsService) data.getExtras().get("SNS");
			}

			if (sns == null) return true;

			switch (requestCode) {
				case 1123401:
					UIHelper.openSnsPost(act, sns, listener);
					break;
				case 1123403:
					UIHelper.openSnsFriend(act, sns, listener);
					break;
				default:
					break;
			}
			return true;
		}
		return false;
	}

	public static void openSnsLogin(Activity act, SnsService sns, int requestCode) {

		Class<?> clazz = null;

		// Only FB and TWT have a login screen; any other service starts nothing.
		switch (sns) {
			case FB:
				clazz = PPFbLogin.class;
				break;
			case TWT:
				clazz = PPTwtLogin.class;
				break;
			default:
				break;
		}

		if (clazz != null) {
			Intent intent = new Intent(act, clazz);
			intent.putExtra("SNS", sns.name());
			act.startActivityForResult(intent, requestCode);
		}
    }

	public static void openSnsLoginEx(Activity act, SnsService sns, int requestCode) {
		Class<?> clazz = null;

		switch (sns) {
			case FB:
				clazz = PPFbLogin.class;
				break;
			case TWT:
				clazz = PPTwtLogin.class;
				break;
			default:
				break;
		}

		if (clazz != null) {
			Intent intent = new Intent(act, clazz);
			intent.putExtra("SNS", sns.name());
			// This is the only difference from openSnsLogin: the extra SNS_LOGIN_REGISTER set to
			// "login".
			intent.putExtra("SNS_LOGIN_REGISTER", "login");
			act.startActivityForResult(intent, requestCode);
		}
	}
}
