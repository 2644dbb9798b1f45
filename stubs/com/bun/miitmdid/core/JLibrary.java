/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid): the device's OAID, created once
 * and kept in the app's SharedPreferences, so it stays the same on one device.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JLibrary {

    /** Prepares the identifier service: the device's OAID exists from now on. */
    public static void InitEntry(Context context) {
        getOAID(context);
    }

    public static synchronized String getOAID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("miitmdid", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
