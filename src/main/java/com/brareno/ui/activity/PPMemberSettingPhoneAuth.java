/*
 * Walks the member through phone verification in two steps on the same activity. phoneNumber
 * doubles as the step marker: null means the number form is shown. The first successful send swaps
 * in the confirm layout and stores the number, which later resends and confirm reuse. Each
 * successful send restarts a countdown of CODE_VALID_MS. The timer is cancelled when it restarts
 * and in onDestroy.
 */
package com.brareno.ui.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.Contact;
import com.brareno.core.internal.util.Util;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

import java.util.Locale;

/**
 * Confirms the member's phone number: step 1 sends an SMS code to the number entered
 * (POST /contact/phone_auth/send), step 2 checks the code typed within the time shown
 * (POST /contact/phone_auth/confirm, answering the new contact). Success stores the contact and
 * returns RESULT_OK.
 */
public class PPMemberSettingPhoneAuth extends PPTitleActivity {

	/**
	 * Three minutes: the span the countdown shows after each send.
	 */
	static final long CODE_VALID_MS = 180000L;

	String phoneNumber;
	CountDownTimer timer;

	@Override
	void init() {
		setTitle(getString(R.string.pp_setting_phone_auth_title));
		findViewById(R.id.pp_btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = ((EditText) findViewById(R.id.pp_phone_number)).getText().toString().trim();
				// An empty or blank entry sends nothing.
				if (number.length() > 0) {
					sendCode(number);
				}
			}
		});
		stopLoadingSplash();
	}

	@Override
	int getContentId() {
		return R.layout.pp_member_setting_phone_auth;
	}

	@Override
	protected void reloadData() {
	}

	void sendCode(final String number) {
		showLoadingSplash();
		PPCore.getInstance().request("/contact/phone_auth/send", Util.<String, Object> newMap("phone_number", number), "POST", true, null,
				new ApiCallbackAdapter<String>() {
					@Override
					public void onSuccess(String result) {
						stopLoadingSplash();
						// Swapping the layout only on the first send keeps a resend from
						// re-inflating step 2 and clearing the typed code. It must run before
						// startTimer, because the count view exists only in step 2.
						if (phoneNumber == null) {
							showConfirmStep();
						}
						phoneNumber = number;
						startTimer();
					}

					@Override
					public void onError(Throwable e) {
						stopLoadingSplash();
						showErrorDialog(e);
					}
				});
	}

	/** Step 2: the code input, its countdown, resend and confirm. */
	void showConfirmStep() {
		setTitle(getString(R.string.pp_setting_phone_auth_confirm_title));
		// The step 1 views are removed and replaced, so the pp_btn_confirm found next is the new
		// layout's button.
		ViewGroup content = (ViewGroup) findViewById(R.id.pp_title_screen_content);
		content.removeAllViews();
		getLayoutInflater().inflate(R.layout.pp_member_setting_phone_auth_confirm, content, true);
		findViewById(R.id.pp_btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = ((EditText) findViewById(R.id.pp_auth_number)).getText().toString().trim();
				if (code.length() > 0) {
					confirm(code);
				}
			}
		});
		findViewById(R.id.pp_second_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resend goes back through sendCode with the stored number, which restarts the
				// timer without changing the step.
				sendCode(phoneNumber);
			}
		});
	}

	void startTimer() {
		if (timer != null) {
			timer.cancel();
		}
		final TextView count = (TextView) findViewById(R.id.pp_auth_count);
		timer = new CountDownTimer(CODE_VALID_MS, 1000L) {
			@Override
			public void onTick(long left) {
				// Example: 125000 ms left gives s = 125, shown as 2:05.
				long s = left / 1000L;
				count.setText(String.format(Locale.US, "%d:%02d", s / 60, s % 60));
			}

			@Override
			public void onFinish() {
				// Expiry only changes the display; tapping confirm still sends the code.
				count.setText("0:00");
			}
		}.start();
	}

	void confirm(String code) {
		showLoadingSplash();
		PPCore.getInstance().request("/contact/phone_auth/confirm",
				Util.<String, Object> newMap("phone_number", phoneNumber, "auth_number", code), "POST", true, null,
				ScreenData.parsed(new ApiCallbackAdapter<Contact>() {
					@Override
					public void onSuccess(Contact contact) {
						stopLoadingSplash();
						// The confirmed contact is stored in the core before the result goes back
						// to the caller.
						PPCore.getInstance().setContact(contact);
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onError(Throwable e) {
						stopLoadingSplash();
						// An ApiFailException is shown as a code that does not match; any other
						// failure gets the generic contact error.
						if (e instanceof ApiFailException) {
							UIHelper.showConfirmDiag(PPMemberSettingPhoneAuth.this, getString(R.string.pp_setting_phone_auth_confirm_error_nomatch));
						} else {
							UIHelper.showConfirmDiag(PPMemberSettingPhoneAuth.this, getString(R.string.pp_setting_contact_err));
						}
					}
				}, Contact.class));
	}

	@Override
	protected void onDestroy() {
		// Stops ticks from updating the view after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
