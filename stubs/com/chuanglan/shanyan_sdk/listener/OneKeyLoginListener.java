/*
 * Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk): the listener that
 * OneKeyLoginManager answers with a code and a result text.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
