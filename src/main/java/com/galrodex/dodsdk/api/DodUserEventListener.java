/*
 * Callbacks an implementer receives for account events: activation, several login routes, SMS
 * sending, mobile binding and rebinding, passwords, real-name checks, data reports and finishing.
 * Most pass an int result with an error message; the login-success callbacks hand over a
 * DodSDKUser instead, and onGetToken a JSONObject.
 */
package com.galrodex.dodsdk.api;

import org.json.JSONObject;

public interface DodUserEventListener
{
    void onActiveRet(int result, String errMsg);

    void onNeedActive();

    void onLoginSuccess(DodSDKUser user);

    void onGetAccountMsg(int result, String errMsg);

    void onNeedSetMobilePwd();

    void onMobileLoginCheck(int result, String errMsg,int isReg);

    /**
     * Token details arrive as an org.json JSONObject together with the result, not as a message
     * string.
     */
    void onGetToken(int result, JSONObject tokenInfoJso);

    void onSendSms(int result, String errMsg);

    void onQuickLoginSuccess(DodSDKUser user);

    void onQuickLoginFailed(int error);

    void onMobileCodeLoginSuccess(DodSDKUser user);

    void onGuestRegLoginSuccess(DodSDKUser user);

    void onFlashLoginSuccess(DodSDKUser user);

    void onOldMobileSendSms(int result, String errMsg);

    void onOldMobileChangeNewMobile(int result, String errMsg);

    void onRegMobileAccount(int result, String errMsg);

    void onDataReport(int result,String errMsg);

    void onSetPwdMsgRet(int result, String errMsg, DodSDKUser user);

    void onBindMobileMsg(int result, String errMsg);

    void onRealNameMsg(int result, String errMsg,DodSDKUser user);

    void onOldBindMobileMsg(int result, String errMsg);
    void onDodFinish();

    void onLoginFailed(int result,String errMsg);
}
