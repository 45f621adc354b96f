/*
 * Inflates pp_achievement_layout into itself and offers setters that format the given numbers
 * through string resources into their TextViews and the progress bar. Each setter writes only its
 * own views, so the setters can be called in any order and called again to refresh.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brareno.ui.R;

/**
 * Achievement summary (pp_achievement_layout): points earned of the total, achievements done of
 * the total with a progress bar, and over how many games.
 */
public class PPAchievementInfo extends LinearLayout {

	public PPAchievementInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.pp_achievement_layout, this, true);
	}

	/**
	 * The view found by the id is cast to TextView, so each id passed here must name a TextView in
	 * the inflated layout.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	public void setPoint(long total, long earned) {
		setText(R.id.pp_achv_info_achieved_points, getContext().getString(R.string.pp_achv_point_with_format, earned));
		setText(R.id.pp_achv_info_total_points, getContext().getString(R.string.pp_main_achv_point_total, total));
	}

	public void setCount(long total, long achieved) {
		setText(R.id.pp_achv_info_achieved_count, String.valueOf(achieved));
		setText(R.id.pp_achv_info_achievement_total_count, getContext().getString(R.string.pp_achv_total_num, total));
		ProgressBar bar = (ProgressBar) findViewById(R.id.pp_achv_info_achievement_prgoress);
		// The max is at least 1, so a total of 0 still gives a valid bar. For example, total 0 and
		// achieved 0 give max 1 and progress 0, an empty bar. Both longs are narrowed to int for
		// the bar.
		bar.setMax((int) Math.max(total, 1));
		bar.setProgress((int) achieved);
	}

	public void setTotalGameCount(long count) {
		setText(R.id.pp_achv_info_title, getContext().getString(R.string.pp_achievement_ngame, count));
	}
}
