package com.solsario.tracking.util;

import android.util.Log;

import com.solsario.tracking.config.ConstConfig;

/**
 * Logs under ConstConfig.TAG, only while ConstConfig.DebugMode is on. A null message is logged as
 * "null".
 */
public class LogUtil {

    public static void e(String msg) {
        if (ConstConfig.DebugMode) {
            // String.valueOf keeps a null message from reaching Log, which needs one.
            Log.e(ConstConfig.TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (ConstConfig.DebugMode) {
            Log.i(ConstConfig.TAG, String.valueOf(msg));
        }
    }
}
