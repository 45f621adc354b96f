/*
 * Runnable that, when run, logs a debug line and asks Utility to check the unfinished transaction
 * whose id is read from the owning TransactionRetryTask's transactionIdTemp at run time, not at
 * construction.
 */
package com.brareno.ui;

import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.internal.Utility;

class IncompleteTransactionRetry implements Runnable {
    
        final TransactionRetryTask owner;
        IncompleteTransactionRetry(TransactionRetryTask o) { owner = o; }
        
        @Override
        public void run() {
            PPLog.d("pplus", "retry incomplete transaction");
            Utility.checkUnfinishedTransaction(owner.transactionIdTemp);
        }
    }
