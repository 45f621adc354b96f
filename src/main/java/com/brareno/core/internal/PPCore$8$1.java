package com.brareno.core.internal;

import static com.brareno.core.internal.PPConstant.LOG_TAG;

import android.content.SharedPreferences;

import com.brareno.core.internal.util.PPLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * Response handler that wipes local state once the call returns.
 */
final class PPCore$8$1 implements ResponseHandler<String> {
    final PPCore$8 outer;

    PPCore$8$1(PPCore$8 parent) {
        outer = parent;
    }

    private String clearLocalData() {
        // Same steps as handleResponse.
        SharedPreferences.Editor edit = outer.core.getSharedPref().edit();
        edit.clear();
        edit.commit();
        outer.core.ctx.deleteFile("brareno.uuid");
        PPLog.w(LOG_TAG, "succeeded unregister device");
        return null;
    }

    /**
     * The response is never inspected. Any response clears all shared preferences and deletes the
     * uuid file, then returns null.
     */
    public final String handleResponse(HttpResponse resp) {
        SharedPreferences.Editor edit = outer.core.getSharedPref().edit();
        edit.clear();
        // commit writes synchronously, so the preferences are already empty before the file is
        // deleted.
        edit.commit();
        outer.core.ctx.deleteFile("brareno.uuid");
        PPLog.w(LOG_TAG, "succeeded unregister device");
        return null;
    }
}
