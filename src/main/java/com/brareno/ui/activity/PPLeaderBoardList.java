/*
 * Loads all leaderboards of one game into a list and opens the tapped one in PPLeaderBoard. The
 * response list is kept in boards and rendered as one row per board, in the same order. A row's
 * position therefore indexes straight into boards to find its boardSrl. Each successful reload
 * replaces boards and the rows together.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.ui.PP;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.widget.PPCommonAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The leaderboards of a game (extra APP_ID) with the member's rank on each; a row opens that
 * board. Opened by the game (extra WHITELABEL), closing it tells the game (view kind 0).
 * Data: GET /apps/{app_id}/leaderboards.
 */
public class PPLeaderBoardList extends PPTitleActivity {

	/** One leaderboard as the server sends it. */
	static final class Board {
		long boardSrl;
		String title;
		long myRank;
	}

	long appId;
	boolean whiteLabel;
	PPCommonAdapter<ScreenData.Row> adapter;
	List<Board> boards;

	@Override
	void init() {
		// A missing APP_ID means the SDK's configured app.
		appId = getIntent().getLongExtra("APP_ID", PPCore.getInstance().getConfig().appId);
		whiteLabel = getIntent().getBooleanExtra("WHITELABEL", false);
		setTitle(getString(R.string.pp_leaderboard));

		ListView list = (ListView) findViewById(R.id.boardlist);
		adapter = new PPCommonAdapter<ScreenData.Row>(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only APP_ID and BOARD_SRL are forwarded, not WHITELABEL, so the opened board
				// does not report its own close to the game.
				Intent i = new Intent(PPLeaderBoardList.this, PPLeaderBoard.class);
				i.putExtra("APP_ID", appId);
				i.putExtra("BOARD_SRL", boards.get(position).boardSrl);
				startActivity(i);
			}
		});
		reloadData();
	}

	@Override
	int getContentId() {
		return R.layout.pp_leader_board_main;
	}

	@Override
	protected void reloadData() {
		showLoadingSplash();
		PPCore.getInstance().request("/apps/" + appId + "/leaderboards", null, "GET", true, null,
				ScreenData.parsed(new ApiCallbackAdapter<List<Board>>() {
					@Override
					public void onSuccess(List<Board> result) {
						boards = result;
						adapter.clear();
						for (Board b : result) {
							// Rows carry no image. A positive myRank shows the formatted rank, and
							// 0 or less shows the no-rank text.
							adapter.add(new ScreenData.Row(null, b.title, b.myRank > 0
									? getString(R.string.pp_rank_with_format, b.myRank) : getString(R.string.pp_rank_not_exist)));
						}
						adapter.notifyDataSetChanged();
						// The empty view follows the server list, not the adapter count.
						findViewById(R.id.pp_empty).setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
						stopLoadingSplash();
					}

					@Override
					public void onError(Throwable e) {
						gotoError(e);
					}
				}, new TypeToken<List<Board>>() {}.getType()));
	}

	@Override
	public void finish() {
		super.finish();
		if (whiteLabel) {
			JSONManager.invokeOnViewClose(PP.PP_VIEW_KIND_DASHBOARD_LEADERBOARD_ACHIEVEMENT);
		}
	}
}
