/*
 * Builds pp_row_common_button rows whose title, button text and selected state come from the item.
 * Each button's click listener holds the item bound to that row and passes it to the subclass's
 * onBtnClicked.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.ui.R;

/**
 * Rows of pp_row_common_button: title and a button; a tap on the button goes to onBtnClicked.
 */
public abstract class PPStatusButtonAdapter<T extends PPStatusButtonItem> extends PPCommonAdapter<T> {

	protected PPStatusButtonAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Receives the item captured when its row was built, not a position, so no index lookup is
	 * needed.
	 */
	public abstract void onBtnClicked(T item);

	@Override
	protected View getItemView(final T item, ViewGroup parent) {
		View v = inflater.inflate(R.layout.pp_row_common_button, parent, false);
		((TextView) v.findViewById(R.id.pp_row_label)).setText(item.getTitle());
		Button btn = (Button) v.findViewById(R.id.btn);
		btn.setText(item.getButtonText());
		// The selected state feeds state-based styling, so the button's look follows isSelected()
		// for each item.
		btn.setSelected(item.isSelected());
		// Each inflated row gets a new listener, so a rebuilt row reports the item it currently
		// shows.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				onBtnClicked(item);
			}
		});
		return v;
	}
}
