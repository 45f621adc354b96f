/*
 * Wraps android.util.Log so that debug, verbose, info and warn lines print only when PPCore allows
 * that level or forced debug mode is on, while error lines always print. Forced mode is decided
 * once, on first need, by whether a ppdebug.txt file exists at the external storage root, and the
 * answer is kept for the rest of the process. printRemovedSecureLog parses a JSON reply and logs a
 * masked copy built by iterDepth and iterArray, which call each other to walk nested objects and
 * arrays.
 */
package com.brareno.core.internal.util;

import android.os.Environment;
import android.util.Log;

import com.brareno.core.LogLevel;
import com.brareno.core.internal.PPCore;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPLog {
    /**
     * Null means not checked yet; any exception while checking leaves it false.
     */
    private static Boolean forcedDebugMode = null;

    private synchronized static void checkDebugFile() {
        try {
            File f = new File(Environment.getExternalStorageDirectory().getPath() + "/ppdebug.txt");
            forcedDebugMode = f.exists();
            Log.d("pplus", "isForcedDebugMode");
        } catch (Exception e) {
            forcedDebugMode = false;
        }
    }

    /**
     * After the first call the answer is cached, so adding or removing the file later has no
     * effect until the process restarts.
     */
    public static Boolean checkForcedDebugMode() {
        if (forcedDebugMode != null) {
            return forcedDebugMode;
        }else {
            checkDebugFile();
            return forcedDebugMode;
        }
    }

    public static void d(String logMsg) {
        d("pplus", logMsg);
    }

    public static void d(String tag, String logMsg) {
        if (PPCore.isLoggable(LogLevel.DEBUG) || checkForcedDebugMode()) {
            Log.d(tag, logMsg);
        }
    }

    /**
     * The error variants skip both the level check and forced mode, so they always reach the
     * system log.
     */
    public static void e(String logMsg) {
        Log.e("pplus", logMsg);
    }

    public static void e(String tag, String logMsg) {
        Log.e(tag, logMsg);
    }

    public static void e(String tag, String logMsg, Throwable tr) {
        Log.e(tag, logMsg, tr);
    }

    public static void e(String logMsg, Throwable tr) {
        Log.e("pplus", logMsg, tr);
    }

    public static void i(String logMsg) {
        i("pplus", logMsg);
    }

    public static void i(String tag, String logMsg) {
        if (PPCore.isLoggable(LogLevel.INFO) || checkForcedDebugMode()) {
            Log.i(tag, logMsg);
        }
    }

    /**
     * From an array only non-empty objects and nested arrays are copied; scalar elements such as
     * numbers or strings are dropped, so [1,{"k":"v"},{}] becomes [{"k":"v"}]. On a JSONException
     * the error is logged and the part built so far is returned.
     */
    private static JSONArray iterArray(JSONArray dest, JSONArray target) {
        try {
            if (dest == null) {
                dest = new JSONArray();
            }

            for (int i = 0; i < target.length(); i++) {
                Object next = target.get(i);

                if (next != null) {
                    if (next instanceof JSONObject) {
                        JSONObject jobj = (JSONObject)next;

                        if (jobj.keys() != null && jobj.keys().hasNext()) {
                            dest.put(iterDepth(null, jobj));
                        }
                    }else if (next instanceof JSONArray) {
                        dest.put(iterArray(null, (JSONArray)next));
                    }
                }
            }

        } catch (JSONException e) {
            Log.e("pplus", "iterArray", e);
        }

        return dest;
    }

    /**
     * Scalars are copied under their key, or replaced by "***" when Util.isSecureAttribute(key) is
     * true; empty nested objects are dropped. For example {"a":"x","b":{},"c":[1,{"k":"v"}]}
     * becomes {"a":"x","c":[{"k":"v"}]} when neither a nor k is secure. Masking applies only to
     * scalars: a secure key that holds an object or array is walked, not masked.
     */
    private static JSONObject iterDepth(JSONObject dest, JSONObject target) {
        try {
            if (dest == null) {
                dest = new JSONObject();
            }

            Iterator<String> keys = target.keys();
            String key = null;

            while (keys.hasNext()) {
                key = keys.next();
                Object next = target.get(key);
                if (next != null) {
                    if (next instanceof JSONObject) {
                        JSONObject jobj = (JSONObject)next;
                        if (jobj.keys() != null && jobj.keys().hasNext()) {
                            dest.put(key, iterDepth(null, jobj));
                        }
                    }else if (next instanceof JSONArray) {
                        dest.put(key, iterArray(null, (JSONArray)next));
                    }else {
                        if (Util.isSecureAttribute(key)) {
                            dest.put(key, "***");
                        }else {
                            dest.put(key, next);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("pplus", "iterDepth", e);
        }
        return dest;
    }

    public static void printRemovedSecureLog(String response) {
        try {
            // The masked copy is built even when debug output is off, because d checks the level
            // only after the string is made. Text that does not parse as a JSON object, such as a
            // JSON array, ends in the catch and logs only a verbose note.
            d("pplus", "resp body:" + iterDepth(null, new JSONObject(response)));
        } catch (Exception e) {
            v("logging error. you can ignore this.");
        }
    }

    public static void v(String logMsg) {
        v("pplus", logMsg);
    }

    public static void v(String tag, String logMsg) {
        // Verbose output is gated by the DEBUG level, not a level of its own.
        if (PPCore.isLoggable(LogLevel.DEBUG) || checkForcedDebugMode()) {
            Log.v(tag, logMsg);
        }
    }

    public static void w(String logMsg) {
        w("pplus", logMsg);
    }

    public static void w(String tag, String logMsg) {
        // Both warn variants use the same WARN-or-forced check.
        if (PPCore.isLoggable(LogLevel.WARN) || checkForcedDebugMode()) {
            Log.w(tag, logMsg);
        }
    }

    public static void w(String tag, String logMsg, Throwable tr) {
        if (PPCore.isLoggable(LogLevel.WARN) || checkForcedDebugMode()) {
            Log.w(tag, logMsg, tr);
        }
    }

    public static void w(String logMsg, Throwable tr) {
        w("pplus", logMsg, tr);
    }
}
