/*
 * Repeats a callback at a fixed period until StopTimer is called. It uses a Handler bound to the
 * looper of the thread that constructs the timer.
 */
package com.galrodex.dodsdk.api;

import android.os.Handler;

import com.galrodex.dodsdk.callback.DodOnlineCallBack;

public class DodOnlineTimer {
    Handler handler = new Handler();
    Runnable runnable = null;
    private int TIME = 1*60*1000;
    private boolean mStop = false;

    public DodOnlineTimer(int time) {
        TIME = time;
    }

    /**
     * The callback runs before the stop check, so calling StopTimer from inside onUpdate ends the
     * loop after that tick. With immediately false, the first tick comes one full period after
     * Begin.
     */
    public void Begin(final DodOnlineCallBack eventCall, boolean immediately){

        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (eventCall != null)
                        eventCall.onUpdate();

                    if (mStop) {
                        handler.removeCallbacks(this);
                        return;
                    }

                    handler.postDelayed(this, TIME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (immediately)
            handler.post(runnable);
        else
            handler.postDelayed(runnable, TIME);

    }

    /**
     * mStop is never cleared, so a later Begin on the same timer runs one tick and then stops.
     */
    public void StopTimer() {
        mStop = true;
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);

    }
}
