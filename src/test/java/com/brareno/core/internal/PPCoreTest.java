/*
 * Exercises PPCore's member, request, banner and image jobs against ApiServerStandIn's shared
 * server under Robolectric. Before every test, PPCore is initialized again with a listener that
 * stores the logout JSON. The calls answer asynchronously: each test passes a Cb and idles the
 * main looper until done is set. Emails, nicknames, banner keywords and image paths draw on one
 * counter, so tests never reuse each other's data on the shared server.
 */
package com.brareno.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.brareno.core.ApiCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.PPStatusListener;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.model.AutologinCallback;
import com.brareno.core.internal.model.ImageCallbackAdapter;
import com.brareno.core.internal.model.MemberAttirbuteDupCheckResult;
import com.brareno.core.internal.model.MemberAttribute;
import com.brareno.core.internal.model.MemberInfo;
import com.brareno.core.internal.model.RegisterResult;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Cache;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.AppBanner;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.Member;
import com.brareno.stub.ApiServerStandIn;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PPCore's server jobs against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PPCoreTest {
  /**
   * Static, so numbers keep rising across all tests in the run; every email, nick and path built
   * from it is unique.
   */
  private static final AtomicInteger SEQ = new AtomicInteger();
  private ApiServerStandIn server;
  private PPCore core;
  /**
   * Written by the status listener's onLogout; it stays null until a logout is reported.
   */
  private String loggedOut;

  /** Records the outcome of one call. */
  static class Cb<T> implements ApiCallback<T> {
    /**
     * volatile so that await sees the flag even when the callback runs on another thread.
     */
    volatile boolean done;
    T result;
    Throwable error;

    /**
     * Prepare and already-running notices are ignored; only success or error ends a wait.
     */
    public void onPrepare() {}

    public void onSuccess(T r) {
      // result is written before the volatile done, so a reader that sees done also sees result.
      result = r;
      done = true;
    }

    public void onError(Throwable e) {
      error = e;
      done = true;
    }

    public void onAlreadyRunning() {}
  }

  @Before
  public void setUp() throws Exception {
    server = ApiServerStandIn.shared();
    // Reset to zero every time, because slowServerTimesOut raises the delay on the shared server.
    server.setDelayMillis(0);
    PPConfig cfg = new PPConfig(7L, "key", "secret", PPConfig.ApiServer.REAL, PPConfig.Country.values()[0], false, null);
    // Re-initializing before each test gives getInstance a core with this config and listener.
    PPCore.init(RuntimeEnvironment.getApplication(), cfg, null, new PPStatusListener() {
      public void onLogout(String json) {
        loggedOut = json;
      }

      public void onProfileChange(String json) {}
    });
    core = PPCore.getInstance();
  }

  @After
  public void tearDown() {
    // Undoes the 300 ms timeout set by slowServerTimesOut, so later tests use the default again.
    PPCore.setRequestTimeout(PPConstant.HTTP_TIMEOUT);
  }

  /** Idles the main looper until the call is done (10 s at most). */
  private static <T> Cb<T> await(Cb<T> cb) throws InterruptedException {
    // Up to 500 rounds with a 20 ms sleep each gives the 10 s limit: 500 × 20 ms = 10 000 ms, plus
    // idle time.
    for (int i = 0; i < 500 && !cb.done; i++) {
      // Idling runs callbacks posted to the main looper; the sleep gives background work time to
      // post them.
      shadowOf(Looper.getMainLooper()).idle();
      // No sleep once done, so a quick answer ends the loop at once.
      if (!cb.done) Thread.sleep(20);
    }
    // Reaching this with done false means no callback arrived within the limit.
    assertTrue("no answer", cb.done);
    return cb;
  }

  private static <T> T ok(Cb<T> cb) throws InterruptedException {
    await(cb);
    // A server error becomes an AssertionError with the cause attached; a successful null result
    // is returned as null.
    if (cb.error != null) throw new AssertionError(cb.error);
    return cb.result;
  }

  /** Signs up a new member (which also logs in) and returns its email. */
  private String signUp(String nick) throws Exception {
    String email = "m" + SEQ.incrementAndGet() + "@test.example";
    Cb<RegisterResult> cb = new Cb<RegisterResult>();
    core.register(cb, email, nick, "secret1", false, false, false, true);
    // The nickname must come back in the registration result; ok() has already failed on any
    // error.
    assertEquals(nick, ok(cb).getMember().getNickname());
    return email;
  }

  /**
   * Shares SEQ with the emails, for example nick6 after m5.
   */
  private static String nick() {
    return "nick" + SEQ.incrementAndGet();
  }

  @Test
  public void signUpThenLogin() throws Exception {
    String nick = nick();
    String email = signUp(nick);
    Cb<Member> cb = new Cb<Member>();
    // Uses the password "secret1" that signUp registered.
    core.login(cb, email, "secret1", false, "1.0");
    Member m = ok(cb);
    assertEquals(nick, m.getNickname());
    // The member kept by the core must have the same id as the one returned to the callback.
    assertEquals(m.getMemberId(), core.getLoginMember().getMemberId());
    // The stored login result must be JSON whose member object has the same nickname and
    // member_id.
    JSONObject json = new JSONObject(core.getJsonLoginResult());
    assertEquals(nick, json.getJSONObject("member").getString("nickname"));
    assertEquals(m.getMemberId(), json.getJSONObject("member").getLong("member_id"));
  }

  @Test
  public void wrongPasswordFailsWithServerCode() throws Exception {
    String email = signUp(nick());
    Cb<Member> cb = new Cb<Member>();
    core.login(cb, email, "wrong-pw", false, "1.0");
    // await, not ok, because an error is expected; it must be an ApiFailException.
    assertTrue(await(cb).error instanceof ApiFailException);
    // The server's result code must equal the code field of API_ERR_AUTH_MEMBER.
    assertEquals(ErrorCode.API_ERR_AUTH_MEMBER.code, ((ApiFailException) cb.error).resultCode);
  }

  /** Records the auto-login outcome. */
  static class AutoCb extends Cb<Member> implements AutologinCallback {
    /**
     * Maps each AutologinCallback outcome onto Cb, so await and ok work unchanged.
     */
    public void onLoginSuccess(Member m) {
      onSuccess(m);
    }

    public void onFail(Throwable e) {
      onError(e);
    }

    /**
     * An adult-auth request counts as success with its member.
     */
    public void onAdultAuthRequired(Member m) {
      onSuccess(m);
    }
  }

  @Test
  public void autoLoginKeepsDeviceMember() throws Exception {
    AutoCb first = new AutoCb();
    core.autoLogin(first, "1.0");
    long id = ok(first).getMemberId();
    AutoCb again = new AutoCb();
    core.autoLogin(again, "1.0");
    // The second auto-login must return the first one's member id.
    assertEquals(id, ok(again).getMemberId());
    assertTrue(core.isLoggedIn());
  }

  @Test
  public void duplicateCheck() throws Exception {
    String nick = nick();
    signUp(nick);
    Cb<MemberAttirbuteDupCheckResult> taken = new Cb<MemberAttirbuteDupCheckResult>();
    core.checkDuplicate(taken, MemberAttribute.NICKNAME, nick);
    // After signUp the nickname is taken; a fresh nick() must be reported AVAILABLE.
    assertEquals(MemberAttirbuteDupCheckResult.DUPLICATED, ok(taken));
    Cb<MemberAttirbuteDupCheckResult> free = new Cb<MemberAttirbuteDupCheckResult>();
    // A nick that no member has yet.
    core.checkDuplicate(free, MemberAttribute.NICKNAME, nick());
    assertEquals(MemberAttirbuteDupCheckResult.AVAILABLE, ok(free));
  }

  @Test
  public void resetPasswordOfKnownEmail() throws Exception {
    String email = signUp(nick());
    Cb<Boolean> cb = new Cb<Boolean>();
    core.resetPassword(cb, email);
    // Only checks that the result is true for an email that signUp registered.
    assertTrue(ok(cb));
  }

  @Test
  public void updateNickname() throws Exception {
    signUp(nick());
    String nick = nick();
    Cb<Boolean> cb = new Cb<Boolean>();
    // On success, both the core's login member and the server copy read back below must show the
    // new nickname.
    core.updateMemberAttr(cb, MemberAttribute.NICKNAME, nick, null);
    assertTrue(ok(cb));
    assertEquals(nick, core.getLoginMember().getNickname());
    Cb<MemberInfo> info = new Cb<MemberInfo>();
    // The assertion below expects the answer for id 0 to carry the nickname just set.
    core.getMember(info, 0L);
    assertEquals(nick, ok(info).getNickname());
  }

  @Test
  public void logoutReachesListener() throws Exception {
    signUp(nick());
    assertTrue(core.isLoggedIn());
    Cb<Boolean> cb = new Cb<Boolean>();
    core.logout(cb);
    // Logout must succeed, reach the listener (loggedOut set) and leave the core logged out.
    assertTrue(ok(cb));
    assertNotNull(loggedOut);
    assertFalse(core.isLoggedIn());
  }

  @Test
  public void unregisterDeviceClearsLocalData() throws Exception {
    // getUdid runs first, and the brareno.uuid file is expected to exist before unregisterDevice.
    assertNotNull(core.getUdid());
    // Stores a flag so the emptiness check after unregisterDevice has something that must be
    // cleared.
    core.getSharedPref().edit().putBoolean("some_flag", true).commit();
    File uuid = RuntimeEnvironment.getApplication().getFileStreamPath("brareno.uuid");
    assertTrue(uuid.exists());
    core.unregisterDevice();
    // Polls up to about 10 s, so the file may be deleted after unregisterDevice returns.
    for (int i = 0; i < 500 && uuid.exists(); i++) Thread.sleep(20);
    assertFalse(uuid.exists());
    assertTrue(core.getSharedPref().getAll().isEmpty());
  }

  @Test
  public void compositeAnswersEachItem() throws Exception {
    signUp(nick());
    CompositeUrlRequest req = new CompositeUrlRequest(HttpMethod.GET);
    // With this set to false, the failing "gone" item does not stop the callback from reporting
    // success for the whole request.
    req.setShouldAllRequestSuccess(false);
    // Items are keyed by name; the test expects "gone", asking for member 1, to produce no result
    // object.
    req.addReqItem(new CompositeReqItem("cnt", RequestFactory.MSG_COUNT, Util.<String, Object>newMap("friend_id", "@all")));
    req.addReqItem(new CompositeReqItem("me", RequestFactory.MEMBER_INFO, Util.<String, Object>newMap("member_id", "@self")));
    req.addReqItem(new CompositeReqItem("gone", RequestFactory.MEMBER_INFO, Util.<String, Object>newMap("member_id", "1")));
    Cb<Map<String, CompositeRespItem>> cb = new Cb<Map<String, CompositeRespItem>>();
    core.executeCompositeReq(cb, req, null);
    Map<String, CompositeRespItem> r = ok(cb);
    // A newly signed-up member must have a count of 0, returned as an Integer.
    assertEquals(0, ((Integer) r.get("cnt").getResultObject()).intValue());
    assertEquals(core.getLoginMember().getNickname(), ((MemberInfo) r.get("me").getResultObject()).getNickname());
    // A failed item stays in the map with a null result instead of being dropped.
    assertNull(r.get("gone").getResultObject());
  }

  @Test
  public void genericRequestPassesThrough() throws Exception {
    signUp(nick());
    Cb<String> cb = new Cb<String>();
    // The method is passed in lower case, yet the echo below must show "POST", and the boolean
    // param comes back as the string "true".
    core.request("/contact/use_friend_mapping/update", Util.<String, Object>newMap("use", true), "post", true, "x", cb);
    JSONObject body = new JSONObject(ok(cb));
    // The response body echoes the path, method and params it received.
    assertEquals("/contact/use_friend_mapping/update", body.getString("path"));
    assertEquals("POST", body.getString("method"));
    assertEquals("true", body.getJSONObject("params").getString("use"));
    assertTrue(body.getBoolean("value"));
  }

  @Test
  public void promotionBanners() throws Exception {
    // A unique keyword adds a new banner, so the list cannot be empty; its last entry's image URL
    // must end in .png.
    server.addBanner("kw" + SEQ.incrementAndGet(), "http://link.example/", true);
    Cb<List<AppBanner>> cb = new Cb<List<AppBanner>>();
    core.listPromotionBanners(cb);
    List<AppBanner> list = ok(cb);
    assertFalse(list.isEmpty());
    // The list passed to the callback must equal the one the core keeps afterwards.
    assertEquals(list, core.getPromotionBannerList());
    assertTrue(list.get(list.size() - 1).getImgUrl().endsWith(".png"));
  }

  /** Records a loaded image. */
  static class ImgCb extends ImageCallbackAdapter {
    /**
     * volatile because ImageGetter may call back on a thread other than the polling one.
     */
    volatile Bitmap bmp;
    volatile Throwable err;

    public void onLoad(Bitmap b) {
      bmp = b;
    }

    public void onError(Throwable e) {
      err = e;
    }
  }

  /**
   * Polls up to 500 rounds until a bitmap or an error arrives, then fails unless a bitmap came.
   */
  private static Bitmap load(String url) throws InterruptedException {
    ImgCb cb = new ImgCb();
    ImageGetter.getImage(cb, url, true);
    for (int i = 0; i < 500 && cb.bmp == null && cb.err == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // The message is "null" after a timeout, otherwise the error text.
    assertNotNull(String.valueOf(cb.err), cb.bmp);
    return cb.bmp;
  }

  @Test
  public void imageCachedAfterFirstFetch() throws Exception {
    String path = "/images/pic" + SEQ.incrementAndGet() + ".png";
    String url = "http://localhost:" + server.port() + path;
    load(url);
    // Waits until the cache file for the URL exists, then 100 ms more, so the write is done before
    // the second load.
    File cached = new File(Cache.getCacheDir(), Cache.getCacheFileName(url));
    for (int i = 0; i < 500 && !cached.exists(); i++) Thread.sleep(20);
    // Extra time for the cache write to finish after the file first appears.
    Thread.sleep(100);
    load(url);
    // Exactly one server request for the path shows that the second load was answered from the
    // cache.
    assertEquals(1, Collections.frequency(server.getRequestPaths(), path));
  }

  @Test
  public void missingImageIsNotFetchedAgain() throws Exception {
    String path = "/missing/pic" + SEQ.incrementAndGet() + ".png";
    String url = "http://localhost:" + server.port() + path;
    // The counter replaces the recording onError, because each of the two getImage calls must
    // report an error.
    final AtomicInteger errors = new AtomicInteger();
    ImgCb cb = new ImgCb() {
      public void onError(Throwable e) {
        errors.incrementAndGet();
      }
    };
    // Round n waits until n errors have been counted, so the second request starts only after the
    // first failure.
    for (int n = 1; n <= 2; n++) {
      ImageGetter.getImage(cb, url, true);
      for (int i = 0; i < 500 && errors.get() < n; i++) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
      }
    }
    // The 300 ms wait and extra idle let any late callback or request arrive before counting.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, errors.get());
    // One request in total: the second failure is answered without fetching the URL again.
    assertEquals(1, Collections.frequency(server.getRequestPaths(), path));
  }

  @Test
  public void failedCacheWriteLeavesNothingCached() throws Exception {
    String key = "broken" + SEQ.incrementAndGet();
    // The first bulk read returns len bytes (reads goes 0 to 1); the second sees reads 1 > 0 and
    // calls read(), which throws, so the write fails after partial data.
    Cache.saveFile(key, new InputStream() {
      int reads;

      public int read() throws IOException {
        throw new IOException("dropped");
      }

      public int read(byte[] b, int off, int len) throws IOException {
        // Post-increment: the check sees the old count, so only the second call and later ones
        // throw.
        if (reads++ > 0) read();
        return len;
      }
    });
    // After the failed write, nothing may be readable under the key.
    assertNull(Cache.checkAndGetFileStream(key));
  }

  @Test
  public void slowServerTimesOut() throws Exception {
    // With a 300 ms timeout and a 1500 ms server delay, the answer would come 1200 ms too late.
    PPCore.setRequestTimeout(300);
    server.setDelayMillis(1500);
    Cb<Boolean> cb = new Cb<Boolean>();
    core.resetPassword(cb, "late@test.example");
    // The error text is the message, so a wrong error type shows what actually arrived.
    assertTrue(String.valueOf(await(cb).error), cb.error instanceof TimeoutException);
  }
}
