/*
 * Produces one device identifier per process and caches it after the first computation. It uses
 * the telephony IMEI when that looks valid, otherwise the Wi-Fi MAC address, otherwise the Android
 * ID, and otherwise an empty string.
 */
package com.galrodex.dodsdk.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DodDeviceInfo {
	private static String deviceID = "";
	private static boolean deviceIDInited = false;
	
	public static String GetDeviceID() {
		// The empty result is cached as well, so a failure on the first call is never retried.
		if(!deviceIDInited)
			InitDeviceID();
		return deviceID;
	}
	
	@SuppressWarnings("deprecation")
	private static void InitDeviceID() {
		String resultDeviceID = "";
		try {
			Context context = com.galrodex.dodsdk.util.DodCache.getInstance().getApplicationContext();
			TelephonyManager telManger = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = null;
			try {
				imei = telManger.getDeviceId();
			} catch(Exception e) {}
			// An IMEI is rejected when it is null or empty, shorter than 7 characters, or contains
			// six zeros in a row; for example, "123456" fails on length.
			if (imei == null || "".equals(imei) || imei.contains("000000") || imei.length() < 7) {
				//本地无IMEI或不规范
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
				// The fixed MAC string compared here counts as absent, just like null or empty.
				if (m_szWLANMAC != null && !"".equals(m_szWLANMAC) && !"02:00:00:00:00:00".equals(m_szWLANMAC))
					resultDeviceID = m_szWLANMAC;
				else {
					String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					if (androidId != null && !"".equals(androidId))
						resultDeviceID = androidId;
				}
			} else {
				resultDeviceID = imei;
			}
		} catch(Exception e) {}
		deviceID = resultDeviceID;
		deviceIDInited = true;
	}
}
