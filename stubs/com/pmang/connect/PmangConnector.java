// Stand-in for the Pmang connector client (Pmang account sign-in). No Pmang service is reached:
// its own small dialog asks the user, who signs in (a token of the stand-in's own making, which
// the API server stand-in accepts) or cancels. The first sign-in on a device, and the first after
// PmangConnectorAPICall.cancelPermission, asks for the platform agreement.
package com.pmang.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class PmangConnector {
    private static final PmangConnector INSTANCE = new PmangConnector();

    public static PmangConnector getInstance() {
        return INSTANCE;
    }

    /** The application of the last sign-in. */
    static Context appCtx;

    /** The device's record of the granted permission. */
    static SharedPreferences prefs() {
        return appCtx.getSharedPreferences("pmang_connect_standin", Context.MODE_PRIVATE);
    }

    /** "Sign in" completes with a new "access_token", "Cancel" or Back calls onCancel(). */
    public void authorize(final Activity activity, final PmangConnectorAuthListener listener) {
        appCtx = activity.getApplicationContext();
        new AlertDialog.Builder(activity).setTitle("Pmang").setMessage("Sign in with your Pmang account?")
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle values = new Bundle();
                        values.putString("error", "");
                        values.putString("access_token", "pm." + UUID.randomUUID());
                        values.putBoolean("isAgreePmangAgreement", !prefs().getBoolean("granted", false));
                        prefs().edit().putBoolean("granted", true).commit();
                        listener.onComplete(values);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                }).show();
    }
}
