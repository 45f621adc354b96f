package com.brareno.ui;

/**
 * Holds the transaction id that IncompleteTransactionRetry checks again when it runs.
 */
class TransactionRetryTask {
    String transactionIdTemp;
}
