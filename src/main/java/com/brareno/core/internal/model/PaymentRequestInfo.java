package com.brareno.core.internal.model;

import java.io.Serializable;

/**
 * What the paygate page needs to start a payment: transaction id, optional game auth, optional
 * gift receiver and the product id. JSON: transaction_id, game_auth, to_member_id, product_id.
 */
public class PaymentRequestInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String transactionId;
    private String gameAuth;
    private long toMemberId;
    private long productId;

    public String getTransactionId() {
        return transactionId;
    }

    public String getGameAuth() {
        return gameAuth;
    }

    public long getToMemberId() {
        return toMemberId;
    }

    public long getProductId() {
        return productId;
    }
}
