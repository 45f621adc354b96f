package com.brareno.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;

/**
 * Profile block (pp_widget_player_info): image, nickname and feeling. Tapping the image opens the
 * activity's dialog 1 (pick or take a new image), tapping the feeling opens dialog 4 (edit it).
 * The activity builds them with makeProfileEditDialog / makeFeelingEditDialog.
 */
public class PPPlayerInfo extends LinearLayout {

	/** Told about a feeling change sent to the server. */
	public interface PlayerFeelingUpdateListener {
		void prepareFeelingUpdate();

		void onFeelingUpdate(String feeling);

		void onFeelingUpdateFail(Throwable e);
	}

	private Activity ctx;
	private boolean usingDialog;
	private PlayerFeelingUpdateListener feelingUpdateListener;

	public PPPlayerInfo(android.content.Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.pp_widget_player_info, this, true);
		findViewById(R.id.pp_player_image_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ctx != null) {
					ctx.showDialog(1);
				}
			}
		});
		findViewById(R.id.pp_player_chatbox).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ctx != null) {
					ctx.showDialog(4);
				}
			}
		});
	}

	/** The activity that shows the dialogs and receives the image-get results. */
	public void setContext(Activity act) {
		this.ctx = act;
	}

	/** Marks the block as shown inside a dialog screen. */
	public void setUsingDialog() {
		this.usingDialog = true;
	}

	public void setFeelingUpdateListener(PlayerFeelingUpdateListener l) {
		this.feelingUpdateListener = l;
	}

	public View getImage() {
		return findViewById(R.id.pp_player_image);
	}

	public TextView getNick() {
		return (TextView) findViewById(R.id.pp_player_nick);
	}

	public TextView getFeeling() {
		return (TextView) findViewById(R.id.pp_player_feeling);
	}

	/** Dialog 1: choose gallery or camera; the result comes back with UIHelper's request codes. */
	public Dialog makeProfileEditDialog() {
		return new AlertDialog.Builder(ctx).setTitle(R.string.pp_profile_image_title)
				.setItems(R.array.pp_profile_image_types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent i = new Intent(Intent.ACTION_PICK);
							i.setType("image/*");
							ctx.startActivityForResult(i, UIHelper.REQ_IMAGE_GALLERY);
						} else {
							ctx.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), UIHelper.REQ_IMAGE_CAMERA);
						}
					}
				}).create();
	}

	/** Dialog 4: edit the feeling; OK sends it to the server. */
	public Dialog makeFeelingEditDialog(Activity act) {
		final EditText edit = new EditText(act);
		edit.setId(R.id.pp_player_feeling);
		edit.setSingleLine(true);
		return new AlertDialog.Builder(act).setTitle(R.string.pp_request_feeling).setView(edit)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateFeeling(edit.getText().toString());
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}

	/** Puts the current feeling into the edit dialog. */
	public void prepareEditFeelingDialog(Dialog dialog) {
		EditText edit = (EditText) dialog.findViewById(R.id.pp_player_feeling);
		if (edit != null) {
			Member m = PPCore.getInstance().getLoginMember();
			edit.setText(m == null ? "" : m.getFeeling());
		}
	}

	/** POST /members/@self/feeling (feeling); on success the view, the login member and the game are updated. */
	void updateFeeling(final String feeling) {
		if (feelingUpdateListener != null) {
			feelingUpdateListener.prepareFeelingUpdate();
		}
		PPCore.getInstance().request("/members/@self/feeling", Util.<String, Object> newMap("feeling", feeling), "POST", true, null,
				new ApiCallbackAdapter<String>() {
					@Override
					public void onSuccess(String result) {
						getFeeling().setText(feeling);
						Member m = PPCore.getInstance().getLoginMember();
						if (m != null) {
							m.setFeeling(feeling);
						}
						if (feelingUpdateListener != null) {
							feelingUpdateListener.onFeelingUpdate(feeling);
						}
						JSONManager.invokeOnProfileChange(null, feeling, false);
					}

					@Override
					public void onError(Throwable e) {
						if (feelingUpdateListener != null) {
							feelingUpdateListener.onFeelingUpdateFail(e);
						}
					}
				});
	}
}
