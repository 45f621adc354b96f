package com.brareno.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPBaseActivity;
import com.brareno.ui.internal.UIHelper;

/**
 * Base of the SDK's dialog-like screens. The frame (pp_diag) has a title bar (pp_diag_head_txt),
 * the content of getContentId() in contentLayout (pp_diag_content) and the buttons of
 * getButtonId() in btnLayout (pp_diag_bottom); a button id of 0 adds no buttons.
 *
 * Managed dialog ids: 909 token expired, 911 network error, 912 other error, 914 loading; any other
 * id is a confirm dialog with the text of getErrorDiagMsgId(id).
 */
public abstract class PPDialog extends PPBaseActivity {

	protected ViewGroup contentLayout;
	protected LinearLayout btnLayout;

	private Dialog loadingDiag;
	private boolean loading = false;

	protected abstract int getContentId();

	protected abstract int getButtonId();

	protected abstract String getDiagTitle();

	/** Layout of the frame; PPWebDialog uses another one. */
	int getFrameId() {
		return R.layout.pp_diag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getFrameId());

		((TextView) findViewById(R.id.pp_diag_head_txt)).setText(getDiagTitle());

		LayoutInflater inflater = getLayoutInflater();
		contentLayout = (ViewGroup) findViewById(R.id.pp_diag_content);
		inflater.inflate(getContentId(), contentLayout, true);

		btnLayout = (LinearLayout) findViewById(R.id.pp_diag_bottom);
		if (getButtonId() != 0) {
			inflater.inflate(getButtonId(), btnLayout, true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 914) {
			return UIHelper.getLoadingDiag(this, R.string.pp_loading);
		}
		return UIHelper.makeConfirmDiag(this, getString(getErrorDiagMsgId(id)));
	}

	/** Text of the confirm dialog with the given id. */
	protected int getErrorDiagMsgId(int diagId) {
		switch (diagId) {
		case 909:
			return R.string.pp_err_token_expired;
		case 911:
			return R.string.pp_error_network_diag;
		default:
			return R.string.pp_err_message_fail;
		}
	}

	/**
	 * Shows the loading dialog while a request runs. The argument is the handle the request call
	 * returned; it is not needed here.
	 */
	protected void showLoading(Object request) {
		loading = true;
		if (loadingDiag == null) {
			loadingDiag = UIHelper.getLoadingDiag(this, R.string.pp_loading);
		}
		if (!isFinishing()) {
			loadingDiag.show();
		}
	}

	public void stopLoading() {
		loading = false;
		if (loadingDiag != null && loadingDiag.isShowing()) {
			loadingDiag.dismiss();
		}
	}

	protected boolean isLoading() {
		return loading;
	}

	/** Expired token: 909; timeout or failed request: 911; anything else: 912. */
	protected void showErrorDialog(Throwable e) {
		if (e instanceof TokenExpiredException) {
			handleTokenException();
		} else if (e instanceof TimeoutException || e instanceof RequestFailException) {
			showDialog(911);
		} else {
			showDialog(912);
		}
	}

	/** A confirm dialog with the given text; btnRes 0 means the default button text. */
	protected void showCustomErrorDialog(Activity act, String msg, boolean withCancel,
			DialogInterface.OnClickListener listener, int btnRes) {
		UIHelper.makeConfirmDiag(act, msg, withCancel, listener, btnRes).show();
	}

	protected void handleTokenException() {
		showDialog(909);
	}

	@Override
	protected void onDestroy() {
		stopLoading();
		super.onDestroy();
	}
}
