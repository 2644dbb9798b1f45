/*
 * Reports game events to AppLog through GameReportHelper. Command 101 runs JLibrary.InitEntry and
 * then AppLog.init with the app id and name from MainActivity's config. Commands 204, 206, 207 and
 * 208 each send one event, and nothing is stored between calls.
 */
package sdk;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import demo.MainActivity;

import org.json.JSONObject;

public class SdkTT extends SdkBase {

    private static String TAG = "SDKTT";


    @Override
    public void onMessage(int cmd, JSONObject data) {
        Log.i(TAG, "onMessage>>>cmd:" + cmd + " data:" + data);
        // Code 204 reports a login here, while SdkDod uses the same code for role submission.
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
            case 207:
                upLv(data);
                break;
            case 206:
                paySuccess(data);
                break;
            default:
                break;
        }

    }

    /**
     * 初始化
     */
    private void init(JSONObject data) {

        // Runs before AppLog.init; any exception from it is swallowed in initEntry, so setup
        // continues.
        initEntry(MainActivity.context);

        String strTeaAppID = MainActivity.getValue("appID");
        String strAPPName = MainActivity.getValue("appName");

        Log.d(TAG, "头条--初始化>>> strTeaAppID:" + strTeaAppID + " ,appName:" + strAPPName);
        // Only logged; the URL is not passed to InitConfig.
        String url = MainActivity.getValue("path");

        Log.d(TAG, "头条--初始化>>> url:" + url);

        InitConfig initConfig = new InitConfig(strTeaAppID, strAPPName);
        //上报地址配置
        initConfig.setUriConfig(0);
        initConfig.setAppName(strAPPName);
        initConfig.setEnablePlay(true);
        initConfig.setAutoStart(true);

        AppLog.init(MainActivity.context, initConfig);
    }

    private void initEntry(Context c) {
        try {
            JLibrary.InitEntry(c);
        } catch (Exception e) {

        }
    }

    /**
     * 注册头条
     */
    private void register() {
        String type = MainActivity.getValue("channel");
        Log.d(TAG, "register>>>: " + "channel" + type);
        try {
            // The channel config value is reported as the registration type, always marked
            // successful.
            GameReportHelper.onEventRegister(type, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     * @param data
     */
    private void paySuccess(JSONObject data) {

        try {
            // A missing or non-numeric price throws, the broad catch prints it, and no purchase is
            // reported. Math.round returns a long, so "6.4" becomes 6 after the int cast.
            String strPrice = data.getString("price");
            // AppLog's amount is a whole number, so a decimal price such as "6.5" is rounded to
            // the nearest one.
            int intPrice = (int) Math.round(Double.parseDouble(strPrice));
            Log.d(TAG, "Price>>>" + intPrice);

            // Only the quantity (1), the success flag and the rounded price are reported; the
            // other fields are null.
            GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, intPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 升级
     * @param data
     */
    private void upLv(JSONObject data) {

        try {
            String strLv = data.getString("lv");
            // lv must be an integer string: "12" gives 12, while "12.5" throws
            // NumberFormatException, which is caught and skips the report.
            int intLv = Integer.valueOf(strLv);
            Log.d(TAG, "upLv>>> lv:" + intLv);
            GameReportHelper.onEventUpdateLevel(intLv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     * @param data
     */
    private void login(JSONObject data) {
        /**
         * authorization - 登录类型
         * is_login_success  登录是否成功
         */
        GameReportHelper.onEventLogin("", true);
    }

}
