/*
 * Gives the app one stable UUID per installation. The constructor reads the device_id preference;
 * when that is absent it derives the UUID once and writes it back, so later instances and later
 * runs get the same value. getMachineName is independent of the UUID and joins the build's
 * manufacturer and model.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A UUID for this device, made once (from ANDROID_ID where there is one, else at random) and
 * kept in the app's preferences.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        // Locking on the class keeps two threads in this process from both finding no stored id
        // and each writing a different one.
        synchronized (DeviceUuidFactory.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
            String id = prefs.getString(PREFS_DEVICE_ID, null);
            if (id != null) {
                // A stored value that isn't a UUID string makes fromString throw
                // IllegalArgumentException.
                uuid = UUID.fromString(id);
                return;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes gives a name-based (MD5) UUID, so the same ANDROID_ID always maps
            // to the same UUID.
            uuid = androidId != null
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))
                    : UUID.randomUUID();
            // commit writes synchronously, so the id is stored before the lock is released.
            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }

    public String getMachineName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
