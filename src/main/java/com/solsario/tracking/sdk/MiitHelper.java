package com.solsario.tracking.sdk;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

/**
 * Asks the MSA identifier service for the device's OAID and hands it to the updater.
 */
public class MiitHelper {

    private final AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context context) {
        // Runs on the caller's thread. A null oaid reaches OnIdsAvalid as "OAID: null".
        String oaid = JLibrary.getOAID(context);
        // OnIdsAvalid is always called before OnIdsOAID.
        _listener.OnIdsAvalid("OAID: " + oaid);
        _listener.OnIdsOAID(oaid);
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);

        void OnIdsOAID(String oaid);
    }
}
