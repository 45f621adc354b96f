/*
 * Inflates pp_tabwidget into itself and keeps its image and badge views. setCount always writes
 * the number into the badge but shows it only for a positive count, so zero and negative values
 * both hide it.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.ui.R;

/**
 * Dashboard tab indicator (pp_tabwidget): the tab image with a count badge; 0 hides the badge.
 */
public class PPTabWidget extends FrameLayout {
	private final ImageView image;
	private final TextView badge;

	public PPTabWidget(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pp_tabwidget, this, true);
		image = (ImageView) findViewById(R.id.iv);
		badge = (TextView) findViewById(R.id.tv);
		// Starting at 0 keeps the badge hidden until a real count is set.
		setCount(0);
	}

	public void setImage(Drawable d) {
		image.setImageDrawable(d);
	}

	public void setCount(int count) {
		badge.setText(String.valueOf(count));
		// GONE rather than INVISIBLE, so the hidden badge takes no layout space.
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
