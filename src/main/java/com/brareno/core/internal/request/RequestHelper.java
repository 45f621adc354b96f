package com.brareno.core.internal.request;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.request.dto.JsonResult;

/**
 * Turns a failed server reply into an exception.
 */
public class RequestHelper {
    private static final String TOKEN_EXPIRED_CODE = "120";

    /**
     * Always throws: TokenExpiredException for result code "120", else ApiFailException.
     */
    public static <T> void processError(JsonResult<T> result) {
        if (result != null && TOKEN_EXPIRED_CODE.equals(result.getResultCode())) {
            throw new TokenExpiredException(result);
        }
        throw new ApiFailException(result);
    }
}
