/*
 * Receives mobile-binding results: the bound number on success, else a message.
 */
package com.galrodex.dodsdk.callback;

public interface DodBindMobCallback {
    //绑定成功
    void onBingMobSuccess(String mobileNumber);
    //绑定失败
    void onBindMobFailure(String msg);
}
