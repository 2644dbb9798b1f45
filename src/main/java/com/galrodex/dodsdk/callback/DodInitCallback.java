/*
 * Receives the SDK initialisation outcome: success without data, failure with a message.
 */
package com.galrodex.dodsdk.callback;

/**
 * Dod初始化回调
 */
public interface DodInitCallback {
    void onInitSuccess();
    void onInitFailure(String msg);
}
