/*
 * Declares the API calls the portal uses as shared BasicJsonUrlRequest constants, each built once
 * by RequestFactory.newBasicURLRequest from a scheme, HTTP method, path template, TypeToken of
 * JsonResult and auth type. The TypeToken's inner type matches the constant's T, which
 * handleResponse returns after unwrapping the JsonResult. Braced segments such as {member_id} go
 * through Util.applyPathParam with the call's parameter map when the request is generated. GET
 * calls send the map as a query string, and POST calls send it as a form body.
 */
package com.brareno.core.internal.request;

import com.google.gson.reflect.TypeToken;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.DiceResult;
import com.brareno.core.internal.model.MarbleResult;
import com.brareno.core.internal.model.OptionProfile;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.model.AppBanner;
import com.brareno.core.model.PagingList;

import java.util.List;

public class RequestFactoryPortal {

  // web_api

  public static final BasicJsonUrlRequest<MarbleResult> LIST_MARBLE_ITEM = RequestFactory.newBasicURLRequest(
      RequestScheme.HTTPS,
      HttpMethod.GET,
      "/marble/getGame",
      new TypeToken<JsonResult<MarbleResult>>() {
      }, ApiAuthType.TOKEN_AUTH);

  /**
   * Decodes into DiceResult and uses the same token auth as the game listing above.
   */
  public static final BasicJsonUrlRequest<DiceResult> MARBLE_PLAY = RequestFactory.newBasicURLRequest(
      RequestScheme.HTTPS,
      HttpMethod.GET,
      "/marble/play",
      new TypeToken<JsonResult<DiceResult>>() {
      }, ApiAuthType.TOKEN_AUTH);

  /**
   * The {YN} segment is filled from the parameter map, and the reply unwraps to a Boolean.
   */
  public static final BasicJsonUrlRequest<Boolean> MARBLE_ITEM_PICK = RequestFactory.newBasicURLRequest(
      RequestScheme.HTTPS,
      HttpMethod.GET,
      "/marble/pick/{YN}",
      new TypeToken<JsonResult<Boolean>>() {}, ApiAuthType.TOKEN_AUTH);

  /**
   * Reads options over GET using the member id segment, while the create and update calls below
   * send theirs as POST form fields.
   */
  public static final BasicJsonUrlRequest<OptionProfile> MEMBER_OPTION_PROFILE = RequestFactory.newBasicURLRequest(
      RequestScheme.HTTPS,
      HttpMethod.GET,
      "/members/{member_id}/options",
      new TypeToken<JsonResult<OptionProfile>>() {}, ApiAuthType.TOKEN_AUTH);

  public static final BasicJsonUrlRequest<Boolean> CREATE_MEMBER_OPTION_PROFILE =
      RequestFactory.newBasicURLRequest(
          RequestScheme.HTTPS,
          HttpMethod.POST,
          "/accounts/options/create",
          new TypeToken<JsonResult<Boolean>>() {}, ApiAuthType.TOKEN_AUTH);

  public static final BasicJsonUrlRequest<Boolean> UPDATE_MEMBER_OPTION_PROFILE =
      RequestFactory.newBasicURLRequest(
          RequestScheme.HTTPS,
          HttpMethod.POST,
          "/accounts/options/update",
          new TypeToken<JsonResult<Boolean>>() {}, ApiAuthType.TOKEN_AUTH);

  /**
   * 앱 광고 배너 목록
   */
  public static final BasicJsonUrlRequest<List<AppBanner>> LIST_GAME_BANNER = RequestFactory.newBasicURLRequest(
      RequestScheme.HTTPS,
      HttpMethod.GET,
      "/apps/banners",
      new TypeToken<JsonResult<List<AppBanner>>>() {}, ApiAuthType.APP_AUTH);

  /**
   * 게임 목록
   */
  public static final BasicJsonUrlRequest<PagingList<App>> LIST_APP = RequestFactory.newBasicURLRequest(
      RequestScheme.HTTPS,
      HttpMethod.GET,
      "/apps/list",
      new TypeToken<JsonResult<PagingList<App>>>() {}, ApiAuthType.TOKEN_AUTH);
  
  
  /**
   * 앱 평가
   */
  public static final BasicJsonUrlRequest<Boolean> CREATE_APP_REVIEW = RequestFactory.newBasicURLRequest(
      RequestScheme.HTTPS,
      HttpMethod.POST,
      "/apps/{appId}/review/create",
      new TypeToken<JsonResult<Boolean>>() {}, ApiAuthType.APP_AUTH);
  
  /**
   * 앱 평가 설문 리스트
   */
  public static final BasicJsonUrlRequest<List<Object>> GET_SURVEY = RequestFactory.newBasicURLRequest(
      RequestScheme.HTTP,
      HttpMethod.GET,
      "/mobile/survey/{survey_id}",
      new TypeToken<JsonResult<List<Object>>>() {}, ApiAuthType.NO_AUTH);

}
