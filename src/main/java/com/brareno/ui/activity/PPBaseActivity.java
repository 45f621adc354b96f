package com.brareno.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.ui.R;

/**
 * Base of every SDK screen. The loading overlay and the error view below are used by the screen
 * bases of this package (PPTitleActivity, PPMainActivity).
 */
public class PPBaseActivity extends Activity {

	private View errorView;

	/** Shows the loading overlay (pp_loading_layout) of the screen, if it has one. */
	void showLoadingSplash() {
		View v = findViewById(R.id.pp_loading_layout);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	void stopLoadingSplash() {
		View v = findViewById(R.id.pp_loading_layout);
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Lays the error view (pp_error) over the screen: a network text for timeouts and failed
	 * requests, a service text otherwise. Reload removes it and runs retry; exit leaves to the
	 * game.
	 */
	void showErrorView(Throwable e, final Runnable retry) {
		hideErrorView();
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		errorView = getLayoutInflater().inflate(R.layout.pp_error, root, false);
		errorView.setClickable(true);
		boolean network = e instanceof TimeoutException || e instanceof RequestFailException
				|| !(e instanceof ApiFailException);
		setText(R.id.pp_error_tv, network ? R.string.pp_error_network : R.string.pp_error_service);
		setText(R.id.pp_error_tv_content, network ? R.string.pp_error_network_content : R.string.pp_error_service_content);
		View reload = errorView.findViewById(R.id.pp_btn_reload);
		if (reload != null) {
			reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideErrorView();
					retry.run();
				}
			});
		}
		View exit = errorView.findViewById(R.id.pp_error_tv_exit);
		if (exit != null) {
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.brareno.ui.internal.UIHelper.exitToGame(PPBaseActivity.this);
				}
			});
		}
		root.addView(errorView);
	}

	private void setText(int id, int strRes) {
		View v = errorView.findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setText(strRes);
		}
	}

	private void hideErrorView() {
		if (errorView != null) {
			((ViewGroup) errorView.getParent()).removeView(errorView);
			errorView = null;
		}
	}
}
