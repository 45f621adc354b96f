/*
 * Sends one API call built like the Gson-based request, but returns the reply as a JSON string
 * instead of a mapped object. generateReq builds either a GET with an encoded query string or a
 * POST with a UTF-8 form body from one parameter map. The static handler accepts only HTTP 200 and
 * reads the body as text. handleResponse parses that text with org.json, forwards non-OK result
 * codes with their message and error params to RequestHelper.processError, and returns the object
 * printed back to a string.
 */
package com.brareno.core.internal.request;

import com.brareno.core.exception.RequestFailException;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.ErrorCode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CustomUrlRequest<T> implements UrlRequest<T, String> {

	private static final String utf8 = "utf-8";

	final RequestScheme scheme;
	final HttpMethod method;
	final String url;
	final String extraInfo;
	final ApiAuthType authType;

	public CustomUrlRequest(RequestScheme scheme, HttpMethod method, String url, String extraInfo, ApiAuthType authType) {
		this.scheme = scheme;
		this.method = method;
		this.url = url;
		this.extraInfo = extraInfo;
		this.authType = authType;
	}

	/**
	 * Same query building as the Gson-based request: "/a" with {q: "x y"} gives "/a?q=x+y", and an
	 * empty map leaves no '?' because the final character is removed. A value that fails to encode
	 * drops its entry.
	 */
	private String appendParam(String requestUrl, Map<String, Object> queryParam) {
		StringBuilder b = new StringBuilder(requestUrl);
		b.append("?");
		for (Entry<String, Object> entry : queryParam.entrySet()) {
			try {
				b.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), utf8) + "&");
			} catch (UnsupportedEncodingException e) {
				PPLog.w("pplus", "parameter url encode failed", e);
			}
		}
		b.deleteCharAt(b.length() - 1);
		return b.toString();
	}

	@SuppressWarnings("deprecation")
	@Override
	public HttpUriRequest generateReq(Map<String, Object> queryMap, String urlPrefix) {
		HttpUriRequest req = null;
		// Path parameters are resolved from the same map that later supplies the query string or
		// form fields.
		String requestUrl = Util.applyPathParam(urlPrefix + url, queryMap, true);
		if (method == HttpMethod.GET) {
			req = new HttpGet(appendParam(requestUrl, queryMap));
		} else if (method == HttpMethod.POST) {
			HttpPost post = new HttpPost(requestUrl);
			// A null map becomes an empty one, so a POST with no parameters still gets an empty
			// form body.
			Map<String, Object> paramMap = queryMap == null ? new HashMap<String, Object>() : queryMap;

			// parameters are sent as a form-encoded body
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			for (Entry<String, Object> e : paramMap.entrySet()) {
				Object value = e.getValue();
				param.add(new BasicNameValuePair(e.getKey(), value == null ? null : value.toString()));
				// Keys flagged by Util.isSecureAttribute are masked as *** in this log line only.
				PPLog.d("pplus", "post req pairs:" + e.getKey() + "/" + (Util.isSecureAttribute(e.getKey()) ? "***" : (value == null ? null : value.toString())));
			}
			try {
				// If the charset is rejected, the warning is logged and the POST goes out without
				// a body.
				post.setEntity(new UrlEncodedFormEntity(param, utf8));
			} catch (UnsupportedEncodingException e) {
				PPLog.w("pplus", "generate post request failed", e);
			}
			req = post;
		}

		// Methods other than GET and POST leave req null.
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
	public T handleResponse(String respBody) throws JSONException {
		PPLog.d("pplus", "resp body:" + respBody);

		JSONObject json = new JSONObject(respBody);
		PPLog.d("handleResponse: " + json.optString("result_code"));
		if (!json.optString("result_code").equals(ErrorCode.API_OK.code)) {
			// Builds a JsonResult from result_code, result_msg and error_params so
			// RequestHelper.processError gets the same shape as results parsed by Gson.
			RequestHelper.processError(new JsonResult<T>(json.optString("result_code"), json.optString("result_msg"), json.optJSONObject("error_params")));
		}
		// The value is the parsed JSON printed back to text, so spacing and key order may differ
		// from the raw body.
		return (T) json.toString();
	}

	private static ResponseHandler<String> handler = new ResponseHandler<String>() {
		@Override
		public final String handleResponse(HttpResponse response) throws IOException {
			// Only status 200 has its body read; any other code raises RequestFailException with
			// the status line.
			if (response.getStatusLine().getStatusCode() != 200) {
				PPLog.w("pplus", "http response invalid in basic json url req:" + response.getStatusLine().getStatusCode());
				throw new RequestFailException(response.getStatusLine());
			}
			return EntityUtils.toString(response.getEntity());
		}
	};

}
