/*
 * Binds one game's info layout inside a host activity, and the abstract hooks let each host decide
 * on notices and on what happens when loading ends. A host calls setWidget once to wire the clicks
 * and set notice visibility, then calls reloadData. reloadData requests the game and passes it to
 * show before calling initFinished. Errors skip show but still call initFinished, so a host that
 * clears its splash there is not left waiting. appId is fixed at construction and forwarded as
 * APP_ID to the leaderboard and achievement screens.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.image.PPImageCallback;
import com.brareno.ui.widget.image.PPUrlImage;

/**
 * Fills pp_incl_game_info of an activity with one game: icon, title, last played, rows to its
 * leaderboards and achievements, and the find-friend button (the activity's dialog 2, made by
 * getFindFriendDiag). Data: GET /apps/{app_id}.
 */
abstract class PPGameInfoController {
	final Activity act;
	final long appId;

	PPGameInfoController(Activity act, long appId) {
		this.act = act;
		this.appId = appId;
	}

	/** Called once the data is shown, or could not be loaded. */
	abstract void initFinished();

	/** Whether the notice part is shown. */
	abstract boolean useNotice();

	void setWidget() {
		act.findViewById(R.id.rankingbar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(PPLeaderBoardList.class);
			}
		});
		act.findViewById(R.id.achievementbar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(PPAchievementMain.class);
			}
		});
		act.findViewById(R.id.pp_main_game_frnd_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog(2) relies on the host's onCreateDialog returning getFindFriendDiag
				// for id 2, as PPGameInfo does.
				act.showDialog(2);
			}
		});
		// The notice title and container are hidden together, as GONE so they take no space.
		int notice = useNotice() ? View.VISIBLE : View.GONE;
		act.findViewById(R.id.pp_noticetitle).setVisibility(notice);
		act.findViewById(R.id.pp_noticecontainer).setVisibility(notice);
	}

	void open(Class<?> screen) {
		Intent i = new Intent(act, screen);
		i.putExtra("APP_ID", appId);
		act.startActivity(i);
	}

	void reloadData() {
		// No query parameters are sent, and App.class is the type given to ScreenData.parsed for
		// the response.
		PPCore.getInstance().request("/apps/" + appId, null, "GET", true, null, ScreenData.parsed(new ApiCallbackAdapter<App>() {
			@Override
			public void onSuccess(App app) {
				show(app);
				initFinished();
			}

			@Override
			public void onError(Throwable e) {
				initFinished();
			}
		}, App.class));
	}

	void show(App app) {
		((TextView) act.findViewById(R.id.pp_main_game_title)).setText(app.getAppTitle());
		((TextView) act.findViewById(R.id.pp_main_game_lastplayed)).setText(
				act.getString(R.string.pp_lastplayed_with_game, Utility.getLastPlayedTxt(app.getLastLoginDt())));
		final ImageView icon = (ImageView) act.findViewById(R.id.pp_main_game_gameicon);
		// The loading icon is passed for both drawable arguments of PPUrlImage, and onImageLoaded
		// replaces it with the real icon.
		BitmapDrawable defaultIcon = Utility.getBitmapDrawable(R.drawable.pp_loading_icon_game, act.getResources());
		// Side length in pixels of the square icon, resolved for the current screen density.
		int px = act.getResources().getDimensionPixelSize(R.dimen.pp_img_app);
		icon.setImageDrawable(new PPUrlImage(defaultIcon, defaultIcon, app.getImageUrl(act.getResources().getDisplayMetrics().densityDpi))
				.setCustomImageCoord(new int[] { px, px }).getIcon(new PPImageCallback() {
					@Override
					public void onImageLoaded(BitmapDrawable content) {
						icon.setImageDrawable(content);
					}
				}));
	}

	/** Nothing started from here hands back data. */
	void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Dialog 2: ways to find friends; the first (members of the platform) opens PPFindPPFriend. */
	Dialog getFindFriendDiag() {
		return new AlertDialog.Builder(act).setTitle(R.string.pp_friend_search)
				.setItems(R.array.pp_friend_search_types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the first item acts; picking any other item just closes the dialog.
						if (which == 0) {
							act.startActivity(new Intent(act, PPFindPPFriend.class));
						}
					}
				}).create();
	}
}
