/*
 * Gates info, debug and error output behind one static flag, while warnings always go through to
 * android.util.Log. The flag starts off and is set either directly with a boolean or from a
 * boolean meta-data entry in the application's manifest.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class DodSdkLogger {
    public static final String Tag = "DodSdk";
    private static boolean ENABLE_DEBUG = false;

    public static void i(String tag, String message) {
        if (ENABLE_DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (ENABLE_DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (ENABLE_DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void setDebugOpen(boolean enable) {
        ENABLE_DEBUG = enable;
    }

    /**
     * Any failure while reading the meta-data is printed and leaves the flag unchanged; this
     * includes an application with no meta-data at all, where metaData is null.
     */
    public static void setDebugOpen(Context context) {
        if (context == null)
            return;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key yields false.
            boolean enable = appInfo.metaData.getBoolean("DodSdk-Debug");
            // Logged straight through Log, so the value read is printed even while debug output is
            // off.
            Log.d(DodSdkLogger.Tag, "dodSdk-debug:" + enable);
            setDebugOpen(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
