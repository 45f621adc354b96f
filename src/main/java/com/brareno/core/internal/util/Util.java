package com.brareno.core.internal.util;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brareno.core.internal.model.LocalCd;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the SDK core and its screens.
 */
public class Util {
    /** Date format of every date the server sends or the SDK stores as JSON. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat(DATE_FORMAT)
            .create();

    private static final Pattern PATH_PARAM = Pattern.compile("\\{([^}/]+)\\}");

    /**
     * A mutable HashMap from alternating keys and values, e.g. newMap("a", 1, "b", 2).
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> newMap(Object... kv) {
        if (kv.length % 2 != 0) {
            throw new IllegalArgumentException("newMap needs key/value pairs");
        }
        Map<K, V> map = new HashMap<K, V>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((K) kv[i], (V) kv[i + 1]);
        }
        return map;
    }

    /** The shared Gson: snake_case field names, dates as {@link #DATE_FORMAT}. */
    public static Gson getGson() {
        return GSON;
    }

    /**
     * Replaces each {name} in url with params' value for name (URL-encoded when encode is set).
     * Names missing from params, or a null params map, leave the url unchanged there.
     */
    public static String applyPathParam(String url, Map<String, Object> params, boolean encode) {
        if (url == null || params == null) {
            return url;
        }
        Matcher m = PATH_PARAM.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Object value = params.get(m.group(1));
            String rep = value == null ? m.group(0)
                    : (encode ? encodeUrlInUTF8(value.toString()) : value.toString());
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** True for keys whose values must not be logged (passwords, tokens, secrets). */
    public static boolean isSecureAttribute(String key) {
        if (key == null) {
            return false;
        }
        String k = key.toLowerCase(Locale.ENGLISH);
        return k.contains("password") || k.contains("token") || k.contains("secret");
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            // ignored
        }
    }

    /** URL-encodes s as UTF-8 (form encoding: space becomes '+'). */
    public static String encodeUrlInUTF8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The SDK language from the device locale: Korean, Japanese, Chinese, else English. */
    public static LocalCd getLocaleCode() {
        String lang = Locale.getDefault().getLanguage();
        if ("ko".equals(lang)) {
            return LocalCd.KOR;
        } else if ("ja".equals(lang)) {
            return LocalCd.JPN;
        } else if ("zh".equals(lang)) {
            return LocalCd.ZHO;
        }
        return LocalCd.ENG;
    }

    /** The app's versionName, or "" when it cannot be read. */
    public static String getAppVersion(Context ctx) {
        try {
            String v = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    /** Apps with special login handling; none are known, so always false. */
    public static boolean isSpecialCase(long appId) {
        return false;
    }

    /** Apps that need adult verification before login; none are known, so always false. */
    public static boolean isAdultGame(long appId) {
        return false;
    }

    /** The Pmang login button is shown for a Korean locale only. */
    public static boolean isShowPmangLoginBtn() {
        return getLocaleCode() == LocalCd.KOR;
    }
}
