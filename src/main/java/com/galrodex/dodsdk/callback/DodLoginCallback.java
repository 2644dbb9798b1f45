/*
 * Login listener: success carries a DodSDKUser plus a payload, while cancel, failure and logout
 * carry untyped payloads only.
 */
package com.galrodex.dodsdk.callback;

import com.galrodex.dodsdk.api.DodSDKUser;

/**
 * Dod登录回调
 */
public interface DodLoginCallback {
    void onLoginSuccess(DodSDKUser user, Object obj);
    void onLoginCancell(Object obj);
    void onLoginFail(Object obj);
    void onLogout(Object obj);
}
