/*
 * Declares the SDK's server calls for guest, account and mobile login, registration, SMS
 * verification, phone binding and rebinding, password setting, real-name data, reporting, game
 * activation and orders. Methods that return JSONObject hand back the server's reply directly.
 * Methods that return void get a RequestCallback, which implies the result is delivered through
 * that callback. getCreateOrderUrl returns a URL string built from a platform name and key-value
 * pairs rather than sending a request. shushuDataReport has neither a return value nor a callback.
 */
package com.galrodex.dodsdk.webapi;

import android.util.Pair;

import com.galrodex.dodsdk.callback.RequestCallback;

import java.util.List;

import org.json.JSONObject;

public interface WebApi {
    JSONObject guestLogin();

    JSONObject normalLogin(String account, String pwd);

    JSONObject normalRegAccount(String account, String pwd);

    JSONObject mobileLoginCheck(String mobile);

    JSONObject mobileFlashLogin(String token);

    JSONObject mobileLogin(String mobile, String code);

    JSONObject mobileSendSms(String mobile);

    JSONObject mobileVerifyCode(String mobile, String verifyCode);

    JSONObject RegMobileAccount(String phone, String code, String password);

    JSONObject checkLogin(String token);

    JSONObject findAccount(String phone, String type);

    JSONObject findAccountPwdCode(String account, String phone);

    JSONObject dataReport(String key, Integer time, String uin);

    JSONObject activeGame(String deviceId, String loginToken);

    JSONObject setRealName(String name, String IdCard, String loginParams, String deviceId);

    JSONObject setPassword(String token, String uin, String password);

    JSONObject bindMobileSendSms(String mobile);

    JSONObject bindMobileVerifyCode(String phone, String code, String token, String password);

    JSONObject OldBindMobileVerifyCode(String OldMobile, String vcode);

    JSONObject OldMobileChangeNewMobile(String newMobile, String code, String token,
                                        String oldMobile);

    JSONObject OldMobileSendSms(String mobile);

    JSONObject checkCanCreateOrder(String loginToken, String orderId);

    /**
     * Takes the same platform and pair list as createOrder but returns an address string instead
     * of a response.
     */
    String getCreateOrderUrl(String platform, List<Pair<String, String>> params);

    void getLoginConfig(String appid, RequestCallback callback);


    JSONObject pay();

    /**
     * The result is delivered through the callback rather than returned.
     */
    void createOrder(String platform, List<Pair<String, String>> params, RequestCallback callback);

    void getCanOnlineTime(String params, RequestCallback callback);

    void getURL(String appid, RequestCallback callback);

    void getTextConfig(String appid, RequestCallback callback);

    /**
     * The account id is passed as a boxed Integer and the timestamp as a string.
     */
    void upLoadLeftTime(Integer accountId, String timestamp, String loginToken, RequestCallback callback);

    /**
     * The ret and time arguments are passed as given; nothing is returned and no callback is
     * taken.
     */
    void shushuDataReport(String eventName, String uin, String eventId, int ret, String time);



}
