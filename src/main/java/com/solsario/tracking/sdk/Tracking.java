/*
 * Provides static entry points that validate configuration, gather device and channel fields, and
 * send tracking events over HTTP on background threads. init stores the app key, context and
 * channel values in static fields, starts the device-id lookup, and queues a startup event; the
 * set* helpers and otherEvent build a map and pass it to report. report validates the input,
 * merges the map with device fields through buildData, then starts a thread that waits ten seconds
 * before requestBuilder sends it. Each result is logged and also handed to a Handler, which logs
 * it again.
 */
package com.solsario.tracking.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.solsario.tracking.cilent.PhalApiClient;
import com.solsario.tracking.cilent.PhalApiClientResponse;
import com.solsario.tracking.config.ConstConfig;
import com.solsario.tracking.util.CommonUtil;
import com.solsario.tracking.util.LogUtil;
import com.solsario.tracking.util.ObjectUtil;
import com.solsario.tracking.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracking {

    /**
     * Static configuration set by init and read by check, buildData and requestBuilder, both on
     * the caller's thread and on each background sender thread.
     */
    private static String appKey;
    private static Context appContext;

    private static String channel;
    private static String subchannel;
    private static String aid;
    private static String cid;
    /**
     * Stays null until the MiitHelper callback sets it; buildData reads whatever value is present
     * when it runs.
     */
    private static String oaid;

    /**
     * Set true only after every init check passes, so a failed init can be called again.
     */
    private static boolean isSDKInited = false;

    /**
     * 响应接收处理器
     */
    private static Handler handler = new Handler() {
        // Receives the result text that requestBuilder puts under the key value and writes it to
        // the log.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();
            Log.i("Tracking-response", "请求结果为-->" + bd.getString("value"));
        }
    };

    /**
     * 初始化函数
     *
     * @param appContext 全局context
     * @param appKey     appKey
     * @param channel    用户渠道
     * @param subchannel 用户子渠道
     * @param aid        用户aid
     * @param cid        用户cid
     * @param DebugMode  运行模式
     */
    public static void init(final Context appContext, String appKey, String aid, String cid, String channel, String subchannel, boolean DebugMode) {
        // Returns at once on repeat calls once a previous init has fully succeeded.
        if (isSDKInited) {
            return;
        }

        /**
         *是否开启测试模式
         * ConstConfig.DebugMode为true时，日志开关打开，向测试环境上报数据。
         * ConstConfig.DebugMode为false时，日志开关关闭，向正式环境上报数据。
         */
        ConstConfig.DebugMode = DebugMode;

        // Values are stored before check runs, so even a failed init leaves them in place, and
        // report reads them directly.
        Tracking.appContext = appContext;
        Tracking.appKey = appKey;
        Tracking.channel = channel;
        Tracking.subchannel = subchannel;
        Tracking.aid = aid;
        Tracking.cid = cid;

        // check returns true when a required value is missing.
        if (check()) {
            LogUtil.e("init failed");
            return;
        }
        String processName = CommonUtil.getProcessName(Tracking.appContext, android.os.Process.myPid());
        if (ObjectUtil.isEmpty(processName)) {
            LogUtil.e("processName is null! init FAILED!");
            return;
        }
        // Only the process whose name equals the package name, the app's main process by default,
        // may finish init; other processes stop here.
        if (!Tracking.appContext.getPackageName().equals(processName)) {
            LogUtil.e("Only main process can init sdk");
            return;
        }
        if (isSDKInited) {
            return;
        }

        // MiitHelper reports device ids through this callback; OnIdsOAID stores the oaid for later
        // buildData calls.
        MiitHelper miitHelper= new MiitHelper(new MiitHelper.AppIdsUpdater() {
            //获取oaid content
            public  void OnIdsAvalid(@NonNull String ids) {
                LogUtil.i("ids=======>"+ids);
            }
            //获取oaid
            public  void OnIdsOAID(@NonNull String oaid) {
                Tracking.oaid = oaid;
            }
        });
        miitHelper.getDeviceIds(appContext);
        // Marked done before the startup event is sent, so a repeat init returns early even while
        // the startup thread is still waiting.
        isSDKInited = true;

        final Runnable runnable = new Runnable(){
            public void run() {

                try{
                    // The startup event waits ten seconds on its own thread, and buildData runs
                    // after the wait, so any oaid set during the wait is included.
                    TimeUnit.SECONDS.sleep(10);
                    requestBuilder(EventEnum.STARTUP.getEventName(), buildData(null));
                } catch ( Exception e) {
                    e.printStackTrace();
                    LogUtil.e(e.getMessage());
                }
            }
        };
        new Thread(runnable).start();

    }

    /**
     * 校验初始化参数
     *
     * @return 参数有误时返回true
     */
    private static boolean check() {
        // Only appKey, appContext, aid and channel are required; cid and subchannel may be empty.
        if (ObjectUtil.isEmpty(appKey)) {
            LogUtil.e("Your appKey is incorrect! init failed!");
            return true;
        }

        if (ObjectUtil.isEmpty(appContext)) {
            LogUtil.e("appContext can not be null! init failed!");
            return true;
        }
        if (ObjectUtil.isEmpty(aid)) {
            LogUtil.e("aid can not be null! init failed!");
            return true;
        }
        if (ObjectUtil.isEmpty(channel)) {
            LogUtil.e("channel can not be null! init failed!");
            return true;
        }

        return false;
    }

    /**
     * 上报事件
     *
     * @param eventName 自定义事件名
     * @param data      事件内容
     * @param isCustom  是否自定义事件
     */
    private static void report(final String eventName, final Map<String, Object> data, boolean isCustom) {
        // report checks the stored fields but not isSDKInited, so it proceeds whenever init has
        // stored valid values, even if init then stopped on the process check.
        if (check()) {
            LogUtil.e("report failed");
            return;
        }
        if (ObjectUtil.isEmpty(eventName)) {
            LogUtil.e("eventName is null");
            return;
        }
        // An empty map is rejected, so every event needs at least one caller field; otherEvent
        // with an empty map sends nothing.
        if (ObjectUtil.isEmpty(data)) {
            LogUtil.e("report data is null");
            return;
        }

        // Built-in events must match a name in EventEnum; custom events skip this check.
        if (!isCustom && !EventEnum.constains(eventName)) {
            LogUtil.e("report eventName is not exist");
            return;
        }

        //构造请求json
        final JSONObject jsonObject = buildData(data);
        LogUtil.i("report data is " + jsonObject.toString());

        // The JSON, including event_time, is built before the thread starts, so the timestamp
        // marks the call, not the send after the ten-second wait; buildData also writes the device
        // keys into the caller's own map.
        final Runnable runnable = new Runnable(){
            public void run() {

                try{
                    TimeUnit.SECONDS.sleep(10);
                    requestBuilder(eventName, jsonObject);
                } catch ( Exception e) {
                    e.printStackTrace();
                    LogUtil.e(e.getMessage());
                }
            }
        };
        // Each report starts its own thread, so events sent within the same ten seconds may reach
        // the server in any order.
        new Thread(runnable).start();

    }

    /**
     * 注册事件
     *
     * @param uin
     */
    public static void setRegister(String uin) {
        // Each set* helper fills a fresh map with its keys and passes a built-in event name, so
        // report also checks that name against EventEnum.
        Map<String, Object> data = new HashMap<>();
        data.put("uin", uin);
        report(EventEnum.REGISTER.getEventName(), data, false);
    }

    /**
     * 创角事件  *
     *
     * @param uin
     * @param role_id
     */
    public static void setCreateRole(String uin, String role_id) {
        Map<String, Object> data = new HashMap<>();
        data.put("uin", uin);
        data.put("role_id", role_id);
        report(EventEnum.CREATE_ROLE.getEventName(), data, false);
    }

    /**
     * 登录事件  *
     *
     * @param uin
     * @param role_id
     */
    public static void setLogin(String uin, String role_id) {
        Map<String, Object> data = new HashMap<>();
        data.put("uin", uin);
        data.put("role_id", role_id);
        report(EventEnum.LOGIN.getEventName(), data, false);
    }

    /**
     * 角色升级事件
     * @param uin         用户在游戏内唯一id信息
     * @param role_id     角色Id
     * @param levelup     等级
     */
    public static void setRoleUpLevel(String uin, String role_id, int levelup) {
        Map<String, Object> data = new HashMap<>();
        data.put("uin", uin);
        data.put("role_id", role_id);
        data.put("levelup", levelup);
        report(EventEnum.LEVELUP.getEventName(), data, false);
    }

    /**
     * 充值事件
     * @param uin           用户在游戏内唯一id信息
     * @param role_id       角色Id
     * @param order_id      订单号
     * @param goods_id      物品id  SDK 端如果有就上传，没有就赋 0
     * @param payment_type  支付方式选 PaymentTypeEnum 定义的支付方式
     * @param currency_type 货币类型选 CurrencyTypeEnum 定义的货币类型
     * @param amount        充值的金额
     */
    public static void setRechargeEnd(String uin, String role_id, String order_id, int goods_id, String payment_type, String currency_type, double amount) {
        //uin     用户在游戏内唯一id信息
        //role_id 角色id
        //amount  充值金额
        //payment_type  支付方式
        //currency_type 货币类型
        //order_id   第三方充值订单号
        //goods_id   商品id,sdk端如果没有传默认为0

        Map<String, Object> data = new HashMap<>();
        data.put("uin", uin);
        data.put("role_id", role_id);
        data.put("amount", amount);
        data.put("payment_type", payment_type);
        data.put("currency_type", currency_type);
        data.put("order_id", order_id);
        // goods_id is 0 when the caller has no item id, per the doc; payment_type and
        // currency_type are plain strings that the doc asks to take from PaymentTypeEnum and
        // CurrencyTypeEnum.
        data.put("goods_id", goods_id);
        report(EventEnum.RECHARGE.getEventName(), data, false);
    }

    /**
     * 自定义事件
     *
     * @param eventName
     * @param data
     */
    public static void otherEvent(String eventName, Map<String, Object> data) {
        // Custom names are not checked against EventEnum; the data map must still be non-empty.
        report(eventName, data, true);
    }

    /**
     * 组装数据
     *
     */
    private static JSONObject buildData(Map<String, Object> properties) {
        //组装参数
        if (ObjectUtil.isEmpty(properties)) {
            // A null or empty map, as for the startup event, is replaced by a new one.
            properties = new HashMap<>();
        }

        // Device and channel keys are written after the caller's fields, so a caller key with the
        // same name, such as os, is overwritten.
        properties.put("idfa", "");
        // Null if the MiitHelper callback has not run yet.
        properties.put("oaid", oaid);
        properties.put("android", CommonUtil.getAndroid(appContext));
        properties.put("mac", CommonUtil.getLocalMacAddressForAndroid6(appContext));
        properties.put("imei", CommonUtil.getImei(appContext));
        properties.put("phone_model", android.os.Build.MODEL);
        properties.put("phone_model_version", android.os.Build.VERSION.SDK_INT);
        properties.put("phone_carrier", android.os.Build.MANUFACTURER);
        properties.put("ua", CommonUtil.getUa(appContext));
        properties.put("os", "android");
        properties.put("selfaid", aid);
        properties.put("selfcid", cid);
        properties.put("selfchannel", channel);
        properties.put("selfsubchannel", subchannel);
        // Seconds since the epoch by integer division, e.g. 12345678 ms gives 12345.
        properties.put("event_time", System.currentTimeMillis() / 1000);

        JSONObject jsonObject = new JSONObject(properties);
        LogUtil.i(jsonObject.toString());
        return jsonObject;
    }

    //构造请求参数
    private static void requestBuilder(String eventName, JSONObject jsonObject) {
        PhalApiClient client;
        // DebugMode, set by init, selects the test host; otherwise the production host is used.
        if (ConstConfig.DebugMode) {
            client = PhalApiClient.create().withHost("https://test.ad.track.example/");
        } else {
            client = PhalApiClient.create().withHost("https://ad.track.example/");
        }

        if (client == null) {
            return;
        }

        // A fresh UUID per call gives each request its own request_id; the whole properties JSON
        // goes as one string parameter.
        PhalApiClientResponse rs = client
                .withService(UrlUtil.AD_SERVICE)
                .withParams("appKey", appKey)
                .withParams("event", eventName)
                .withParams("request_id", UUID.randomUUID().toString())
                .withParams("properties", jsonObject.toString())
                .withTimeout(3000)
                .request();

        String result = "";
        result += "ret=" + rs.getRet() + "\n";

        // Only a ret of 200 has its data parsed for title, content and version; if data is not
        // JSON or lacks a key, the lines added before the failure remain and the rest are skipped.
        if (rs.getRet() == 200) {
            // 业务处理
            try {
                JSONObject dataJson = new JSONObject(rs.getData());
                result += "data.title=" + dataJson.getString("title") + "\n";
                result += "data.content=" + dataJson.getString("content") + "\n";
                result += "data.version=" + dataJson.getString("version") + "\n";
            } catch (JSONException e) {
            }
        }

        result += "msg=" + rs.getMsg() + "\n";
        Log.i("[PhalApiClientResponse]", result);

        //从子线程跳转到UI线程或者说发送消息到主线程
        Message msg = new Message();
        // The summary goes to the Handler under the key value, where handleMessage logs it.
        Bundle bd = new Bundle();
        bd.putString("value", result);
        msg.setData(bd);
        handler.sendMessage(msg);
    }
}
