/*
 * One no-argument hook, onUpdate, for implementers to react to an update.
 */
package com.galrodex.dodsdk.callback;

public interface DodOnlineCallBack {
    public void onUpdate();
}
