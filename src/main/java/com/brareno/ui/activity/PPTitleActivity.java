package com.brareno.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

/**
 * Base of the SDK screens with a title bar (pp_title_screen). The content of getContentId() goes
 * into pp_title_screen_content; setTitle writes pp_title_text. init() runs once the subclass's
 * onCreate is done, unless it finished the screen.
 */
public abstract class PPTitleActivity extends PPBaseActivity {

	/** Confirm dialog for an expired token; its OK leaves to the game. */
	private static final int DIAG_TOKEN_EXPIRED = 1123001;

	abstract void init();

	abstract int getContentId();

	protected abstract void reloadData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pp_title_screen);
		getLayoutInflater().inflate(getContentId(), (ViewGroup) findViewById(R.id.pp_title_screen_content), true);
		showLoadingSplash();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (!isFinishing()) {
			init();
		}
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		TextView tv = (TextView) findViewById(R.id.pp_title_text);
		if (tv != null) {
			tv.setText(title);
		}
	}

	/** Expired token: a dialog that leaves to the game; else the error view, whose reload calls reloadData(). */
	void gotoError(Throwable e) {
		stopLoadingSplash();
		if (e instanceof TokenExpiredException) {
			showDialog(DIAG_TOKEN_EXPIRED);
		} else {
			showErrorView(e, new Runnable() {
				@Override
				public void run() {
					reloadData();
				}
			});
		}
	}

	void showErrorDialog(Throwable e) {
		boolean network = e instanceof TimeoutException || e instanceof RequestFailException;
		UIHelper.showConfirmDiag(this, getString(network ? R.string.pp_error_network_diag : R.string.pp_err_message_fail));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIAG_TOKEN_EXPIRED) {
			return UIHelper.makeConfirmDiag(this, getString(R.string.pp_err_token_expired), false,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UIHelper.exitToGame(PPTitleActivity.this);
						}
					}, 0);
		}
		return super.onCreateDialog(id);
	}
}
