/*
 * Implements the WebApi calls as HTTP requests to endpoints under DodCoreConfig.URL, each built as
 * a list of name/value pairs. Most public methods fill a new list, add DodCoreConfig.AppID and
 * pass it to one of two private request overloads. The synchronous overload appends device
 * identifiers and the SDK version, then returns a parsed JSONObject or null. The callback overload
 * appends only device_id and reports through RequestCallback before it returns, so the caller's
 * thread waits for the network. Transport failures become small JSON objects or strings carrying a
 * ret code instead of thrown exceptions, while shushuDataReport posts through the separate static
 * sendJsonPost helper.
 */
package com.galrodex.dodsdk.webapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSdkErrorDefine;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every call reads DodCoreConfig statics at call time and a change to them
 * affects later calls.
 */
public class WebApiImpl implements WebApi {
    /**
     * Blocking request that returns one of four things: the parsed server reply; a {ret:code}
     * object for a malformed URL or a timeout; a ret -9999 object with the exception text for
     * other I/O errors; or null when the reply is empty or not valid JSON. Callers must check for
     * null.
     */
    private JSONObject request(String url, List<Pair<String, String>> params) {

        String result = "";

        try {

            String value = DodSdkUtils.getDeviceID();
            // The device pairs are appended to the caller's own list, after its pairs, so that
            // list is changed. A null or empty value is sent as an empty string, not left out.
            params.add(new Pair<>("device_id", (TextUtils.isEmpty(value) ? "" : value)));
            value = DodSdkUtils.getImei();
            params.add(new Pair<>("Imei", (TextUtils.isEmpty(value) ? "" : value)));
            value = DodSdkUtils.getMac();
            params.add(new Pair<>("Mac", (TextUtils.isEmpty(value) ? "" : value)));
            value = DodSdkUtils.getAndroidID();
            params.add(new Pair<>("AndroidID", (TextUtils.isEmpty(value) ? "" : value)));
            value = DodCoreConfig.Version;
            params.add(new Pair<>("version", (TextUtils.isEmpty(value) ? "" : value)));
            // IdFa is always sent as an empty value.
            params.add(new Pair<>("IdFa", ""));

            // connect receives the full list, with the caller's pairs first and the device pairs
            // last.
            result = DodHttpConnection.connect(url, params);

        } catch (MalformedURLException e) {
            // The error text has an unquoted key, which the org.json parser below accepts, so it
            // becomes an object with an int ret.
            result = String.format("{ret:%d}", DodSdkErrorDefine.MalformedURLError);
        } catch (SocketTimeoutException e) {
            result = String.format("{ret:%d}", DodSdkErrorDefine.RequestTimeOutError);
        } catch (IOException e) {
            // Other I/O failures pass the message to DodSdkErrorDefine.notifyFailedMsg when an
            // application context is cached. They then return early with ret -9999 and the message
            // under info.
            Context context = DodCache.getInstance().getApplicationContext();
            if (null != context) {
                DodSdkErrorDefine.notifyFailedMsg(context, e.getMessage(), DodSdkErrorDefine.ServerResponseDataError);
            }
            // If building this object throws, result is still empty, so the parse below fails and
            // null is returned.
            JSONObject obj = new JSONObject();
            try {
                obj.put("ret", -9999);
                obj.put("info", e.getMessage());
                return obj;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        JSONObject json = null;
        try {
            // An empty or non-JSON reply throws here and leaves json null.
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Callback overload: it calls onFail for an empty reply, for each transport error and for an
     * unparsable reply, and calls onSuccess with the parsed object otherwise.
     */
    private void request(String url, List<Pair<String, String>> params, RequestCallback callback) {
        // A null url returns without calling either callback method.
        if (null == url)
            return;
        String result;
        try {
            // Unlike the synchronous overload, only device_id is added, and it is added as
            // returned, even when null or empty.
            params.add(new Pair<>("device_id", DodSdkUtils.getDeviceID()));
            result = DodHttpConnection.connect(url, params);
            // An empty reply is reported as ServerResponseDataError and is not parsed.
            if (TextUtils.isEmpty(result)) {
                callback.onFail(DodSdkErrorDefine.ServerResponseDataError);
                return;
            }
        } catch (MalformedURLException e) {
            result = String.format("{ret:%d}", DodSdkErrorDefine.MalformedURLError);
            callback.onFail(result);
            return;
        } catch (SocketTimeoutException e) {
            result = String.format("{ret:%d}", DodSdkErrorDefine.RequestTimeOutError);
            callback.onFail(result);
            return;
        } catch (IOException e) {
            // JSONObject.quote adds the surrounding quotes and escapes the message, so a message
            // such as connection refused yields {ret:-9999,info:"connection refused"}.
            result = String.format("{ret:%d,info:%s}", -9999, JSONObject.quote(e.getMessage()));
            callback.onFail(result);
            return;
        }

        // onSuccess runs inside this try, so an exception thrown by the callback itself is caught
        // too and followed by onFail with its message.
        try {
            callback.onSuccess(new JSONObject(result));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(e.getMessage());
        }
    }

    /**
     * Posts param as the body to urlPath and returns the first line of a 200 reply. Any other
     * status, and any exception, gives an empty string, so a caller cannot tell a failure from an
     * empty body.
     */
    public static String sendJsonPost(String param, String urlPath) {
        String result = "";
        // 初始化BufferedReader
        BufferedReader reader = null;
        try {
            // 创建一个URL对象
            URL url = new URL(urlPath);
            // 使用HttpURLConnection打开连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 因为这个是post请求,设立需要设置为true
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 不使用缓存
            conn.setUseCaches(false);
            // 设置维持长连接
            conn.setRequestProperty("Connection", "Keep-Alive");
            // 设置文件字符集:
            conn.setRequestProperty("Charset", "UTF-8");
            // 设置文件类型:
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // 设置接收类型
            conn.setRequestProperty("accept", "application/json");
            // The body is written only when param is non-empty; otherwise the getResponseCode call
            // below sends the request with no body written.
            if (param != null && !TextUtils.isEmpty(param)) {
                conn.setRequestProperty("Content-Length", String.valueOf(param.getBytes().length));
                OutputStream outwritestream = conn.getOutputStream();
                outwritestream.write(param.getBytes("UTF-8"));
                outwritestream.flush();
                outwritestream.close();
                // getResponseCode sends the request and reads the status, and HttpURLConnection
                // keeps that code, so the check below does not issue a second request.
                DodSdkLogger.e("DodSdk", "doJsonPost: conn" + conn.getResponseCode());
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Only the first line is read, so a reply spread over several lines is cut down to
                // that line.
                result = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return result;
    }

    /*
    phone   手机号
    */
    @Override
    public JSONObject mobileSendSms(String phone) {
        String url = DodCoreConfig.URL + "login/login_mobile_send_sms.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("mobile", phone));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /*
    获取找回密码的验证码：
    account：账号
    phone:手机号
    */
    @Override
    public JSONObject findAccountPwdCode(String account,String phone){
        String url = DodCoreConfig.URL + "login/login_find_dod_account_pwd.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("account_name", account));
        params.add(new Pair<>("mobile", phone));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /*
    phone   手机号
    */
    @Override
    public JSONObject mobileLoginCheck(String phone) {
        // Uses the same endpoint and parameters as mobileSendSms, so the two calls send identical
        // requests.
        String url = DodCoreConfig.URL + "login/login_mobile_send_sms.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("mobile", phone));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /*旧的短信登录
    phone   手机号
    sms     验证码
    */
    @Override
    public JSONObject mobileLogin(String phone, String sms) {

        String url = DodCoreConfig.URL + "login/login_verify_mobile_passwd.php";
        List<Pair<String, String>> params = new ArrayList<>();
        // account_type is 1 here and 2 in normalLogin, and the SMS code travels in the passwd
        // field.
        params.add(new Pair<>("account_type", "1"));
        params.add(new Pair<>("mobile", phone));
        params.add(new Pair<>("passwd", sms));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /*新的手机号登录
    phone:手机号
    code:验证吗
    */
    @Override
    public JSONObject mobileVerifyCode(String phone, String code){
        // Unlike mobileLogin, the code goes in verify_code to a separate endpoint, and no
        // account_type is sent.
        String url = DodCoreConfig.URL + "login/login_verify_code.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("mobile", phone));
        params.add(new Pair<>("verify_code", code));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /*
    账号密码注册
    account  账号
    password 密码
    */
    @Override
    public JSONObject normalRegAccount(String userName, String passWord) {

        String url = DodCoreConfig.URL + "login/login_reg_account.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("account_name", userName));
        params.add(new Pair<>("passwd", passWord));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /*
    账号密码登录
    account  账号
    password 密码
    */
    @Override
    public JSONObject normalLogin(String userName, String passWord) {

        String url = DodCoreConfig.URL + "login/login_verify_passwd.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("account_type", "2"));
        params.add(new Pair<>("account_name", userName));
        params.add(new Pair<>("passwd", passWord));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /* 设置密码
    token    token
    uin        用户id
    password 密码
    */
    @Override
    public JSONObject setPassword(String token, String uin, String password) {

        String url = DodCoreConfig.URL + "login/login_set_passwd.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("token", token));
        params.add(new Pair<>("uin", uin));
        params.add(new Pair<>("passwd", password));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /* 游客登录
    */
    @Override
    public JSONObject guestLogin() {

        // Sends only appid, plus the device pairs that request appends.
        String url = DodCoreConfig.URL + "login/login_guest.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /* 绑定手机 获取验证码
    phone   待绑定的手机号
    */
    @Override
    public JSONObject bindMobileSendSms(String phone) {

        String url = DodCoreConfig.URL + "login/login_bind_mobile_send_sms.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("mobile", phone));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /*游戏绑定手机号，提交绑定手机号
    phone    手机号
    password 密码
    code 验证码
    token
    */
    @Override
    public JSONObject bindMobileVerifyCode(String phone, String code, String token, String password) {
        // The pairs follow a different order from the signature: token is sent as vfy_token and
        // password as passwd.
        String url = DodCoreConfig.URL + "login/login_guest_bind_mobile_v2.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("mobile", phone));
        params.add(new Pair<>("passwd", password));
        params.add(new Pair<>("verify_code", code));
        params.add(new Pair<>("vfy_token", token));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /*激活游戏账号
    gameid     游戏id
    uin        用户id
    */
    @Override
    public JSONObject activeGame(String gameid, String uin) {
        String url = DodCoreConfig.URL + "login/login_active_account.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("uin", uin));
        // gameid is sent under the name seq.
        params.add(new Pair<>("seq", gameid));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    @Override
    public JSONObject checkLogin(String token) {
        String url = DodCoreConfig.URL + "login/check_login.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("token", token));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    @Override
    public JSONObject dataReport(String key, Integer time, String uin) {
        // Sends a single {key: time} pair as the Base64 of its JSON text in the data field. For
        // example, key login with time 30 gives {"login":30}, which encodes to eyJsb2dpbiI6MzB9,
        // and Base64.DEFAULT then appends a newline.
        String url = DodCoreConfig.URL + "data_report/report.php";
        List<Pair<String, String>> params = new ArrayList<>();
        JSONObject obj = new JSONObject();
        try {
            // A null time makes put remove the key, so the encoded object would be {}.
            obj.put(key, time);
            String base64_data = new String(Base64.encode(obj.toString().getBytes(), Base64.DEFAULT));
            DodSdkLogger.d("DodSdk", base64_data);
            params.add(new Pair<>("data", base64_data));
            params.add(new Pair<>("uin", uin));
            params.add(new Pair<>("appid", DodCoreConfig.AppID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // request is reached even when building the payload threw, with whatever pairs were added
        // before the failure.
        return request(url, params);
    }

    /*
    productid               商品id
    base64                  订单信息编码
    dod_uin                 平台uin
    dod_token               平台token
    appid                   游戏ID
    notifyurl               订单支付后的回调地址
    server_id               区服id
    uin                     用戶uin（游戏）
    nickname                用戶昵称（游戏）
    sku                     商品简介
    total_fee               总价,精度“分”
    category                计费点
    desc                    订单描述
    sign_extra              支付扩展数据
    */
    @Override
    public void createOrder(String platform, List<Pair<String, String>> params, RequestCallback callback) {
        // The URL is chosen by comparing platform with three Constants values. If none matches,
        // url stays null and the callback overload returns without calling the callback.
        String url = null;
        if (Constants.PLATFORM_WX.equals(platform)) {
            url = DodCoreConfig.URL + "charge/wx/wx_create_order.php";
        }
        if (Constants.PLATFORM_ALIPAY.equals(platform)) {
            url = DodCoreConfig.URL + "charge/alipay/alipay_create_order.php";
        }
        if (Constants.PLATFORM_WX_H5.equals(platform)){
            url = DodCoreConfig.URL + "charge/wx/wx_create_order_h5_direct.php";
        }
        // appid is appended to the caller's list, which request then extends with device_id.
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        request(url, params, callback);
    }

    /*
    productid               商品id
    base64                  订单信息编码
    dod_uin                 平台uin
    dod_token               平台token
    appid                   游戏ID
    notifyurl               订单支付后的回调地址
    server_id               区服id
    uin                     用戶uin（游戏）
    nickname                用戶昵称（游戏）
    sku                     商品简介
    total_fee               总价,精度“分”
    category                计费点
    desc                    订单描述
    sign_extra              支付扩展数据
    ip                      用户的ip地址
    context                 isIE or others
    wxqqsettings
    orderid：外部的订单id
     */
    @Override
    public String getCreateOrderUrl(String platform,List<Pair<String, String>> params){
        // platform is not read, and the H5 endpoint is always used. The pairs are turned into a
        // URL string by DodHttpConnection.getHttpUrl, and a MalformedURLException gives an empty
        // string.
        String url = DodCoreConfig.URL + "charge/wx/wx_create_order_h5_direct.php";
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        // device_id is added here because neither request overload runs for this call.
        params.add(new Pair<>("device_id", DodSdkUtils.getDeviceID() ));

        String createOrderUrl = "";
        try{
            createOrderUrl = DodHttpConnection.getHttpUrl(url,params).toString();
        }catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return  createOrderUrl;
    }

    /*
     uin                    用户账号
     pruductid              商品id
    */
    @Override
    public JSONObject checkCanCreateOrder(String uin, String pruductid) {
        String url = DodCoreConfig.URL + "charge/check_can_create_order.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("uin", uin));
        params.add(new Pair<>("productid", pruductid));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /* 获取可游戏时间
    appid
    */
    @Override
    public void getCanOnlineTime(String appid, final RequestCallback callback) {
        String url = DodCoreConfig.URL + "login/fcm_config.php";
        List<Pair<String, String>> params = new ArrayList<>();
        // Sends the appid argument rather than DodCoreConfig.AppID.
        params.add(new Pair<>("appid", appid));
        request(url, params, callback);
    }

    /*旧的发送验证码
    phone   手机号
    */
    @Override
    public JSONObject OldMobileSendSms(String phone) {
        // The Old methods send no appid. They go through the synchronous overload, which still
        // appends the device pairs.
        String url = DodCoreConfig.URL + "login/send_mobile_sms.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("mobile", phone));
        return request(url, params);
    }

    /*旧的绑定手机
    phone    手机号
    code     验证码
    */
    @Override
    public JSONObject OldBindMobileVerifyCode(String phone, String code) {
        String url = DodCoreConfig.URL + "login/verify_mobile_code.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("mobile", phone));
        params.add(new Pair<>("verify_code", code));
        return request(url, params);
    }

    /*旧的修改手机
    new_mobile     新手机号
    new_mobile_code 新手机号验证码
    token
    old_mobile      老手机号
    */
    @Override
    public JSONObject OldMobileChangeNewMobile(String nmobile, String code, String token, String omobile) {
        String url = DodCoreConfig.URL + "login/login_change_mobile.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("new_mobile", nmobile));
        params.add(new Pair<>("new_mobile_code", code));
        params.add(new Pair<>("token", token));
        params.add(new Pair<>("old_mobile", omobile));
        return request(url, params);
    }

    /*
    旧的一键登录
    token token
     */
     @Override
     public JSONObject mobileFlashLogin(String token) {
         String url = DodCoreConfig.URL + "login/login_flash.php";
         List<Pair<String, String>> params = new ArrayList<>();
         params.add(new Pair<>("token", token));
         params.add(new Pair<>("appid", DodCoreConfig.AppID));
         // Besides appid, the separate DodCoreConfig.FlashAppId is sent as flash_appid.
         params.add(new Pair<>("flash_appid", DodCoreConfig.FlashAppId));
         return request(url, params);
     }



    /* 注册手机号
    phone
    code
    password
    */
    @Override
    public JSONObject RegMobileAccount(String phone, String code, String password) {
        String url = DodCoreConfig.URL + "login/login_reg_mobile_account.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("mobile", phone));
        params.add(new Pair<>("passwd", password));
        params.add(new Pair<>("verify_code", code));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /* 获取登录配置
    Appid
    */
    @Override
    public void getLoginConfig(String appid, final RequestCallback callback) {
        List<Pair<String, String>> params = new ArrayList<>();
        String url = DodCoreConfig.URL + "login/login_config.php";
        // Like getCanOnlineTime, this sends the caller's appid rather than DodCoreConfig.AppID.
        params.add(new Pair<>("appid", appid));
        request(url, params, callback);
    }

    /*获取文字配置
    opt: 作为appid上传
   */
   @Override
   public void getTextConfig(String opt, final RequestCallback callback) {
       List<Pair<String, String>> params = new ArrayList<>();
       String url = DodCoreConfig.URL + "login/text_config.php";
       // opt is sent under the appid name.
       params.add(new Pair<>("appid", opt));
       request(url, params, callback);
   }

    @Override
    public void shushuDataReport(String eventName,String uin,String eventId,int ret,String time)
    {
        // Reporting is skipped entirely when no m_shushuAppId is set.
        if (TextUtils.isEmpty(DodCoreConfig.m_shushuAppId))
            return;
        // A JSONException here keeps the fields added so far, and reporting goes on with them.
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("dod_appid", DodCoreConfig.AppID);
            extraInfo.put("dod_url", DodCoreConfig.ReleaseHostUrl);
            extraInfo.put("OS","Android");
            extraInfo.put("device_id", DodSdkUtils.getDeviceID());
            extraInfo.put("uin", uin);
            extraInfo.put("numid", eventId);
            extraInfo.put("eventtime", time);
            extraInfo.put("devicemodel", DodSdkUtils.GetSystemModel());
            extraInfo.put("ret",ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The report goes to its own configured URL, not to an endpoint under DodCoreConfig.URL.
        String url = DodCoreConfig.m_shushuReportUrl;
        JSONObject obj = new JSONObject();
        try {
            obj.put("#distinct_id", DodSdkUtils.getDeviceID());
            obj.put("#type", "track");
            obj.put("#event_name", eventName);
            obj.put("#time", time);
            obj.put("app_version", DodCoreConfig.Version);
            obj.put("network_type", DodSdkUtils.getAPNType());
            // properties holds the string form of extraInfo, so it appears as a quoted JSON string
            // inside data, not as a nested object.
            obj.put("properties", extraInfo.toString());
            // The JSON is URL-encoded as UTF-8 so that it travels as one form field next to appid,
            // matching the form-urlencoded content type that sendJsonPost sets.
            String content = "appid=" + DodCoreConfig.m_shushuAppId
                    + "&data=" + URLEncoder.encode(obj.toString(), "UTF-8");
            // The reply is ignored, and the post blocks the calling thread until it completes or
            // fails.
            sendJsonPost(content,url);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /* 获取帮助页面地址
    Appid
    */
    @Override
    public void getURL(String appid, final RequestCallback callback) {
        List<Pair<String, String>> params = new ArrayList<>();
        String url = DodCoreConfig.URL + "help/get_html_index.php";
        // sdk_ver comes from DodSdkUtils.getVersion; the callback overload adds no version field
        // of its own.
        params.add(new Pair<>("sdk_ver", DodSdkUtils.getVersion()));
        params.add(new Pair<>("appid", appid));
        request(url, params, callback);
    }

    /*根据手机号找回账户
    phone    手机号
    type
    */
    @Override
    public JSONObject findAccount(String phone, String type) {
        String url = DodCoreConfig.URL + "login/login_find_accountname_by_mobile.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("mobile", phone));
        // type is sent as account_type, the same field the login calls fill with 1 or 2.
        params.add(new Pair<>("account_type", type));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /* 设置实名信息
    account_name
    real_name
    id_card_str
    token
    */
    @Override
    public JSONObject setRealName(String account, String name, String id, String token) {
        String url = DodCoreConfig.URL + "login/login_verify_real_name.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("account_name", account));
        params.add(new Pair<>("real_name", name));
        params.add(new Pair<>("id_card_str", id));
        params.add(new Pair<>("token", token));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        return request(url, params);
    }

    /* 上传剩余时长
       OnlineTime：剩余时间
       token
       uin
    */
    @Override
    public void upLoadLeftTime(Integer onlineTime, String token, String uin, final RequestCallback callback) {
        String url = DodCoreConfig.URL + "login/login_update_online_time.php";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("token", token));
        params.add(new Pair<>("appid", DodCoreConfig.AppID));
        params.add(new Pair<>("uin", uin));
        // onlineTime must be non-null, because toString on null throws NullPointerException before
        // any request is made.
        params.add(new Pair<>("onlinetime", onlineTime.toString()));
        request(url, params, callback);
    }

    @Override
    public JSONObject pay() {
        // Returns null without sending any request.
        return null;
    }
}
