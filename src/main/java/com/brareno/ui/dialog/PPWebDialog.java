package com.brareno.ui.dialog;

import com.brareno.ui.R;

/**
 * PPDialog for web pages: the frame pp_web_dialog holds pp_diag_content in a vertical
 * LinearLayout, so subclasses can set its height.
 */
public abstract class PPWebDialog extends PPDialog {

	@Override
	int getFrameId() {
		return R.layout.pp_web_dialog;
	}
}
