/*
 * Builds and decodes one JSON API call whose path, HTTP method, scheme, auth type and reflected
 * result type are fixed at construction. generateReq turns a parameter map into either a GET with
 * an encoded query string or a POST with a form body. The shared static handler accepts only HTTP
 * 200 and reads the body as text. handleResponse then parses that text with Gson into a JsonResult
 * of the stored type, passes non-OK result codes to RequestHelper.processError and returns the
 * wrapped value. All fields are final, so one instance can serve repeated calls.
 */
package com.brareno.core.internal.request;

import com.brareno.core.LogLevel;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.LoginResult;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.ErrorCode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class BasicJsonUrlRequest<T> implements UrlRequest<T, String> {

  /**
   * Charset name used by both URLEncoder and UrlEncodedFormEntity, so query strings and form
   * bodies share one encoding.
   */
  private static final String utf8 = "utf-8";

  final RequestScheme scheme;
  final HttpMethod method;
  final String url;
  /**
   * Full generic type handed to Gson, expected to be a JsonResult parameterized by T; its first
   * type argument also decides the login case in handleResponse.
   */
  final Type type;
  final ApiAuthType authType;

  BasicJsonUrlRequest(RequestScheme scheme, HttpMethod method, String url, Type type,
      ApiAuthType authType) {
    this.scheme = scheme;
    this.method = method;
    this.url = url;
    this.type = type;
    this.authType = authType;
  }

  /**
   * Appends each entry as key=encodedValue& after a '?', then drops the last character. Example:
   * "/a" with {q: "x y"} becomes "/a?q=x+y&" and then "/a?q=x+y"; an empty map gives "/a?" and
   * then "/a". Keys are not encoded, and an entry whose value fails to encode is left out.
   */
  private String appendParam(String requestUrl, Map<String, Object> queryParam) {
    StringBuilder b = new StringBuilder(requestUrl);
    b.append("?");
    for (Entry<String, Object> entry : queryParam.entrySet()) {
      try {
        b.append(entry.getKey() + "="
            + URLEncoder.encode(entry.getValue().toString(), utf8) + "&");
      } catch (UnsupportedEncodingException e) {
        PPLog.w("pplus", "parameter url encode failed", e);
      }
    }
    b.deleteCharAt(b.length() - 1);
    return b.toString();
  }

  @Override
  @SuppressWarnings("deprecation")
  public HttpUriRequest generateReq(Map<String, Object> queryMap, String urlPrefix) {
    HttpUriRequest req = null;
    // Path parameters are resolved against the same map that then feeds the query string or form
    // body.
    String requestUrl = Util.applyPathParam(urlPrefix + url, queryMap, true);
    if (method == HttpMethod.GET) {
      req = new HttpGet(appendParam(requestUrl, queryMap));
    } else if (method == HttpMethod.POST) {
      HttpPost post = new HttpPost(requestUrl);
      // A null map is replaced by an empty one, so a POST with no parameters still gets an empty
      // form body.
      Map<String, Object> paramMap =
          queryMap == null ? new HashMap<String, Object>() : queryMap;

      // parameters are sent as a form-encoded body
      List<NameValuePair> param = new ArrayList<NameValuePair>();
      for (Entry<String, Object> e : paramMap.entrySet()) {
        Object value = e.getValue();
        param.add(
            new BasicNameValuePair(e.getKey(), value == null ? null : value.toString()));
        // Values of keys flagged by Util.isSecureAttribute are masked as *** in the debug log
        // only; the form body carries the real value.
        PPLog.d("pplus", "post req pairs:" + e.getKey()
            + "/"
            + (Util.isSecureAttribute(e.getKey())
                ? "***"
                : (value == null ? null : value.toString())));
      }
      try {
        // If the charset is rejected, a warning is logged and the POST is returned without a body.
        post.setEntity(new UrlEncodedFormEntity(param, utf8));
      } catch (UnsupportedEncodingException e) {
        PPLog.w("pplus", "generate post request failed", e);
      }
      req = post;
    }

    // Any method other than GET or POST leaves req null.
    return req;
  }

  @Override
  public ApiAuthType getAuthType() {
    return authType;
  }

  @Override
  public String getRawUrl() {
    return url;
  }

  @Override
  public ResponseHandler<String> getResponseHandler() {
    return handler;
  }

  @Override
  public RequestScheme getScheme() {
    return scheme;
  }

  @Override
  public boolean isExternalRequest() {
    return false;
  }

  @Override
  public T handleResponse(String respBody) {

    JsonResult<T> result = null;

    // The body is printed through the secure-log helper only when debug logging is enabled or
    // forced.
    if (PPCore.isLoggable(LogLevel.DEBUG) || PPLog.checkForcedDebugMode())
      PPLog.printRemovedSecureLog(respBody);

    // LoginResult
    if (type instanceof ParameterizedType) {
      Type[] typeArgs = ((ParameterizedType) type).getActualTypeArguments();
      // When T is LoginResult, the raw body is stored on PPCore before parsing, so it is kept even
      // if the result code then signals an error.
      if (typeArgs[0] != null && typeArgs[0].equals(LoginResult.class)) {
        PPCore.getInstance().setJsonLoginResult(respBody);
        PPLog.d("pplus_type", " ******************* 2: ");
      }
    }

    result = Util.getGson().fromJson(respBody, type);
    result.setRespBody(respBody);

    PPLog.i("pplus", "json request success : " + result.toString());

    // Error Process...
    if (!result.getResultCode().equals(ErrorCode.API_OK.code)) {
      RequestHelper.processError(result);
    }

    T ret = result.getValue();
    PPLog.i("pplus", "json request success : " + ret);
    return ret;
  }

  private static ResponseHandler<String> handler = new ResponseHandler<String>() {
    @Override
    public final String handleResponse(HttpResponse response) throws IOException {
      // Any status other than 200, including other 2xx codes, raises RequestFailException with the
      // status line; the body is read only on 200.
      if (response.getStatusLine().getStatusCode() != 200) {
        PPLog.w("pplus", "http response invalid in basic json url req:"
            + response.getStatusLine().getStatusCode());
        throw new RequestFailException(response.getStatusLine());
      }
      return EntityUtils.toString(response.getEntity());
    }
  };

}
