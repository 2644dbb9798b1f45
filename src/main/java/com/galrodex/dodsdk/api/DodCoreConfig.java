/*
 * Holds the SDK's global settings as mutable static fields: login type switches, host and help
 * page addresses, anti-addiction limits and a support link. Init fills them in a fixed order. It
 * first overwrites the debug and release addresses from a bundled asset file, then copies one of
 * those sets into the active fields. Last, it posts four server requests onto the DodSdkEngine
 * thread, and their callbacks overwrite further fields when they succeed. Until those callbacks
 * run, readers see the compiled defaults or the asset values, and a failed request leaves its
 * fields unchanged.
 */
package com.galrodex.dodsdk.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.ConstantsText;
import com.galrodex.dodsdk.util.DodSdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DodCoreConfig {
    /**
     * Mobile and flash start on and guest starts off. getLoginConfig can switch any of them off,
     * and it switches guest on whenever the server's block list is non-empty and does not name
     * guest.
     */
    public static boolean LoginTypeMobile = true; // 是否采用电话登录
    public static boolean LoginTypeGuest = false;  // 是否采用游客登录
    public static boolean LoginTypeFlash = true;  // 是否采用flash登录

    public static String ReleaseHostUrl = "http://apiv2.gamesdk.example/";  // 发布地址
    public static String ReleaseHelpUrl = "http://apiv2.gamesdk.example/help/index.html";
    public static String ReleaseXieyiUrl = "http://apiv2.gamesdk.example/help/notice/service.html";
    public static String ReleaseYinSiUrl = "http://apiv2.gamesdk.example/help/notice/privacy.html";

    public static String DebugHostUrl = "http://test.apiv2.gamesdk.example/";  // 调试地址
    public static String DebugHelpUrl = "http://test.apiv2.gamesdk.example/help/index.html";
    public static String DebugXieyiUrl = "http://test.apiv2.gamesdk.example/help/notice/service.html";
    public static String DebugYinSiUrl = "http://test.apiv2.gamesdk.example/help/notice/privacy.html";

    /**
     * The active addresses start as the debug set; Init reassigns them to one set or the other.
     */
    public static String URL = DebugHostUrl;  // 默认采用调试地址
    public static String AppID = ""; 
    public static String Version = "3.8.4";  // 当前版本号
    public static String HelpUrl = DebugHelpUrl; // 新手帮助
    public static String XieyiUrl = DebugXieyiUrl; // 服务协议
    public static String YinSiUrl = DebugYinSiUrl;   // 隐私政策
    /**
     * Until Init runs these are relative paths; Init prefixes each with the chosen URL.
     */
    public static String FcmUrl = "help/fcm.html";  // 防沉迷说明
    public static String FcmDetailUrl = "help/fcm_detail.html"; // 防沉迷说明详情

    // 数数科技
    public static String m_shushuAppId = "";
    public static String m_shushuReportUrl = "https://public.upload.tga.gamesdk.example:8991/sync_data";

    //防沉迷配置
    public static int not_adult_holiday_online_time = 1 * 3600 + 30 * 60;
    public static int not_adult_normal_online_time = 1 * 3600 + 30 * 60;
    /**
     * Replaced by the first and second entries of the server's not_adult_service_interval array.
     */
    public static int not_adult_service_interval_min = 8;
    public static int not_adult_service_interval_max = 22;

    public static int guest_total_time = 1*3600;
    public static String KefuUrl = "";
    public static String FlashAppId = "";

    /**
     * Callers must start DodSdkEngine first, because DodSdkEngine.post throws a RuntimeException
     * while its handler is null, and all four requests at the end go through it. The asset read
     * must come before the debug/release choice; otherwise the values copied below would be the
     * compiled defaults. A null context there is caught inside getAssetsConfigUrl, and the
     * compiled addresses are kept.
     */
    public static void Init(final String appId, boolean isDebug){
        AppID = appId;
        DodCoreConfig.getAssetsConfigUrl(com.galrodex.dodsdk.util.DodCache.getInstance().getApplicationContext());
        // 初始化当前的URL，根据配置的地址进行初始化
        if (isDebug){
            URL = DebugHostUrl;
            HelpUrl = DebugHelpUrl;
            XieyiUrl = DebugXieyiUrl;
            YinSiUrl = DebugYinSiUrl;
        }else{
            URL = ReleaseHostUrl;
            HelpUrl =  ReleaseHelpUrl;
            XieyiUrl = ReleaseXieyiUrl;
            YinSiUrl = ReleaseYinSiUrl;
        }
        // Assumes URL ends with a slash, as the compiled defaults do, since the relative path is
        // appended without a separator.
        FcmUrl = URL + "help/fcm.html";
        FcmDetailUrl = URL + "help/fcm_detail.html";
        // 接口初始化，从服务器上获取数据
        getURL(appId);
        getFcmCfg(appId);
        getLoginConfig(appId);
        getTextConfig(appId);
    }


    /**
     * Replaces HelpUrl only when help_url is present and non-empty. A missing key throws inside
     * the try and leaves HelpUrl as it was, and a failed request is only logged.
     */
    private static void getURL(final String appid){
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().getURL(appid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        try{
                            String helpUrl = ((JSONObject)o).getString("help_url");
                            if (!TextUtils.isEmpty(helpUrl)) {
                                HelpUrl = helpUrl;
                                DodSdkLogger.d("DodSdk","HelpUrl:"+HelpUrl);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object o) {
                        DodSdkLogger.d("DodSdk",""+o);
                    }
                });
            }
        });
    }

    /**
     * Each key is optional and applied on its own. A JSONException stops the remaining keys but
     * keeps the ones already assigned, and a failed request is ignored.
     */
    private static void getFcmCfg(final String appid){
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().getFcmCfg(appid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        JSONObject jsonObject = (JSONObject) o;
                        if (jsonObject != null) {
                            try {
                                if (jsonObject.has("guest_total_time"))
                                    guest_total_time = jsonObject.getInt("guest_total_time");
                                if (jsonObject.has("not_adult_holiday_online_time"))
                                    not_adult_holiday_online_time = jsonObject.getInt("not_adult_holiday_online_time");
                                if (jsonObject.has("not_adult_normal_online_time"))
                                    not_adult_normal_online_time = jsonObject.getInt("not_adult_normal_online_time");
                                if (jsonObject.has("not_adult_service_interval")) {
                                    // With a one-entry array, the minimum is set and getInt(1)
                                    // then throws, so the maximum keeps its old value.
                                    JSONArray arr = jsonObject.getJSONArray("not_adult_service_interval");
                                    not_adult_service_interval_min = arr.getInt(0);
                                    not_adult_service_interval_max = arr.getInt(1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(Object o) {

                    }
                });
            }
        });
    }

    private static void getLoginConfig(final String appid){

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().getLoginConfig(appid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        JSONObject object = (JSONObject) o;
                        if (object != null) {
                            try {
                                // kefu_url is applied before the block list is read, so it
                                // survives an empty or malformed list.
                                if(object.has("kefu_url")){
                                    KefuUrl = object.getString("kefu_url");
                                }
                                if (object.has("block_login_type")) {
                                    JSONArray types = object.getJSONArray("block_login_type");
                                    // An empty list returns early and leaves all three switches as
                                    // they were.
                                    if (types.length() <= 0)
                                        return;
                                    boolean hasGuest = false;
                                    for (int i = 0; i < types.length(); ++i) {
                                        String type = types.getString(i);
                                        if (type.equals("flash"))
                                            LoginTypeFlash = false;
                                        if (type.equals("guest")) {
                                            hasGuest = true;
                                            LoginTypeGuest = false;
                                        }
                                        if (type.equals("mobile"))
                                            LoginTypeMobile = false;
                                    }
                                    // Guest is decided by the whole list: off if listed, otherwise
                                    // on. Flash and mobile are only ever switched off here. For
                                    // example, ["flash"] sets LoginTypeFlash false and
                                    // LoginTypeGuest true, and leaves LoginTypeMobile unchanged.
                                    if (hasGuest)
                                        LoginTypeGuest = false;
                                    else
                                        LoginTypeGuest = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(Object o) {

                    }
                });
            }
        });
    }

    private static void getTextConfig(final String appid){

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().getTextConfig(appid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        JSONObject object = (JSONObject) o;
                        if (object != null) {
                            // Only this one key is checked first. If either of the other two is
                            // missing, getString throws, and DodNotAdultTimeEnd, which is assigned
                            // first, may already have changed.
                            if(object.has("DodNotAdultNotInLoginTime")) {
                                try {

                                    ConstantsText.DodNotAdultTimeEnd = object.getString("DodNotAdultTimeEnd");
                                    ConstantsText.DodNotAdultNotInLoginTime = object.getString("DodNotAdultNotInLoginTime");
                                    ConstantsText.DodNotAdultMonFillChargeTips = object.getString("DodNotAdultMonFillChargeTips");
                                    DodSdkLogger.d("DodSdk","getTextConfig success");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Object o) {

                    }
                });
            }
        });
    }

    /**
     * 本地文件中获取配置的URL
     */
    private static void getAssetsConfigUrl(Context context){
        // A missing asset file, a null context or any missing key ends in the catch. Values
        // assigned before the failure stay, and the rest keep their compiled defaults. The help
        // page addresses are not read from this file.
        try{
            AssetManager am = context.getResources().getAssets();
            InputStream fIn = am.open("urlConfig.json");
            ByteArrayOutputStream bos =new ByteArrayOutputStream();
            // Copies the asset into memory one byte at a time; toString then decodes it with the
            // platform default charset.
            while (true)
            {
                int c = fIn.read();
                if (c == -1)
                    break;
                bos.write(c);
            }
            fIn.close();
            String url =bos.toString();
            if(url!=null && url!="") {
                JSONObject jb= new JSONObject(url);
                DebugHostUrl = jb.getString("DebugHostUrl");
                DebugXieyiUrl = jb.getString("DebugXieyiUrl");
                DebugYinSiUrl = jb.getString("DebugYinSiUrl");
                ReleaseHostUrl = jb.getString("ReleaseHostUrl");
                ReleaseXieyiUrl = jb.getString("ReleaseXieyiUrl");
                ReleaseYinSiUrl = jb.getString("ReleaseYinSiUrl");
                DodSdkLogger.d("DodSdk","ReleaseHostUrl:"+ReleaseHostUrl);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
