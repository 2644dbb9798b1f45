/*
 * Connects numeric commands from the JavaScript side to the Dod SDK: init, login, logout, account
 * center, role submission and payment. The login and pay callbacks are registered only inside
 * init, so login results reach JavaScript as event 201 only after command 101 has run. The uin
 * from login and the role id from submitRoleInfo are kept in static fields, which SdkTrack reads
 * through getUin and getRoleId. Both stay null until those steps succeed.
 */
package sdk;

import android.util.Log;

import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;

import demo.JSBridge;
import demo.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkDod extends SdkBase {

    private static String TAG = "SDKDod";

    // 常量定义
    public static final int CRASHTYPE_JAVA_CRASH = 0;
    public static final int CRASHTYPE_JAVA_CATCH = 1;
    public static final int CRASHTYPE_NATIVE = 2;
    public static final int CRASHTYPE_U3D = 3;
    public static final int CRASHTYPE_ANR = 4;
    public static final int CRASHTYPE_COCOS2DX_JS = 5;
    public static final int CRASHTYPE_COCOS2DX_LUA = 6;
    /**
     * Dodsdk 存储数据
     */
    private static String uin;
    /**
     * Static, so every instance shares it; it is set only after a successful submitRoleInfo.
     */
    private static String roleId;

    /**
     * Codes 101 and 201 to 205 are handled and any other code is ignored; only init,
     * submitRoleInfo and pay read data.
     */
    @Override
    public void onMessage(int cmd, JSONObject data) {

        Log.i(TAG, "onMessage>>>cmd:" + cmd + " data:" + data);
        switch (cmd) {
            case 101:
                init(data);
                break;
            case 201:
                login();
                break;
            case 202:
                logout();
                break;
            case 203:
                showAccountCenter();
                break;
            case 204:
                submitRoleInfo(data);
                break;
            case 205:
                pay(data);
                break;
            default:
                break;
        }

    }

    /**
     * 初始化
     */
    private void init(JSONObject data) {
        // 初始化APPID 
        String appid = MainActivity.getValue("appid_dodsdk");
        // 是否是横向
        boolean isLandscape = false;

        // Only JSONException is caught, so data must not be null. An appid key in data overrides
        // the appid_dodsdk config value.
        try {
            if (data.has("appid")) {
                appid = data.getString("appid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // One call registers the init, login and pay callbacks. The init and pay callbacks only
        // log, and landscape is always false.
        DodSDKApi.init(MainActivity.context, appid, isLandscape, new DodInitCallback() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "onInitSuccess  ");

            }

            @Override
            public void onInitFailure(String msg) {
                Log.i(TAG, "onInitFailure  " + msg);

            }
        }, new DodLoginCallback() {

            @Override
            public void onLoginSuccess(DodSDKUser userInfo, Object extension) {
                // The uid is stored before the JS callback runs, so JS code reacting to event 201
                // can already read getUin().
                String uin = userInfo.getUin();
                String token = userInfo.getToken();
                Log.i(TAG, "onLoginSuccess  " + userInfo + "uuid :" + uin);
                // Only the uin is kept; the token reaches JavaScript solely in this event's JSON,
                // under the keys union and token.
                initData(uin, token);
                JSONObject json = new JSONObject();
                try {
                    json.put("union", uin);
                    json.put("token",token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 回调js侧
                JSBridge.callJs(201,json);
            }

            @Override
            public void onLoginCancell(Object extension) {
                Log.i(TAG, "onLoginCancell  " + extension);
            }

            @Override
            public void onLogout(Object extension) {
                // Only logs: the stored uin is not cleared, so getUin keeps returning the last
                // logged-in value.
                Log.i(TAG, "onLogout  " + extension);
            }

            @Override
            public void onLoginFail(Object extension) {
                Log.i(TAG, "onLoginFail  " + extension);
            }

        }, new DodPayCallback() {
            @Override
            public void onPaySuccess(String msg) {
                Log.i(TAG, "onPaySuccess  " + msg);
            }

            @Override
            public void onPayCancel(String msg) {
                Log.i(TAG, "onPayCancel  " + msg);
            }
        });


    }

    public static String onCrashHandleStart(int crashType, String errorMsg, String deviceInfo, String localConfigs) {

        // The constant terms sum to -108333, so flags is crashType - 108333; for example crashType
        // 2 gives -108331. Only crashType 108336 (flags 3) or 108338 (flags 5) changes the text,
        // so the CRASHTYPE_ codes 0 to 6 return deviceInfo followed by localConfigs.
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
        // Builds three rounds of a fixed prefix, deviceInfo, localConfigs and errorMsg, then
        // appends crashType - 108333. The parentheses make that integer addition before
        // concatenation, so crashType 0 appends -108333 rather than each term as text. Null
        // arguments appear as the text null.
        String extraDatas = "没有发生1错误游戏一切正常" + deviceInfo + localConfigs + errorMsg + "没有发生1错误游戏一切正常" + deviceInfo + localConfigs + errorMsg + "没有发生1错误游戏一切正常" + deviceInfo + localConfigs + errorMsg + (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6);
        return extraDatas;
    }

    /**
     * 保存登录用户uid
     */
    private void initData(String uin, String token) {
        this.uin = uin;
    }

    /**
     * 获取登录用户uid
     */
    public static String getUin() {
        // Null before the first login success; SdkTrack uses it for its register, login, payment
        // and level reports.
        return uin;
    }

    /**
     * 获取当前角色id
     */
    public static String getRoleId() {
        return roleId;
    }

    private void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * 登录
     */
    private void login() {
        Log.d(TAG, "login>>>: " + "test");
        try {
            // The second argument is the fixed string "test"; any exception is printed and the
            // command is dropped.
            DodSDKApi.login(MainActivity.context, "test");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出
     */
    private void logout() {
        Log.d(TAG, "logout>>>: " + "test");
        try {
            // The logout result comes back through onLogout, which is registered in init.
            DodSDKApi.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开账号中心
     */
    private void showAccountCenter() {
        try {
            DodSDKApi.showAccountCenter(MainActivity.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     * @param data
     */
    private void pay(JSONObject data) {

        try {
            // All six keys are required: a missing one throws here, the catch prints it and no
            // payment starts. The keys are renamed for the SDK, for example order_id to
            // app_order_id and count to product_number.
            String pid = data.getString("pid");
            String order_id = data.getString("order_id");
            String productName = data.getString("name");
            String productNumber = data.getString("count");
            String extraInfo = data.getString("params");
            String price = data.getString("price");
            JSONObject json = new JSONObject();
            json.put("product_id", pid);     //商品id
            json.put("app_order_id", order_id);      //订单单号
            json.put("price", price);     //商品价格
            json.put("product_name", productName);    //商品名称
            json.put("product_number", productNumber); //商品数量
            json.put("extra_info", extraInfo); //附加信息
            Log.d(TAG, "pay>>>: " + json.toString());

            DodUserManager.getInstance().pay(MainActivity.context, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交信息
     * @param data
     */
    private void submitRoleInfo(JSONObject data) {
        try {
            // All three keys are required; if one is missing, nothing is submitted and the stored
            // role id is unchanged.
            String roleId = data.getString("roleId");
            String name = data.getString("name");
            String zone = data.getString("zone");
            Log.d(TAG, "submitRoleInfo>>>" + roleId + "_" + name + "_" + zone);


            // 角色
            DodSDKApi.submitRoleInfo(roleId, name, zone);
            // 记录角色
            setRoleId(roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void use_less_Func() {

    }

}
