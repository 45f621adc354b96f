/*
 * Holds one parsed server reply: a result code and message, an optional map of error parameters, a
 * typed value of T and the raw body text. Callers build it either from the reply's parts or from a
 * local ErrorCode, then fill the rest through setters. toString shows only the raw body, while
 * toString2 shows the parsed fields.
 */
package com.brareno.core.internal.request.dto;

import com.brareno.core.model.ErrorCode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonResult<T> {
    /**
     * Reply field names for the error parameters, result code and result message.
     */
    public final static String RESP_KEY_ERROR_PARAMS = "error_params";
    public final static String RESP_KEY_RESULT_CODE = "result_code";
    public final static String RESP_KEY_RESULT_MSG = "result_msg";

    // All json body result
    private String respBody;

    private String resultCode;
    private String resultMsg;
    private Map<String, String> errorParams;

    // each "value": {~} item
    private T value;

    public JsonResult() {
    }

    /**
     * Constructor for User define result code not from server.
     * 
     * @param errorCode User defined result code.
     */
    public JsonResult(ErrorCode errorCode) {
        // Only the code is taken; resultMsg and errorParams stay null.
        this.resultCode = errorCode.code;
    }

    public JsonResult(String resultCode, String resultMsg, JSONObject errorParams) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;

        // With no JSON object given, errorParams stays null, so callers of getErrorParams must
        // check for null. Each value is flattened to its string form by optString, so a nested
        // value {"min":3} under key "len" is stored as the text {"min":3}.
        if (errorParams != null) {
            this.errorParams = new HashMap<String, String>();
            Iterator<String> iterator = errorParams.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                this.errorParams.put(key, errorParams.optString(key));
            }
        }
    }

    public Map<String, String> getErrorParams() {
        return errorParams;
    }

    public String getRespBody() {
        return respBody;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public T getValue() {
        return value;
    }

    public void setErrorParams(Map<String, String> errorParams) {
        this.errorParams = errorParams;
    }

    public void setRespBody(String respBody) {
        this.respBody = respBody;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Shows only the raw body, which is null until setRespBody is called.
        return "JsonResult : " + respBody;
    }

    public String toString2() {
        return "JsonResult [resultCode=" + resultCode + ", resultMsg=" + resultMsg + ", errorParams=" + errorParams + ", value=" + value + "]";
    }

}
