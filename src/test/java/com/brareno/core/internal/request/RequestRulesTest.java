/*
 * Checks how the request layer turns reply bodies into values or exceptions, how path templates
 * are filled from a parameter map, and how a composite request builds its body and splits its
 * reply per item. Most tests feed JSON strings straight into static request definitions, so no
 * server is involved. The resp helper builds an in-memory HTTP response for the cases that start
 * from a status line and an entity.
 */
package com.brareno.core.internal.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;

import java.net.URLDecoder;
import java.util.Map;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reply and path rules of the request layer. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

  /**
   * Builds an HTTP/1.1 response with the given status and a UTF-8 string body, so a response
   * handler can be driven without any connection.
   */
  private static HttpResponse resp(int status, String body) throws Exception {
    BasicHttpResponse r = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "status " + status);
    r.setEntity(new StringEntity(body, "UTF-8"));
    return r;
  }

  /**
   * Runs the logout request's reply parsing on a body that must fail and returns the thrown
   * exception, so the caller can check its exact class; if parsing returns normally, the test
   * fails with the body in the message.
   */
  private static Exception failure(String body) {
    try {
      RequestFactory.LOGOUT.handleResponse(body);
    } catch (Exception e) {
      return e;
    }
    throw new AssertionError("no exception for " + body);
  }

  @Test
  public void basicJsonRequestErrors() throws Exception {
    // With result_code "000" the value field comes back as the result: true stays true, and a JSON
    // null becomes a Java null rather than an error.
    assertTrue(RequestFactory.LOGOUT.handleResponse("{\"result_code\":\"000\",\"value\":true}"));
    assertNull(RequestFactory.LOGOUT.handleResponse("{\"result_code\":\"000\",\"value\":null}"));
    // An array value is decoded to a collection, so two array elements give a size of 2.
    assertEquals(2, RequestFactoryPortal.GET_SURVEY.handleResponse(
        "{\"result_code\":\"000\",\"value\":[{\"q\":\"a\"},{\"q\":\"b\"}]}").size());
    // Code "110" must raise exactly ApiFailException, not a subclass, carrying the code and the
    // error_params map; code "120" must raise TokenExpiredException.
    Exception e = failure("{\"result_code\":\"110\",\"result_msg\":\"m\",\"error_params\":{\"k\":\"v\"}}");
    assertEquals(ApiFailException.class, e.getClass());
    assertEquals("110", ((ApiFailException) e).resultCode);
    assertEquals("v", ((ApiFailException) e).getErrorParams().get("k"));
    assertTrue(failure("{\"result_code\":\"120\",\"result_msg\":\"m\"}") instanceof TokenExpiredException);
    try {
      // A 500 status must fail in the response handler, before any JSON parsing, with the status
      // number in the message.
      RequestFactory.LOGOUT.getResponseHandler().handleResponse(resp(500, "x"));
      fail();
    } catch (RequestFailException expected) {
      assertTrue(expected.getMessage().contains("500"));
    }
  }

  @Test
  public void pathParameters() {
    // The map mixes a Long with a string holding a space and a slash, so one map covers number
    // formatting and escaping.
    Map<String, Object> p = Util.newMap("member_id", 42L, "q", "a b/c");
    // The flag decides encoding: with false the value goes in raw, with its space and slash kept,
    // and with true no space is left. A placeholder with no matching key, or a null map, leaves
    // the template as it was.
    assertEquals("/members/42/apps", Util.applyPathParam("/members/{member_id}/apps", p, true));
    assertEquals("/x/a b/c", Util.applyPathParam("/x/{q}", p, false));
    assertFalse(Util.applyPathParam("/x/{q}", p, true).contains(" "));
    assertEquals("/y/{none}", Util.applyPathParam("/y/{none}", p, true));
    assertEquals("/y/{q}", Util.applyPathParam("/y/{q}", null, true));
  }

  /**
   * Two items keyed "a" and "b" both use the message-count request; the flag decides whether one
   * failed item fails the whole reply.
   */
  private static CompositeUrlRequest composite(boolean all) {
    CompositeUrlRequest req = new CompositeUrlRequest(HttpMethod.GET);
    req.addReqItem(new CompositeReqItem("a", RequestFactory.MSG_COUNT, null));
    req.addReqItem(new CompositeReqItem("b", RequestFactory.MSG_COUNT, null));
    req.setShouldAllRequestSuccess(all);
    return req;
  }

  @Test
  public void compositeBodyKeepsNonLatinText() throws Exception {
    Map<String, Object> query = Util.newMap("local_cd", "ko_KR", "nick", "\uD64D\uAE38\uB3D9");
    // The cast requires generateReq to return a request with a body. URL-decoding that body as
    // UTF-8 makes the test fail if the non-Latin nickname was encoded in another charset.
    HttpEntityEnclosingRequest post = (HttpEntityEnclosingRequest) composite(false).generateReq(query, "http://localhost");
    String body = URLDecoder.decode(EntityUtils.toString(post.getEntity()), "UTF-8");
    assertTrue(body, body.contains("nick=\uD64D\uAE38\uB3D9"));
  }

  @Test
  public void compositeErrorItems() throws Exception {
    // Item a succeeds with value 3, while item b fails with code "200" and an error_params map.
    String body = "{\"a\":{\"result_code\":\"000\",\"result_msg\":\"\",\"error_params\":null,\"value\":3},"
        + "\"b\":{\"result_code\":\"200\",\"result_msg\":\"bad\",\"error_params\":{\"why\":\"x\"},\"value\":null}}";
    CompositeUrlRequest some = composite(false);
    // The reply goes through two stages: the response handler reads the HTTP response, then
    // handleResponse splits it by key. Without the all-success flag, the failed item stays in the
    // map with a null result.
    Map<String, CompositeRespItem> r = some.handleResponse(some.getResponseHandler().handleResponse(resp(200, body)));
    assertEquals(3, ((Integer) r.get("a").getResultObject()).intValue());
    assertNull(r.get("b").getResultObject());
    assertTrue(r.containsKey("b"));
    CompositeUrlRequest all = composite(true);
    try {
      // With the flag set, the failed item's code and params are raised instead as an
      // ApiFailException.
      all.handleResponse(all.getResponseHandler().handleResponse(resp(200, body)));
      fail();
    } catch (ApiFailException e) {
      assertEquals("200", e.resultCode);
      assertEquals("x", e.getErrorParams().get("why"));
    }
  }
}
