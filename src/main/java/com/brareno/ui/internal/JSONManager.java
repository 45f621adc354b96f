/*
 * Builds the JSON text passed to the app's PPDelegate callbacks and forwards it. Messages carry a
 * "response_code" and a "value". Success messages use PP_RESPONSE_CODE_SUCCESS or a literal 0.
 * Failure messages map the exception type to a code and fill "value" with error_params,
 * result_code and result_msg. Most messages go through makeData and JSONObject. The login,
 * request, contacts and profile messages are built by string concatenation, so any raw JSON
 * inserted there must already be valid. Each invokeOn method looks up the delegate first and
 * returns, sometimes with an info log, when none is set.
 */
package com.brareno.ui.internal;

import android.util.Log;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.ui.PP;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONManager {

    public static final String KEY_PURCHASE_TOKEN = "purchase_token";
    public static final String KEY_STORE_INAPP_ID = "store_product_id";
    public static final String KEY_TRANSACTION_ID = "transaction_id";
    public static final String KEY_DEVELOPER_PAYLOAD = "developer_payload";
    public static final String KEY_PATH = "path";
    public static final String KEY_IS_ALREADY_PURCHASED = "is_already_purchased";
    public static final String KEY_PURCHASED_TIME = "purchased_time";
    public static final String KEY_PAY_LIMIT = "pay_limit";
    public static final String KEY_PAY_REMAINING_AMOUNT = "pay_remaining_amount";
    //성공과 실패에 사용할 코드값은 따로 정의 하지 않았음
    public static final String PP_KEY_ERR_PARAMS = "error_params";
    /**
     * Together with error_params, these name the three members of a failure message's value
     * object.
     */
    public static final String PP_KEY_RESULT_MSG = "result_msg", PP_KEY_RESULT_CODE = "result_code";

    public static final String KEY_EXTRA_INFO = "extra_info";

    /**
     * Top-level envelope keys: the outcome code and its payload.
     */
    private static final String
            PP_KEY_RESPONSE_CODE = "response_code",
            PP_KEY_VALUE = "value";

    public static final String KEY_VIEW_KIND = "view_kind";

    /**
     * Copies every map entry into a new JSONObject. A null value is swapped for JSONObject.NULL
     * because org.json's put with a null value removes the key instead of storing it. This keeps a
     * missing field such as result_msg present as JSON null. put can still throw JSONException,
     * for example for a non-finite double.
     */
    private static JSONObject makeData(Map<String, Object> data) throws JSONException {

        JSONObject innerValues = new JSONObject();
        Set<String> keys = data.keySet();
        Iterator<String> iter = keys.iterator();

        while (iter.hasNext()) {
            String key = iter.next();
            Object hashValue = data.get(key);

            if (hashValue == null) {
                hashValue = JSONObject.NULL;
            }
            innerValues.put(key, hashValue);
        }
        return innerValues;
    }

    /**
     * Wraps the map as {"error_params":{...}}. On JSONException it logs a warning and returns null
     * instead of a partial object.
     */
    public static JSONObject makeErrorParams(Map<String, Object> errorParams) {
        JSONObject errParam = null;
        try {
            errParam = new JSONObject();
            JSONObject data = makeData(errorParams);
            errParam.put(PP_KEY_ERR_PARAMS, data);
        } catch (JSONException e) {
            PPLog.w("makeErrorParams", e);
            errParam = null;
        }
        return errParam;
    }

    /**
     * Picks the response code from the exception type and gathers the three failure fields, then
     * hands both to the private composer. A timeout from this library or from
     * java.util.concurrent, and RequestFailException, match by instanceof, so their subclasses
     * count too. ApiFailException and MarketFailException match only by exact class. A subclass of
     * either falls through to the last branch with PP_RESPONSE_CODE_UNKNOWN. In the timeout, HTTP
     * and unknown branches the fields come straight from errParam, so a missing key ends up as
     * JSON null.
     */
    public static String composeDelegateMsg(Throwable e, Map<String, Object> errParam) {
        // A null errParam is replaced with a new map from Util.newMap, so the get calls below need
        // no null checks.
        if (errParam == null) errParam = Util.newMap();

        Map<String, Object> errorParamsMap = null;
        int code = PP.PP_RESPONSE_CODE_UNKNOWN;

        if (e instanceof TimeoutException || e instanceof java.util.concurrent.TimeoutException) {
            code = PP.PP_RESPONSE_CODE_TIMEOUT;
            errorParamsMap = Util.newMap(
                    PP_KEY_ERR_PARAMS, errParam.get(PP_KEY_ERR_PARAMS),
                    PP_KEY_RESULT_CODE, errParam.get(PP_KEY_RESULT_CODE),
                    PP_KEY_RESULT_MSG, errParam.get(PP_KEY_RESULT_MSG)
            );
        } else if (e instanceof RequestFailException) {
            code = PP.PP_RESPONSE_CODE_HTTP_STATUS_FAIL;
            errorParamsMap = Util.newMap(
                    PP_KEY_ERR_PARAMS, errParam.get(PP_KEY_ERR_PARAMS),
                    PP_KEY_RESULT_CODE, errParam.get(PP_KEY_RESULT_CODE),
                    PP_KEY_RESULT_MSG, errParam.get(PP_KEY_RESULT_MSG)
            );
        } else if (e.getClass().equals(ApiFailException.class)) {
            code = PP.PP_RESPONSE_CODE_LOGIC_FAIL;
            // For API and market failures, the result code and message come from the exception
            // rather than from errParam.
            errorParamsMap = getErrorParamsFromAE(e, errParam);
        } else if (e.getClass().equals(MarketFailException.class)) {
            code = PP.PP_RESPONSE_CODE_MARKET_FAIL;
            errorParamsMap = getErrorParamsFromAE(e, errParam);
        } else {
            errorParamsMap = Util.newMap(
                    PP_KEY_ERR_PARAMS, errParam.get(PP_KEY_ERR_PARAMS),
                    PP_KEY_RESULT_CODE, errParam.get(PP_KEY_RESULT_CODE),
                    PP_KEY_RESULT_MSG, errParam.get(PP_KEY_RESULT_MSG)
            );
        }

        return composeDelegateMsg(code, errorParamsMap);
    }

    /**
     * Builds the failure fields for an ApiFailException. error_params from errParam is used if
     * present; otherwise the exception's own error params are used. result_code and result_msg
     * always come from the exception. errParam's error_params must be a JSONObject or null, or the
     * cast throws ClassCastException. Example: invokeOnPurchaseFail passes a JSONObject with
     * store_product_id and purchased_time, so that object is kept and the exception's params are
     * not used.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> getErrorParamsFromAE(Throwable e, Map<String, Object> errParam) {
        ApiFailException ae = (ApiFailException) e;
        Object innerValues = (JSONObject) errParam.get(PP_KEY_ERR_PARAMS);
        if (innerValues == null) {
            innerValues = ae.getErrorParams();
        }

        return Util.newMap(
                PP_KEY_ERR_PARAMS, innerValues,
                PP_KEY_RESULT_CODE, ae.resultCode,
                PP_KEY_RESULT_MSG, ae.resultMsg
        );
    }

    /**
     * Produces {"response_code":code,"value":...}. A null data map becomes JSON null; otherwise
     * makeData converts the map and keeps null entries as JSON null. If makeData or put throws,
     * the warning is logged and the members added so far are returned, so the output can lack
     * "value". Example: code 0 with {view_kind=2} gives
     * {"response_code":0,"value":{"view_kind":2}}.
     */
    private static String composeDelegateMsg(final int code, Map<String, Object> data) {
        JSONObject value = null;
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(PP_KEY_RESPONSE_CODE, code);

            if (data == null) {
                mJSONObject.put(PP_KEY_VALUE, JSONObject.NULL);
            } else {
                value = makeData(data);
                mJSONObject.put(PP_KEY_VALUE, value);
            }
            // toString(4) pretty-prints with a four-space indent for the log only; the returned
            // string is compact.
            PPLog.i("compose result :  \n" + mJSONObject.toString(4));
        } catch (JSONException e) {
            PPLog.w("composeDeleageMessage", e);
        }
        return mJSONObject.toString();
    }

    /**
     * Success form: wraps the map under PP_RESPONSE_CODE_SUCCESS.
     */
    public static String composeDelegateMsg(Map<String, Object> map) {
        return composeDelegateMsg(PP.PP_RESPONSE_CODE_SUCCESS, map);
    }

    /**
     * Built by concatenation: path and extraInfo are inserted as quoted JSON strings, and a null
     * extraInfo becomes a JSON null.
     */
    public static String composeDelegateMsgForRequest(String path, String extraInfo, String jsonStr) {

        StringBuilder sb = new StringBuilder();
        // response_code is written here as a literal 0, not through the success constant. path
        // goes through JSONObject.quote, which escapes quotes and control characters.
        sb.append("{\"" + PP_KEY_RESPONSE_CODE + "\":" + 0 + ",").append("\"" + KEY_PATH + "\":" + JSONObject.quote(path) + ",");
        if (extraInfo != null) {
            sb.append("\"" + KEY_EXTRA_INFO + "\":" + JSONObject.quote(extraInfo) + ",");
        } else
            sb.append("\"" + KEY_EXTRA_INFO + "\":" + null + ",");
        try {

            // Parses jsonStr and inserts the string form of its "value" member unquoted, so that
            // text becomes raw JSON in the outer message. Example: jsonStr {"value":"{\"a\":1}"}
            // yields "value":{"a":1}.
            JSONObject value = new JSONObject(jsonStr);
            sb.append("\"" + PP_KEY_VALUE + "\":" + value.getString(PP_KEY_VALUE) + "}");
            PPLog.i("[composeDelegateMsgForRequest_success]\n" + sb.toString());
            return sb.toString();
        } catch (JSONException e) {
            // value를 꺼낼 수 없으면 원본 문자열을 그대로 사용
        }
        // Reached when parsing jsonStr or reading its value member throws JSONException. The whole
        // jsonStr is then inserted raw, so it must be valid JSON for the result to be valid.
        sb.append("\"" + PP_KEY_VALUE + "\":" + jsonStr + "}");
        return sb.toString();
    }

    /**
     * Failure version for request callbacks. It uses the same envelope with path and extra_info,
     * but response_code comes from the throwable and value holds error_params, result_code and
     * result_msg. Only an exact ApiFailException or MarketFailException supplies those fields. For
     * a timeout, an HTTP failure or any other throwable, all three are JSON null. Example: a
     * RequestFailException for path p with null extraInfo gives the HTTP status code, "path":"p",
     * "extra_info":null and a value with three JSON nulls.
     */
    public static String composeDelegateMsgForRequest(Throwable e, String path, String extraInfo) {
        Map<String, Object> map = null;
        Object result_code = null;
        Object result_msg = null;
        int code = PP.PP_RESPONSE_CODE_UNKNOWN;

        if (e instanceof TimeoutException || e instanceof java.util.concurrent.TimeoutException) {
            code = PP.PP_RESPONSE_CODE_TIMEOUT;
        } else if (e instanceof RequestFailException) {
            code = PP.PP_RESPONSE_CODE_HTTP_STATUS_FAIL;
        } else if (e.getClass().equals(ApiFailException.class)) {
            code = PP.PP_RESPONSE_CODE_LOGIC_FAIL;
            ApiFailException ae = (ApiFailException) e;
            map = (Map) ae.getErrorParams();
            result_code = ae.resultCode;
            result_msg = ae.resultMsg;
        } else if (e.getClass().equals(MarketFailException.class)) {
            code = PP.PP_RESPONSE_CODE_MARKET_FAIL;
            ApiFailException ae = (ApiFailException) e;
            map = (Map) ae.getErrorParams();
            result_code = ae.resultCode;
            result_msg = ae.resultMsg;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{\"" + PP_KEY_RESPONSE_CODE + "\":" + code + ",").append("\"" + KEY_PATH + "\":" + JSONObject.quote(path) + ",");
        if (extraInfo != null) {
            sb.append("\"" + KEY_EXTRA_INFO + "\":" + JSONObject.quote(extraInfo) + ",");
        } else
            sb.append("\"" + KEY_EXTRA_INFO + "\":" + null + ",");

        JSONObject value = new JSONObject();
        try {
            // Null fields become JSONObject.NULL, so all three keys appear in value.
            value.put(PP_KEY_ERR_PARAMS, (map == null ? JSONObject.NULL : makeData(map)));
            value.put(PP_KEY_RESULT_CODE, (result_code == null ? JSONObject.NULL : result_code));
            value.put(PP_KEY_RESULT_MSG, (result_msg == null ? JSONObject.NULL : result_msg));
            sb.append("\"" + PP_KEY_VALUE + "\":" + value);
            sb.append("}");
        } catch (JSONException ex) {
            PPLog.e("[composeDelegateMsgForRequest]", e);
        }
        PPLog.i("[composeDelegateMsgForRequest_fail]\n" + sb.toString());
        return sb.toString();
    }

    /**
     * Serializes a flat map to JSON text. Unlike makeData, a null value goes straight to put,
     * which drops the key. An entry that fails is logged and skipped, so the remaining entries are
     * still written.
     */
    public static String makeParams(Map<String, Object> map) {
        JSONObject obj = new JSONObject();
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                obj.put(key, map.get(key));
            } catch (JSONException e) {
                PPLog.e("[makeParams]", e);
            }
        }

        return obj.toString();
    }

    /**
     * Only this callback checks Utility.checkValidInstance(false) before reading the delegate. The
     * message value is {"view_kind":viewKind}.
     */
    public static void invokeOnViewClose(int viewKind) {
        if (Utility.checkValidInstance(false) == false) {
            return;
        }
        PPDelegate delegate = ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
        if (delegate == null) {
            PPLog.i("there isn't deleage");
            return;
        }

        delegate.onViewClose(composeDelegateMsg(
                Util.newMap(
                        KEY_VIEW_KIND, Integer.valueOf(viewKind)
                )
        ));

    }

    /**
     * Sends a success message whose value holds the six purchase fields. The time and flag are
     * boxed, so makeData stores them as a JSON number and a boolean, and null strings become JSON
     * null.
     */
    public static void invokeOnPurchase(String storeInAppId, String transactionId, String developerPayload, String purchaseToken, long purchasedTime, boolean isAlreadyPurchased) {
        PPDelegate delegate = ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
        if (delegate == null) {
            PPLog.i("there isn't deleage");
            return;
        }

        delegate.onPurchase(
                composeDelegateMsg(
                        Util.newMap(
                                KEY_STORE_INAPP_ID, storeInAppId,
                                KEY_PURCHASE_TOKEN, purchaseToken,
                                KEY_TRANSACTION_ID, transactionId,
                                KEY_DEVELOPER_PAYLOAD, developerPayload,
                                KEY_PURCHASED_TIME, Long.valueOf(purchasedTime),
                                KEY_IS_ALREADY_PURCHASED, Boolean.valueOf(isAlreadyPurchased)
                        )
                )
        );
    }

    /**
     * Packs store_product_id and purchased_time into a JSONObject under error_params. For API and
     * market failures, composeDelegateMsg keeps this object in place of the exception's own
     * params. Example: ("gem", 1000, a timeout) sends the timeout code with error_params
     * {"store_product_id":"gem","purchased_time":1000} and null result_code and result_msg.
     */
    public static void invokeOnPurchaseFail(String storeInApp, long purchasedTime, Throwable e) {
        PPDelegate delegate = ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
        if (delegate == null) {
            PPLog.i("there isn't deleage");
            return;
        }

        try {
            Map<String, Object> errParam = Util.newMap(
                    PP_KEY_ERR_PARAMS, makeData(Util.newMap(
                            KEY_STORE_INAPP_ID, storeInApp,
                            KEY_PURCHASED_TIME, purchasedTime
                    ))
            );

            delegate.onPurchaseFail(composeDelegateMsg(e, errParam));
        } catch (JSONException e1) {
            Log.w("[invokeOnPurchaseFail]", e);
        }

    }

    /**
     * Works like invokeOnPurchaseFail, with pay_limit and pay_remaining_amount added to
     * error_params.
     */
    public static void invokeOnPurchaseFailPayLimit(String storeInApp, long purchasedTime, long payLimit, long remainingLimit, Throwable e) {
        PPDelegate delegate = ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
        if (delegate == null) {
            PPLog.i("there isn't deleage");
            return;
        }

        try {
            Map<String, Object> errParam = Util.newMap(
                    PP_KEY_ERR_PARAMS, makeData(Util.newMap(
                            KEY_STORE_INAPP_ID, storeInApp,
                            KEY_PURCHASED_TIME, purchasedTime,
                            KEY_PAY_LIMIT, payLimit,
                            KEY_PAY_REMAINING_AMOUNT, remainingLimit
                    ))
            );

            delegate.onPurchaseFail(composeDelegateMsg(e, errParam));
        } catch (JSONException e1) {
            Log.w("[invokeOnPurchaseFail]", e);
        }

    }

    /**
     * Sends a success-coded message whose value carries only the store product id.
     */
    public static void invokeOnIncompletePurchase(String storeInAppId) {
        PPDelegate delegate = ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
        if (delegate == null) {
            PPLog.i("there isn't deleage");
            return;
        }

        delegate.onIncompletePurchase(composeDelegateMsg(Util.newMap(KEY_STORE_INAPP_ID, storeInAppId)));

    }

    /**
     * Reports an export count as a success message. The delegate is looked up again for the call
     * instead of being kept from the null check.
     */
    public static void invokeOnExportContacts(long count) {
        if (((PPImpl) PPImpl.getInstanceIfValid()).getDelegate() == null) {
            return;
        }

        // Example: a count of 5 gives {"response_code":0,"value":5}.
        String result = String.format("{\"%s\":%d,\"%s\":%d}", PP_KEY_RESPONSE_CODE, 0, PP_KEY_VALUE, count);
        ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate().onExportContacts(result);
    }

    public static void invokeOnExportContactsFail(Throwable e) {
        if (((PPImpl) PPImpl.getInstanceIfValid()).getDelegate() == null) {
            return;
        }

        // The three keys are present but null. For timeout, HTTP and unknown failures, value
        // therefore lists all three as JSON null. For API and market failures, the fields come
        // from the exception instead.
        Map<String, Object> errParam = new HashMap<String, Object>();
        errParam.put("error_params", null);
        errParam.put("result_msg", null);
        errParam.put("result_code", null);
        String result = composeDelegateMsg(e, errParam);
        ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate().onExportContactsFail(result);

    }

    public static void invokeOnLogin() {

        if (((PPImpl) PPImpl.getInstanceIfValid()).getDelegate() == null) {
            return;
        }

        // The stored login result is appended unquoted as value, so it must already be JSON text.
        // A null result would be written as the word null.
        String value = PPCore.getInstance().getJsonLoginResult();
        // The initial capacity of 512 characters only sizes the buffer; a longer result still
        // grows it.
        final StringBuffer sb = new StringBuffer(1024 / 2);
        sb.append("{\"" + PP_KEY_RESPONSE_CODE + "\":");
        sb.append("0");
        sb.append(",\"" + PP_KEY_VALUE + "\":");
        sb.append(value);
        sb.append("}");

        ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate().onLogin(sb.toString());
    }

    public static void invokeOnLoginFail(Throwable e) {
        if (((PPImpl) PPImpl.getInstanceIfValid()).getDelegate() == null) {
            return;
        }

        Map<String, Object> errParam = new HashMap<String, Object>();
        errParam.put("error_params", null);
        errParam.put("result_msg", null);
        errParam.put("result_code", null);
        String result = composeDelegateMsg(e, errParam);

        ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate().onLoginFail(result);
    }

    /**
     * Sends the same three-null value as a login failure, but calls the private composer directly
     * with a fixed code instead of deriving one from an exception.
     */
    public static void invokeOnLoginFailByCancel() {
        if (((PPImpl) PPImpl.getInstanceIfValid()).getDelegate() == null) {
            return;
        }

        Map<String, Object> errParam = new HashMap<String, Object>();
        errParam.put("error_params", null);
        errParam.put("result_msg", null);
        errParam.put("result_code", null);

        // The user-cancel code is used only here, set apart from the exception-based codes.
        String result = composeDelegateMsg(PP.PP_RESPONSE_CODE_USER_CANCEL, errParam);

        ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate().onLoginFail(result);
    }

    /**
     * Success path for requests: the message comes from the path, extraInfo and jsonStr overload
     * of composeDelegateMsgForRequest.
     */
    public static void invokeOnRequest(String path, String extraInfo, String jsonStr) {

        PPDelegate delegate = ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
        if (delegate == null) {
            PPLog.i("there isn't deleage");
            return;
        }

        delegate.onRequest(composeDelegateMsgForRequest(path, extraInfo, jsonStr));
    }

    /**
     * Failure path for requests: the code and fields come from the throwable.
     */
    public static void invokeOnRequestFail(String path, String extraInfo, Throwable e) {
        PPDelegate delegate = ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
        if (delegate == null) {
            PPLog.i("there isn't deleage");
            return;
        }

        delegate.onRequestFail(composeDelegateMsgForRequest(e, path, extraInfo));
    }

    /**
     * Reports a profile change and fills the unchanged fields from the logged-in member. Each call
     * reports only one change. A non-null nickName wins over feeling, and if both are null the
     * change is taken to be the profile image. Example: nickName "abc" with feeling "x" sends
     * nickname "abc", the member's current feeling and profile_image_changed false, and "x" is not
     * used.
     */
    public static void invokeOnProfileChange(String nickName, String feeling, boolean isProfileImageChanged) {

        PPDelegate delegate = ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
        if (delegate == null) {
            PPLog.i("there isn't deleage");
            return;
        }

        // The login member must be non-null, because every branch reads from it.
        Member member = PPCore.getInstance().getLoginMember();
        String changedNickName = "", changedFeeling = "", changedImage = "";

        if (nickName != null) {
            changedNickName = nickName;
            changedFeeling = member.getFeeling();
            changedImage = "false";
        } else if (feeling != null) {
            changedNickName = member.getNickname();
            changedFeeling = feeling;
            changedImage = "false";
        } else {
            changedNickName = member.getNickname();
            changedFeeling = member.getFeeling();
            changedImage = "true";
        }
        final StringBuffer sb = new StringBuffer(1024 / 2);
        sb.append("{\"" + PP_KEY_RESPONSE_CODE + "\":");
        sb.append("0");
        sb.append(",\"" + PP_KEY_VALUE + "\":{");
        // Nickname and feeling are inserted as quoted JSON strings. profile_image_changed is
        // written as a bare true or false.
        sb.append("\"nickname\":");
        sb.append(JSONObject.quote(changedNickName)).append(",");
        sb.append("\"feeling\":");
        sb.append(JSONObject.quote(changedFeeling)).append(",");
        sb.append("\"profile_image_changed\":");
        sb.append(changedImage);
        sb.append("}}");

        delegate.onProfileChange(sb.toString());
    }
}
