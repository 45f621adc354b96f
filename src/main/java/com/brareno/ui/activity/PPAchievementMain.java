/*
 * Lists one game's achievements with a summary box. init reads the extras, binds the adapter and
 * calls reloadData, which shows the loading overlay and sends the request. On success show refills
 * the list and summary in a single pass; on error gotoError takes over. finish tells the game the
 * screen closed only when it was opened with WHITELABEL.
 */
package com.brareno.ui.activity;

import android.view.View;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.YN;
import com.brareno.ui.PP;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.widget.PPAchievementInfo;
import com.brareno.ui.widget.PPCommonAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The achievements of a game (extra APP_ID) with a summary of those the member achieved. Opened by
 * the game (extra WHITELABEL), closing it tells the game (view kind 0).
 * Data: GET /apps/{app_id}/achievements.
 */
public class PPAchievementMain extends PPTitleActivity {

	/** One achievement as the server sends it. */
	static final class Achievement {
		String title;
		String description;
		long point;
		YN achievedYn;
	}

	long appId;
	boolean whiteLabel;
	PPCommonAdapter<ScreenData.Row> adapter;

	@Override
	void init() {
		// Without an APP_ID extra, the app id from the SDK config is used.
		appId = getIntent().getLongExtra("APP_ID", PPCore.getInstance().getConfig().appId);
		whiteLabel = getIntent().getBooleanExtra("WHITELABEL", false);
		setTitle(getString(R.string.pp_achievement));

		adapter = ScreenData.rowList(this, R.id.pp_achvs);
		reloadData();
	}

	@Override
	int getContentId() {
		return R.layout.pp_achievement_main;
	}

	@Override
	protected void reloadData() {
		showLoadingSplash();
		// The TypeToken carries the generic type List<Achievement> into parsing, which a class
		// literal cannot express.
		PPCore.getInstance().request("/apps/" + appId + "/achievements", null, "GET", true, null,
				ScreenData.parsed(new ApiCallbackAdapter<List<Achievement>>() {
					@Override
					public void onSuccess(List<Achievement> result) {
						show(result);
						// The overlay is hidden only after the rows are shown; on error it is left
						// to gotoError.
						stopLoadingSplash();
					}

					@Override
					public void onError(Throwable e) {
						gotoError(e);
					}
				}, new TypeToken<List<Achievement>>() {}.getType()));
	}

	void show(List<Achievement> list) {
		// For example, points 10 (Y), 20 (N) and 5 (Y) give totalPoint 35, earnedPoint 15,
		// achieved 2 and a count of 3.
		long totalPoint = 0, earnedPoint = 0, achieved = 0;
		// The list is cleared first so that a reload replaces the old rows instead of appending to
		// them.
		adapter.clear();
		for (Achievement a : list) {
			boolean done = a.achievedYn == YN.Y;
			totalPoint += a.point;
			if (done) {
				earnedPoint += a.point;
				achieved++;
			}
			// An achieved row has a check mark appended to its title; the image slot is left null.
			adapter.add(new ScreenData.Row(null, a.title + (done ? " \u2713" : ""), a.description));
		}
		adapter.notifyDataSetChanged();
		PPAchievementInfo info = (PPAchievementInfo) findViewById(R.id.pp_achv_info);
		// The count is always 1 because the screen covers a single app.
		info.setTotalGameCount(1);
		info.setPoint(totalPoint, earnedPoint);
		info.setCount(list.size(), achieved);
		findViewById(R.id.pp_achv_none).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void finish() {
		super.finish();
		if (whiteLabel) {
			JSONManager.invokeOnViewClose(PP.PP_VIEW_KIND_DASHBOARD_LEADERBOARD_ACHIEVEMENT);
		}
	}
}
