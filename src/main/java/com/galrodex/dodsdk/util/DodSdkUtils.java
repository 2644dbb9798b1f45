/*
 * Static helpers for an SDK's screens: regex checks for phone numbers, account names, personal
 * names and ID numbers, plus fragment add, show, hide and remove transactions. It also shows and
 * hides two kinds of loading dialog, one hosted by a fragment and one by an activity. Device and
 * network details come from the application context held by DodCache. Device ID lookup falls back
 * from the telephony ID to ANDROID_ID to a UUID from a lazily created DeviceUuidFactory. Most
 * methods catch and print their own exceptions, so callers get a default value or nothing happens.
 */
package com.galrodex.dodsdk.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galrodex.dodsdk.dialog.DodActivityProgressDialog;
import com.galrodex.dodsdk.dialog.DodProgressDialogFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class DodSdkUtils {
    /**
     * Only stored and returned by the two methods below; it starts true.
     */
    private static boolean fragmentByLogin = true;  //true:登陆

    public static void setFragemntType(boolean fragmentByLogin) {
        DodSdkUtils.fragmentByLogin = fragmentByLogin;
    }

    public static boolean fragentIsLogin() {
        return fragmentByLogin;
    }

    /**
     * Compiles the pattern on every call and returns the first match found anywhere in source, or
     * "" when there is none. Callers anchor their patterns with ^ and $, so a match means the
     * whole string fits. A null source throws from matcher().
     */
    public static String getMatcher(String regex, String source) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * 验证手机号是否合法
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // 验证手机号的正则表达式
        String expression = "^((\\+86)|(86))?(1)\\d{10}$";
        // getMatcher never returns null, so only the empty check decides. For example,
        // "+8613800000000" passes (optional +86, then 1 and ten digits), while "12345" fails.
        String match = getMatcher(expression, phoneNumber);
        return match != null && !match.equals("");
    }

    /**
     * 5-16位，不能全字母或全数字
     */
    public static boolean isDMValid(String name) {
        // The lookaheads reject strings made only of letters or only of digits. For example,
        // "abc12" passes, "abcde" fails, and "ab_1" fails for being four characters long; "_____"
        // passes because it is neither all letters nor all digits.
        String check = "^(?![a-zA-Z]+$)(?![0-9]+$)[0-9A-Za-z_]{5,16}$";
        String match = getMatcher(check, name);
        if (match != null && !match.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 判断名字是否合法
     */
    public static boolean isLegalName(String name) {
        // A name containing a middle dot must be exactly two runs of ideographs in U+4E00–U+9FA5
        // joined by one dot, such as a transliterated foreign name. Otherwise the whole name must
        // be such ideographs. Empty input fails because each run needs at least one character, and
        // null input throws.
        if (name.contains("·") || name.contains("•")) {
            String check = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
            if (name.matches(check)) {
                return true;
            }
        } else {
            String check = "^[\\u4e00-\\u9fa5]+$";
            if (name.matches(check)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断身份证是否合法(支持15位和18位的正则验证)
     * @param id 身份证号
     */
    public static boolean isLegalId(String id) {
        // Upper-casing lets a lowercase x in the last place pass. Only the length and character
        // shape are tested: 15 digits, or 17 digits followed by a digit or X.
        id = id.toUpperCase();
        String check = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
        if (!id.matches(check)) {
            return false;
        }
        return true;
    }

    /**
     * show Fragment
     */
    public static void showFragment(final Fragment target, final FragmentManager fm,
                                    final String tag, int containerViewId) {
        if (fm == null)
            return;
        try {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragmentTag = fm.findFragmentByTag(tag);
            // Adds the target unless it is already added; otherwise it shows the existing target,
            // never another fragment found by the tag.
            if (fragmentTag != target && !target.isAdded()) {
                ft.add(containerViewId, target, tag);
            } else {
                ft.show(target);
            }
            // commit() throws once the activity has saved its state; the catch prints this and the
            // transaction is dropped.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * close Fragment
     */
    public static void closeFragment(Fragment target, FragmentManager fm) {
        if (fm == null)
            return;
        try {
            FragmentTransaction ft = fm.beginTransaction();
            // With a null target the transaction is begun but never committed, so nothing changes
            // and the account center is not refreshed.
            if (target != null) {
                ft.remove(target).commitAllowingStateLoss();
                // After the removal, the account-center fragment registered under its class name
                // is refreshed with an empty string, but only if it is present and visible.
                DodAccountCenterFragment accountCenter = (DodAccountCenterFragment) fm.findFragmentByTag(DodAccountCenterFragment.class.getName());
                if (accountCenter != null && !accountCenter.isHidden()) {
                    accountCenter.onUpdate("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * remove Fragment and show temporaryFragment
     */
    public static void removeToFragment(Fragment target, Fragment targetTemporary, FragmentManager fm, String tag, int containerViewId) {
        if (fm == null)
            return;
        try {
            FragmentTransaction ft = fm.beginTransaction();
            if (target != null) {
                ft.remove(target);
            }
            // When neither branch applies, only the removal of target is committed.
            Fragment fragmentTag = fm.findFragmentByTag(tag);
            // A fragment already added under the tag takes priority and is re-shown, so
            // targetTemporary is ignored in that case.
            if (fragmentTag != null && fragmentTag.isAdded()) {
                ft.show(fragmentTag).commitAllowingStateLoss();
            } else if (targetTemporary != null && !targetTemporary.isAdded()) {
                ft.add(containerViewId, targetTemporary, tag).commitAllowingStateLoss();
            } else {
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hide Fragment and show temporaryFragment
     */
    public static void hideToFragment(Fragment target, Fragment targetTemporary, FragmentManager fm, String tag, int containerViewId) {
        if (fm == null)
            return;
        try {
            FragmentTransaction ft = fm.beginTransaction();
            if (target != null) {
                ft.hide(target);
            }
            Fragment fragmentTag = fm.findFragmentByTag(tag);
            // targetTemporary is dereferenced in both branches, so it must be non-null; otherwise
            // the exception is caught and nothing is committed. If some other fragment already
            // holds the tag, the else branch still shows targetTemporary and not that fragment.
            if (fragmentTag == null && !targetTemporary.isAdded()) {
                ft.add(containerViewId, targetTemporary, tag).commit();
            } else {
                ft.show(targetTemporary).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载圈
     */
    public static void showProgressDialog(Fragment target, boolean cancelable) {
        // Any earlier fragment dialog is dismissed and the stored instance is passed null before a
        // new one is created, so at most one dialog is tracked at a time.
        DodSdkUtils.hideProgressDialog(target);
        DodProgressDialogFragment.setDodProgressDialogFragment(null);
        // A detached target shows nothing, because its getFragmentManager() would have no manager
        // to show the dialog in. The dialog tag is the target's simple class name plus " Dialog".
        if (target.isAdded()) {
            try {
                DodSdkLogger.d(DodSdkLogger.Tag, "showProgressDialog");
                DodProgressDialogFragment.newInstance()
                        .setDialogCancelable(cancelable)
                        .show(target.getFragmentManager(), target.getClass().getSimpleName() + " Dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭加载圈
     */
    public static void hideProgressDialog(Fragment target) {
        DodProgressDialogFragment dialog = DodProgressDialogFragment.getInstance();
        if (dialog == null)
            return;
        try {
            dialog.dismissAllowingStateLoss();
            if (target != null) {
                // Besides dismissing, the dialog is removed explicitly from the target's manager;
                // a null target skips this step.
                target.getFragmentManager().beginTransaction().remove(dialog).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showActivityProgressDialog(Activity activity, boolean cancelable) {
        // The no-argument overload closes the activity dialog, not the fragment dialog, before a
        // new one replaces it.
        DodSdkUtils.hideProgressDialog();
        DodActivityProgressDialog.setDodProgressDialog(null);
        try {
            DodSdkLogger.d(DodSdkLogger.Tag, "showActivityProgressDialog");
            // The parameter is already typed Activity, so this check only stops a null activity.
            if(!(activity instanceof Activity)) {
                return;
            }
            DodActivityProgressDialog.setDodProgressDialog(DodActivityProgressDialog.newInstance(activity));
            DodActivityProgressDialog.getDodProgressDialog().setDialogCanceledOnTouchOutside(cancelable).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideProgressDialog() {
        try {
            DodActivityProgressDialog mProgressDialog = DodActivityProgressDialog.getDodProgressDialog();
            if (null != mProgressDialog) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first fallback to a UUID and reused for every later lookup.
     */
    private static DeviceUuidFactory deviceFact;

    /**
     * Tries the telephony device ID first, then ANDROID_ID, then "unknown". Any exception also
     * yields "unknown", for example a missing phone-state permission. checkDeviceID then swaps
     * "unknown" for a UUID, so the result is never "unknown".
     */
    public static String getDeviceID() {
        String deviceId = "unknown";
        try {
            Context context = DodCache.getInstance().getApplicationContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm.getDeviceId()==null){
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }else{
                deviceId = tm.getDeviceId();
            }
            if(deviceId == null){
                deviceId = "unknown";
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "unknown";
        }
        // Logged at error level, so it prints only while DodSdkLogger's debug flag is on.
        DodSdkLogger.e(DodSdkLogger.Tag, "DeviceID:" + deviceId);
        return checkDeviceID(deviceId);
    }

    /**
     * Only the exact string "unknown" triggers the UUID fallback; any other value is returned as
     * is.
     */
    private static String checkDeviceID(String deviceID) {
        if (deviceID.equals("unknown")) {
            if (deviceFact == null) {
                Context context = DodCache.getInstance().getApplicationContext();
                deviceFact = new DeviceUuidFactory(context);
            }
            deviceID = deviceFact.getDeviceUuid().toString();
            DodSdkLogger.e(DodSdkLogger.Tag, "DeviceID:" + deviceID);
        }
        return deviceID;
    }

    public static String getVersion() {
        PackageInfo pi = null;
        Context context = DodCache.getInstance().getApplicationContext();
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Falls back to "1" when the package lookup or the context fails.
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        }
    }

    /**
     * Unlike getDeviceID, this getter and the two below swallow exceptions silently and return ""
     * on failure. They return whatever the system call gives otherwise, which can be null.
     */
    public static String getImei() {
        String imei = "";
        try {
            Context context = DodCache.getInstance().getApplicationContext();
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    public static String getMac() {
        String mac = "";
        try {
            Context context = DodCache.getInstance().getApplicationContext();
            WifiManager wifiManager =  (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
        } catch (Exception e) {
        }
        return mac;
    }

    public static String getAndroidID() {
        String androidID = "";
        try {
            Context context = DodCache.getInstance().getApplicationContext();
            androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidID;
    }

    /**
     * Returns "wifi", "4G", "3G" or "unknown". Only non-roaming LTE counts as "4G"; every other
     * mobile subtype is "3G". Other connection types stay "unknown".
     */
    public static String getAPNType() {
        String netType = "unknown";
        // Unlike most helpers here, exceptions from the context or the system services propagate
        // to the caller.
        Context context = DodCache.getInstance().getApplicationContext();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int subType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // For example, LTE while roaming gives "3G", as does any non-LTE subtype such as EDGE.
            if (subType == TelephonyManager.NETWORK_TYPE_LTE
                    && !telephonyManager.isNetworkRoaming()) {
                netType = "4G";
            } else {
                netType = "3G";
            }
        }
        return netType;
    }

    public static String GetSystemModel() {
        // A null or empty model reports "unknown".
        String model = Build.MODEL;
        if (model != null && !model.isEmpty()) {
            return model;
        }
        return "unknown";
    }
}
