/*
 * Handles both outcomes of withdrawing a Pmang permission the same way: PPEula returns
 * RESULT_CANCELED with its token under "pmangtoken" and closes. A failed withdrawal therefore ends
 * exactly like a successful one.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.pmang.connect.PmangConnectorAPICall;

class PPEulaCancelListener implements PmangConnectorAPICall.PmangAgreementCancelListener {
	final PPEula eula;

	PPEulaCancelListener(PPEula eula) {
		this.eula = eula;
	}

	@Override
	public void onError(Throwable throwable, String resultCode) {
		Intent i = new Intent();
		i.putExtra("pmangtoken", eula.token);
		eula.setResult(Activity.RESULT_CANCELED, i);
		eula.finish();
	}

	@Override
	public void onComplete() {
		Intent i = new Intent();
		i.putExtra("pmangtoken", eula.token);
		eula.setResult(Activity.RESULT_CANCELED, i);
		eula.finish();
	}

}
