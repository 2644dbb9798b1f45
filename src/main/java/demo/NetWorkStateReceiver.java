/*
 * Handles connectivity broadcasts by classifying the current network and passing the result to the
 * page. onReceive asks getNetworkType for a code and sends message 3 through JSBridge.callJs with
 * a JSON object. The code is ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for no network or
 * any other kind.
 */
package demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkStateReceiver extends BroadcastReceiver {
    public static final String TAG = "NetWorkStateReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        int netWorkState = getNetworkType(context);
        try {
            JSONObject jsonObject = new JSONObject();
            // Any code above -1 counts as connected. Mobile gives {"connected":true,"type":0},
            // wifi gives type 1, and no network gives {"connected":false,"type":-1}.
            jsonObject.put("connected",netWorkState > -1?true:false);
            jsonObject.put("type", netWorkState);

            // 通知JS网络状态变化
            JSBridge.callJs(3, jsonObject);
        }catch (JSONException e){
            // On a JSON error the notification is dropped and only the stack trace is printed.
            e.printStackTrace();
        }
    }


    private int getNetworkType(Context _Ctx) {
        int netType = -1;
        // Up to API 22 wifi and mobile are checked separately, wifi first, so wifi is reported
        // when both are up.
        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
            ConnectivityManager
                    cm = (ConnectivityManager) _Ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Boolean isWiFiConnected = wifiInfo != null && wifiInfo.isConnected();
            if(isWiFiConnected){
                Log.d(TAG, "Wifi连接!");
                netType = ConnectivityManager.TYPE_WIFI;
                return netType;
            }
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            Boolean mMobileDataConnected = mobileInfo != null && mobileInfo.isConnected();
            if(mMobileDataConnected){
                Log.d(TAG, "移动数据连接!");
                netType = ConnectivityManager.TYPE_MOBILE;
                return netType;
            }
            return netType;
        }
        // Newer versions read only the active network. No active network, or a type other than
        // wifi or mobile such as ethernet, gives -1.
        ConnectivityManager connectivityManager = (ConnectivityManager) _Ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            netType = networkInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                Log.d(TAG, "Wifi连接!!");
            } else if(netType == ConnectivityManager.TYPE_MOBILE){
                Log.d(TAG, "移动数据连接!!");
            } else {
                netType = -1;
            }
        } else {
            netType = -1;
        }
        return netType;
    }
}
