package com.brareno.core.exception;

import com.brareno.core.internal.request.dto.JsonResult;

/**
 * The access token is no longer valid (result code "120"). A null result gives code 999.
 */
public class TokenExpiredException extends ApiFailException {
    private static final long serialVersionUID = 1L;

    public <T> TokenExpiredException(JsonResult<T> jsonRst) {
        super(jsonRst);
    }
}
