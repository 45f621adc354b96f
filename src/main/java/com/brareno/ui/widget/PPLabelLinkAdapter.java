/*
 * Builds one row per link item by inflating pp_row_label and setting its label from the item's
 * title string resource, which is resolved through the adapter's context each time a row is made.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareno.ui.R;
import com.brareno.ui.internal.EulaLinkItem;

/**
 * Rows of pp_row_label: the link's title and an arrow.
 */
public class PPLabelLinkAdapter<T extends EulaLinkItem> extends PPCommonAdapter<T> {

	public PPLabelLinkAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected View getItemView(T item, ViewGroup parent) {
		// attachToRoot is false, so this method only builds the row and leaves adding it to the
		// list.
		View v = inflater.inflate(R.layout.pp_row_label, parent, false);
		((TextView) v.findViewById(R.id.pp_row_label)).setText(ctx.getString(item.getTitleRes()));
		return v;
	}
}
