package com.brareno.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.brareno.core.PPCallback;

public interface PP {

    /**
     * Response codes are distinct multiples of 100, with 0 for success. Declaration order does not
     * follow value order.
     */
    int PP_RESPONSE_CODE_SUCCESS = 0;
    int PP_RESPONSE_CODE_HTTP_STATUS_FAIL = 200;
    int PP_RESPONSE_CODE_LOGIC_FAIL = 300;
    int PP_RESPONSE_CODE_MARKET_FAIL = 400;
    int PP_RESPONSE_CODE_USER_CANCEL = 500;
    int PP_RESPONSE_CODE_TIMEOUT = 100;
    int PP_RESPONSE_CODE_UNKNOWN = 600;
    /**
     * View kinds take values 0 to 3 and must stay distinct. These are compile-time constants, so
     * callers hold copies and must be rebuilt if a value changes.
     */
    int PP_VIEW_KIND_CUSTOMER_CENTER = 3;
    int PP_VIEW_KIND_DASHBOARD_LEADERBOARD_ACHIEVEMENT = 0;
    int PP_VIEW_KIND_INSPECTION_BANNER = 2;
    int PP_VIEW_KIND_PROMOTION_BANNER = 1;

    /**
     * PMANG+ 대시보드를 실행한다
     * 
     * @param activity Executed from the activity
     * @param viewKind Dashboard view type
     * @return The result of the run
     */
    boolean openDashboard(Activity activity, int viewKind);

    /* 리더보드 */
    boolean openLeaderboard(Activity activity);

    /* 리더보드 상세 */
    boolean openLeaderboardDetail(Activity activity, long leaderboardId);

    /* 업적 */
    boolean openAchievement(Activity activity);

    /* 고객센터 */
    boolean openCustomerCenter(Activity activity);

    /* 프로모션 배너 */
    boolean openPromotionBanner(Activity activity, String param);

    /**
     * PMANG+ login
     */
    void login(Activity activity);

    /**
     * product purchase
     * 
     * @param activity
     * @param productId Product ID
     */
    void purchase(Activity activity, String productId);

    /**
     * Notify that the purchase is complete. This method is necessary for the
     * purchase complete status display the product is consumed (product, etc.
     * gold coins) used.
     * 
     * @param purchaseId Final purchase ID
     */
    void finishPurchase(String purchaseId);

    /**
     * 연락처 등록
     */
    long exportContacts();

    /**
     * 주소록에 등록된 프로필 이미지를 얻음.
     * 
     */
    Bitmap getContactsProfileImage(String strGameId);
    
    /**
     * SDK 속성을 설정한다
     * 
     * @param sdkProperty SDK properties
     */
    void setProperties(String sdkProperty);
    
    /**
     * The delegate set here receives the callbacks declared in PPDelegate.
     */
    void setMainDelegate(PPDelegate listener);

    /**
     * The result reaches the callback as a String.
     */
    void request(String path, String jsonParam, String method, boolean requireAccessToken, String extraInfo, final PPCallback<String> callback);
    
}
