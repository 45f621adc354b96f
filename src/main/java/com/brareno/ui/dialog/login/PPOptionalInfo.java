/*
 * Shows the logged-in member's profile summary (image, nickname and a prompt to enter a feeling)
 * in a PPPlayerInfo widget after login. The widget builds the managed dialogs for profile editing
 * (id 1) and feeling editing (id 4), and this activity hosts them through onCreateDialog and
 * onPrepareDialog. An image picked from the image-get flow is uploaded through UIHelper, with
 * token expiry handled separately from other errors. The Next button returns RESULT_OK and closes,
 * and back presses are ignored.
 */
package com.brareno.ui.dialog.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.ImageCallbackAdapter;
import com.brareno.core.internal.model.ImageLibraryItem;
import com.brareno.core.model.Member;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPPlayerInfo;

// 이 화면에서 뒤로가기 버튼을 실행시킬 수 없도록 유의 되었습니다.
public class PPOptionalInfo extends PPDialog {
	// 플레이어 정보
	PPPlayerInfo playerInfo;

	Button nextBtn;

	final int DIAG_WRONG_EMAIL = 933; // 이메일 틀림

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1: // 프로필 편집
			dialog = playerInfo.makeProfileEditDialog();
			break;
		case 4: // 기분 편집
			dialog = playerInfo.makeFeelingEditDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Only the feeling dialog is refreshed each time it is shown; the profile dialog is reused
		// as first built.
		switch (id) {
		case 4: // 기분 편집
			playerInfo.prepareEditFeelingDialog(dialog);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Unlike the merge dialog, this calls the no-argument validity check; failure closes the
		// dialog before any view is set up.
		if (!Utility.checkValidInstance()) {
			finish();
			return;
		}

		nextBtn = (Button) findViewById(R.id.pp_diag_optionalinfo_confirmBtn);
		nextBtn.setText(R.string.pp_next);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller sees RESULT_OK only through this button, since back is disabled.
				setResult(RESULT_OK);
				finish();
			}
		});

		playerInfo = (PPPlayerInfo) findViewById(R.id.pp_main_me_player_info);
		// playerInfo needs this activity as its context; onResume sets it again.
		playerInfo.setContext(this);
		playerInfo.setUsingDialog();

		// Only the failure callback reacts, with an error dialog whose button does nothing beyond
		// closing it.
		playerInfo.setFeelingUpdateListener(new PPPlayerInfo.PlayerFeelingUpdateListener() {
			@Override
			public void prepareFeelingUpdate() {

			}

			@Override
			public void onFeelingUpdate(String feeling) {

			}

			@Override
			public void onFeelingUpdateFail(Throwable e) {
				UIHelper.showConfirmDiag(PPOptionalInfo.this, getString(R.string.pp_err_update_memberinfo), false,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
			}
		});

		// Fills the widget from the member PPCore reports as logged in.
		setMemberSummaryInfo(PPCore.getInstance().getLoginMember());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful image-get results are handled; any other result is dropped without
		// calling the superclass.
		if (resultCode == RESULT_OK && UIHelper.isImageGetRequest(requestCode)) {
			ImageLibraryItem item = UIHelper.onReturnImageGet(PPOptionalInfo.this, data, requestCode);

			// A null item means no image could be taken from the result, so an error is shown and
			// nothing is uploaded.
			if (item == null) {
				UIHelper.showConfirmDiag(PPOptionalInfo.this, getString(R.string.pp_err_update_memberprofile));
			} else {
				UIHelper.uploadImage(item, PPOptionalInfo.this, new ApiCallbackAdapter<Boolean>() {
					@Override
					public void onError(Throwable e) {
						// Token expiry goes to handleTokenException; any other error is shown as
						// an error dialog.
						if (e instanceof TokenExpiredException) {
							PPOptionalInfo.this.handleTokenException();
						} else {
							PPOptionalInfo.this.showErrorDialog(e);
						}
					}
				}, playerInfo);
			}
		}
	}

	@Override
	protected int getButtonId() {
		return R.layout.pp_diag_optionalinfo_btn;
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_diag_optional_info;
	}

	@Override
	protected String getDiagTitle() {
		return Utility.getResourceSafely(getResources(), R.string.pp_optionalinfo_title);
	}

	private void setMemberSummaryInfo(final Member mem) {
		// The profile image loads through a callback and becomes the image view's background only
		// when onLoad fires.
		ImageGetter.getImage(new ImageCallbackAdapter() {

			@Override
			public void onLoad(Bitmap content) {
				playerInfo.getImage().setBackgroundDrawable(new BitmapDrawable(content));
			}

		}, mem.getProfileImgUrl(), true);

		playerInfo.getNick().setText(mem.getNickname());
		// A request prompt is shown instead of the member's current feeling, with the text
		// centered vertically.
		playerInfo.getFeeling().setText(R.string.pp_request_feeling);
		playerInfo.getFeeling().setGravity(Gravity.CENTER_VERTICAL);

	}

	@Override
	public void onBackPressed() {};

	@Override
	protected void onResume() {
		super.onResume();
		// Resets playerInfo's context on each resume.
		playerInfo.setContext(this);
	}
}
