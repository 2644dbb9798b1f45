/*
 * Forwards game events to the Tracking SDK: 101 init, 204 login, 206 payment, 207 level up and 208
 * register. Each event handler after init takes the user id from SdkDod.getUin, and payment also
 * takes SdkDod.getRoleId. Reports therefore carry these ids only after SdkDod has handled a login
 * success and a role submission; before that they pass null. A missing JSON key is caught and that
 * event is skipped.
 */
package sdk;

import android.util.Log;

import com.solsario.tracking.sdk.Tracking;

import demo.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkTrack extends SdkBase {

    private static String TAG = "SDKTrack";


    // 常量定义
    public static final int CRASHTYPE_JAVA_CRASH = 0;
    public static final int CRASHTYPE_JAVA_CATCH = 1;
    public static final int CRASHTYPE_NATIVE = 2;
    public static final int CRASHTYPE_U3D = 3;
    public static final int CRASHTYPE_ANR = 4;
    public static final int CRASHTYPE_COCOS2DX_JS = 5;
    public static final int CRASHTYPE_COCOS2DX_LUA = 6;


    @Override
    public void onMessage(int cmd, JSONObject data) {

        Log.i(TAG, "onMessage>>>cmd:" + cmd + " data:" + data);
        switch (cmd) {
            case 101:
                init(data);
                break;
            case 204:
                login(data);
                break;
            case 208:
                register();
                break;
            case 206:
                paySuccess(data);
                break;
            case 207:
                upLv(data);
                break;
            default:
                break;
        }

    }

    public static String onCrashHandleStart(int crashType, String errorMsg, String deviceInfo, String localConfigs) {

        // As in SdkDod, flags is crashType - 108333, so the codes 0 to 6 match no branch and the
        // result is deviceInfo plus localConfigs. Only crashType 108336 or 108338 changes it.
        int flags = crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6;

        String extraDatas = deviceInfo + localConfigs;
        if (flags == 3) {
            extraDatas = deviceInfo + localConfigs + "发生错误了，清检查配置表" + deviceInfo + localConfigs + "没有发生错误" + deviceInfo + localConfigs + "没有发生错误";
        } else if (flags == 5) {
            extraDatas = deviceInfo + localConfigs + "请稍后再进" + deviceInfo + localConfigs + "请稍后再进";
        } else if (flags == 5) {
            extraDatas = deviceInfo + localConfigs + "没有发生错误" + deviceInfo + localConfigs + "没有发生错误";
        } else if (flags == 5) {
            extraDatas = deviceInfo + localConfigs + "游戏一切正常" + deviceInfo + localConfigs + "没有发生错误" + deviceInfo + localConfigs + "没有发生错误";
        } else if (flags == 5) {
            extraDatas = deviceInfo + localConfigs + "没有发生1错误" + deviceInfo + localConfigs + "没有发生错误" + deviceInfo + localConfigs + "没有发生错误";
        }
        return extraDatas;
    }

    /**
     * 崩溃附加数据
     */
    public static String onCrashHandleStart2GetExtraDatas(int crashType, String errorMsg, String deviceInfo, String localConfigs) {
        // Same layout as SdkDod's version; CRASHTYPE_ANR (4) ends the text with -108329.
        String extraDatas = "没有发生1错误游戏一切正常" + deviceInfo + localConfigs + errorMsg + "没有发生1错误游戏一切正常" + deviceInfo + localConfigs + errorMsg + "没有发生1错误游戏一切正常" + deviceInfo + localConfigs + errorMsg + (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6);
        return extraDatas;
    }

    /**
     * 初始化
     */
    private void init(JSONObject data) {

        // init ignores data; all five values come from MainActivity's config.
        String channel = MainActivity.getValue("channel");
        String aid = MainActivity.getValue("aid");
        String cid = MainActivity.getValue("cid");
        String subChannel = MainActivity.getValue("subChannel");
        String appKey = MainActivity.getValue("appKey");
        Log.d(TAG, "track--初始化>>> aid:" + aid + " ,appKey:" + appKey + " ,cid:" + cid + " ,channel:" + channel);

        Tracking.init(MainActivity.context, appKey, aid, cid, channel, subChannel, false);
    }

    /**
     * 注册
     */
    public void register() {

        // setRegister gets null if SdkDod has not yet received a login success.
        String uid = SdkDod.getUin();
        Tracking.setRegister(uid);
    }

    /**
     * 创建角色
     */
    private void createRole(JSONObject data) {

        try {

            String roleId = data.getString("roleId");
            String uid = SdkDod.getUin();
            Log.d(TAG, "createRole>>> uid:" + uid + "_roleId:" + roleId);
            Tracking.setCreateRole(uid, roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    private void login(JSONObject data) {

        try {

            // name and zone are required even though they are only logged; a missing key skips the
            // report, and setLogin gets just uid and roleId.
            String roleId = data.getString("roleId");
            String name = data.getString("name");
            String zone = data.getString("zone");
            String uid = SdkDod.getUin();
            Log.d(TAG, "login>>>roleId:" + roleId + "_name:" + name + "_zone:" + zone + "_uid:" + uid);
            Tracking.setLogin(uid, roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void paySuccess(JSONObject data) {

        try {
            String pid = data.getString("pid");
            String order_id = data.getString("order_id");
            String strPrice = data.getString("price");
            // pid must be an integer string: "1001" gives 1001, while "A1" throws
            // NumberFormatException, which is caught below, so nothing is reported.
            int intPid = Integer.valueOf(pid);
            double price = Double.parseDouble(strPrice);
            String uid = SdkDod.getUin();
            // Null until SdkDod's submitRoleInfo has recorded a role.
            String roleid = SdkDod.getRoleId();

            Log.d(TAG, "Price>>>" + price);
            // For pid "1001" and price "6.5", this reports product 1001, an empty string, currency
            // CNY and 6.5; unlike SdkTT, the price is not rounded.
            Tracking.setRechargeEnd(uid, roleid, order_id, intPid, "", "CNY", price);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void upLv(JSONObject data) {

        try {
            String roleId = data.getString("roleId");
            String strLv = data.getString("lv");
            String uid = SdkDod.getUin();
            // A non-numeric lv throws NumberFormatException, which the JSONException catch does
            // not handle, so it propagates to the caller of onMessage.
            int lv = Integer.valueOf(strLv);
            Log.d(TAG, "upLv>>> uid:" + uid + "_roleId:" + roleId + "_lv:" + lv);
            Tracking.setRoleUpLevel(uid, roleId, lv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void use_less_Func() {

    }

}
