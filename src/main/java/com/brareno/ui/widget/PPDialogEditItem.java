package com.brareno.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;

/**
 * Labelled input of the SDK dialogs (pp_diag_edititem): label and hint come from the
 * android:text and android:hint attributes; check icons and a progress show the check state.
 */
public class PPDialogEditItem extends LinearLayout {
	private final EditText edit;

	public PPDialogEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.pp_diag_edititem, this, true);
		edit = (EditText) findViewById(R.id.diag_et1);
		if (attrs != null) {
			((TextView) findViewById(R.id.diag_tv1)).setText(Utility.getString(getResources(), attrs, "text"));
			edit.setHint(Utility.getString(getResources(), attrs, "hint"));
		}
	}

	public EditText getEdit() {
		return edit;
	}

	public String getEditVal() {
		return edit.getText().toString();
	}

	public View getLoading() {
		return findViewById(R.id.pp_edit_prog);
	}

	public View getIconOK() {
		return findViewById(R.id.diag_iv_check_ok);
	}

	public View getIconNO() {
		return findViewById(R.id.diag_iv_check_no);
	}
}
