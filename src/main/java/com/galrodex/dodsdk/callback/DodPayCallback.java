/*
 * Receives payment results as messages, one method for success and one for cancellation.
 */
package com.galrodex.dodsdk.callback;

/**
 * Dod支付回调
 */
public interface DodPayCallback {
    void onPaySuccess(String msg);
    void onPayCancel(String msg);
}
