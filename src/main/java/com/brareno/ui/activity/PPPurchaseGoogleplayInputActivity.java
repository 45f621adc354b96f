/*
 * Drives a Google Play in-app purchase of one item from this activity. onCreate checks the SDK
 * instance, makes a transaction id and starts IabHelper setup with a listener that carries this
 * activity and the id. onActivityResult hands results to IabHelper first, so results it claims
 * never reach the other branches. onDestroy disposes the helper. handlePurchaseFail and
 * convertToMarketFailException turn billing response codes into the user's message and the SDK's
 * error.
 */
package com.brareno.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.core.exception.MarketFailException;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.billing.util.IabHelper;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

/**
 * Google Play purchase of one item (extra "INAPP_ID"), loaded by name from PPPurchaseActivity.
 * Runs the chain GoogleSetupListener → QueryInventoryListener → PurchasePayloadCallback →
 * LaunchPurchaseListener → RegisterMarketCallback, which report to the game and finish this
 * screen.
 */
public class PPPurchaseGoogleplayInputActivity extends PPBaseActivity {
    /** Request code of PPPurchasePopActivity (see RegisterMarketCallback). */
    static final int REQ_DELIVERY_RETRY = 101;

    IabHelper iabHelper;
    String inappId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves iabHelper null, which is why onActivityResult and onDestroy check
        // it.
        if (!Utility.checkValidInstance(true)) {
            finish();
            return;
        }
        inappId = getIntent().getStringExtra("INAPP_ID");
        // One transaction id per purchase screen; it is logged with the item and handed to the
        // setup listener.
        String tid = ((PPImpl) PPImpl.getInstanceIfValid()).generateTransactionID();
        PPLog.d("pplus_gg_payment", "purchase " + inappId + ", tid " + tid);

        iabHelper = new IabHelper(this);
        iabHelper.startSetup(new GoogleSetupListener(this, tid));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When IabHelper returns true, the result belonged to its purchase flow and is fully
        // handled there.
        if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // The delivery-retry screen reports to the game itself.
        if (requestCode == REQ_DELIVERY_RETRY) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is disposed after super, and only when setup was reached.
        if (iabHelper != null) {
            iabHelper.dispose();
        }
    }

    /** Shows why the purchase failed; the button reports the failure and closes this screen. */
    void handlePurchaseFail(MarketFailException e) {
        String msg;
        // Only billing-unavailable and user-cancel have their own text; other codes show
        // resultCode inside the generic message.
        if (e.marketErrorRes == IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {
            msg = getString(R.string.pp_googleplay_iab_unsupported);
        } else if (e.marketErrorRes == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            msg = getString(R.string.pp_googleplay_iab_not_effectuate);
        } else {
            msg = getString(R.string.pp_googleplay_iab_errcode, e.resultCode);
        }
        AlertDialog diag = UIHelper.makeConfirmDiag(this, msg, false, new FailDialogClickListener(this, e), R.string.pp_confirm);
        diag.setTitle(R.string.pp_payment_fail_title);
        // Being non-cancelable leaves the confirm button, handled by FailDialogClickListener, as
        // the only way to close the dialog.
        diag.setCancelable(false);
        diag.show();
    }

    /** Maps a billing response code to the SDK's purchase error. */
    static MarketFailException convertToMarketFailException(int response) {
        ErrorCode code;
        // Example: ITEM_ALREADY_OWNED maps to API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED, and any code
        // not listed here maps to API_ERR_PAY_GOOGLE_UNKNOWN.
        switch (response) {
        case IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED:
            code = ErrorCode.API_ERR_PAY_USER_CANCEL;
            break;
        case IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
            code = ErrorCode.API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE;
            break;
        case IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
            code = ErrorCode.API_ERR_PAY_GOOGLE_NOT_SUPPORTED;
            break;
        case IabHelper.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
            code = ErrorCode.API_ERR_PAY_GOOGLE_DEVELOPER;
            break;
        case IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
            code = ErrorCode.API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED;
            break;
        case IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
            code = ErrorCode.API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED;
            break;
        case IabHelper.BILLING_RESPONSE_RESULT_ERROR:
            code = ErrorCode.API_ERR_PAY_GOOGLE_ERROR;
            break;
        default:
            code = ErrorCode.API_ERR_PAY_GOOGLE_UNKNOWN;
            break;
        }
        // The raw response is kept alongside the mapped code.
        return new MarketFailException(code, response);
    }
}
