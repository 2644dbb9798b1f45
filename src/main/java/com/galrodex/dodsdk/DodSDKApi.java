/*
 * Static entry point for a host game. init checks its arguments, keeps the activity, reads two app
 * ids from manifest meta-data, sets up the cache, logger, engine and core config, and registers
 * the login and pay callbacks with DodUserManager. It then starts OneKeyLoginManager and reports
 * success. Login, pay, account-center and phone-binding calls go to DodUserManager after
 * checkInit, which throws unless DodSdkEngine has an api handler and DodCache has an application
 * context. freeAll, shushuDataReport, submitRoleInfo and the lifecycle hooks skip that check, and
 * among the hooks only onResume and onRestart do any work.
 */
package com.galrodex.dodsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodBindMobCallback;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;

import org.json.JSONObject;

public class DodSDKApi {
    /**
     * Activity from the latest init that got past its argument checks. logout and checkBindMob
     * open the account center on it, and it stays null until then.
     */
    static Activity mContext;

    /**
     * A null activity, a null callback or an empty appId throws before any state changes. A
     * failure in core setup calls onInitFailure and ends init there, so onInitSuccess is not
     * called.
     */
    public static void init(final Activity context, final String dod_appId, boolean isOutTest, final DodInitCallback initcallback, DodLoginCallback dodLoginCallback, DodPayCallback dodPayCallback) {
        Log.e("DodSdk", "init dod sdk ver:" + DodCoreConfig.Version);
        if (context == null) {
            throw new RuntimeException("activity in init should not be null");
        }
        if (initcallback == null) {
            throw new RuntimeException("initcallback can not be null");
        }
        if (dodLoginCallback == null) {
            throw new RuntimeException("dodLoginCallback can not be null");
        }

        if (dodPayCallback == null) {
            throw new RuntimeException("dodPayCallback can not be null");
        }
        if (TextUtils.isEmpty(dod_appId)) {
            throw new RuntimeException("appId in init can not be empty");
        }
        DodSDKApi.mContext = context;
        String shanyan_appId = "";
        String shuShuAppId = "";
        // If the package lookup fails or the app has no meta-data bundle, the exception is only
        // printed and both ids stay empty. FlashAppId is set only when both reads succeed.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            shanyan_appId = applicationInfo.metaData.getString("ShanYanAppId");
            shuShuAppId = applicationInfo.metaData.getString("ShuShuAppId");
            DodCoreConfig.FlashAppId = shanyan_appId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The application context is stored first because the next line reads it back for the
            // logger.
            DodCache.getInstance().setApplicationContext(context);
            DodSdkLogger.setDebugOpen(DodCache.getInstance().getApplicationContext());//配置日志模式
            DodSdkEngine.getInstance().start();
            DodCoreConfig.Init(dod_appId, isOutTest);
            DodUserManager.getInstance().setLoginCallback(dodLoginCallback).setPayCallback(dodPayCallback);
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_init");
        } catch (Exception e) {
            e.printStackTrace();
            // This is the only path to onInitFailure: init returns before the ids are stored or
            // OneKeyLoginManager is started.
            initcallback.onInitFailure(e.getMessage());
            return;
        }

        // Each empty-id check throws and catches at once, so a missing id only prints a stack
        // trace and init goes on with the empty value.
        try {
            if (TextUtils.isEmpty(shanyan_appId)) {
                throw new RuntimeException("Manifest.xml配置中获取闪验AppId失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (TextUtils.isEmpty(shuShuAppId)) {
                throw new RuntimeException("Manifest.xml配置中获取数数AppId失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DodCoreConfig.m_shushuAppId = shuShuAppId;

        try {
            OneKeyLoginManager.getInstance().init(DodCache.getInstance().getApplicationContext(), shanyan_appId, new InitListener() {
                @Override
                public void getInitStatus(int i, String s) {
                    // Any status other than 1022 is only logged, and the status never changes what
                    // init reports.
                    if (i != 1022) {
                        Log.e("DodSdk", "OneKeyLoginManager init error code " + i + " result " + s);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The listener is empty, so the phone-info result is ignored.
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int i, String s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A throwing onInitSuccess is caught, so the success event below is still reported.
        try {
            initcallback.onInitSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_init_succ");
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onResume(Activity activity) {
        // Runs without checkInit, so it reaches DodUserManager even if init never ran.
        DodUserManager.getInstance().getCanOnlineTime();
    }

    public static void onRestart(Activity activity) {
        DodUserManager.getInstance().getCanOnlineTime();
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void login(Activity activity, Object customPhone) throws Exception {
        DodSDKApi.checkInit();
        // Reported before DodUserManager.login runs, so the event is sent even when that call
        // throws.
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_login_pull_up");
        DodUserManager.getInstance().login(activity, customPhone);
    }

    public static void showAccountCenter(Activity activity) throws Exception {
        DodSDKApi.checkInit();
        DodUserManager.getInstance().showUserCenter(activity);
    }

    public static void pay(Activity activity, JSONObject jsonObject) throws Exception {
        DodSDKApi.checkInit();
        DodUserManager.getInstance().pay(activity, jsonObject);
    }

    public static void testFcmpay(Activity activity, String url) throws Exception {
        DodSDKApi.checkInit();
        DodUserManager.getInstance().testFcmPay(activity, url);
    }

    public static void logout() throws Exception {
        DodSDKApi.checkInit();
        // Opens the account center on the activity kept by init. With none kept, it does nothing
        // after the init check.
        if (mContext != null) {
            DodUserManager.getInstance().showUserCenter(mContext);
        }
    }

    public static boolean freeAll() throws Exception {
        // No checkInit here, so this can run before init.
        return DodUserManager.getInstance().freeAll();
    }

    public static void shushuDataReport(String eventName) throws Exception {
        DodUserManager.getInstance().shushuDataReport(eventName);

    }

    public static void submitRoleInfo(String roleId, String roleName, String serverId) {
        // Plain static overwrites with no validation or init check, and each call replaces all
        // three values.
        ConstantsRoleInfo.RoleId = roleId;
        ConstantsRoleInfo.RoleName = roleName;
        ConstantsRoleInfo.ServerId = serverId;
    }

    static void checkInit() {
        // Both failures are unchecked IllegalStateExceptions. The handler is tested first, so with
        // neither set the message names only init().
        if (DodSdkEngine.getDodApiHandler() == null) {
            throw new IllegalStateException("please invoke DodSDKApi.init() first");
        }
        if (DodCache.getInstance().getApplicationContext() == null) {
            throw new IllegalStateException(
                    "please invoke DodSDKApi.init() first or invoke DodCache.setApplicationContext() first");
        }
    }

    /**
     * Returns the bound phone, which is empty or null when none is bound. With inGame true, the
     * account center opens if no phone is bound, or if one is bound and noMask is also true; with
     * inGame false nothing opens. Example: phone bound, inGame true, noMask false returns the
     * phone with no UI. Errors from opening the center are printed, not thrown.
     */
    public static String checkBindMob(boolean inGame, boolean noMask) {
        DodSDKApi.checkInit();
        if (TextUtils.isEmpty(DodUserManager.getInstance().getBingPhone())) {
            if (inGame) {
                try {
                    DodSDKApi.showAccountCenter(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (inGame && noMask) {
                try {
                    DodSDKApi.showAccountCenter(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return DodUserManager.getInstance().getBingPhone();
    }

    public static void setBindMobListen(DodBindMobCallback dodBindMobCallback) {
        // Like the other calls, registering the listener needs init first.
        DodSDKApi.checkInit();
        DodUserManager.getInstance().setBindMobCallback(dodBindMobCallback);
    }
}
