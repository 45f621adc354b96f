/*
 * Drives the retry-or-quit prompt that opens as soon as the screen starts, using the purchase
 * details read once from the intent into fields that the dialog buttons and request callbacks
 * share. Retry without purchase data hands the stored transaction back to
 * Utility.checkUnfinishedTransaction and closes. Retry with Google Play data re-registers the
 * order with the server behind a loading dialog. A network failure asks again, and any other
 * outcome is reported to the game before the screen closes.
 */
package com.brareno.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.util.List;

/**
 * Shown when a purchase was paid but registering it with the server failed. The user retries the
 * registration or quits; on quit the game hears onIncompletePurchase and the purchase is picked up
 * again at the next login.
 * <p>
 * Extras: "inapp_id", "transaction_id", "time" (long); Google Play adds "purchase_data" and
 * "signature", the store path "application_id".
 */
public class PPPurchasePopActivity extends PPBaseActivity {
    private String inappId;
    private String transactionId;
    private long time;
    private String purchaseData;
    private String signature;
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the instance check fails, the screen closes before any extra is read or any dialog
        // is shown.
        if (!Utility.checkValidInstance(false)) {
            finish();
            return;
        }
        inappId = getIntent().getStringExtra(Utility.TOKENKEY_INAPP_ID);
        transactionId = getIntent().getStringExtra("transaction_id");
        // A missing "time" extra becomes 0, and that value is what invokeOnPurchaseFail receives.
        time = getIntent().getLongExtra("time", 0L);
        // Whether this is null decides the path retry() takes.
        purchaseData = getIntent().getStringExtra("purchase_data");
        signature = getIntent().getStringExtra("signature");
        // The screen sets no layout of its own; this dialog is all the user sees.
        showAsk(R.string.pp_payment_deliver_alert_wait);
    }

    /** Asks retry or quit; Back does nothing here. */
    private void showAsk(int msgRes) {
        new AlertDialog.Builder(this)
                .setMessage(msgRes)
                .setCancelable(false)
                .setPositiveButton(R.string.pp_payment_deliver_alert_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retry();
                    }
                })
                .setNegativeButton(R.string.pp_payment_deliver_alert_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the inapp id reaches the game here. No transaction data is passed.
                        JSONManager.invokeOnIncompletePurchase(inappId);
                        // Quit is the only ending that returns RESULT_CANCELED; every other ending
                        // returns RESULT_OK.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .show();
    }

    private void retry() {
        // Store path: the stored transaction is verified again (it shows this screen again if
        // needed).
        if (purchaseData == null) {
            Utility.checkUnfinishedTransaction(transactionId);
            setResult(RESULT_OK);
            finish();
            return;
        }

        // Kept in a field so the asynchronous callbacks below can dismiss it.
        loading = UIHelper.getLoadingDiag(this, R.string.pp_loading_payment);
        loading.show();
        PPCore.getInstance().registerProductOfGooglePlayMarketV3(Utility.convertToGoogleOrder(purchaseData, signature),
                new ApiCallbackAdapter<List<GoogleIAPResult>>() {
                    @Override
                    public void onSuccess(List<GoogleIAPResult> results) {
                        loading.dismiss();
                        // Reported per item, as RegisterMarketCallback does.
                        for (GoogleIAPResult r : results) {
                            // Passed items report their own product, order, payload, token and
                            // time. Failed items report the screen's inappId and time, so with two
                            // results where one fails, the game hears one onPurchase and one
                            // onPurchaseFail.
                            if (r.getResult()) {
                                JSONManager.invokeOnPurchase(r.getProductId(), r.getOrderId(), r.getDeveloperPayload(),
                                        r.getPurchaseToken(), r.getTime(), false);
                            } else {
                                JSONManager.invokeOnPurchaseFail(inappId, time, new MarketFailException(ErrorCode.API_ERR_PAY_VERIFY));
                            }
                        }
                        // RESULT_OK is set even when some or all items failed verification.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        // The loading dialog is already gone, so the renewed prompt can start a
                        // fresh retry, which builds a new loading dialog.
                        if (e instanceof TimeoutException || e instanceof RequestFailException) {
                            showAsk(R.string.pp_payment_error_retry);
                        } else {
                            // Any other error is passed to the game unchanged and the screen
                            // closes.
                            JSONManager.invokeOnPurchaseFail(inappId, time, e);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }
}
