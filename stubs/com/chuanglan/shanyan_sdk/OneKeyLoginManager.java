/*
 * Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk), the operator sign-in
 * service. Its answers come from the device: with a line 1 phone number on the device, init and
 * getPhoneInfo answer 1022 and openLoginAuth answers 1000 with a token that standin.OneKeyTokens
 * (the account-server stand-in) turns back into that number; with no number they answer 1023.
 * Listeners are answered on the main thread, as the callers change views from them.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import standin.OneKeyTokens;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final int NO_NUMBER = 1023;
    private static final String NO_NUMBER_TEXT = "未获取到本机号码";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.context = context;
        final String phone = phoneNumber();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (phone != null) {
                    listener.getInitStatus(1022, "初始化成功");
                } else {
                    listener.getInitStatus(NO_NUMBER, NO_NUMBER_TEXT);
                }
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final String phone = phoneNumber();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (phone != null) {
                    listener.getPhoneInfoStatus(1022, "预取号成功");
                } else {
                    listener.getPhoneInfoStatus(NO_NUMBER, NO_NUMBER_TEXT);
                }
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        this.portraitConfig = portraitConfig;
        this.landscapeConfig = landscapeConfig;
    }

    /**
     * No auth page is shown, and finishAfterLogin and the themes are ignored; the SDK shows its
     * page and answers only after the user taps login.
     */
    public void openLoginAuth(boolean finishAfterLogin, final OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        final String phone = phoneNumber();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (phone == null) {
                    openListener.getOpenLoginAuthStatus(NO_NUMBER, NO_NUMBER_TEXT);
                    return;
                }
                openListener.getOpenLoginAuthStatus(1000, "授权页拉起成功");
                loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + OneKeyTokens.issue(phone) + "\"}");
            }
        });
    }

    /** The device's line 1 number, or null when there is none or it may not be read. */
    private String phoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String phone = tm == null ? null : tm.getLine1Number();
            return TextUtils.isEmpty(phone) ? null : phone;
        } catch (SecurityException e) {
            return null;
        }
    }
}
