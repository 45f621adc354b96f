/*
 * Shows the logged-in member's profile: nickname, feeling, image, achievement summary and a paged
 * list of the member's games. reloadData shows a login button to anonymous members, raises the
 * loading flags and fills the profile from the cached login member. It then sends one composite
 * GET for "my_info" and "my_games", whose callback stores the contact, fills the achievements and
 * game list, and calls initFinished. Results from the login popup may close the screen through
 * UIHelper.exitToGame. Results from the settings screen trigger a reload, and image-picker results
 * upload the chosen image.
 */
package com.brareno.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.ImageLibraryItem;
import com.brareno.core.internal.model.MemberInfo;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.core.model.MemberAchvSummary;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.core.model.YN;
import com.brareno.ui.R;
import com.brareno.ui.dialog.login.LoginControllerDataStore;
import com.brareno.ui.dialog.login.PPLogin;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.OnMoreListener;
import com.brareno.ui.widget.PPAchievementInfo;
import com.brareno.ui.widget.PPGameAdapter;
import com.brareno.ui.widget.PPGameItem;
import com.brareno.ui.widget.PPPlayerInfo;
import com.brareno.ui.widget.RoundedRectListView;
import com.brareno.ui.widget.image.PPImageCallback;
import com.brareno.ui.widget.image.PPUrlImage;

import java.util.List;
import java.util.Map;

public class PPMainMe extends PPMainActivity {

	PPAchievementInfo achvInfo;
	RoundedRectListView gameList;
	PPPlayerInfo playerInfo;
	private LinearLayout layMainMe;
	private RelativeLayout layMainAnony;
	private PPGameAdapter gameAdapter;
	/**
	 * Last known feeling text, set from the server summary and from successful feeling edits;
	 * onResume writes it back into the feeling view.
	 */
	String prevFeeling = null;

	private int ACTIVITY_POPUP_LOGIN = 0x7b;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// Dialogs 1 and 4 are built by playerInfo; dialog 4 is also passed through
			// onPrepareDialog each time it is shown, dialog 1 is not.
			return playerInfo.makeProfileEditDialog();
		case 4:
			return playerInfo.makeFeelingEditDialog(this);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 4:
			playerInfo.prepareEditFeelingDialog(dialog);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_POPUP_LOGIN) {

			boolean isIdChanged = false;
			// Saved by the login button's click handler just before PPLogin is launched, so it
			// holds the member id from before the login attempt.
			long beforeMemberId = LoginControllerDataStore.getMemberSettingBeforeMemberId();
			long currentMemberId = PPCore.getInstance().getLoginMember().getMemberId();

			if (beforeMemberId != currentMemberId) {
				isIdChanged = true;
			}
			// A non-anonymous member also counts as changed. For example, before id 10, current id
			// 10 and anonymous flag N still force the exit, so a successful login from an
			// anonymous account always leaves the screen.
			if (PPCore.getInstance().getLoginMember().getAnonymousYn() == YN.N) {
				isIdChanged = true;
			}

			if (isIdChanged) {
				UIHelper.exitToGame(this); // 아이디가 바뀌면 강제로 팝업을 종료한다.
			}

		} else {
			if (resultCode == RESULT_OK) {

				// A null item means the picked image could not be read, so the error dialog is
				// shown. Otherwise the image is uploaded, and only an upload failure is reported
				// here.
				if (UIHelper.isImageGetRequest(requestCode)) {
					ImageLibraryItem item = UIHelper.onReturnImageGet(this, data, requestCode);
					if (item == null) {
						UIHelper.showConfirmDiag(this, getString(R.string.pp_err_update_memberprofile));
					} else {
						UIHelper.uploadImage(item, this, new ApiCallbackAdapter<Boolean>() {
							@Override
							public void onError(Throwable e) {
								UIHelper.showConfirmDiag(PPMainMe.this, getString(R.string.pp_err_update_memberprofile));
							}
						}, playerInfo);
					}

				} else if (requestCode == 1223200) {
					// 1223200 is the code used to open the settings screen; the profile is
					// reloaded only when it returns RESULT_OK.
					reloadData();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Anonymous members skip this; for others the feeling is restored and the player info
		// view, the same view found in init, gets this activity as its context again.
		if (!isAnonymousUser()) {
			if (prevFeeling != null) {
				playerInfo.getFeeling().setText(prevFeeling);
			}
			((PPPlayerInfo) findViewById(R.id.pp_main_me_player_info)).setContext(this);
		}

	}

	@Override
	void init() {
		layMainMe = (LinearLayout) findViewById(R.id.pp_main_me);

		playerInfo = (PPPlayerInfo) findViewById(R.id.pp_main_me_player_info);

		Member member = PPCore.getInstance().getLoginMember();
		boolean isAnonymousUser = member.getAnonymousYn() == YN.Y ? true : false;

		// 익명 사용자의 로그인 버튼에 대한 설정.
		if (isAnonymousUser) {
			View view = findViewById(R.id.pp_main_me_login);
			view.setVisibility(View.VISIBLE);
			Button login = (Button) findViewById(R.id.pp_main_me_login_btn);
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the current id before login so onActivityResult can compare it
					// against the member after login.
					LoginControllerDataStore.setMemberSettingBeforeMemberId(PPCore.getInstance().getLoginMember().getMemberId());
					startActivityForResult(new Intent(getApplicationContext(), PPLogin.class), ACTIVITY_POPUP_LOGIN);
				}
			});
		}

		achvInfo = (PPAchievementInfo) findViewById(R.id.pp_main_me_achv_info);

		gameList = (RoundedRectListView) findViewById(R.id.pp_main_me_games);
		gameList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		gameAdapter = new PPGameAdapter(getApplicationContext()) {
			@Override
			protected boolean showArrow() {
				return true;
			}
		};
		gameAdapter.setListViewHeightAutoChange(gameList);
		gameList.setAdapter(gameAdapter);
		// The own-games label is registered with the adapter by this call.
		gameAdapter.addEmptyGoneView(findViewById(R.id.pp_main_me_own_games));

		// player info의 context를 등록해줌
		playerInfo = (PPPlayerInfo) findViewById(R.id.pp_main_me_player_info);
		playerInfo.setContext(this);
		setListener();
		reloadData();
	}

	private void setListener() {
		playerInfo.setFeelingUpdateListener(new PPPlayerInfo.PlayerFeelingUpdateListener() {
			@Override
			public void prepareFeelingUpdate() {
			}

			@Override
			public void onFeelingUpdate(String feeling) {
				// Stored so onResume can put the edited feeling back into the view.
				prevFeeling = feeling;
			}

			@Override
			public void onFeelingUpdateFail(Throwable e) {
				UIHelper.showConfirmDiag(PPMainMe.this, getString(R.string.pp_err_update_memberinfo));
			}
		});

		findViewById(R.id.pp_main_me_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PPMainMe.this, PPMemberSetting.class);
				// Must match the 1223200 branch in onActivityResult, which reloads the data when
				// this screen returns RESULT_OK.
				startActivityForResult(i, 1223200);
			}
		});

		gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(PPMainMe.this, PPGameInfo.class);
				// The click position is used directly as the adapter index; the app id and title
				// travel as the APP_ID and APP_TITLE extras.
				App app = ((PPGameItem) gameAdapter.getItem(position)).getApp();
				i.putExtra("APP_ID", app.getAppId());
				i.putExtra("APP_TITLE", app.getAppTitle());
				startActivity(i);
			}
		});
	}

	@Override
	protected void reloadData() {
		// While isLoadingData is set, the whole call does nothing, so overlapping reloads don't
		// send duplicate requests.
		if (!isLoadingData.get()) {

			Member member = PPCore.getInstance().getLoginMember();
			boolean isAnonymousUser = member.getAnonymousYn() == YN.Y ? true : false;

			// 익명 사용자의 로그인 버튼에 대한 설정.
			if (isAnonymousUser) {
				View view = findViewById(R.id.pp_main_me_login);
				view.setVisibility(View.VISIBLE);
				Button login = (Button) findViewById(R.id.pp_main_me_login_btn);
				login.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginControllerDataStore.setMemberSettingBeforeMemberId(PPCore.getInstance().getLoginMember().getMemberId());
						startActivityForResult(new Intent(getApplicationContext(), PPLogin.class), ACTIVITY_POPUP_LOGIN);
					}
				});
			} else {
				findViewById(R.id.pp_main_me_login).setVisibility(View.GONE);
			}

			// Flags are raised before the splash and the request; initFinished is called in the
			// success callback once both result parts are applied.
			isLoadingData.set(true);
			initComplete.set(false);

			showLoadingSplash();

			// Fills nickname, feeling and image at once from the cached login member, before the
			// server reply arrives.
			setMemberProfileInfo();

			// First page (PagingParam 0L) of the member's apps; member_id "@self" is merged into
			// the same parameter map.
			Map<String, Object> paramMap = new PagingParam(0L).toMap();
			paramMap.putAll(Util.newMap("member_id", "@self"));

			CompositeUrlRequest req = new CompositeUrlRequest(HttpMethod.GET);

			// Both sub-requests go out in one GET; the callback reads them back by the keys
			// "my_info" and "my_games".
			req.addReqItem(new CompositeReqItem("my_info", RequestFactory.MEMBER_INFO, Util.newMap("member_id", "@self")));
			req.addReqItem(new CompositeReqItem("my_games", RequestFactory.MEMBER_APPS, paramMap));
			PPCore.getInstance().executeCompositeReq(new ApiCallbackAdapter<Map<String, CompositeRespItem>>() {
				@Override
				public void onSuccess(Map<String, CompositeRespItem> result) {
					CompositeRespItem resp = result.get("my_info");
					MemberInfo myInfo = (MemberInfo) resp.getResultObject();

					// The contact from the fresh member info is stored in the core before the
					// summary is shown.
					PPCore.getInstance().setContact(myInfo.getContact());

					setMemberSummaryInfo(myInfo);

					resp = result.get("my_games");
					setGameList((PagingList<App>) resp.getResultObject());
					initFinished();
				}

				@Override
				public void onError(Throwable e) {
					gotoError(e);
				}
			}, req, null);
		}
	}

	private void setGameList(final PagingList<App> games) {

		final BitmapDrawable icon;
		// One placeholder icon and one pixel width are shared by every game item, including items
		// appended later by onMore.
		icon = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pp_loading_icon_game));

		final int imgWidth = getResources().getDimensionPixelSize(R.dimen.pp_img_app);

		// The list is cleared and then given the first page; later pages are only appended through
		// the more-callback.
		gameAdapter.clear();

		for (App game : games.getList()) {
			gameAdapter.add(new PPGameItem(game, icon, imgWidth));
		}
		// The next page parameter is kept by the adapter and handed to onMore, which passes it to
		// getMemberAppList.
		gameAdapter.setPagingParam(games.nextPageParam());
		gameAdapter.setOnMoreListener(new OnMoreListener() {
			@Override
			public void onMore(PagingParam nextPagingParam) {
				PPCore.getInstance().getMemberAppList(gameAdapter.new MoreApiCallback<App>() {

					@Override
					public void addItem(List<App> list) {
						for (App game : list) {
							gameAdapter.add(new PPGameItem(game, icon, imgWidth));
						}

					}
				}, -1L, nextPagingParam);
			}
		});
		gameAdapter.notifyDataSetChanged();

		// The plural form is chosen from Utility.getPPQuantity(total), and applyFormatArg then
		// fills the total into the text. Example: a total of 5 picks the form for getPPQuantity(5)
		// and is formatted with 5.
		String strQuanText = getApplicationContext().getResources().getQuantityString(R.plurals.pp_me_own_games,
				Utility.getPPQuantity(games.getTotal()));

		((TextView) findViewById(R.id.pp_main_me_own_games)).setText(strQuanText);
		Utility.applyFormatArg(((TextView) findViewById(R.id.pp_main_me_own_games)), games.getTotal());

		// The same total is given to the achievement view as its game count.
		achvInfo.setTotalGameCount(games.getTotal());
	}

	protected void setMemberProfileInfo() {
		Member loggedInMem = PPCore.getInstance().getLoginMember();

		// The profile image starts as a PPUrlImage drawable built from the loading and
		// default-user resources; once the URL image arrives, the callback replaces the background
		// with the loaded drawable.
		playerInfo.getImage().setBackgroundDrawable(
				new PPUrlImage(Utility.getBitmapDrawable(R.drawable.pp_loading_icon_default, getResources()),
						Utility.getBitmapDrawable(R.drawable.pp_user_icon_default, getResources()), loggedInMem.getProfileImgUrl())
						.setCustomImageCoord(Utility.getBigProfileImageCoord(getResources())).getIcon(new PPImageCallback() {
							@Override
							public void onImageLoaded(BitmapDrawable content) {
								playerInfo.getImage().setBackgroundDrawable(content);
							}
						}));

		playerInfo.getNick().setText(loggedInMem.getNickname());
		playerInfo.getFeeling().setText(loggedInMem.getFeeling());
	}

	private void setMemberSummaryInfo(MemberInfo myInfo) {
		// Overwrites any earlier prevFeeling with the server's value, so the next onResume shows
		// the server text.
		prevFeeling = myInfo.getFeeling();
		MemberAchvSummary summary = myInfo.getSummary();
		// Points are passed as total then earned, and counts as total then achieved.
		achvInfo.setPoint(summary.getTotalPoint(), summary.getEarnedPoint());
		achvInfo.setCount(summary.getTotalCount(), summary.getAchievedCount());
	}

	@Override
	int getContentId() {
		return R.layout.pp_main_me;
	}

	/**
	 * Reads the current login member on each call, so the result follows a login that happened
	 * after init.
	 */
	private boolean isAnonymousUser() {
		return PPCore.getInstance().getLoginMember().getAnonymousYn() == YN.Y;
	}

	private void setVisibilityWhetherAnony(boolean isAnony) {
		if (isAnony) {
			layMainMe.setVisibility(View.GONE);
			layMainAnony.setVisibility(View.VISIBLE);
		} else {
			layMainMe.setVisibility(View.VISIBLE);
			layMainAnony.setVisibility(View.GONE);
		}

	}
}
