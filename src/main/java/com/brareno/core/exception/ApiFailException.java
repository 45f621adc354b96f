/*
 * Runtime exception carrying an API result code, message, error parameters and raw response body.
 * It is built either from a parsed JsonResult or from explicit values, and getMessage formats the
 * code, message and parameters into one line.
 */
package com.brareno.core.exception;

import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.model.ErrorCode;

import java.util.HashMap;
import java.util.Map;

public class ApiFailException extends RuntimeException {

    private static final long serialVersionUID = 8423443052071102805L;
    public String resultCode;
    public String resultMsg;
    public String respBody;

    public final Map<String, String> errorParams;

    public String API_ERR_UNKNOWN_CODE = "999";
    public String API_ERR_UNKNOWN_MSG = "API_ERR_UNKNOWN";

    public <T> ApiFailException(JsonResult<T> jsonRst) {

        // A null result falls back to the API_ERR_UNKNOWN code, with its enum name as the message
        // and an empty parameter map; respBody stays null in that case.
        if (jsonRst != null) {
            this.resultCode = jsonRst.getResultCode();
            this.resultMsg = jsonRst.getResultMsg();
            errorParams = jsonRst.getErrorParams();
            respBody = jsonRst.getRespBody();
        } else {
            this.resultCode = ErrorCode.API_ERR_UNKNOWN.code;
            this.resultMsg = ErrorCode.API_ERR_UNKNOWN.name();
            errorParams = new HashMap<String, String>();
        }
    }

    /**
     * errorParams is stored exactly as given and may be null; getMessage then prints the text null
     * in its place.
     */
    public ApiFailException(String code, String msg, Map<String, String> errorParams, String respBody) {
        this.resultCode = code;
        this.resultMsg = msg;
        this.errorParams = errorParams;
        this.respBody = respBody;
    }

    public Map<String, String> getErrorParams() {
        return errorParams;
    }


    @Override
    public String getMessage() {
        // The response body is not part of the message, only the code, message and parameters.
        return String.format("PP Api Failed.Code:%s\tMsg:%s\tErrorParams:%s", resultCode, resultMsg,
                errorParams == null ? "null" : errorParams.toString());
    }

}
