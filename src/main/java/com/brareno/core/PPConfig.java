package com.brareno.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only after construction; the optional part is copied, so later changes to the caller's
 * OptionalConfig do not reach this instance.
 */
public final class PPConfig {
    public final long appId;
    public final String appKey;
    public final String appSecret;
    public final ApiServer targetServer;
    public final Country targetCountry;
    public final boolean adultAuthRequired;
    public final OptionalConfig optionalConfig;

    Map<String, String> map;

    /**
     * PPConfig constructor
     * 
     * @param appId
     *            the application id
     * @param appKey
     *            the application key
     * @param appSecret
     *            the application secret
     * @param targetServer
     *            the API server to connect to
     * @param targetCountry
     *            the user target country, global for GLOBAL, japan for JPN,
     *            korean for KOR
     * @param optionalConfig
     *            the optional config, can be null
     */
    public PPConfig(long appId, String appKey, String appSecret, ApiServer targetServer,
            Country targetCountry, boolean adultAuthRequired, OptionalConfig optionalConfig) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.targetServer = targetServer;
        this.targetCountry = targetCountry;
        this.adultAuthRequired = adultAuthRequired;

        // Null means every optional setting keeps its default; otherwise a copy is stored rather
        // than the caller's object.
        if (optionalConfig == null) {
            this.optionalConfig = new OptionalConfig();
        } else {
            this.optionalConfig = optionalConfig.clone();
        }

        // Must run after appId, appKey and appSecret are set, since the map reads them.
        buildMap();
    }

    /**
     * Built once; wrapped read-only so callers of toMap cannot alter it, and put on it throws
     * UnsupportedOperationException.
     */
    private void buildMap() {
        map = new HashMap<String, String>();
        map.put("app_id", Long.toString(appId));
        map.put("app_key", appKey);
        map.put("app_secret", appSecret);
        map = Collections.unmodifiableMap(map);
    }

    /**
     * Returns the same map instance on every call.
     */
    public final Map<String, String> toMap() {
        return map;
    }

    public enum ApiServer {
        /** develop server */
        DEV,
        /** qa server */
        QA,
        /** live server. */
        REAL,
        /** live server. (global) */
        REAL_GLOBAL,
        TQ
    }

    public enum Country {
        /** korean */
        KOR("KRW"),
        /** japan */
        JPN("JPY"),
        /** global */
        GLOBAL("USD");

        /**
         * ISO 4217 currency code for the country, e.g. KRW for KOR.
         */
        public final String currency;

        private Country(String currency) {
            this.currency = currency;
        }
    }

    public enum PG {
        /**
         * DEFAULT
         */
        NONE,
        TSTORE,
        GOOGLEPLAY,
        OLLEHMARKET,
        OZSTORE
    }

    public enum ScreenOrientation {
        LANDSCAPE(2),
        PORTRAIT(1),
        SENSOR_LANDSCAPE(3);

        public final int configOrientation;

        private ScreenOrientation(int configOrientation) {
            this.configOrientation = configOrientation;
        }
    }

    public static class OptionalConfig implements Cloneable {
        /**
         * the default orientation is landscape.
         */
        public ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE;
        /**
         * the default value is true.
         */
        public boolean requireLogin = true;
        /**
         * the default value is none.
         */
        public PG pg = PG.NONE;
        /**
         * the default value is error only.
         **/
        public LogLevel logLevel = LogLevel.ERROR;
        /**
         * the default value is null.
         */
        public String cacheDirPath = null;
        /**
         * the default value is null.
         */
        public String gcmSenderId = null;

        /**
         * this is optional config. by default, it is true
         */
        public boolean checkCrackTools = true;

        /**
         * Copies field by field instead of calling super.clone(), so no CloneNotSupportedException
         * arises. A field added to OptionalConfig must be copied here too, or copies get its
         * default.
         */
        @Override
        public final OptionalConfig clone() {
            final OptionalConfig obj = new OptionalConfig();
            obj.screenOrientation = this.screenOrientation;
            obj.requireLogin = this.requireLogin;
            obj.pg = this.pg;
            obj.logLevel = this.logLevel;
            obj.cacheDirPath = this.cacheDirPath;
            obj.gcmSenderId = this.gcmSenderId;
            obj.checkCrackTools = this.checkCrackTools;
            return obj;
        }
    }

}
