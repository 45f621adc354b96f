/*
 * Bundles several sub-requests into one POST to /composite and splits the reply back into results
 * per request. Callers add CompositeReqItem entries; generateReq then stamps each item's
 * parameters, serializes the list as JSON into a "req" form field and sends the caller's map as
 * further fields. getResponseHandler builds a Handler from the current list, mapping each request
 * id to its expected result type. The Handler returns either a map of CompositeRespItem keyed by
 * request id or one JsonResult describing an error, and handleResponse passes such a JsonResult to
 * RequestHelper.processError.
 */
package com.brareno.core.internal.request;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.ErrorCode;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CompositeUrlRequest implements UrlRequest<Map<String, CompositeRespItem>, Object> {

  /**
   * Fixed endpoint path; getRawUrl reports it and generateReq appends it to the prefix.
   */
  private static final String URL = "/composite";

  /**
   * Shared by all instances, so each new request takes a distinct id, used to tag its log lines.
   */
  private static final AtomicInteger REQ_COUNT = new AtomicInteger();

  /**
   * Parses the composite reply; it is built on each call to getResponseHandler, so it sees only
   * the items and the all-must-succeed flag present at that moment.
   */
  static class Handler implements ResponseHandler<Object> {
    /**
     * Maps each request id to the JsonResult type used to parse that item when it succeeds.
     */
    private Map<String, Type> respType = Util.newMap();
    private boolean shouldAllRequestSuccess = true;
    private int reqId;

    public Handler(int reqId, List<CompositeReqItem> reqList, boolean shouldAllRequestSuccess) {
      this.shouldAllRequestSuccess = shouldAllRequestSuccess;
      for (CompositeReqItem item : reqList) {
        respType.put(item.getRequestId(), item.getRespType());
      }
      this.reqId = reqId;
    }

    /**
     * Returns an empty map when error_params is JSON null; otherwise each member's value is read
     * as a string.
     */
    private Map<String, String> getErrorParamMap(JsonObject jsonObject) {
      Map<String, String> ret = Util.newMap();
      if (jsonObject.get("error_params").isJsonNull() == false) {
        for (Entry<String, JsonElement> el : jsonObject.get("error_params").getAsJsonObject()
            .entrySet()) {
          ret.put(el.getKey(), el.getValue().getAsString());
        }
      }
      return ret;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object handleResponse(HttpResponse response) throws IOException {
      Object resp = null;
      if (response.getStatusLine().getStatusCode() != 200) {
        throw new RequestFailException(response.getStatusLine());
      }
      String respBody = EntityUtils.toString(response.getEntity());

      PPLog.i("pplus", "[" + this.reqId + "]request start...");
      PPLog.d("pplus", "[" + this.reqId + "]resp str of composite req:" + respBody);
      JsonParser parser = new JsonParser();
      JsonObject respBodyObj = parser.parse(respBody).getAsJsonObject();

      Gson gson = Util.getGson();

      // A top-level error_params key marks the whole call as failed, so the body is parsed as one
      // JsonResult instead of item by item.
      if (respBodyObj.has("error_params")) {
        resp = gson.fromJson(respBody, new TypeToken<JsonResult<Object>>() {}.getType());
      } else {
        Map<String, CompositeRespItem> dataMap = Util.newMap();

        // Each top-level key is treated as a request id, and its object must carry result_code.
        for (Entry<String, JsonElement> respItem : respBodyObj.entrySet()) {
          String requestId = respItem.getKey();
          try {
            Type retType = respType.get(requestId);
            JsonObject reqItemObj = respItem.getValue().getAsJsonObject();
            String resultCode = reqItemObj.get("result_code").getAsString();
            if (resultCode.equals(ErrorCode.API_OK.code)) {
              JsonResult<Object> apiResp =
                  (JsonResult<Object>) gson.fromJson(respItem.getValue(), retType);
              dataMap.put(requestId, CompositeRespItem.create(apiResp, true));
            } else {
              dataMap.put(requestId, CompositeRespItem.create(null, false));
              // With the flag set, the first failing item ends the loop, and its code, message and
              // error params become the whole result; items already in dataMap are dropped.
              // Example: if r1 succeeds and then r2 fails, the caller gets r2's error, not r1's
              // data.
              if (this.shouldAllRequestSuccess) {
                resp = new JsonResult<Object>();
                ((JsonResult<Object>) resp).setResultCode(resultCode);
                ((JsonResult<Object>) resp)
                    .setResultMsg(reqItemObj.get("result_msg").getAsString());
                ((JsonResult<Object>) resp).setErrorParams(getErrorParamMap(reqItemObj));
                return resp;
              }
            }
          } catch (Exception e) {
            // A problem while parsing one item marks only that item as failed; the remaining items
            // are still processed.
            Log.w("pplus", "[" + this.reqId + "]exception in composite req " + requestId, e);
            dataMap.put(requestId, new CompositeRespItem<Object>(null, false));
          }
        }
        resp = dataMap;
      }
      return resp;
    }

  }

  private List<CompositeReqItem> reqList;
  private HttpMethod reqMethod;
  private boolean shouldAllRequestSuccess = true;

  private int reqId;

  public CompositeUrlRequest(HttpMethod reqMethod) {
    // Starts with an empty mutable list so that items can be added through addReqItem.
    this(new ArrayList<CompositeReqItem>(), reqMethod);

  }

  public CompositeUrlRequest(List<CompositeReqItem> reqList, HttpMethod reqMethod) {
    this.reqList = reqList;
    this.reqMethod = reqMethod;
    this.reqId = REQ_COUNT.getAndIncrement();
  }

  public void addReqItem(CompositeReqItem item) {
    this.reqList.add(item);
  }

  @Override
  public HttpUriRequest generateReq(Map<String, Object> queryMap, String urlPrefix) {

    // Path parameters are resolved against the caller's map before that map is extended and sent
    // as form fields.
    String requestUrl = Util.applyPathParam(urlPrefix + URL, queryMap, false);
    HttpPost req = new HttpPost(requestUrl);

    // Writes into the caller's map, so req_method is also sent as a form field by the loop below.
    queryMap.put("req_method", this.reqMethod.name());

    List<NameValuePair> param = new ArrayList<NameValuePair>();

    String localCode = (String) queryMap.get("local_cd");

    // Each item gets the caller's local_cd and device_cd ANDROID in its own parameters before its
    // path is built; the list is serialized after these changes.
    for (CompositeReqItem item : reqList) {
      item.getParams().put("local_cd", localCode);
      item.getParams().put("device_cd", "ANDROID");
      item.generateReqPath();
    }
    String reqListStr = Util.getGson().toJson(reqList);

    param.add(new BasicNameValuePair("req", reqListStr));

    // Each entry of the caller's map, including req_method and local_cd, goes out as a separate
    // form field next to req.
    for (Entry<String, Object> e : queryMap.entrySet()) {
      param.add(new BasicNameValuePair(e.getKey(), e.getValue().toString()));
    }

    try {
      // Encoded as UTF-8. If this throws, the request goes out with no body.
      req.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
    } catch (Exception e) {

    }

    PPLog.d("pplus", "[" + this.getReqId() + "]composite req:" + this);

    return req;

  }

  @Override
  public ApiAuthType getAuthType() {
    // Composite calls use token auth and HTTPS whatever their items are.
    return ApiAuthType.TOKEN_AUTH;
  }

  @Override
  public String getRawUrl() {
    return URL;
  }

  public int getReqId() {
    return this.reqId;
  }

  public List<CompositeReqItem> getReqList() {
    return this.reqList;
  }

  @Override
  public ResponseHandler<Object> getResponseHandler() {
    // Creates a new Handler each time, copying the current list's types and the flag, so the flag
    // must be set and items added before this is called.
    return new Handler(this.reqId, this.reqList, this.shouldAllRequestSuccess);
  }

  @Override
  public RequestScheme getScheme() {
    return RequestScheme.HTTPS;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Map<String, CompositeRespItem> handleResponse(Object respBody) {
    PPLog.d("pplus", "[" + this.reqId + "]respBody Str:" + respBody);

    // Error Process...
    if (respBody instanceof JsonResult<?>) {
      // A JsonResult here means the Handler recorded an error; otherwise respBody is the map keyed
      // by request id.
      RequestHelper.processError((JsonResult<?>) respBody);
    }

    PPLog.i("pplus", "[" + this.reqId + "]composite json request success");

    return (Map<String, CompositeRespItem>) respBody;
  }

  @Override
  public boolean isExternalRequest() {
    return false;
  }

  public boolean isShouldAllRequestSuccess() {
    return shouldAllRequestSuccess;
  }

  public void setReqList(List<CompositeReqItem> reqList) {
    this.reqList = reqList;
  }

  public void setShouldAllRequestSuccess(boolean shouldAllRequestSuccess) {
    this.shouldAllRequestSuccess = shouldAllRequestSuccess;
  }

  @Override
  public String toString() {
    return "CompositeUrlRequest [reqList=" + reqList + ", reqMethod=" + reqMethod
        + ", shouldAllRequestSuccess=" + shouldAllRequestSuccess + ", reqId=" + reqId + "]";
  }

}
