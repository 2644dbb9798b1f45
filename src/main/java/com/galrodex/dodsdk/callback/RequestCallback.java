/*
 * Internal network-request listener; success and failure each deliver an untyped result object.
 */
package com.galrodex.dodsdk.callback;

/**
 * Dod内部请求网络回调
 */
public interface RequestCallback {
    void onSuccess(Object obj);
    void onFail(Object obj);
}
