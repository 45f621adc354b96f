/*
 * Shows one game's details by delegating to a PPGameInfoController built around this activity. The
 * notice area is hidden, and the loading splash is cleared once loading ends, whether it succeeded
 * or failed. Reloads and dialog 2 are forwarded to the controller.
 */
package com.brareno.ui.activity;

import android.app.Dialog;

import com.brareno.ui.R;

/**
 * Info of one game (extras APP_ID, APP_TITLE), as the dashboard's game tab shows it, without
 * notices.
 */
public class PPGameInfo extends PPTitleActivity {

	PPGameInfoController controller;

	@Override
	void init() {
		String title = getIntent().getStringExtra("APP_TITLE");
		if (title != null) {
			setTitle(title);
		}
		// APP_ID falls back to 0 when the extra is absent.
		controller = new PPGameInfoController(this, getIntent().getLongExtra("APP_ID", 0L)) {
			@Override
			void initFinished() {
				stopLoadingSplash();
			}

			@Override
			boolean useNotice() {
				return false;
			}
		};
		controller.setWidget();
		controller.reloadData();
	}

	@Override
	int getContentId() {
		return R.layout.pp_incl_game_info;
	}

	@Override
	protected void reloadData() {
		controller.reloadData();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 2) {
			return controller.getFindFriendDiag();
		}
		return super.onCreateDialog(id);
	}
}
