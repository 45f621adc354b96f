/*
 * Builds one pp_row_label_and_value row per item: the item's label and value strings go into their
 * two text views, and the arrow view is shown only when the item's showArrow() returns true.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareno.ui.R;

/**
 * Rows of pp_row_label_and_value: label, value, and the arrow when the item asks for it.
 */
public class PPLabelValueAdapter<T extends PPLabelValueItem> extends PPCommonAdapter<T> {

	public PPLabelValueAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected View getItemView(T item, ViewGroup parent) {
		View v = inflater.inflate(R.layout.pp_row_label_and_value, parent, false);
		((TextView) v.findViewById(R.id.pp_row_label)).setText(item.getLabel());
		((TextView) v.findViewById(R.id.pp_row_value)).setText(item.getValue());
		// The flag is read from each item, so a single list can mix rows with and without an
		// arrow.
		setVisible(v, R.id.pp_row_arrow, item.showArrow());
		return v;
	}
}
