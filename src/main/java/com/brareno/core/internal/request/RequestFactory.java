package com.brareno.core.internal.request;

import com.google.gson.reflect.TypeToken;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.DeviceUsed;
import com.brareno.core.internal.model.LoginResult;
import com.brareno.core.internal.model.MemberAttirbuteDupCheckResult;
import com.brareno.core.internal.model.MemberInfo;
import com.brareno.core.internal.model.PayLimitResult;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.purchase.GoogleIAPRequest;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.core.model.purchase.VerifyResult;

import java.util.List;

/**
 * Request descriptors of the SDK core's API calls. Paths are relative to the host's url prefix;
 * {name} parts are filled from the call's params.
 */
public class RequestFactory {

  /**
   * A JSON request whose reply's "value" is read as T.
   */
  public static <T> BasicJsonUrlRequest<T> newBasicURLRequest(RequestScheme scheme,
      HttpMethod method, String url, TypeToken<JsonResult<T>> type, ApiAuthType authType) {
    // The anonymous TypeToken subclass at each call site keeps the full generic type, such as
    // JsonResult<PagingList<App>>, which a plain class literal would erase. getType() hands that
    // java.lang.reflect.Type to the descriptor, so the reply, value included, can be read into the
    // exact nested type rather than untyped maps. T only links the token to the returned
    // descriptor at compile time; nothing is checked at run time.
    return new BasicJsonUrlRequest<T>(scheme, method, url, type.getType(), authType);
  }

  /** getDeviceUsed: udid */
  public static final BasicJsonUrlRequest<DeviceUsed> DEVICE_USED = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.GET, "/devices/used", new TypeToken<JsonResult<DeviceUsed>>() {}, ApiAuthType.APP_AUTH);

  /** autoLogin: udid, sdk_version, [platform_code, external_session_id, extra_session_info] */
  public static final BasicJsonUrlRequest<LoginResult> LOGIN_DEVICE = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/accounts/login/device", new TypeToken<JsonResult<LoginResult>>() {}, ApiAuthType.APP_AUTH);

  /** login: email, password, merge_yn, udid, sdk_version */
  public static final BasicJsonUrlRequest<LoginResult> LOGIN = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/accounts/login", new TypeToken<JsonResult<LoginResult>>() {}, ApiAuthType.APP_AUTH);

  /** register: email, nickname, password, udid + eula flags or merge_yn */
  public static final BasicJsonUrlRequest<LoginResult> REGISTER = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/accounts/register", new TypeToken<JsonResult<LoginResult>>() {}, ApiAuthType.APP_AUTH);

  /** externLogin: sns_cd, sns_token, sns_token_secret, merge_yn, udid, sdk_version */
  public static final BasicJsonUrlRequest<LoginResult> LOGIN_SNS = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/accounts/login/sns", new TypeToken<JsonResult<LoginResult>>() {}, ApiAuthType.APP_AUTH);

  /** logout */
  public static final BasicJsonUrlRequest<Boolean> LOGOUT = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/accounts/logout", new TypeToken<JsonResult<Boolean>>() {}, ApiAuthType.TOKEN_AUTH);

  /** unregisterDevice: udid; the value is ignored */
  public static final BasicJsonUrlRequest<Object> UNREGISTER_DEVICE = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/devices/unregister", new TypeToken<JsonResult<Object>>() {}, ApiAuthType.APP_AUTH);

  /** resetPassword: email */
  public static final BasicJsonUrlRequest<Boolean> RESET_PASSWORD = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/accounts/password/reset", new TypeToken<JsonResult<Boolean>>() {}, ApiAuthType.APP_AUTH);

  /** checkPassword: password */
  public static final BasicJsonUrlRequest<Boolean> CHECK_PASSWORD = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/accounts/password/check", new TypeToken<JsonResult<Boolean>>() {}, ApiAuthType.TOKEN_AUTH);

  /** checkDuplicate: attr, value */
  public static final BasicJsonUrlRequest<MemberAttirbuteDupCheckResult> CHECK_DUPLICATE = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.GET, "/accounts/duplicate", new TypeToken<JsonResult<MemberAttirbuteDupCheckResult>>() {}, ApiAuthType.APP_AUTH);

  /** updateMemberAttr: attr, value, password */
  public static final BasicJsonUrlRequest<Boolean> UPDATE_MEMBER_ATTR = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/accounts/update", new TypeToken<JsonResult<Boolean>>() {}, ApiAuthType.TOKEN_AUTH);

  /** getMember: member_id ("@self" for the logged-in member) */
  public static final BasicJsonUrlRequest<MemberInfo> MEMBER_INFO = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.GET, "/members/{member_id}", new TypeToken<JsonResult<MemberInfo>>() {}, ApiAuthType.TOKEN_AUTH);

  /** getMemberAppList: member_id, offset, limit */
  public static final BasicJsonUrlRequest<PagingList<App>> MEMBER_APPS = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.GET, "/members/{member_id}/apps", new TypeToken<JsonResult<PagingList<App>>>() {}, ApiAuthType.TOKEN_AUTH);

  /** unread message count: friend_id */
  public static final BasicJsonUrlRequest<Integer> MSG_COUNT = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.GET, "/messages/count", new TypeToken<JsonResult<Integer>>() {}, ApiAuthType.TOKEN_AUTH);

  /** searchMembers: keyword, search_type, app_id, option, offset, limit */
  public static final BasicJsonUrlRequest<PagingList<MemberInfo>> SEARCH_MEMBERS = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.GET, "/members/search", new TypeToken<JsonResult<PagingList<MemberInfo>>>() {}, ApiAuthType.TOKEN_AUTH);

  /** getAppInfo: app_id comes from the app auth params */
  public static final BasicJsonUrlRequest<App> APP_INFO = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.GET, "/apps/{app_id}", new TypeToken<JsonResult<App>>() {}, ApiAuthType.APP_AUTH);

  /** listCrackApps */
  public static final BasicJsonUrlRequest<List<App>> LIST_CRACK_APPS = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.GET, "/apps/crack_tools", new TypeToken<JsonResult<List<App>>>() {}, ApiAuthType.APP_AUTH);

  /** exportContacts: contacts (JSON text) */
  public static final BasicJsonUrlRequest<Long> EXPORT_CONTACTS = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/contact/export", new TypeToken<JsonResult<Long>>() {}, ApiAuthType.TOKEN_AUTH);

  /** registerSnsToken: sns_cd, sns_token, sns_token_secret */
  public static final BasicJsonUrlRequest<Boolean> REGISTER_SNS_TOKEN = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/accounts/sns/register", new TypeToken<JsonResult<Boolean>>() {}, ApiAuthType.TOKEN_AUTH);

  /** unregisterSnsToken: sns_cd */
  public static final BasicJsonUrlRequest<Boolean> UNREGISTER_SNS_TOKEN = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/accounts/sns/unregister", new TypeToken<JsonResult<Boolean>>() {}, ApiAuthType.TOKEN_AUTH);

  /** registerC2DM: reg_id */
  public static final BasicJsonUrlRequest<Boolean> REGISTER_C2DM = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/push/register", new TypeToken<JsonResult<Boolean>>() {}, ApiAuthType.TOKEN_AUTH);

  /** getPayLimit: inapp_id */
  public static final BasicJsonUrlRequest<PayLimitResult> PAY_LIMIT = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.GET, "/payments/limit", new TypeToken<JsonResult<PayLimitResult>>() {}, ApiAuthType.TOKEN_AUTH);

  /** getGoogleIAPRequestInfoV3: inapp_id, tid */
  public static final BasicJsonUrlRequest<GoogleIAPRequest> GOOGLE_IAP_REQUEST_V3 = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/payments/google/v3/request", new TypeToken<JsonResult<GoogleIAPRequest>>() {}, ApiAuthType.TOKEN_AUTH);

  /** registerProductOfGooglePlayMarketV3: orders */
  public static final BasicJsonUrlRequest<List<GoogleIAPResult>> GOOGLE_IAP_REGISTER_V3 = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/payments/google/v3/register", new TypeToken<JsonResult<List<GoogleIAPResult>>>() {}, ApiAuthType.TOKEN_AUTH);

  /** verifyStore: inapp_id, tid, time, application_id */
  public static final BasicJsonUrlRequest<VerifyResult> VERIFY_STORE = newBasicURLRequest(RequestScheme.HTTPS,
      HttpMethod.POST, "/payments/verify", new TypeToken<JsonResult<VerifyResult>>() {}, ApiAuthType.TOKEN_AUTH);
}
