/*
 * Shows the result of an account merge: when the login data store has a merged-app list, it lists
 * those apps with the member's email, otherwise it completes login at once. Both paths end in
 * ckAdultAndFinishByInvokingDelegate, which closes the dialog and then either opens the
 * adult-approval screen or reports login success to PPImpl. Activity results go to SnsLoginHelper
 * first, and snsLoginCb closes the dialog when that helper moves to the find screen. Back presses
 * are ignored, so the complete button is the only way forward.
 */
package com.brareno.ui.dialog.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.internal.SnsLoginAdapter;
import com.brareno.ui.internal.SnsLoginHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonAdapter;
import com.brareno.ui.widget.PPGameAdapter;
import com.brareno.ui.widget.PPGameItem;
import com.brareno.ui.widget.RoundedRectListView;

import java.util.ArrayList;

// 머지성공처리
public class PPMemberMergeOk extends PPDialog {

	TextView text1;
	TextView text2;
	TextView text3;

	// 게임용 리스트
	RoundedRectListView gameList;
	PPCommonAdapter<PPGameItem> gameAdapter;

	/**
	 * Passed to SnsLoginHelper.handleActivityResult in onActivityResult; only onMoveToFindScreen
	 * is overridden, and it closes this dialog.
	 */
	SnsLoginAdapter snsLoginCb = new SnsLoginAdapter() {

		@Override
		public void onMoveToFindScreen() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On an invalid instance the dialog closes before any view lookup, so none of the setup
		// below runs.
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}
		text1 = (TextView) findViewById(R.id.pp_merge_member_text);
		text2 = (TextView) findViewById(R.id.pp_merge_member_text2);
		text3 = (TextView) findViewById(R.id.pp_merge_member_text3);

		gameList = (RoundedRectListView) findViewById(R.id.pp_merge_member_games);

		setListener();

		View contentV = findViewById(R.id.pp_diag_content);

		// A null list selects the else branch, which skips the app list and finishes login
		// immediately.
		ArrayList<App> apps = LoginControllerDataStore.getMergedApps();

		if (apps != null) {
			String email = PPCore.getInstance().getLoginMember().getEmail();
			text1.setVisibility(View.GONE);

			// The plural form is chosen from the app count and set as text; applyFormatArg then
			// fills that count into the text already set, so setText must come first.
			String strQuanText = getApplicationContext().getResources().getQuantityString(R.plurals.pp_merge_member,
					Utility.getPPQuantity(apps.size()));
			text2.setText(strQuanText);
			Utility.applyFormatArg(text2, apps.size());
			text2.setVisibility(View.VISIBLE);

			text3.setVisibility(View.VISIBLE);
			gameList.setVisibility(View.VISIBLE);
			text3.setText(email);

			// The arrow is hidden and the list is made non-clickable and non-focusable because the
			// rows here are display-only.
			gameAdapter = new PPGameAdapter(getApplicationContext()) {
				@Override
				protected boolean showArrow() {
					return false;
				}
			};
			gameAdapter.setListViewHeightAutoChange(gameList);
			gameList.setAdapter(gameAdapter);
			gameList.setChoiceMode(ListView.CHOICE_MODE_NONE);
			gameList.setClickable(false);
			gameList.setFocusable(false);

			// One default icon instance is created once and passed to every item, together with
			// the small profile image size in pixels.
			BitmapDrawable defaultIcon = Utility.getBitmapDrawable(R.drawable.pp_loading_icon_game, getResources());

			for (App app : apps) {
				gameAdapter.add(new PPGameItem(app, defaultIcon, getResources().getDimensionPixelSize(
						R.dimen.pp_img_profile_small)));
			}
			// Called once after all items are added rather than once per add.
			gameAdapter.notifyDataSetChanged();

			contentV.setPadding(contentV.getPaddingLeft(), 0, contentV.getPaddingRight(), contentV.getPaddingBottom());

		} else {
			// Bottom padding is saved first because setting a background resource can replace the
			// view's padding with the drawable's padding.
			int oldPaddingBtm = btnLayout.getPaddingBottom();
			btnLayout.setBackgroundResource(R.drawable.pp_diag_bottom_bg_3);
			btnLayout.setPadding(btnLayout.getPaddingLeft(), btnLayout.getPaddingTop(), btnLayout.getPaddingRight(),
					oldPaddingBtm);
			contentV.setPadding(contentV.getPaddingLeft(), 0, contentV.getPaddingRight(), 0);

			// 머지 제공 앱 정보를 받지 않은 경우 즉시 로그인 완료 처리
			ckAdultAndFinishByInvokingDelegate();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SNS helper gets first chance at the result; only when it returns false does the
		// superclass handle it.
		if (SnsLoginHelper.handleActivityResult(requestCode, resultCode, data, this, snsLoginCb) == false)
			super.onActivityResult(requestCode, resultCode, data);

	}

	private void setListener() {

		findViewById(R.id.pp_diag_signup_ok_complete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ckAdultAndFinishByInvokingDelegate();
			}
		});
	}

	/**
	 * The dialog finishes before the next step, so it is gone whether PPMemberApprove opens or the
	 * delegate is told login succeeded.
	 */
	private void ckAdultAndFinishByInvokingDelegate() {
		finish();
		if (PPCore.getInstance().isRequireAdultAuth()) {
			Intent intent = new Intent(this, PPMemberApprove.class);
			startActivity(intent);
		} else {
			((PPImpl) PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
		}
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_diag_member_merge_ok;
	}

	@Override
	protected int getButtonId() {
		return R.layout.pp_diag_signup_ok_btn;
	}

	@Override
	protected String getDiagTitle() {
		return getString(R.string.pp_signup_ok_title);
	}

	/**
	 * Empty on purpose, so back cannot leave the merge result without completing login.
	 */
	@Override
	public void onBackPressed() {};
}
