/*
 * Two confirmations guard unregistering: the Confirm button opens a second alert, and only its
 * positive button calls unregister(). That call unregisters the device first and then requests
 * logout, so the device is unregistered whatever the logout outcome. Both logout outcomes leave
 * for the game.
 */
package com.brareno.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

/**
 * Confirms giving up an anonymous membership: after a last warning the device is unregistered,
 * the session ended (the game hears onLogout) and the dashboard screens closed.
 */
public class PPUnregisterMemberConfirm extends PPDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.pp_diag_btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showConfirmDiag(PPUnregisterMemberConfirm.this, getString(R.string.pp_unregister_auto_info_alert), true,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Any other button does nothing further, and the screen stays
								// open.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									unregister();
								}
							}
						});
			}
		});
		findViewById(R.id.pp_diag_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void unregister() {
		((PPImpl) PPImpl.getInstanceIfValid()).unregisterDevice();
		PPCore.getInstance().logout(new ApiCallbackAdapter<Boolean>() {
			@Override
			public void onPrepare() {
				// The argument is unused by showLoading, so null is enough.
				showLoading(null);
			}

			@Override
			public void onSuccess(Boolean result) {
				stopLoading();
				UIHelper.exitToGame(PPUnregisterMemberConfirm.this);
			}

			@Override
			public void onError(Throwable e) {
				// An error ends the same way as success, so the screens close even when the server
				// logout fails.
				stopLoading();
				UIHelper.exitToGame(PPUnregisterMemberConfirm.this);
			}
		});
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_diag_unregister_member_confirm;
	}

	@Override
	protected int getButtonId() {
		return R.layout.pp_diag_unregister_member_confirm_btn;
	}

	@Override
	protected String getDiagTitle() {
		return getString(R.string.pp_unregister_auto_info);
	}
}
