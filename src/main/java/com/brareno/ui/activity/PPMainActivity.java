package com.brareno.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the dashboard tabs (pp_main_screen with the content of getContentId() in
 * pp_main_screen_content). init() runs on the first onResume, since a result may arrive before.
 */
public abstract class PPMainActivity extends PPBaseActivity {

	AtomicBoolean isLoadingData = new AtomicBoolean(false);
	AtomicBoolean initComplete = new AtomicBoolean(false);
	private boolean initCalled = false;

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
		setContentView(R.layout.pp_main_screen);
		getLayoutInflater().inflate(getContentId(), (ViewGroup) findViewById(R.id.pp_main_screen_content), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!initCalled && !isFinishing()) {
			initCalled = true;
			init();
		}
	}

	void initFinished() {
		initComplete.set(true);
		isLoadingData.set(false);
		stopLoadingSplash();
	}

	/** Shows the error view; its reload calls reloadData(), its exit leaves to the game. */
	void gotoError(Throwable e) {
		isLoadingData.set(false);
		stopLoadingSplash();
		showErrorView(e, new Runnable() {
			@Override
			public void run() {
				reloadData();
			}
		});
	}

	@Override
	public void onBackPressed() {
		UIHelper.exitToGame(this);
	}
}
