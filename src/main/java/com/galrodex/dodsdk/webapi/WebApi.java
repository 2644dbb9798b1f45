package com.galrodex.dodsdk.webapi;

import android.util.Pair;

import com.galrodex.dodsdk.callback.RequestCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Server API used by the SDK. Methods that return JSONObject hand back the reply directly. Methods
 * that take a RequestCallback report through it and return nothing.
 */
public interface WebApi {
    JSONObject guestLogin();

    JSONObject normalLogin(String account, String pwd);

    JSONObject normalRegAccount(String account, String pwd);

    JSONObject mobileLoginCheck(String mobile);

    JSONObject mobileFlashLogin(String token);

    JSONObject mobileLogin(String mobile, String code);

    JSONObject mobileSendSms(String mobile);

    JSONObject mobileVerifyCode(String mobile, String verifyCode);

    JSONObject RegMobileAccount(String mobile, String pwd, String token);

    /**
     * Checks whether a login token is still valid.
     */
    JSONObject checkLogin(String token);

    JSONObject findAccount(String phone, String captcha);

    JSONObject findAccountPwdCode(String phone, String captcha);

    JSONObject dataReport(String eventType, Integer eventCode, String eventParams);

    JSONObject activeGame(String deviceId, String loginToken);

    JSONObject setRealName(String name, String IdCard, String loginParams, String deviceId);

    JSONObject setPassword(String password, String confirmPassword, String loginToken);

    JSONObject bindMobileSendSms(String mobile);

    JSONObject bindMobileVerifyCode(String bindType, String mobile, String vcode, String loginToken);

    JSONObject OldBindMobileVerifyCode(String OldMobile, String vcode);

    JSONObject OldMobileChangeNewMobile(String OldMobile, String NewMobile, String vcode,
                                        String loginToken);

    JSONObject OldMobileSendSms(String mobile);

    /**
     * Asks the server whether an order may be created for this token and order id before payment
     * starts.
     */
    JSONObject checkCanCreateOrder(String loginToken, String orderId);

    /**
     * Builds a URL string only. Unlike createOrder, it takes no callback.
     */
    String getCreateOrderUrl(String params, List<Pair<String, String>> extras);

    void getLoginConfig(String params, RequestCallback callback);


    JSONObject pay();

    void createOrder(String params, List<Pair<String, String>> extras, RequestCallback callback);

    void getCanOnlineTime(String params, RequestCallback callback);

    void getURL(String params, RequestCallback callback);

    void getTextConfig(String params, RequestCallback callback);

    /**
     * Uploads the remaining play time for an account. The timestamp is passed as a string.
     */
    void upLoadLeftTime(Integer accountId, String timestamp, String loginToken, RequestCallback callback);

    /**
     * Returns nothing and takes no callback, so the caller gets no result for this report.
     */
    void shushuDataReport(String deviceId, String eventName, String eventProperties, int accountId, String loginToken);



}
