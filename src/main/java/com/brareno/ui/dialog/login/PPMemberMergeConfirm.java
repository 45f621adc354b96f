/*
 * Asks the user to confirm an account merge by listing the apps stored through
 * LoginControllerDataStore and showing the nickname passed in. The credentials arrive as intent
 * extras from the merge dialog: EMAIL and ETC for an email login, or SNS extras instead.
 * Confirming logs in again with true as the final flag, where the merge dialog passed false, then
 * opens PPMemberMergeOk and finishes. Errors keep the user on this screen. Back is ignored, and
 * cancel finishes and steps back through UIHelper's history.
 */
package com.brareno.ui.dialog.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.RegisterResult;
import com.brareno.core.model.Member;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonAdapter;
import com.brareno.ui.widget.PPGameAdapter;
import com.brareno.ui.widget.PPGameItem;
import com.brareno.ui.widget.RoundedRectListView;

import java.util.ArrayList;

public class PPMemberMergeConfirm extends PPDialog {

	RoundedRectListView appList;
	Button confirmBtn;
	Button cancelBtn;

	String email;
	String passwd;
	String nickName;

	PPCommonAdapter<PPGameItem> gameAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// checkValidInstance is called with false here; if it fails, nothing is bound.
		if (!Utility.checkValidInstance(false)) {
			finish();
		} else {
			email = getIntent().getStringExtra("EMAIL");
			// The password travels under the ETC key.
			passwd = getIntent().getStringExtra("ETC");
			nickName = getIntent().getStringExtra("MEMBER_NAME");
			setWidget();
		}
	}

	private void setWidget() {

		appList = (RoundedRectListView) findViewById(R.id.pp_member_merge_confirm_apps);

		confirmBtn = (Button) findViewById(R.id.pp_diag_btn_confirm);
		cancelBtn = (Button) findViewById(R.id.pp_diag_btn_cancel);
		((TextView) findViewById(R.id.pp_member_merge_confirm_email)).setText(nickName);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCancel();
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One Member callback serves both login paths; the externLogin adapter passes
				// RegisterResult.getMember into it.
				final ApiCallbackAdapter<Member> cb = new ApiCallbackAdapter<Member>() {
					@Override
					public void onError(Throwable e) {
						stopLoading();
						showErrorDialog(e);
					}

					@Override
					public void onSuccess(Member result) {
						stopLoading();
						Intent i = new Intent(PPMemberMergeConfirm.this, PPMemberMergeOk.class);
						startActivity(i);
						finish();
					}
				};
				// An SNS login's merge intent (DialogUtil.createMemberMergeSNSIntent) carries its
				// token in place of the email and password.
				final String snsCd = getIntent().getStringExtra("SNS");
				// The email path also sends the SDK version from UIHelper.
				showLoading(snsCd == null ? PPCore.getInstance().login(cb, email, passwd, true, UIHelper.getSDKVersion())
						: PPCore.getInstance().externLogin(new ApiCallbackAdapter<RegisterResult>() {
							@Override
							public void onError(Throwable e) {
								cb.onError(e);
							}

							@Override
							public void onSuccess(RegisterResult result) {
								cb.onSuccess(result.getMember());
							}
						}, snsCd, getIntent().getStringExtra("SNS_LOGIN_TOKEN"), getIntent().getStringExtra("SNS_LOGIN_TOKEN_SECRET"), true));

			}
		});

		setAppList();

		// 상단 여백 제거
		View contentV = findViewById(R.id.pp_diag_content);
		contentV.setPadding(contentV.getPaddingLeft(), 0, contentV.getPaddingRight(), contentV.getPaddingBottom());
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Finishes first, then has UIHelper step back in its history from this activity.
	 */
	protected void onCancel() {
		finish();
		UIHelper.goBackHistory(this);
	}

	@Override
	public void onBackPressed() {
		// back 키를 비활성화 함
	}

	/**
	 * Fills a read-only list from the stored merged apps, with arrows hidden and the height
	 * following the content; a null list leaves it empty.
	 */
	private void setAppList() {
		gameAdapter = new PPGameAdapter(getApplicationContext()) {
			@Override
			protected boolean showArrow() {
				return false;
			}
		};

		gameAdapter.setListViewHeightAutoChange(appList);
		appList.setAdapter(gameAdapter);
		appList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		appList.setClickable(false);
		appList.setFocusable(false);

		ArrayList<App> apps = LoginControllerDataStore.getMergedApps();
		BitmapDrawable defaultIcon = Utility.getBitmapDrawable(R.drawable.pp_loading_icon_game, getResources());

		if (apps != null) {
			for (App app : apps) {
				// Each item shows the loading icon as a placeholder at the small profile image
				// size.
				gameAdapter.add(new PPGameItem(app, defaultIcon, getResources().getDimensionPixelSize(R.dimen.pp_img_profile_small)));
			}
		}
		gameAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_diag_member_merge_confirm;
	}

	@Override
	protected int getButtonId() {
		return R.layout.pp_diag_member_merge_confirm_btn;
	}

	@Override
	protected String getDiagTitle() {
		return getString(R.string.pp_member_merge_confirm_title);
	}

}
