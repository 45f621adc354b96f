/*
 * Loads one leaderboard and renders it into a row list, plus a footer with the member's own
 * standing. reloadData shows the splash, requests the board and hands the parsed Ranking to show,
 * which rebuilds every row from scratch. Errors go to the error view instead. Ranking and Rank
 * mirror the server's fields so the response can be parsed into them.
 */
package com.brareno.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.ui.PP;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonAdapter;
import com.brareno.ui.widget.image.PPUrlImage;

import java.util.List;

/**
 * One leaderboard (extras APP_ID, BOARD_SRL): the ranking and, in the footer, the member's own
 * rank. Opened by the game (extra WHITELABEL), closing it tells the game (view kind 0).
 * Data: GET /apps/{app_id}/leaderboards/{board_srl}.
 */
public class PPLeaderBoard extends PPTitleActivity {

	/** The board as the server sends it. */
	static final class Ranking {
		String title;
		long myRank;
		long myScore;
		List<Rank> list;
	}

	/** One line of the ranking. */
	static final class Rank {
		long rank;
		String nickname;
		String profileImgUrl;
		long score;
	}

	long appId;
	long boardSrl;
	boolean whiteLabel;
	PPCommonAdapter<ScreenData.Row> adapter;

	@Override
	void init() {
		// Without APP_ID the SDK's configured app is used; BOARD_SRL defaults to 0.
		appId = getIntent().getLongExtra("APP_ID", PPCore.getInstance().getConfig().appId);
		boardSrl = getIntent().getLongExtra("BOARD_SRL", 0L);
		whiteLabel = getIntent().getBooleanExtra("WHITELABEL", false);
		setTitle(getString(R.string.pp_leaderboard));

		adapter = ScreenData.rowList(this, R.id.pp_lb_rank_total_list);
		reloadData();
	}

	@Override
	int getContentId() {
		return R.layout.pp_leader_board;
	}

	@Override
	protected void reloadData() {
		showLoadingSplash();
		PPCore.getInstance().request("/apps/" + appId + "/leaderboards/" + boardSrl, null, "GET", true, null,
				ScreenData.parsed(new ApiCallbackAdapter<Ranking>() {
					@Override
					public void onSuccess(Ranking result) {
						show(result);
						stopLoadingSplash();
					}

					@Override
					public void onError(Throwable e) {
						gotoError(e);
					}
				}, Ranking.class));
	}

	void show(Ranking r) {
		// A title from the server overrides the generic leaderboard title set in init.
		if (r.title != null) {
			setTitle(r.title);
		}
		BitmapDrawable defaultImg = Utility.getBitmapDrawable(R.drawable.pp_user_icon_default, getResources());
		int px = getResources().getDimensionPixelSize(R.dimen.pp_img_profile_small);
		// Clearing first keeps a reload from duplicating rows.
		adapter.clear();
		if (r.list != null) {
			for (Rank rank : r.list) {
				// Example: a line with rank 3 and score 1200 gets the pp_rank_with_format text for
				// 3, a space and the nickname, with 1200 as the row's other value.
				adapter.add(new ScreenData.Row(new PPUrlImage(defaultImg, defaultImg, rank.profileImgUrl).setCustomImageCoord(new int[] { px, px }),
						getString(R.string.pp_rank_with_format, rank.rank) + " " + rank.nickname, String.valueOf(rank.score)));
			}
		}
		adapter.notifyDataSetChanged();
		// The empty notice appears only when no rows were added, which includes a missing list.
		findViewById(R.id.pp_rank_not_exist).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.pp_lb_footer_rank)).setText(r.myRank > 0
				? getString(R.string.pp_rank_with_format, r.myRank) + " " + r.myScore : getString(R.string.pp_rank_not_exist));
	}

	@Override
	public void finish() {
		super.finish();
		// The close callback runs after super.finish, and only for a screen opened with
		// WHITELABEL.
		if (whiteLabel) {
			JSONManager.invokeOnViewClose(PP.PP_VIEW_KIND_DASHBOARD_LEADERBOARD_ACHIEVEMENT);
		}
	}
}
