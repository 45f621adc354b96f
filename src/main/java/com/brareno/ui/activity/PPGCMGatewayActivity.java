package com.brareno.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

/**
 * Opened from a push notification (or directly when the screen was off). Shows the message's
 * title and content; confirm opens the message's url, or brings the game to the front when it has
 * none; cancel just closes.
 */
public class PPGCMGatewayActivity extends PPBaseActivity {

    /** The push message types: advertisement, game notice, gift. */
    public enum MSGTYPE {
        AD, GAME, GIFT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_gcm_dialog);

        final Intent intent = getIntent();
        // Started directly (screen off), the message's notification is still up.
        if (intent.getStringExtra("gcm_noti_id") != null) {
            UIHelper.cancelNotification(this, intent.getStringExtra("gcm_noti_id"));
        }
        ((TextView) findViewById(R.id.pp_gcm_dialog_title)).setText(intent.getStringExtra("gcm_title"));
        ((TextView) findViewById(R.id.pp_gcm_dialog_content)).setText(intent.getStringExtra("gcm_content"));

        findViewById(R.id.pp_gcm_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.pp_gcm_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = intent.getStringExtra("gcm_url");
                Intent next;
                if (!TextUtils.isEmpty(url)) {
                    next = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    next = getPackageManager().getLaunchIntentForPackage(getPackageName());
                }
                if (next != null) {
                    next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(next);
                }
                finish();
            }
        });
    }
}
