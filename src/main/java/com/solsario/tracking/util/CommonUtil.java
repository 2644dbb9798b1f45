/*
 * Reads device and process details: the process name for a pid, the IMEI, the Android ID, a Wi-Fi
 * MAC address and the default browser user agent. The MAC lookup tries three sources in turn.
 * First it scans all network interfaces for wlan0, then it asks for wlan0 by name, then it reads
 * the sysfs address file through a shell command, with an eth0 file as the last fallback. getImei
 * and the MAC helpers catch failures and return null or an empty string, so callers must check for
 * both.
 */
package com.solsario.tracking.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CommonUtil {

    /**
     * Returns the name of the running process whose pid equals pid. Returns null when the
     * ActivityManager, the process list or a matching entry is missing.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();

        ActivityManager.RunningAppProcessInfo processInfo;
        // Skips null entries and non-matching pids until one matches. Example: entries with pids
        // 10 and 42, asked for 42, return the second entry's name.
        do {
            if(!iterator.hasNext()) {
                return null;
            }

            processInfo = iterator.next();
        } while(processInfo == null || processInfo.pid != pid );

        return processInfo.processName;
    }


    /**
     * 获取IMEI
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        try {
            //实例化TelephonyManager对象
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Picks the API by level: getImei from API 26, getDeviceId(0) for slot 0 on 23 to
                // 25, and the no-argument getDeviceId below 23. A SecurityException from a missing
                // phone-state permission is logged, and the method then returns an empty string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //获取IMEI号
                    return telephonyManager.getImei();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //获取IMEI号
                    return telephonyManager.getDeviceId(0);
                } else {
                    //获取IMEI号
                    return telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }

        return "";
    }


    /**
     * Unlike the other getters, this catches nothing, so any failure reaches the caller.
     */
    public static String getAndroid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the first non-empty result in order. getMacAddress2's result is returned as is,
     * possibly empty.
     */
    public static String getLocalMacAddressForAndroid6(Context context) {
        String macAddress;
        macAddress = getMacAddress1();
        if (!ObjectUtil.isEmpty(macAddress)) {
            return macAddress;
        }
        macAddress = getMacAddress3();
        if (!ObjectUtil.isEmpty(macAddress)) {
            return macAddress;
        }
        return getMacAddress2();
    }

    public static String getMacAddress1() {

        String address;
        String mac = null;
        try {
            // Every interface with a hardware address is formatted, but only wlan0's is kept, so
            // the result stays null when no interface has that name. Example: bytes 0x0A, 0x1B
            // give "0A:1B".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface iface = en.nextElement();
                if (null == iface) {
                    continue;
                }

                byte[] macBytes = iface.getHardwareAddress();
                if (null == macBytes || 0 == macBytes.length) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : macBytes) {
                    buf.append(String.format("%02X:", b));
                }
                // Drops the trailing colon left by the loop.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                address = buf.toString();

                if (iface.getName().equals("wlan0")) {
                    mac = address;
                }
            }
        } catch (Exception e) {
        }

        return mac;
    }

    /**
     * Formats wlan0's address as upper-case hex pairs joined by colons, like getMacAddress1.
     * Returns null when wlan0 is absent or any exception occurs.
     */
    public static String getMacAddress3() {
        try {
            NetworkInterface networkInterface = NetworkInterface
                    .getByName("wlan0");
            if (networkInterface == null) {
                return null;
            }
            // A null address throws inside the try, and an empty one makes the substring end at -1
            // and throw, so both yield null.
            byte[] addr = networkInterface.getHardwareAddress();
            StringBuilder buf = new StringBuilder();
            for (byte b : addr) {
                buf.append(String.format("%02X:", b));
            }

            return buf.substring(0, buf.length() - 1);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes the first line of wlan0's sysfs address file from a cat process, trimmed. Any failure
     * returns whatever mac holds by then, empty by default.
     */
    public static String getMacAddress2() {
        String mac = "";
        String str = "";
        try {
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // The loop ends at the first line read, so a process with no output leaves mac empty.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    mac = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();

            if (ObjectUtil.isEmpty(mac)) {
                // Used only when wlan0 gave nothing. It keeps 17 characters, the length of six hex
                // pairs joined by five colons.
                return loadFileAsString("/sys/class/net/eth0/address").toUpperCase(Locale.getDefault()).substring(0, 17);
            }
        } catch (Exception ex) {
        }
        return mac;
    }


    /**
     * Reads the whole file into one string using the platform default charset.
     */
    public static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // read returns -1 at end of stream, which ends the loop.
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }


    public static String getUa(Context context){
        // From API 17 the default user agent is read without a WebView. Older levels build a
        // WebView, which has to happen on the main thread.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return WebSettings.getDefaultUserAgent(context);
        } else {
            return new WebView(context).getSettings().getUserAgentString();
        }
    }

}
