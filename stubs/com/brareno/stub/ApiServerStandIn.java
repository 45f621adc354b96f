/*
 * Stand-in for the platform's API server (the host behind RequestProcessor.ApiHost): a plain-HTTP
 * server on this machine (JDK com.sun.net.httpserver) answering every endpoint the SDK calls, the
 * images it loads and the web pages its screens open. Members, tokens and devices live in memory;
 * every answer is computed from what the requests carry. Point the SDK at it with the system
 * property brareno.api.host=localhost:PORT.
 */
package com.brareno.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ApiServerStandIn {

  /** Path prefix the SDK puts before every API path (RequestProcessor.ApiHost.urlPrefix). */
  static final String PREFIX = "/api";
  private static final String[] PAGE_ROOTS = {"/eula", "/kmc", "/paygate", "/mobile", "/help"};
  private static final Pattern MEMBER_PATH = Pattern.compile("/members/(@self|\\d+)(/apps)?");
  private static final Pattern APP_PATH = Pattern.compile("/apps/(\\d+)");
  private static final Pattern APP_DATA_PATH = Pattern.compile("/apps/(\\d+)/(leaderboards|achievements)(?:/(\\d+))?");

  /** One stored member. */
  static final class Mem {
    long id;
    String email, nickname, password, feeling = "", regPath = "", phone, pushRegId;
    long spent; // paid this month, counted from registered purchases
    boolean adultCert; // passed the identity check of the /kmc pages
    boolean anonymous, friendMapping;
    final Set<Long> apps = new LinkedHashSet<Long>();
    final Set<Long> friends = new LinkedHashSet<Long>();
    byte[] image;
    final Map<String, String[]> sns = new LinkedHashMap<String, String[]>();
  }

  /** An API error answered as a non-"000" envelope. */
  static final class ApiError extends Exception {
    final String code;
    final JsonObject params;

    ApiError(String code, String msg, JsonObject params) {
      super(msg);
      this.code = code;
      this.params = params;
    }
  }

  private HttpServer server;
  private volatile long delayMillis;
  private volatile String delayPath;
  private volatile boolean adultAuthRequired, dashboardBanner, refuseUpdates;
  private long nextId = 1000, tokenSeq;
  private final Map<Long, Mem> members = new LinkedHashMap<Long, Mem>();
  private final Map<String, Long> tokens = new HashMap<String, Long>();
  private final Map<String, Long> devices = new HashMap<String, Long>();
  private final List<String[]> banners = new ArrayList<String[]>();
  /** The game's in-app items and their prices; each member may pay PAY_LIMIT a month. */
  private final Map<String, Long> prices = new HashMap<String, Long>();
  /** The registered purchases as "member:order id"; each store numbers its own orders, so a member's order is charged once. */
  private final Set<String> orders = new HashSet<String>();
  static final long PAY_LIMIT = 500000;
  private final List<String> requests = new ArrayList<String>();
  /** Messages {from, to, text}, leaderboard scores {app, board, member, score} and achievements. */
  private final List<Object[]> messages = new ArrayList<Object[]>(), scores = new ArrayList<Object[]>();
  private final List<Object[]> achievements = new ArrayList<Object[]>();

  public static void main(String[] args) throws IOException {
    ApiServerStandIn s = new ApiServerStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("API stand-in listening on localhost:" + s.port());
  }

  private static ApiServerStandIn shared;

  /**
   * One server per class loader, started on first use, with brareno.api.host pointed at it. The
   * SDK reads that setting once when RequestProcessor.ApiHost loads, so tests share this server.
   */
  public static synchronized ApiServerStandIn shared() throws IOException {
    if (shared == null) {
      shared = new ApiServerStandIn().start();
      System.setProperty("brareno.api.host", "localhost:" + shared.port());
    }
    return shared;
  }

  public ApiServerStandIn start() throws IOException {
    return start(0);
  }

  public ApiServerStandIn start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::serve);
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    return this;
  }

  public void stop() {
    server.stop(0);
  }

  public int port() {
    return server.getAddress().getPort();
  }

  /** Every answer waits this long first (for timeout tests). */
  public void setDelayMillis(long ms) {
    setDelayMillis(null, ms);
  }

  /** Only answers to paths starting with pathPrefix wait ms first (null: every answer waits). */
  public void setDelayMillis(String pathPrefix, long ms) {
    delayPath = pathPrefix;
    delayMillis = ms;
  }

  /** Adds an in-app item of the game at this price. */
  public synchronized void addItem(String inappId, long price) {
    prices.put(inappId, price);
  }

  /** Login replies ask for adult auth while this is set and the member has none. */
  public void setAdultAuthRequired(boolean b) {
    adultAuthRequired = b;
  }

  /** Adds a promotion banner; its image is served by this server. */
  public synchronized void addBanner(String keyword, String linkUrl, boolean single) {
    banners.add(new String[] {keyword, linkUrl, single ? "Y" : "N"});
  }

  /** The dashboard's banner image (/miscs/banners/...) is served while this is set, else 404. */
  public void setDashboardBanner(boolean b) {
    dashboardBanner = b;
  }

  /** Member attribute updates (/accounts/update) answer false and change nothing while this is set. */
  public void setRefuseUpdates(boolean b) {
    refuseUpdates = b;
  }

  /** Games the member has played. */
  public synchronized void addApps(long memberId, long... appIds) {
    for (long id : appIds) members.get(memberId).apps.add(id);
  }

  /** Makes two members friends of each other. */
  public synchronized void addFriends(long a, long b) {
    members.get(a).friends.add(b);
    members.get(b).friends.add(a);
  }

  /** A message (unread) from one member to another. */
  public synchronized void addMessage(long from, long to, String text) {
    messages.add(new Object[] {from, to, text});
  }

  /** A member's score on a game's leaderboard. */
  public synchronized void addScore(long appId, long boardSrl, long memberId, long score) {
    scores.add(new Object[] {appId, boardSrl, memberId, score});
  }

  /** An achievement of a game, and the members who achieved it. */
  public synchronized void addAchievement(long appId, String title, long point, Long... achievers) {
    achievements.add(new Object[] {appId, title, point, java.util.Arrays.asList(achievers)});
  }

  /** Removes every promotion banner. */
  public synchronized void clearBanners() {
    banners.clear();
  }

  /** Paths (prefix removed) of every request received so far. */
  public synchronized List<String> getRequestPaths() {
    return new ArrayList<String>(requests);
  }

  private void serve(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      if (path.startsWith(PREFIX + "/")) path = path.substring(PREFIX.length());
      Map<String, String> p = parse(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8.name());
      if ("POST".equals(ex.getRequestMethod())) {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        int cs = ct == null ? -1 : ct.toLowerCase().indexOf("charset=");
        p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1),
            cs < 0 ? "UTF-8" : ct.substring(cs + 8).trim()));
      }
      if (delayMillis > 0 && (delayPath == null || path.startsWith(delayPath))) Thread.sleep(delayMillis);
      String base = "http://" + ex.getRequestHeaders().getFirst("Host");
      String type = "application/json; charset=utf-8";
      byte[] body;
      int status = 200;
      synchronized (this) {
        requests.add(path);
        Mem pic = path.startsWith("/images/member_") ? members.get(Long.parseLong(path.replaceAll("\\D", ""))) : null;
        if (pic != null && pic.image != null) {
          body = pic.image;
          type = "image/jpeg";
        } else if (path.startsWith("/images/") && path.endsWith(".png")
            || path.startsWith("/miscs/banners/") && dashboardBanner) {
          body = png(path.hashCode());
          type = "image/png";
        } else if (path.startsWith("/kmc/adult_")) {
          body = adultAuthPage(path, p).getBytes(StandardCharsets.UTF_8);
          type = "text/html; charset=utf-8";
        } else if (isPage(path)) {
          body = ("<html><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
          type = "text/html; charset=utf-8";
        } else if (path.equals("/composite")) {
          body = composite(p, base).toString().getBytes(StandardCharsets.UTF_8);
        } else {
          JsonObject env = answer(ex.getRequestMethod(), path, p, base);
          if (env == null) status = 404;
          body = (env == null ? "not found" : env.toString()).getBytes(StandardCharsets.UTF_8);
        }
      }
      ex.getResponseHeaders().set("Content-Type", type);
      ex.sendResponseHeaders(status, body.length);
      OutputStream os = ex.getResponseBody();
      os.write(body);
      os.close();
    } catch (Exception e) {
      e.printStackTrace();
      ex.sendResponseHeaders(500, -1);
    } finally {
      ex.close();
    }
  }

  /**
   * The identity check: /kmc/adult_auth (POSTed with access_token) asks for the phone number and
   * the code sent to it (here: the number's last 6 digits); /kmc/adult_check with a right code
   * passes the member and closes with brareno://close=true&result=OK.
   */
  private String adultAuthPage(String path, Map<String, String> p) {
    Long id = tokens.get(p.get("access_token"));
    String phone = p.get("phoneNo"), code = p.get("smsNum");
    if (path.equals("/kmc/adult_check") && id != null && phone != null && code != null
        && code.length() == 6 && phone.endsWith(code)) {
      members.get(id).adultCert = true;
      return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=brareno://close=true&result=OK\">"
          + "</head><body>OK</body></html>";
    }
    return "<html><body><form method=\"post\" action=\"" + PREFIX + "/kmc/adult_check\">"
        + "<input type=\"hidden\" name=\"access_token\" value=\"" + (id == null ? "" : p.get("access_token"))
        + "\"><input id=\"phoneNo\" name=\"phoneNo\"><input id=\"smsNum\" name=\"smsNum\">"
        + "<input type=\"submit\"></form></body></html>";
  }

  private static boolean isPage(String path) {
    for (String r : PAGE_ROOTS) if (path.equals(r) || path.startsWith(r + "/")) return true;
    return false;
  }

  /** One API call as a full envelope; null when the path is unknown. */
  private JsonObject answer(String method, String path, Map<String, String> p, String base) {
    JsonObject env = new JsonObject();
    try {
      JsonElement v = api(method, path, p, base);
      if (v == null) return null;
      env.addProperty("result_code", "000");
      env.addProperty("result_msg", "");
      env.add("error_params", JsonNull.INSTANCE);
      env.add("value", v);
    } catch (ApiError e) {
      env.addProperty("result_code", e.code);
      env.addProperty("result_msg", e.getMessage());
      env.add("error_params", e.params == null ? new JsonObject() : e.params);
      env.add("value", JsonNull.INSTANCE);
    }
    if (path.startsWith("/contact/use_friend_mapping/")) { // echo of what was sent
      env.addProperty("path", path);
      env.addProperty("method", method);
      JsonObject sent = new JsonObject();
      for (Map.Entry<String, String> e : p.entrySet()) sent.addProperty(e.getKey(), e.getValue());
      env.add("params", sent);
    }
    return env;
  }

  /** POST /composite: req = JSON list of {request_id, path, params}; each answered by itself. */
  private JsonObject composite(Map<String, String> p, String base) {
    if (!tokens.containsKey(p.get("access_token"))) {
      return answerError(new ApiError("120", "API_ERR_AUTH_ACCESS_TOKEN", null)); // whole call fails
    }
    JsonObject out = new JsonObject();
    String method = p.containsKey("req_method") ? p.get("req_method") : "GET";
    for (JsonElement el : JsonParser.parseString(p.get("req")).getAsJsonArray()) {
      JsonObject item = el.getAsJsonObject();
      Map<String, String> ip = new LinkedHashMap<String, String>(p);
      ip.remove("req");
      String path = str(item, "path");
      int q = path.indexOf('?');
      if (q >= 0) {
        ip.putAll(parse(path.substring(q + 1), "UTF-8"));
        path = path.substring(0, q);
      }
      if (path.startsWith(PREFIX + "/")) path = path.substring(PREFIX.length());
      if (item.has("params") && item.get("params").isJsonObject()) {
        for (Map.Entry<String, JsonElement> e : item.getAsJsonObject("params").entrySet()) {
          ip.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
      }
      for (Map.Entry<String, String> e : ip.entrySet()) {
        if (e.getValue() != null) path = path.replace("{" + e.getKey() + "}", e.getValue());
      }
      JsonObject env = answer(method, path, ip, base);
      if (env == null) env = answerError(new ApiError("400", "unknown path " + path, null));
      out.add(str(item, "request_id"), env);
    }
    return out;
  }

  private static JsonObject answerError(ApiError e) {
    JsonObject env = new JsonObject();
    env.addProperty("result_code", e.code);
    env.addProperty("result_msg", e.getMessage());
    env.add("error_params", new JsonObject());
    env.add("value", JsonNull.INSTANCE);
    return env;
  }

  private JsonElement api(String method, String path, Map<String, String> p, String base)
      throws ApiError {
    String udid = p.get("udid");
    // app-auth calls
    if (path.equals("/devices/used")) {
      JsonObject o = new JsonObject();
      o.addProperty("used", devices.containsKey(udid) ? "Y" : "N");
      return o;
    }
    if (path.equals("/devices/unregister")) {
      devices.remove(udid);
      return new JsonPrimitive(true);
    }
    if (path.equals("/accounts/login/device")) {
      String key = p.get("external_session_id") == null ? udid
          : "ext:" + p.get("platform_code") + ":" + p.get("external_session_id");
      Mem m = devices.containsKey(key) ? members.get(devices.get(key)) : null;
      if (m == null) {
        m = newMember(null, null, null);
        m.anonymous = true;
        m.regPath = "GUEST";
        m.nickname = "Guest" + m.id;
        devices.put(key, m.id);
      }
      return loginResult(m, p, base, true);
    }
    if (path.equals("/accounts/login")) {
      Mem m = byEmail(p.get("email"));
      if (m == null || !m.password.equals(p.get("password"))) {
        throw new ApiError("110", "API_ERR_AUTH_MEMBER", null);
      }
      return loginResult(bind(m, guestToMerge(p, base), p), p, base, true);
    }
    if (path.equals("/accounts/register")) {
      String email = p.get("email"), nick = p.get("nickname"), pw = p.get("password");
      Mem guest = deviceGuest(udid);
      checkEmail(email, null);
      checkNickname(nick, guest); // the guest to merge may hand its nickname on
      if (pw == null || pw.length() < 6) throw new ApiError("10121", "API_ERR_REQ_ILLEGAL_PASSWORD_MIN", null);
      if (pw.length() > 16) throw new ApiError("10122", "API_ERR_REQ_ILLEGAL_PASSWORD_MAX", null);
      Mem m = newMember(email, nick, pw); // stays when 116 asks for the merge, done by a login with merge_yn=Y
      return loginResult(bind(m, guestToMerge(p, base), p), p, base, false);
    }
    if (path.equals("/accounts/login/sns")) {
      String cd = p.get("sns_cd"), token = p.get("sns_token");
      Mem m = null, guest = guestToMerge(p, base);
      for (Mem x : members.values()) {
        if (x.sns.containsKey(cd) && x.sns.get(cd)[0].equals(token)) m = x;
      }
      if (m == null) {
        m = newMember(null, null, null);
        m.nickname = cd + m.id;
        m.regPath = cd;
        m.sns.put(cd, new String[] {token, p.get("sns_token_secret")});
      }
      return loginResult(bind(m, guest, p), p, base, true);
    }
    if (path.equals("/accounts/password/reset")) {
      if (byEmail(p.get("email")) == null) throw new ApiError("200", "API_ERR_REQ_WRONG", null);
      return new JsonPrimitive(true);
    }
    if (path.equals("/accounts/duplicate")) {
      String v = p.get("value");
      if ("NICKNAME".equals(p.get("attr")) && v != null && v.toLowerCase().contains("admin")) {
        return new JsonPrimitive("NGWORD");
      }
      boolean dup = "EMAIL".equals(p.get("attr")) ? byEmail(v) != null : byNickname(v) != null;
      return new JsonPrimitive(dup ? "DUPLICATED" : "AVAILABLE");
    }
    if (path.equals("/apps/crack_tools")) return new JsonArray();
    if (path.equals("/apps/banners")) {
      JsonArray a = new JsonArray();
      for (int i = 0; i < banners.size(); i++) {
        JsonObject o = new JsonObject();
        o.addProperty("img_url", base + "/images/banner_" + i + ".png");
        o.addProperty("keyword", banners.get(i)[0]);
        o.addProperty("link_url", banners.get(i)[1]);
        o.addProperty("single_yn", banners.get(i)[2]);
        a.add(o);
      }
      return a;
    }
    Matcher am = APP_PATH.matcher(path);
    if (am.matches()) return app(Long.parseLong(am.group(1)), base);
    // token-auth calls
    Matcher dm = APP_DATA_PATH.matcher(path);
    if (!isTokenPath(path) && !dm.matches()) return null;
    Mem me = tokens.containsKey(p.get("access_token")) ? members.get(tokens.get(p.get("access_token"))) : null;
    if (me == null) throw new ApiError("120", "API_ERR_AUTH_ACCESS_TOKEN", null);
    if (path.equals("/accounts/logout")) {
      tokens.remove(p.get("access_token"));
      return new JsonPrimitive(true);
    }
    if (path.equals("/accounts/password/check")) return new JsonPrimitive(me.password != null && me.password.equals(p.get("password")));
    if (path.equals("/accounts/update")) {
      if (refuseUpdates) return new JsonPrimitive(false);
      String attr = p.get("attr"), v = p.get("value"), pw = p.get("password");
      boolean pwNeeded = "EMAIL".equals(attr) || "PASSWORD".equals(attr);
      if ((pw != null || pwNeeded) && !String.valueOf(me.password).equals(pw)) throw new ApiError("110", "API_ERR_AUTH_MEMBER", null);
      if ("NICKNAME".equals(attr)) {
        checkNickname(v, me);
        me.nickname = v;
      } else if ("EMAIL".equals(attr)) {
        checkEmail(v, me);
        me.email = v;
      } else if ("PASSWORD".equals(attr)) {
        me.password = v;
      } else if ("FEELING".equals(attr)) {
        me.feeling = v;
      } else {
        throw new ApiError("121", "API_ERR_REQUEST_VALIDATION", null);
      }
      return new JsonPrimitive(true);
    }
    if (dm.matches()) return appData(Long.parseLong(dm.group(1)), dm.group(2), dm.group(3), me, base);
    if (path.equals("/members/@self/feeling")) {
      me.feeling = p.get("feeling");
      return new JsonPrimitive(true);
    }
    if (path.equals("/members/@self/profile_image")) {
      me.image = java.util.Base64.getDecoder().decode(p.get("image"));
      return new JsonPrimitive(true);
    }
    if (path.equals("/members/@self/friends")) {
      JsonArray a = new JsonArray();
      for (long id : me.friends) a.add(memberInfo(members.get(id), base));
      return page(a, p);
    }
    if (path.equals("/messages")) { // a conversation per member who wrote to me: the last text, the count
      Map<Long, JsonObject> conv = new LinkedHashMap<Long, JsonObject>();
      for (Object[] m : messages) {
        if (!m[1].equals(me.id) || members.get(m[0]) == null) continue;
        JsonObject c = conv.get(m[0]);
        if (c == null) {
          conv.put((Long) m[0], c = member(members.get(m[0]), base));
          c.addProperty("new_cnt", 0);
        }
        c.addProperty("last_message", (String) m[2]);
        c.addProperty("new_cnt", c.get("new_cnt").getAsInt() + 1);
      }
      JsonArray a = new JsonArray();
      for (JsonObject c : conv.values()) a.add(c);
      return page(a, p);
    }
    Matcher mm = MEMBER_PATH.matcher(path);
    if (mm.matches()) {
      Mem who = mm.group(1).equals("@self") ? me : members.get(Long.parseLong(mm.group(1)));
      if (who == null) throw new ApiError("200", "API_ERR_REQ_WRONG", null);
      if (mm.group(2) == null) return memberInfo(who, base);
      JsonArray a = new JsonArray();
      for (long id : who.apps) a.add(app(id, base));
      return page(a, p);
    }
    if (path.equals("/members/search")) {
      String kw = p.get("keyword") == null ? "" : p.get("keyword").toLowerCase();
      JsonArray a = new JsonArray();
      for (Mem x : members.values()) {
        if (x != me && !x.anonymous && x.nickname.toLowerCase().contains(kw)) a.add(memberInfo(x, base));
      }
      return page(a, p);
    }
    if (path.equals("/messages/count")) {
      int n = 0;
      for (Object[] m : messages) {
        if (m[1].equals(me.id) && ("@all".equals(p.get("friend_id")) || m[0].toString().equals(p.get("friend_id")))) n++;
      }
      return new JsonPrimitive(n);
    }
    if (path.equals("/apps/list")) {
      Set<Long> ids = new LinkedHashSet<Long>();
      for (Mem x : members.values()) ids.addAll(x.apps);
      JsonArray a = new JsonArray();
      for (long id : ids) a.add(app(id, base));
      return page(a, p);
    }
    if (path.equals("/contact/export")) {
      String c = p.get("contacts");
      JsonElement e = c == null ? null : JsonParser.parseString(c);
      return new JsonPrimitive(e == null ? 0 : e.isJsonArray() ? e.getAsJsonArray().size()
          : e.isJsonObject() ? e.getAsJsonObject().size() : 0);
    }
    if (path.equals("/contact/use_friend_mapping/update")) me.friendMapping = Boolean.parseBoolean(p.get("use"));
    if (path.startsWith("/contact/use_friend_mapping/")) return new JsonPrimitive(me.friendMapping);
    if (path.equals("/contact/phone_auth/send")) {
      me.phone = null;
      return new JsonPrimitive(p.get("phone_number") != null);
    }
    if (path.equals("/contact/phone_auth/confirm")) { // the code is the number's last 4 digits
      String num = p.get("phone_number");
      if (num == null || num.length() < 4 || !num.substring(num.length() - 4).equals(p.get("auth_number"))) {
        throw new ApiError("121", "API_ERR_REQUEST_VALIDATION", null);
      }
      me.phone = num;
      return contact(me);
    }
    if (path.equals("/accounts/sns/register")) {
      me.sns.put(p.get("sns_cd"), new String[] {p.get("sns_token"), p.get("sns_token_secret")});
      return new JsonPrimitive(true);
    }
    if (path.equals("/accounts/sns/unregister")) {
      return new JsonPrimitive(me.sns.remove(p.get("sns_cd")) != null);
    }
    if (path.equals("/push/register")) {
      me.pushRegId = p.get("reg_id");
      return new JsonPrimitive(true);
    }
    if (path.equals("/payments/limit")) {
      long left = PAY_LIMIT - me.spent;
      JsonObject o = new JsonObject();
      o.addProperty("require_cert", adultAuthRequired && !me.adultCert ? "Y" : "N");
      o.addProperty("is_possible_pay", price(p.get("inapp_id")) <= left ? "Y" : "N");
      o.addProperty("pay_limit", PAY_LIMIT);
      o.addProperty("remaining_limit", left);
      return o;
    }
    if (path.equals("/payments/google/v3/request")) {
      price(p.get("inapp_id"));
      JsonObject o = new JsonObject();
      o.addProperty("developer_payload", payload(me, p.get("inapp_id"), p.get("tid")));
      return o;
    }
    if (path.equals("/payments/google/v3/register")) {
      JsonArray a = new JsonArray();
      for (JsonElement e : JsonParser.parseString(p.get("orders")).getAsJsonObject().getAsJsonArray("orders")) {
        JsonObject sd = JsonParser.parseString(str(e.getAsJsonObject(), "signedData")).getAsJsonObject();
        JsonObject o = new JsonObject();
        String want = payload(me, str(sd, "productId"), "");
        boolean ok = str(sd, "developerPayload") != null && str(sd, "developerPayload").startsWith(want);
        if (ok && orders.add(me.id + ":" + str(sd, "orderId"))) me.spent += prices.containsKey(str(sd, "productId")) ? prices.get(str(sd, "productId")) : 0;
        o.addProperty("result", ok);
        o.addProperty("product_id", str(sd, "productId"));
        o.addProperty("order_id", str(sd, "orderId"));
        o.addProperty("developer_payload", str(sd, "developerPayload"));
        o.addProperty("purchase_token", str(sd, "purchaseToken"));
        o.addProperty("time", sd.has("purchaseTime") ? sd.get("purchaseTime").getAsLong() : 0L);
        a.add(o);
      }
      return a;
    }
    if (path.equals("/payments/verify")) {
      JsonObject o = new JsonObject();
      o.addProperty("result", prices.containsKey(p.get("inapp_id")));
      o.addProperty("purchase_token", "token-" + p.get("tid"));
      o.addProperty("developer_payload", payload(me, p.get("inapp_id"), p.get("tid")));
      return o;
    }
    return null;
  }

  /** A game's leaderboards (with my rank), one board's ranking, or its achievements (achieved by me or not). */
  private JsonElement appData(long appId, String kind, String srl, Mem me, String base) {
    JsonArray a = new JsonArray();
    if (kind.equals("achievements")) {
      for (Object[] x : achievements) {
        if (!x[0].equals(appId)) continue;
        JsonObject o = new JsonObject();
        o.addProperty("title", (String) x[1]);
        o.addProperty("description", x[2] + " points");
        o.addProperty("point", (Long) x[2]);
        o.addProperty("achieved_yn", ((List<?>) x[3]).contains(me.id) ? "Y" : "N");
        a.add(o);
      }
      return a;
    }
    Set<Long> boards = new LinkedHashSet<Long>();
    for (Object[] x : scores) if (x[0].equals(appId)) boards.add((Long) x[1]);
    for (long b : boards) {
      List<Object[]> rank = new ArrayList<Object[]>();
      for (Object[] x : scores) if (x[0].equals(appId) && x[1].equals(b)) rank.add(x);
      rank.sort((x, y) -> Long.compare((Long) y[3], (Long) x[3]));
      JsonObject o = new JsonObject();
      o.addProperty("board_srl", b);
      o.addProperty("title", "Board " + b);
      o.addProperty("my_rank", 0);
      JsonArray list = new JsonArray();
      for (Object[] x : rank) {
        JsonObject r = member(members.get(x[2]), base);
        r.addProperty("rank", list.size() + 1);
        r.addProperty("score", (Long) x[3]);
        list.add(r);
        if (x[2].equals(me.id)) {
          o.addProperty("my_rank", list.size());
          o.addProperty("my_score", (Long) x[3]);
        }
      }
      if (srl != null && b == Long.parseLong(srl)) {
        o.add("list", list);
        return o;
      }
      a.add(o);
    }
    return srl == null ? a : null;
  }

  private static boolean isTokenPath(String path) {
    for (String r : new String[] {"/accounts/", "/members/", "/messages", "/apps/list", "/contact/", "/push/", "/payments/"}) {
      if (path.startsWith(r)) return true;
    }
    return false;
  }

  /** The price of a game item; unknown items are refused. */
  private long price(String inappId) throws ApiError {
    if (!prices.containsKey(inappId)) throw new ApiError("2001", "API_ERR_NOT_EXIST_PRODUCT", null);
    return prices.get(inappId);
  }

  private static String payload(Mem me, String inapp, String tid) {
    return me.id + ":" + inapp + ":" + tid;
  }

  private Mem newMember(String email, String nick, String pw) {
    Mem m = new Mem();
    m.id = ++nextId;
    m.email = email;
    m.nickname = nick;
    m.password = pw;
    members.put(m.id, m);
    return m;
  }

  private Mem byEmail(String email) {
    for (Mem m : members.values()) if (email != null && email.equalsIgnoreCase(m.email)) return m;
    return null;
  }

  private Mem byNickname(String nick) {
    for (Mem m : members.values()) if (nick != null && nick.equalsIgnoreCase(m.nickname)) return m;
    return null;
  }

  private void checkEmail(String email, Mem self) throws ApiError {
    if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError("10100", "API_ERR_REQ_ILLEGAL_EMAIL", null);
    Mem o = byEmail(email);
    if (o != null && o != self) throw new ApiError("201", "API_ERR_REQ_DUP_EMAIL", null);
  }

  private void checkNickname(String nick, Mem self) throws ApiError {
    if (nick == null || nick.length() < 2) throw new ApiError("10141", "API_ERR_REQ_ILLEGAL_NICKNAME_MIN", null);
    if (nick.length() > 12) throw new ApiError("10142", "API_ERR_REQ_ILLEGAL_NICKNAME_MAX", null);
    if (nick.toLowerCase().contains("admin")) throw new ApiError("10140", "API_ERR_REQ_ILLEGAL_NICKNAME", null);
    Mem o = byNickname(nick);
    if (o != null && o != self) throw new ApiError("202", "API_ERR_REQ_DUP_NICKNAME", null);
  }

  /** The guest member bound to this device that has played, or null. */
  private Mem deviceGuest(String udid) {
    Mem g = udid == null || !devices.containsKey(udid) ? null : members.get(devices.get(udid));
    return g != null && g.anonymous && !g.apps.isEmpty() ? g : null;
  }

  private void mergeRequired(Mem guest, String base) throws ApiError {
    JsonObject ep = new JsonObject();
    ep.addProperty("nickname", guest.nickname);
    JsonArray a = new JsonArray();
    for (long id : guest.apps) a.add(app(id, base));
    ep.addProperty("apps", a.toString());
    throw new ApiError("116", "API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE", ep);
  }

  /** The device's played guest, to be merged into the member logging in; 116 unless merge_yn=Y. */
  private Mem guestToMerge(Map<String, String> p, String base) throws ApiError {
    Mem g = deviceGuest(p.get("udid"));
    if (g != null && !"Y".equals(p.get("merge_yn"))) mergeRequired(g, base);
    return g;
  }

  /** Binds the device to m, taking over the merged guest's games. */
  private Mem bind(Mem m, Mem guest, Map<String, String> p) {
    if (guest != null && guest != m) {
      m.apps.addAll(guest.apps);
      members.remove(guest.id);
    }
    if (p.get("udid") != null) devices.put(p.get("udid"), m.id);
    return m;
  }

  private JsonObject loginResult(Mem m, Map<String, String> p, String base, boolean withApps) {
    long appId = p.get("app_id") == null ? 0 : Long.parseLong(p.get("app_id"));
    String token = "tk" + m.id + "x" + (++tokenSeq);
    tokens.put(token, m.id);
    JsonObject r = new JsonObject();
    r.add("member", member(m, base));
    r.addProperty("access_token", token);
    r.add("extra_infos", new JsonObject());
    r.addProperty("require_adult_auth", adultAuthRequired && !m.adultCert);
    if (withApps) {
      JsonArray a = new JsonArray();
      for (long id : m.apps) a.add(app(id, base));
      r.add("apps", a);
    }
    if (appId != 0) m.apps.add(appId);
    r.addProperty("contact_friend_mapping", m.friendMapping);
    r.addProperty("contact_require_import", false);
    r.addProperty("contact_require_phone_auth", false);
    r.add("contact", contact(m));
    r.addProperty("current_app_title", "App " + appId);
    JsonObject sns = new JsonObject();
    for (Map.Entry<String, String[]> e : m.sns.entrySet()) {
      JsonObject t = new JsonObject();
      t.addProperty("token", e.getValue()[0]);
      t.addProperty("token_secret", e.getValue()[1]);
      sns.add(e.getKey(), t);
    }
    r.add("sns_infos", sns);
    r.addProperty("current_app_publisher", "Publisher " + appId);
    return r;
  }

  private JsonObject member(Mem m, String base) {
    JsonObject o = new JsonObject();
    o.addProperty("member_id", m.id);
    o.addProperty("nickname", m.nickname);
    o.addProperty("profile_img_url", base + "/images/member_" + m.id + ".png");
    o.addProperty("email", m.email);
    o.addProperty("feeling", m.feeling);
    o.addProperty("reg_path", m.regPath);
    o.addProperty("anonymous_yn", m.anonymous ? "Y" : "N");
    o.addProperty("adult_auth_yn", adultAuthRequired && !m.adultCert ? "N" : "Y");
    return o;
  }

  private JsonObject memberInfo(Mem m, String base) {
    JsonObject o = member(m, base);
    long total = 0, earned = 0, count = 0, done = 0; // over the achievements of the member's games
    for (Object[] x : achievements) {
      if (!m.apps.contains(x[0])) continue;
      boolean got = ((List<?>) x[3]).contains(m.id);
      total += (Long) x[2];
      earned += got ? (Long) x[2] : 0;
      count++;
      done += got ? 1 : 0;
    }
    JsonObject s = new JsonObject();
    s.addProperty("total_point", total);
    s.addProperty("earned_point", earned);
    s.addProperty("total_count", count);
    s.addProperty("achieved_count", done);
    o.add("summary", s);
    o.add("contact", contact(m));
    long recent = 0;
    for (long id : m.apps) recent = id;
    o.addProperty("recent_app_id", recent);
    o.addProperty("recent_app_title", "App " + recent);
    return o;
  }

  private static JsonObject contact(Mem m) {
    JsonObject c = new JsonObject();
    c.addProperty("phone_number", m.phone);
    c.addProperty("refresh_dt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    return c;
  }

  private static JsonObject app(long id, String base) {
    JsonObject o = new JsonObject();
    o.addProperty("app_id", id);
    o.addProperty("app_title", "App " + id);
    o.addProperty("publisher", "Publisher " + id);
    o.addProperty("short_desc", "Game number " + id);
    o.addProperty("mobile_launch_info", "");
    JsonObject img = new JsonObject();
    img.addProperty("160", base + "/images/app_" + id + ".png");
    o.add("title_img_urls", img);
    o.addProperty("android_yn", "Y");
    return o;
  }

  private static JsonObject page(JsonArray all, Map<String, String> p) {
    int off = p.get("offset") == null ? 0 : Integer.parseInt(p.get("offset"));
    int lim = p.get("limit") == null ? 20 : Integer.parseInt(p.get("limit"));
    JsonArray list = new JsonArray();
    for (int i = off; i < Math.min(all.size(), off + lim); i++) list.add(all.get(i));
    JsonObject o = new JsonObject();
    o.add("list", list);
    o.addProperty("total", all.size());
    o.addProperty("offset", off);
    o.addProperty("limit", lim);
    return o;
  }

  private static String str(JsonObject o, String k) {
    return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
  }

  private static Map<String, String> parse(String s, String charset) {
    Map<String, String> m = new LinkedHashMap<String, String>();
    if (s == null || s.isEmpty()) return m;
    try {
      for (String kv : s.split("&")) {
        int i = kv.indexOf('=');
        String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), charset);
        m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), charset));
      }
    } catch (java.io.UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
    return m;
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
    return b.toByteArray();
  }

  /** A 16x16 PNG of one colour taken from the seed. */
  static byte[] png(int seed) throws IOException {
    ByteArrayOutputStream raw = new ByteArrayOutputStream();
    for (int y = 0; y < 16; y++) {
      raw.write(0);
      for (int x = 0; x < 16; x++) {
        raw.write(seed >> 16);
        raw.write(seed >> 8);
        raw.write(seed);
      }
    }
    ByteArrayOutputStream z = new ByteArrayOutputStream();
    DeflaterOutputStream d = new DeflaterOutputStream(z);
    d.write(raw.toByteArray());
    d.close();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
    chunk(out, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
    chunk(out, "IDAT", z.toByteArray());
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
    DataOutputStream o = new DataOutputStream(out);
    byte[] t = type.getBytes(StandardCharsets.US_ASCII);
    CRC32 crc = new CRC32();
    crc.update(t);
    crc.update(data);
    o.writeInt(data.length);
    o.write(t);
    o.write(data);
    o.writeInt((int) crc.getValue());
  }
}
