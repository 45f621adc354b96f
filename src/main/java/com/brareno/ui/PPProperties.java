/*
 * Defines the string keys for SDK properties and, in nested classes, the int codes for the keys
 * that take a fixed set of values. The nested classes are inner, not static, but their fields are
 * compile-time constants, so they are read by class name, such as PPProperties.PPTargetServer.DEV.
 */
package com.brareno.ui;

public class PPProperties {

    public static final String TARGET_SERVER = "target_server"; 
    public static final String REQUIRE_AGE_VERIFICATION = "require_age_verification"; 
    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    public static final String APP_SECRET = "app_secret";
    public static final String REQUEST_TIMEOUT = "request_timeout";
    public static final String LOG_LEVEL = "log_level";
    public static final String EXTERNAL_PLATFORM_CODE = "external_platform_code"; 
    public static final String EXTERNAL_PLATFORM_SESSION_ID = "external_platform_session_id"; 
    public static final String EXTRA_SESSION_INFO = "extra_session_info";
    public static final String DISPLAY_SDK_VERSION = "display_sdk_version";
    public static final String ANDROID_CHECK_CRACK_TOOLS = "android_check_crack_tools";
    public static final String ANDROID_TARGET_MARKET = "android_target_market"; 
    public static final String ANDROID_TARGET_COUNTRY = "android_target_country";
    public static final String ANDROID_SCREEN_ORIENTATION = "android_screen_orientation";
    public static final String ANDROID_GCM_SENDER_ID = "android_gcm_sender_id";
    /**
     * Application ID keys for the Olleh, OZ and T store markets, matching the non-Google entries
     * of PPAndroidTargetMarket.
     */
    public static final String ANDROID_OLLEH_APPLICATION_ID = "android_olleh_application_id";
    public static final String ANDROID_OZ_APPLICATION_ID = "android_oz_application_id";
    public static final String ANDROID_TSTORE_APPLICATION_ID = "android_tstore_application_id";
    public static final String IOS_SUPPORTED_ORIENTATIONS = "ios_supported_orientations";

    /**
     * Codes for the TARGET_SERVER key, numbered 0 to 3.
     */
    public class PPTargetServer {
        public static final int DEV = 0;
        public static final int QA = 1;
        public static final int REAL = 2;
        public static final int TQ = 3;
    }
    
    /**
     * Codes for the LOG_LEVEL key: 0 for DEBUG and 1 for ERROR.
     */
    public class PPLogLevel {
        public static final int DEBUG = 0;
        public static final int ERROR = 1;
    }
    
    /**
     * Codes for the EXTERNAL_PLATFORM_CODE key.
     */
    public class PPPlatformCode {
        public static final int KAKAO = 0;
        public static final int T_GAME_CENTER = 1;
    }
    
    /**
     * Codes for the ANDROID_TARGET_MARKET key. GOOGLEPLAY is 0, and the other three markets each
     * have an application ID key above.
     */
    public class PPAndroidTargetMarket {
        public static final int GOOGLEPLAY = 0;
        public static final int TSTORE = 1;
        public static final int OLLEHMARKET = 2;
        public static final int OZSTORE = 3;
    }
    
    /**
     * Codes for the ANDROID_TARGET_COUNTRY key. CHN is spelled differently from ZHO in the locale
     * codes used by the GCM receiver.
     */
    public class PPAndroidTargetCountry {
        public static final int KOR = 0;
        public static final int JPN = 1;
        public static final int CHN = 2;
        public static final int GLOBAL = 3;
    }
    
    /**
     * Codes for the ANDROID_SCREEN_ORIENTATION key, numbered 0 to 2.
     */
    public class PPAndroidScreenOrientation {
        public static final int LANDSCAPE = 0;
        public static final int PORTRAIT = 1;
        public static final int SENSOR_LANDSCAPE = 2;
    }
}
