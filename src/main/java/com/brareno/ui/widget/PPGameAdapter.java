package com.brareno.ui.widget;

import android.content.Context;

/**
 * List of games (PPGameItem rows: icon, title, bottom line, arrow if showArrow()).
 */
public class PPGameAdapter extends PPCommonAdapter<PPGameItem> {

	public PPGameAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected boolean showArrow() {
		return false;
	}
}
