/*
 * ApiFailException built from an ErrorCode's code and name, with no error parameters or body,
 * optionally carrying a market result value.
 */
package com.brareno.core.exception;

import com.brareno.core.model.ErrorCode;

public class MarketFailException extends ApiFailException {

    private static final long serialVersionUID = -1147751197419132816L;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    public int marketErrorRes;

    public MarketFailException(ErrorCode errorCode) {
        super(errorCode.code, errorCode.name(), null, null);
    }

    public MarketFailException(ErrorCode errorCode, int marketErrorRes) {
        super(errorCode.code, errorCode.name(), null, null);
        this.marketErrorRes = marketErrorRes;
    }
}
