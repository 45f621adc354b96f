/*
 * Shared log tags and timeout values; the four timeouts evaluate to 14000, 14000, 15000 and 19000.
 */
package com.brareno.core.internal;

public interface PPConstant {
    public static final String LOG_TAG = "pplus";
    public static final String LOG_TAG_UI = "pplus_ui";
    public static final String LOG_TAG_CACHE = "pplus_cache";
    public static final String LOG_TAG_TEMP = "pplus_temp";

    public static final int HTTP_TIMEOUT = 1000 * 14;
    public static final int EXTERN_API_TIMEOUT = 1000 * 14;
    public static final int DEFAULT_API_PROCESS_TIMEOUT = 1000 * 15;
    public static final int PURCHASE_POPUP_TIMEOUT = 1000 * 19;


}
