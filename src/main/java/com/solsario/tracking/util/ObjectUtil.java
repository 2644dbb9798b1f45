/*
 * Null-or-empty checks overloaded by type; for a Context, "empty" just means null.
 */
package com.solsario.tracking.util;

import android.content.Context;

import java.util.Map;

public class ObjectUtil {

    public static boolean isEmpty(String str) {
        // A string of spaces counts as not empty here.
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Context context) {
        return context == null;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
