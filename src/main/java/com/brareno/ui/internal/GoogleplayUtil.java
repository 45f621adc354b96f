/*
 * Starts Google Play billing work from static entry points. Each call gets the core singleton and
 * builds a new IabHelper on its context. It then passes setup a listener that carries the rest of
 * the flow. finishPurchase goes through PurchaseSetupListener to an inventory query that consumes
 * the matching purchase. retryUnfinishedTransaction goes through RetrySetupListener to send every
 * owned purchase to the server again. Each method logs an error and returns early if the core
 * instance is null.
 */
package com.brareno.ui.internal;

import com.brareno.core.LogLevel;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.billing.util.IabHelper;

public class GoogleplayUtil {
    private static final String TAG_RETRY = "pplus_gg_retry";
    private static final String TAG_FINISH = "pplus_gg_finish";
    /**
     * Shared by all finishPurchase calls. It serializes only the code inside the synchronized
     * block, which is creating the helper and calling startSetup.
     */
    private static Object lockerForFinish = new Object();

    public static void constraintConsumeForTest() {
        PPLog.d(TAG_FINISH, "[constraintConsume]");
        PPCore app = PPCore.getInstance();
        if (app == null) {
            PPLog.e(TAG_FINISH, "ppCore is null");
            return;
        }
        IabHelper oBillingHelper =
            new IabHelper(app.getCtx());

        oBillingHelper.startSetup(new ConstraintConsumeSetupListener(oBillingHelper));
    }

    public static void finishPurchase(String productId) {
        synchronized (lockerForFinish) {
            PPLog.d(TAG_FINISH, "[finishPurchase] : " + productId);

            PPCore app = PPCore.getInstance();
            if (app == null) {
                PPLog.e(TAG_FINISH, "ppCore is null");
                return;
            }
            IabHelper oBillingHelper =
                new IabHelper(app.getCtx());

            /* 먼저 BillignHelper를 set up. */
            oBillingHelper.startSetup(new PurchaseSetupListener(oBillingHelper, productId));
        }
    }

    /**
     * 후처리 실패한 결제 복구
     */
    public static void retryUnfinishedTransaction() {
        PPLog.d(TAG_RETRY, "[retryUnfinishedTransaction]");
        PPCore app = PPCore.getInstance();
        if (app == null) {
            PPLog.e(TAG_RETRY, "ppCore is null");
            return;
        }

        IabHelper oBillingHelper =
            new IabHelper(app.getCtx());

        // Helper debug logging follows whether the core logs at DEBUG level. The other two entry
        // points do not set it.
        oBillingHelper.enableDebugLogging(PPCore.isLoggable(LogLevel.DEBUG));

        /* 먼저 BillignHelper를 set up. */
        oBillingHelper.startSetup(new RetrySetupListener(oBillingHelper));
    }
}
