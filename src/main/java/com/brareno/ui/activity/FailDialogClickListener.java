/*
 * Dialog button handler for a failed purchase: any button reports the stored MarketFailException
 * for the activity's inappId, with purchase time 0, and then closes the activity.
 */
package com.brareno.ui.activity;

import android.content.DialogInterface;

import com.brareno.core.exception.MarketFailException;
import com.brareno.ui.internal.JSONManager;

final class FailDialogClickListener implements DialogInterface.OnClickListener {
    private final MarketFailException error;

    FailDialogClickListener(PPPurchaseGoogleplayInputActivity parent, MarketFailException error) {
        this.activity = parent;
        this.error = error;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JSONManager.invokeOnPurchaseFail(activity.inappId, 0L, error);
        activity.finish();
    }

    final PPPurchaseGoogleplayInputActivity activity;
}
