/*
 * Shows game information for the current app by delegating to a PPGameInfoController built lazily
 * with the app id from the core config. init creates the controller, binds its widgets and loads
 * data. reloadData, onActivityResult and dialog id 2 all forward to the controller, whose
 * initFinished hook calls back into this activity.
 */
package com.brareno.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.core.internal.PPCore;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;

public class PPMainGame extends PPMainActivity {

	PPGameInfoController controller;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 2:
			return controller.getFindFriendDiag();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}

	}

	/**
	 * The null check lets both init and onActivityResult call this without building a second
	 * controller.
	 */
	public void initController() {
		if (controller == null) {
			controller = new PPGameInfoController(this, PPCore.getInstance().getConfig().appId) {
				@Override
				void initFinished() {
					PPMainGame.this.initFinished();
				}

				@Override
				boolean useNotice() {
					return true;
				}
			};
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ignore results from an error screen (1123899) and badge updates (1123888)
		if (resultCode != 1123899 && resultCode != 1123888) {
			// Creating the controller here first means results can be forwarded even if init has
			// not yet run.
			initController();
			controller.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	void init() {
		initController();
		controller.setWidget();
		controller.reloadData();
	}

	@Override
	int getContentId() {
		return R.layout.pp_incl_game_info;
	}

	@Override
	protected void reloadData() {
		// Relies on init having created the controller; if it hasn't, controller is still null
		// here.
		controller.reloadData();
	}

}
