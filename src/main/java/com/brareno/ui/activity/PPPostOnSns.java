/*
 * Lets the member edit and post a short status through Twitter.update, using the token pair from
 * the intent. The text watcher keeps the remaining-character count and the post button in step
 * with the edit box. post shows a loading dialog that both outcomes dismiss. The result is set to
 * cancelled up front, so any exit other than a successful post reports RESULT_CANCELED.
 */
package com.brareno.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.twitter.android.Twitter;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

/**
 * Posts a Twitter status for the member of the given token ("SNS_LOGIN_TOKEN",
 * "SNS_LOGIN_TOKEN_SECRET"). The edit box starts with "ETC"; the counter shows how many of the
 * 140 characters are left. RESULT_OK once posted, RESULT_CANCELED when the user leaves.
 */
public class PPPostOnSns extends PPBaseActivity {
    private static final int MAX_LENGTH = 140;

    private EditText edit;
    private TextView over;
    private Button postBtn;
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utility.checkValidInstance(false)) {
            finish();
            return;
        }
        // Default result; only onComplete replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.pp_post_on_sns);
        ((TextView) findViewById(R.id.pp_title_text)).setText(R.string.pp_post_sns_title);

        edit = (EditText) findViewById(R.id.pp_post_sns_edit);
        over = (TextView) findViewById(R.id.pp_post_sns_over);
        // The title bar's right button serves as the post button.
        postBtn = (Button) findViewById(R.id.pp_right_button);
        postBtn.setText(R.string.pp_post);

        // Only afterTextChanged does work; it runs after each edit, once the new text is in place.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        String message = getIntent().getStringExtra("ETC");
        // A missing ETC extra starts with an empty box.
        edit.setText(message == null ? "" : message);
        updateCount();

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
    }

    /** Remaining characters; posting needs 1 to 140 of them. */
    private void updateCount() {
        int len = edit.getText().length();
        // Example: 150 characters shows -10 and disables posting, and 0 characters shows 140 and
        // also disables it.
        over.setText(String.valueOf(MAX_LENGTH - len));
        postBtn.setEnabled(len > 0 && len <= MAX_LENGTH);
    }

    private void post() {
        // A new dialog is made for each post, and the field points at the latest one.
        loading = UIHelper.getLoadingDiag(this, R.string.pp_progress);
        loading.show();
        // The text is sent exactly as typed, with no trimming.
        Twitter.update(getIntent().getStringExtra("SNS_LOGIN_TOKEN"), getIntent().getStringExtra("SNS_LOGIN_TOKEN_SECRET"),
                edit.getText().toString(), new Twitter.UpdateListener() {
                    @Override
                    public void onComplete() {
                        // Dismissing before finish keeps the dialog from outliving the activity's
                        // window.
                        loading.dismiss();
                        Toast.makeText(PPPostOnSns.this, R.string.pp_noti_sns_post_done, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The user may edit and try again, or leave (RESULT_CANCELED).
                        loading.dismiss();
                        UIHelper.showConfirmDiag(PPPostOnSns.this, getString(R.string.pp_err_post_on_sns));
                    }
                });
    }
}
