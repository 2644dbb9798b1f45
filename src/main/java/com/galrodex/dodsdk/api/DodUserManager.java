/*
 * Runs account login, registration, phone binding, real-name checks, play-time limits and payment
 * start-up for the SDK from one lazily created singleton. Each public request method posts a
 * Runnable to DodSdkEngine that calls WebApi, and most of them hand the JSONObject reply to
 * mHandler, which runs on the main looper. The message code tells handleMessage which parser or
 * listener callback to run. Login replies go through parseLogin, which fills the shared static
 * DodSDKUser and then routes to one success or failure path. That path notifies the registered
 * listener and callback and persists the token and login type in SharedPreferences. Payment
 * parameters collected by pay are kept in mListParams for the later order calls.
 */
package com.galrodex.dodsdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.galrodex.dodsdk.callback.DodBindMobCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.activity.DodAccountActivity;
import com.galrodex.dodsdk.view.activity.DodFcmActivity;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.activity.DodPayActivity;
import com.galrodex.dodsdk.view.activity.DodRealNameActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodFcmFullOnlineTimeFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMaskTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodPaymentFcmTipFragment;
import com.galrodex.dodsdk.webapi.WebApi;
import com.galrodex.dodsdk.webapi.WebApiImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *用户中心SDK的单例类
 *功能：
 *1:管理账号、手机号、正式用户、游客用户登陆
 */

public class DodUserManager {
    /**
     * Cleared by freeAll, so the next getInstance call builds a fresh manager while the static
     * mDodUser below stays the same object.
     */
    private static DodUserManager mInstance = null;

    /**
     * Filled lazily by getInstance. The cache helpers saveCache, saveLoginType, readCache and
     * getLoginType do nothing while it is null.
     */
    private static Context mContext = null;

    /**
     * Message codes for mHandler. Each names the request whose JSON reply a message carries, so
     * the values must stay distinct for the switch in handleMessage.
     */
    private static final int MobileVerifyCodeMsg = 1;
    private static final int REPORTDATEMSG = 11;
    private static final int MobileVerifyPwdMsg = 2;
    private static final int AccountRegisterMsg = 3;
    private static final int AccountLoginMsg = 4;
    private static final int SetPwdMsg = 5;
    private static final int GuestLoginMsg = 6;
    private static final int MobileSendSms = 7;
    private static final int ActiveGameMsg = 8;
    private static final int QuickLoginMsg = 9;
    private static final int MobileLoginCheck = 10;
    private static final int MobileGetAccountMsg = 12;
    private static final int MobileBindMsg = 13;
    private static final int SetRealName = 14;
    private static final int OldMobileSendSms = 15;
    private static final int CheckOldMobileVerify = 16;
    private static final int ChangeMobile = 17;
    private static final int GetToken = 18;
    private static final int FlashVerify = 19;
    private static final int RegMobileAccount = 20;


    /**
     * Last Activity passed to login or showUserCenter. It is the context used later by the pay
     * real-name screen, onLineTimeTips, NeedShowAccountUpGradeView and NeedShowRealName.
     */
    private static Activity mActivity = null;
    /**
     * Static and final, so one user object outlives freeAll. Logout and failure paths reset it
     * through initDodSDKUser instead of replacing it.
     */
    private static final DodSDKUser mDodUser = new DodSDKUser();
    private DodLoginCallback mLoginCallback;
    private DodPayCallback mDodPayCallback;
    private DodBindMobCallback mDodBindMobCallback;

    private DodUserEventListener mUserEvent;
    private DodPayEventListener mPayEvent;

    private String TAG = getClass().getSimpleName();
    private WebApi mWebApi;
    /**
     * Order parameters set by pay. createOrder, getWxCreateOrderH5Url and getParamList each append
     * another "uin" pair to this list; only pay clears it.
     */
    private final List<Pair<String, String>> mListParams = new ArrayList<>(0);
    private Object mLoginCustomParams;
    private boolean mIsLogin = false;

    /**
     * Phone number used by mobileLoginCheck, mobileSendGetAccountSms, mobileVerifyCode and
     * mobileVerifyPwd, set through setLoginPhoneNum.
     */
    private String mLoginPhoneNum = "";
    /**
     * Password held between a login request and parseLogin, which copies it into mDodUser. It is
     * set only when the reply's ret is 0 and saving was asked for; otherwise it is emptied.
     */
    private String mLoginPwd = "";
    private boolean mBagreeXieyi = true;
    /**
     * Time in milliseconds when a verification code was last requested, or 0 when a new request is
     * allowed at once. getRequestVerifyCodeTime reads it.
     */
    private long mLastGetVerifyCodeTime = 0;
    /**
     * Token loaded from SharedPreferences by readCache. quickLogin needs it to be non-empty, and
     * parseLogin uses it as the user token for a quick login.
     */
    private String mCachedToken = "";
    /**
     * Time of the last accepted showUserCenter or pay call. Both share it, so a pay call within
     * BLANK_TIME of opening the user center is dropped.
     */
    private long clickTime = 0;
    private long loginClickTime = 0;
    private long clickTimeOrder = 0;

    /**
     * Double-click window in milliseconds used by login, showUserCenter, pay and createOrder.
     */
    private final int BLANK_TIME = 2000;
    /**
     * Reset to 0 and stored under KEY when a data report reply has ret 0.
     */
    private volatile int dataReportNum = 0;
    private String KEY = "QuickLogin";
    private boolean mIsUnBindMobile = false;
    private String mTmpPwd = "";

    private boolean mIsRegLogin = false;

    /**
     * Daily online time reported by the server and the allowance from getAllTime. Left time is
     * allowance minus daily time, in whatever unit the server and DodCoreConfig use.
     */
    private int mDaiyOnlineTime = 0, mCanOnlineTime = 0;

    public boolean isRegLogin() {
        return mIsRegLogin;
    }

    /**
     * Synchronized so that concurrent first calls create only one manager. The context is looked
     * up again on every call while it is still null, so a call made before DodCache has an
     * application context can succeed later.
     */
    public synchronized static DodUserManager getInstance() {
        if (mInstance == null) {
            mInstance = new DodUserManager();
        }
        if (mContext == null) {
            mContext = DodCache.getInstance().getApplicationContext();
        }
        return mInstance;
    }

    /**
     * Private so that instances come only from getInstance. It creates the WebApiImpl that every
     * request method uses.
     */
    private DodUserManager() {
        DodSdkLogger.i(TAG, "this is dodUserManager");
        init();
    }

    private void init() {
        mWebApi = new WebApiImpl();
    }

    /**
     * The custom params and activity are stored before the double-click check, so a dropped second
     * call still replaces them. readCache refreshes mCachedToken so that a quickLogin started from
     * the login screen sees the stored token.
     */
    public void login(Activity activity, Object object) {
        mLoginCustomParams = object;
        mActivity = activity;
        // Math.abs also treats a clock moved backwards by less than BLANK_TIME as a repeat click;
        // for example, calls at 10000 and 11500 ms differ by 1500 and the second is dropped.
        if (Math.abs(System.currentTimeMillis() - loginClickTime) < BLANK_TIME) {
            DodSdkLogger.d("DodSdk", "avoid double click!");
            return;
        }
        loginClickTime = System.currentTimeMillis();

        readCache();
        // 如果有显性登录界面，显示并开放登录功能
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, DodLoginActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Returns before storing the activity when no one is logged in, so mActivity keeps its
     * previous value in that case.
     */
    public void showUserCenter(Activity act) {
        if (!isLogined()) {
            return;
        }
        mActivity = act;

        if (Math.abs(System.currentTimeMillis() - clickTime) < BLANK_TIME) {
            DodSdkLogger.d("DodSdk", "avoid double click!");
            return;
        }
        clickTime = System.currentTimeMillis();
        if (mActivity != null) {
            Intent i = new Intent(mActivity, DodAccountActivity.class);
            mActivity.startActivity(i);
        }
    }

    /**
     * 测试代码：不影响其他接口
     */
    public void testFcmPay(final Activity activity,final String orderid){
        final Intent intent = new Intent(activity, DodPayActivity.class);
        if(mDodUser.getIsFcm()){
            DodSdkEngine.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = mWebApi.checkCanCreateOrder(mDodUser.getUin(), orderid);
                    if (result != null) {
                        int ret = getJsonRet(result);
                        intent.putExtra("checkFcm",ret);// 0：允许创建订单，非0不允许
                        DodSdkLogger.e("fcm","check fcm pay ret:"+ret);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * The order of checks matters. Not logged in and missing data end with onPayCancel before any
     * state changes. mListParams is cleared before the double-click test, so even a dropped repeat
     * call leaves the list empty.
     */
    public void pay(final Activity activity, JSONObject jsonObject) {
        DodSdkLogger.i("DodSdk", "pay");
        if (!isLogined()) {
            onPayCancel("dodsdk_pay_not_login", "");
            return;
        }

        // When jsonObject is null and no pay listener is set, this check is skipped. The getString
        // call below then throws, and the catch reports the same cancel key.
        if (jsonObject == null && mPayEvent != null) {
            onPayCancel("dodsdk_pay_pay_info_empty", "");
            return;
        }
        mListParams.clear();

        if (Math.abs(System.currentTimeMillis() - clickTime) < BLANK_TIME) {
            DodSdkLogger.d("DodSdk", "avoid double click!");
            return;
        }
        clickTime = System.currentTimeMillis();
        try {
            final Intent intent = new Intent(activity, DodPayActivity.class);
            // getString throws JSONException for any missing key, and the catch below turns that
            // into a pay_info_empty cancel, so all six fields are required.
            final String productID = jsonObject.getString("product_id");
            String app_order_id = jsonObject.getString("app_order_id");
            String price = jsonObject.getString("price");
            String product_name = jsonObject.getString("product_name");
            String product_number = jsonObject.getString("product_number");
            String extra_info = jsonObject.getString("extra_info");

            mListParams.add(new Pair<>("app_order_id", app_order_id));
            // getString never returns null, so the "1" fallback applies only if that behaviour
            // changed; any present value is sent as the product id.
            mListParams.add(new Pair<>("productid", (productID == null) ? "1" : productID));

            intent.putExtra("app_order_id ", app_order_id);
            intent.putExtra("price", "" + price);
            intent.putExtra("product_name", "" + product_name);
            intent.putExtra("product_number", product_number);
            intent.putExtra("extra_info", extra_info);
            // For a flagged user, either the real-name screen with the payment tip opens, or the
            // server check runs first and the pay screen opens only after a non-null reply.
            // Unflagged users go straight to the pay screen.
            if(mDodUser.getIsFcm()){
                DodUserManager.getInstance().getBingPhone();
                if(DodUserManager.getInstance().getNeedSetReal()){
                    // Uses the stored mActivity rather than the activity argument, so it depends
                    // on an earlier login or showUserCenter call.
                    Intent realNameIntent = new Intent(mActivity, DodRealNameActivity.class);
                    realNameIntent.putExtra("uiname", DodPaymentFcmTipFragment.class.getName());
                    mActivity.startActivity(realNameIntent);
                } else {
                    DodSdkEngine.post(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the product id as the order argument of checkCanCreateOrder.
                            // The ret value is forwarded to the pay screen as checkFcm.
                            JSONObject result = mWebApi.checkCanCreateOrder(mDodUser.getUin(), productID);
                            if (result != null) {
                                int ret = getJsonRet(result);
                                intent.putExtra("checkFcm",ret);// 0：允许创建订单，非0不允许
                                DodSdkLogger.e("fcm","check fcm pay ret:"+ret);
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
            }else{
                activity.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            DodUserManager.getInstance().onPayCancel("dodsdk_pay_pay_info_empty", "");
        }
    }

    /**
     * Has its own double-click timer, separate from pay's, so an order can be created right after
     * pay opens the screen. Within 2000 ms of a previous order call it returns silently without
     * invoking cb.
     */
    public void createOrder(final Activity activity, final String platorm, final RequestCallback cb) {

        DodSdkLogger.i("DodSdk", "createOrder: " + platorm);

        if (Math.abs(System.currentTimeMillis() - clickTimeOrder) < BLANK_TIME) {
            DodSdkLogger.d("DodSdk", "avoid double click!");
            return;
        }
        clickTimeOrder = System.currentTimeMillis();
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                if (mListParams == null) {
                    return;
                }
                // Appending uin here means the pay parameters plus the user id go to the server. A
                // second call without a new pay adds a second uin pair.
                mListParams.add(new Pair<>("uin", mDodUser.getUin()));
                mWebApi.createOrder(platorm, mListParams, cb);
            }
        });
    }

    /**
     * Runs on the caller's thread and builds the URL synchronously from the same list, appending
     * another uin pair each time it is called.
     */
    public String getWxCreateOrderH5Url(final String platorm) {
        if (mListParams == null) {
            return "";
        }
        mListParams.add(new Pair<>("uin", mDodUser.getUin()));
        return mWebApi.getCreateOrderUrl(platorm, mListParams);
    }

    /**
     * Returns the live list, not a copy, after appending the uin. Callers share it with pay and
     * the order methods.
     */
    public List<Pair<String, String>> getParamList() {
        mListParams.add(new Pair<>("uin", mDodUser.getUin()));
        return mListParams;
    }

    public boolean isLogined() {
        return mIsLogin;
    }

    /**
     * 检查当前手机号的登录方式
     */
    public void mobileLoginCheck() {
        shushuDataReport("dod_mobile_login_check");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.mobileLoginCheck(getLoginPhoneNum());
                if (result != null) {
                    mHandler.obtainMessage(MobileLoginCheck, result).sendToTarget();
                }
            }
        });
        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * 发送短信获取帐号
     */
    public void mobileSendGetAccountSms() {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.mobileSendSms(getLoginPhoneNum());
                if (result != null) {
                    mHandler.obtainMessage(MobileGetAccountMsg, result).sendToTarget();
                }
            }
        });
    }

    /**
     * Sends the current user token with the phone, code and password. The phone is added to the
     * reply so that the handler can store it and pass it to the bind-mobile callback on success.
     */
    public void bindMobileVerifyCode(final String iphone, final String verfyCode, final String pwd) {

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.bindMobileVerifyCode(iphone, verfyCode, mDodUser.getToken(), pwd);
                if (result != null) {
                    try {
                        result.put("bindmobile", iphone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(MobileBindMsg, result).sendToTarget();
                }
            }
        });
    }
    /**
     * 用手机号、验证码和密码注册帐号
     */
    public void regMoblieAccount(final String iphone, final String verfyCode, final String pwd) {
        shushuDataReport("dod_re_mobile_account");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.RegMobileAccount(iphone, verfyCode, pwd);
                if (result != null) {
                    mHandler.obtainMessage(RegMobileAccount, result).sendToTarget();
                }
            }
        });
    }

    /**
     * Uses the current login name and token. The entered name and card id are copied into the
     * reply so that the handler can store them on mDodUser when ret is 0.
     */
    public void setRealName(final String name, final String cardid) {
        shushuDataReport("set_real_name");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.setRealName(mDodUser.getLoginName(), name, cardid, mDodUser.getToken());
                if (result != null) {
                    try {
                        // Sets the flag read by getIsAdultUser from is_not_adult == 1. It is
                        // written here in the worker Runnable, before the handler runs.
                        if (result.has("is_not_adult")) {
                            mDodUser.setIsAdultUser((result.getInt("is_not_adult") == 1));
                        }
                        result.put("realname", name);
                        result.put("idcard", cardid);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(SetRealName, result).sendToTarget();
                }
            }
        });
    }
    /**
     * Passes the callback straight to WebApi; nothing here reads or stores the result.
     */
    public void getFcmCfg(final String uid,final RequestCallback cb){
        if (mWebApi != null) {
            mWebApi.getCanOnlineTime(uid,cb);

        }
    }
    /**
     * Users not flagged by getIsFcm, or without either restriction flag, always have time.
     * Otherwise the allowance is recomputed and at most 60 remaining counts as none; for example,
     * allowance 5400 minus daily 5350 leaves 50, so the result is false.
     */
    public boolean hasOnlineTime(){
        if(!mDodUser.getIsFcm()){
            return true;
        }
        if(mDodUser.getNeedSetReal()||mDodUser.getIsAdultUser()){
            mCanOnlineTime = getAllTime();
            return (mCanOnlineTime-mDaiyOnlineTime)<=60?false:true;
        }
        return true;
    }
    /**
     * Updates the user's left time only for a logged-in, flagged user with a restriction flag. For
     * example, allowance 5400 and daily 1200 store 4200.
     */
    public void getCanOnlineTime(){
        if (!isLogined()) {
            return;
        }
        if(!mDodUser.getIsFcm()){
            return;
        }
        mCanOnlineTime = getAllTime();
        boolean result = mDodUser.getNeedSetReal()||mDodUser.getIsAdultUser();
        if(result){
            int lefttime = mCanOnlineTime-mDaiyOnlineTime;
            mDodUser.setLeftGameTime(lefttime);
        }
    }
    /**
     * Users with neither restriction flag are always inside. Otherwise the hour must satisfy min
     * <= hour < max; with a min of 8 and max of 22, hour 21 gives true and hour 22 gives false.
     */
    public Boolean isInNotLoginTime(){
        if(!mDodUser.getNeedSetReal()&&!mDodUser.getIsAdultUser()){
            return true;
        }
        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        Boolean isIn  = hour<DodCoreConfig.not_adult_service_interval_max&&hour>=DodCoreConfig.not_adult_service_interval_min;
        Log.e("dodsdk","time in login:"+isIn);
        return isIn;
    }
    /**
     * Outside the service window the allowance is 0, which makes hasOnlineTime false. Users who
     * still need real-name checks get the guest total; all others get a weekend or a weekday
     * amount.
     */
    private int getAllTime(){
        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        Boolean isIn = hour<DodCoreConfig.not_adult_service_interval_max&&hour>=DodCoreConfig.not_adult_service_interval_min;
        if(!isIn){
            return 0;
        }
        if(mDodUser.getNeedSetReal()){
            return DodCoreConfig.guest_total_time;
        }
        instance.setTime(instance.getTime());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so after subtracting 1, the values 0
        // and 6 are Sunday and Saturday and select the holiday amount.
        int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK)-1;
        if(dayOfWeek<0){
            dayOfWeek = 0;
        }
        if((dayOfWeek==0)||(dayOfWeek==6)){
            return DodCoreConfig.not_adult_holiday_online_time;
        }else{
            return DodCoreConfig.not_adult_normal_online_time;
        }
    }

    /**
     * 绑定手机号——发送短信接口
     */
    public void bindMobileSendSms(final String iphone) {
        shushuDataReport("dod_bind_mobile_send_sms");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.bindMobileSendSms(iphone);
                if (result != null) {
                    if(getJsonRet(result)!=0){
                        mLastGetVerifyCodeTime = 0 ;// 获取下一个验证码
                    }
                    mHandler.obtainMessage(MobileSendSms, result).sendToTarget();
                }
            }
        });
        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * Same timing rules as bindMobileSendSms, but the reply goes to OldMobileSendSms and then to
     * onOldMobileSendSms.
     */
    public void oldMobileSendSms(final String iphone) {
        shushuDataReport("dod_old_mobile_send_sms");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.OldMobileSendSms(iphone);
                if (result != null) {
                    if(getJsonRet(result)!=0){
                        mLastGetVerifyCodeTime = 0 ;// 获取下一个验证码
                    }
                    mHandler.obtainMessage(OldMobileSendSms, result).sendToTarget();
                }
            }
        });
        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * The phone is added to the reply so that the handler can make it the bound phone when ret is
     * 0.
     */
    public void oldBindMobileVerifyCode(final String iphone, final String verfyCode) {
        shushuDataReport("dod_old_bind_mobile_verify_code");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.OldBindMobileVerifyCode(iphone, verfyCode);
                if (result != null) {
                    try {
                        result.put("bindmobile", iphone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(CheckOldMobileVerify, result).sendToTarget();
                }
            }
        });
    }

    /**
     * Sends the current token. The new number is added to the reply so that the handler can store
     * it as the bound phone on success.
     */
    public void oldMobileChangeToNewMobile(final String newMobile, final String newMobileCode,
                                           final String oldMobile) {
        shushuDataReport("dod_old_mobile_change_to_new_mobile");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.OldMobileChangeNewMobile(newMobile, newMobileCode,
                        mDodUser.getToken(), oldMobile);
                if (result != null) {
                    try {
                        result.put("newbindmobile", newMobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(ChangeMobile, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 发送短信验证码
     */
    public void mobileSendSms(final String iphone) {
        shushuDataReport("dod_mobile_send_sms");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.mobileSendSms(iphone);
                if (result != null) {
                    if(getJsonRet(result)!=0){
                        mLastGetVerifyCodeTime = 0 ;// 获取下一个验证码
                    }
                    mHandler.obtainMessage(MobileSendSms, result).sendToTarget();
                }
            }
        });
        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * Shares the MobileSendSms reply path and the cooldown rules with the SMS methods.
     */
    public void findpwdCode(final String account,final String phone) {
        shushuDataReport("dod_find_pwd_code");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.findAccountPwdCode(account,phone);
                if (result != null) {
                    if(getJsonRet(result)!=0){
                        mLastGetVerifyCodeTime = 0 ;// 获取下一个验证码
                    }
                    mHandler.obtainMessage(MobileSendSms, result).sendToTarget();
                }
            }
        });
        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * Same as mobileSendSms except that no event is reported through shushuDataReport.
     */
    public void mobileSendVCode(final String iphone) {

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.mobileSendSms(iphone);
                if (result != null) {
                    if(getJsonRet(result)!=0){
                        mLastGetVerifyCodeTime = 0 ;// 获取下一个验证码
                    }
                    mHandler.obtainMessage(MobileSendSms, result).sendToTarget();
                }
            }
        });
        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * 根据得到的手机号和验证码登录
     */
    public void mobileVerifyCode(final String verfyCode) {
        shushuDataReport("dod_mobile_verify_code");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.mobileVerifyCode(getLoginPhoneNum(), verfyCode);
                if (result != null) {
                    mHandler.obtainMessage(MobileVerifyCodeMsg, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 根据手机号和验证码获取token
     */
    public void mobileVerifyCodeGetToken(final String iphone, final String verfyCode) {
        shushuDataReport("dod_mobile_verify_code_get_token");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.mobileVerifyCode(iphone, verfyCode);
                if (result != null) {
                    mHandler.obtainMessage(GetToken, result).sendToTarget();
                }
            }
        });
    }

    /**
     * The reply goes to FlashVerify, which runs parseLogin with only the last flag set, ending in
     * onFlashLoginSuccess on ret 0.
     */
    public void mobileFlashLogin(final String token) {
        shushuDataReport("dod_mobile_flash_login");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.mobileFlashLogin(token);
                if (result != null) {
                    mHandler.obtainMessage(FlashVerify, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 根据得到的手机号和验证码登录
     */
    public void mobileVVerifyCode(final String iphone, final String verfyCode,
                                  final boolean findpwd) {
        shushuDataReport("dod_mobile_verify_vode");

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.mobileVerifyCode(iphone, verfyCode);
                if (result != null) {
                    if (findpwd) {
                        if (!result.has("mobile_need_set_pwd_force")) {
                            try {
                                result.put("mobile_need_set_pwd_force", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mHandler.obtainMessage(MobileVerifyCodeMsg, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 根据得到的手机号和密码进行登录
     */
    public void mobileVerifyPwd(final String pwd, final boolean bSavePwd) {
        shushuDataReport("dod_mobile_verify_pwd");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.mobileLogin(getLoginPhoneNum(), pwd);

                if (result != null) {
                    // The password is kept only for a successful login the user asked to save.
                    if(getJsonRet(result) == 0 && bSavePwd) {
                        mLoginPwd = pwd;
                    } else {
                        mLoginPwd = "";
                    }
                    mHandler.obtainMessage(MobileVerifyPwdMsg, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 根据 帐号账号 密码注册帐号进行游戏登陆
     */
    public void accountRegister(final String account, final String password, final boolean bSavePwd) {
        shushuDataReport("dod_account_register");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.normalRegAccount(account, password);

                if (result != null) {
                    if(getJsonRet(result) == 0 && bSavePwd) {
                        mLoginPwd = password;
                    } else {
                        mLoginPwd = "";
                    }
                    mHandler.obtainMessage(AccountRegisterMsg, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 根据 帐号账号 密码进行游戏登陆
     */
    public void accountLogin(final String name, final String pwd, final Boolean bSavePwd) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.normalLogin(name, pwd);

                if (result != null) {
                    DodSdkLogger.i("DodSdk", "rebelmfdsafd pwd"+bSavePwd+"");
                    if(getJsonRet(result) == 0 && bSavePwd) {
                        mLoginPwd = pwd;
                    } else {
                        mLoginPwd = "";
                    }
                    mHandler.obtainMessage(AccountLoginMsg, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 修改用户登陆密码
     */
    public void setPassword(final String uin, final String token, final String password) {

        shushuDataReport("dod_set_password");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                if (mDodUser != null) {
                    JSONObject result = mWebApi.setPassword(token, uin, password);

                    if (result != null) {
                        getJsonRet(result);
                    }
                    mHandler.obtainMessage(SetPwdMsg, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 游客登陆
     */
    public void guestLogin() {
        shushuDataReport("dod_guest_login");

        mLoginPwd = "";
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.guestLogin();

                if (result != null) {
                    mHandler.obtainMessage(GuestLoginMsg, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 激活游戏
     */
    public void activeGame(final String code) {
        shushuDataReport("dod_active_game");

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.activeGame(code, mDodUser.getUin());

                if (result != null) {
                    mHandler.obtainMessage(ActiveGameMsg, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 找回帐号
     */
    public void findAccount(final String phone) {
        shushuDataReport("dod_find_account");

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.findAccount(phone, "");

                if (result != null) {
                    mHandler.obtainMessage(MobileGetAccountMsg, result).sendToTarget();
                }
            }
        });
    }

    /**
     * Runs after a 100 ms delay. Replies for the key "DodLoginOpen" are only logged; every other
     * key goes to REPORTDATEMSG, which resets dataReportNum when ret is 0.
     */
    public void dataReport(final String key, final Integer value) {
        DodSdkEngine.postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject result = mWebApi.dataReport(key, value, mDodUser.getUin());
                if (result != null) {
                    Log.d("DodSdk", result.toString());
                }
                if("DodLoginOpen".equals(key)){
                    DodSdkLogger.i("DodSdk", "onDataReport success KEY=" + key);
                } else {
                    mHandler.obtainMessage(REPORTDATEMSG, result).sendToTarget();
                }
            }
        }, 100);
    }

    public void shushuDataReport(final String event_name) {
        shushuDataReport(event_name, 0);
    }

    /**
     * The timestamp is formatted at call time, before the 100 ms delay, so it records when the
     * event happened. A new formatter per call avoids sharing one between threads.
     */
    public void shushuDataReport(final String event_name, final int ret) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        final String time = simpleDateFormat.format(new Date());
        DodSdkEngine.postDelayed(new Runnable() {
            @Override
            public void run() {
                String event_id = "";
                // Only the listed event names get an event id; every other name, such as the
                // dod_on_* events sent by the handler, is reported with an empty id.
                switch (event_name) {
                    case "dod_event_sdk_init":
                        event_id = "240";
                        break;
                    case "dod_event_sdk_init_succ":
                        event_id = "250";
                        break;
                    case "dod_event_sdk_login_pull_up":
                        event_id = "260";
                        break;
                    case "dod_event_sdk_login_pull_up_succ":
                        event_id = "270";
                        break;
                    case "dod_event_sdk_shanyan_click":
                        event_id = "280";
                        break;
                    case "dod_event_sdk_shanyan_authorization_succ":
                        event_id = "290";
                        break;
                    case "dod_event_sdk_shanyan_login_succ":
                        event_id = "300";
                        break;
                    case "dod_event_sdk_account_login_click":
                        event_id = "310";
                        break;
                    case "dod_event_sdk_account_pull_up_succ":
                        event_id = "320";
                        break;
                    case "dod_event_sdk_verify_code_click":
                        event_id = "330";
                        break;
                    case "dod_event_sdk_account_login_succ":
                        event_id = "340";
                        break;
                    case "dod_event_sdk_reg_click":
                        event_id = "350";
                        break;
                    case "dod_event_sdk_reg_verify_code_click":
                        event_id = "360";
                        break;
                    case "dod_event_sdk_account_reg_succ":
                        event_id = "370";
                        break;
                }

                mWebApi.shushuDataReport(event_name, mDodUser.getUin(), event_id, ret, time);
            }
        }, 100);
    }

    /**
     * Runs on the main looper. On ret 0 it fills mDodUser from the reply, then calls exactly one
     * success routine, chosen by the first true flag in the order quick, guest, mobile code,
     * flash, default. A missing required field turns ret into a data error and takes the failure
     * path.
     */
    private void parseLogin(JSONObject result, boolean bQuickLogin, boolean bGuestLogin,
                            boolean bCheckMobileLogin, boolean bLoginOkByShanYan) {
        if (result == null) {
            return;
        }
        int ret = getJsonRet(result);
        String info = getJsonInfo(result);
        if (ret == 0) { // 返回成功
            try {
                // Runs before the guest_account_pwd check below, so for a guest reply the server
                // password overrides this one.
                if(!mLoginPwd.isEmpty()) {
                    mDodUser.setUserPwd(mLoginPwd);
                } else {
                    mDodUser.setUserPwd("");
                }
                // uin, create_time, login_time and account_type are required; getString and getInt
                // throw for a missing key, which the catch turns into ServerResponseDataError.
                mDodUser.setUin(result.getString("uin"));
                mDodUser.setCreateTime(result.getInt("create_time"));
                mDodUser.setLoginTime(result.getInt("login_time"));
                mDodUser.setAccountType(result.getInt("account_type"));
                // A quick login keeps the cached token unless the reply carries a new one, which
                // the next check writes over it.
                if (bQuickLogin) {
                    mDodUser.setToken(mCachedToken);
                }
                if (result.has("token")) {
                    mDodUser.setToken(result.getString("token"));
                }

                // vfy_type and need_active fall back to 0 and false when missing. The other
                // optional fields keep their previous values on mDodUser when absent.
                if (result.has("vfy_type")) {
                    mDodUser.setVerifyType(result.getInt("vfy_type"));
                }
                else {
                    mDodUser.setVerifyType(0);
                }

                if (result.has("need_active")) {
                    mDodUser.setNeedActive((result.getInt("need_active") == 1));
                } else {
                    mDodUser.setNeedActive(false);
                }

                if (result.has("mobile_need_set_pwd")) {
                    mDodUser.setNeedSetPwd((result.getInt("mobile_need_set_pwd") == 1));
                }

                if (result.has("mobile_need_set_pwd_force")) {
                    mDodUser.setForceSetPwd((result.getInt("mobile_need_set_pwd_force") == 1));
                }
                if (result.has("account_name")) {
                    mDodUser.setUserName(result.getString("account_name"));
                }

                if (result.has("mobile")) {
                    mDodUser.setPhoneNum(result.getString("mobile"));
                    mDodUser.setBingPhone(result.getString("mobile"));
                }
                if (result.has("realname")) {
                    mDodUser.setCertificName(result.getString("realname"));
                }
                if (result.has("idcard")) {
                    mDodUser.setIdCard(result.getString("idcard"));
                }

                if (result.has("guest_account_pwd")) {
                    mDodUser.setUserPwd(result.getString("guest_account_pwd"));
                }

                if (result.has("is_need_bind_mobile")) {
                    mDodUser.setNeedSetMobile(result.getInt("is_need_bind_mobile") == 1);
                }

                if (result.has("is_need_verify_realname")) {
                    mDodUser.setNeedSetReal(result.getInt("is_need_verify_realname") == 1);
                }

                // Sets the flag read by getIsAdultUser, used by the time-limit checks, from
                // is_no_adult == 1.
                if (result.has("is_no_adult")) {
                    mDodUser.setIsAdultUser(result.getInt("is_no_adult") == 1);
                }
                if (result.has("reg_account")) {// 正式帐号首次登陆新注册帐号
                    mIsRegLogin = result.getInt("reg_account") == 1;
                }
                // The daily time is read only when fcm is 1, so a reply with fcm 0 leaves
                // mDaiyOnlineTime unchanged.
                if (result.has("fcm")) {
                    boolean isFcm = result.getInt("fcm") == 1;
                    mDodUser.setFcm(isFcm);
                    if (isFcm&&result.has("daily_online_time")) {
                        mDaiyOnlineTime = result.getInt("daily_online_time");
                    }
                }
                // Only the default success path uses this value; for example, the password path
                // injects 2, and onLoginSuccess saves it as the login type.
                int logintype = 0;
                if(result.has("logintype")) {
                    logintype = result.getInt("logintype");
                }
                if (bQuickLogin) {
                    onQuickSuccess(mDodUser);
                } else if (bGuestLogin) {
                    onGuestRegLoginSuccess(mDodUser);
                } else if (bCheckMobileLogin) {
                    onMobileCodeLoginSuccess(mDodUser);
                } else if (bLoginOkByShanYan) {
                    onFlashLoginSuccess(mDodUser);
                } else {
                    onLoginSuccess(mDodUser, logintype);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ret = DodSdkErrorDefine.ServerResponseDataError;
            }
        }

        // ret may be the server's non-zero code or the data-error code set by the catch. A quick
        // login reports onQuickLoginFailed; everything else reports onLoginFailed with the server
        // info text.
        if (ret != 0) {
            if (bQuickLogin) {
                onQuickLoginFailed();
            } else {
                onLoginFailed(ret, info);
            }
        }

        shushuDataReport("dod_on_parse_login_ret", ret);
    }

    /**
     * Resets state through onLoginFailed with the CancelLogin code and a localized message looked
     * up by resource name, then tells the login callback with the stored custom params.
     */
    public void cancelLogin() {
        onLoginFailed(DodSdkErrorDefine.CancelLogin, mContext.getResources().getString(ResourceUtils.getStringId(
                mContext, "dod_login_user_cancell")));
        if (mLoginCallback != null) {
            mLoginCallback.onLoginCancell(mLoginCustomParams);
        }

    }

    /**
     * Returns ServerResponseDataError for a null reply and ResponseDataDontHaveRetFiled when ret
     * is missing or not an int, so callers can treat any non-zero value as failure.
     */
    private int getJsonRet(JSONObject result) {
        if (result == null) {
            return DodSdkErrorDefine.ServerResponseDataError;
        }

        try {
            return result.getInt("ret");
        } catch (JSONException e) {
            return DodSdkErrorDefine.ResponseDataDontHaveRetFiled;
        }
    }

    /**
     * Returns an empty string for a null reply or a missing info field, so callbacks never receive
     * null from it.
     */
    private String getJsonInfo(JSONObject result) {
        if (result == null) {
            return "";
        }

        try {
            return result.getString("info");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Uploads 60 with the current token and uin after 100 ms. A reply with a daily time updates
     * mDaiyOnlineTime, and left time is recomputed from the last stored mCanOnlineTime; for
     * example, 5400 minus 1260 gives 4140. Failures are ignored.
     */
    public void upLeftGameTime() {
        DodSdkEngine.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebApi.upLoadLeftTime(60, mDodUser.getToken(), mDodUser.getUin(), new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            JSONObject result = (JSONObject) object;
                            if (result.has("daily_online_time")) {
                                mDaiyOnlineTime = result.getInt("daily_online_time");
                            }
                            int lefttime = mCanOnlineTime-mDaiyOnlineTime;
                            mDodUser.setLeftGameTime(lefttime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFail(Object object) {

                    }
                });
            }
        }, 100);
    }
    /**
     * For isend true, the real-name screen opens with the full-online-time page. For false, the
     * mask tips open only if real-name is not needed. Any exception, such as one from a null
     * mActivity, is swallowed.
     */
    public void onLineTimeTips(boolean isend) {
        try {
            if(isend){//游客模式在线时长用完了,应该弹出强制实名
                Intent i = new Intent(mActivity, DodRealNameActivity.class);
                i.putExtra("uiname", DodFcmFullOnlineTimeFragment.class.getName());
                mActivity.startActivity(i);
            }else{
                if(!DodUserManager.getInstance().getNeedSetReal()){
                    Intent i = new Intent(mActivity, DodFcmActivity.class);
                    i.putExtra("isend",isend?1:0);
                    i.putExtra("ui", DodMaskTipsFragment.class.getName());
                    mActivity.startActivity(i);
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Opens the upgrade tips through the stored mActivity, so login or showUserCenter must have
     * stored it first.
     */
    public void NeedShowAccountUpGradeView() {
        Intent i = new Intent(mActivity, DodFcmActivity.class);
        i.putExtra("isend",false);
        i.putExtra("ui", DodGuestUpGradeTipsFragment.class.getName());
        mActivity.startActivity(i);
    }
    public void NeedShowRealName(){
        Intent i = new Intent(mActivity, DodRealNameActivity.class);
        i.putExtra("uiname", DodAccountRealNameAgainFragment.class.getName());
        mActivity.startActivity(i);
    }
    /**
     * Both the pay listener and the pay callback are told when set. The callback gets only the
     * order id, not the error key.
     */
    public void onPayCancel(final String errorKey, final String orderid) {
        if (mPayEvent != null) {
            mPayEvent.onPayCancel(errorKey, orderid);
        }
        if (mDodPayCallback != null) {
            mDodPayCallback.onPayCancel(orderid);
        }
    }

    public void onPaySuccess(String orderInfo) {
        if (mPayEvent != null) {
            mPayEvent.onPaySuccess(orderInfo);
        }
        if (mDodPayCallback != null) {
            mDodPayCallback.onPaySuccess(orderInfo);
        }
    }
    public void onBindMobSuccess(final String moblie){
        if (mDodBindMobCallback != null) {
            mDodBindMobCallback.onBingMobSuccess(moblie);
        }
    }
    public void onBindMobFailure(String info){
        if (mDodBindMobCallback != null) {
            mDodBindMobCallback.onBindMobFailure(info);
        }
    }
    /**
     * Depends on readCache having filled mCachedToken, which login does. With no token it fails at
     * once. If checkLogin returns null, the handler drops the message and neither success nor
     * failure is reported.
     */
    public void quickLogin() {
        if (mCachedToken.length() > 0) {
            shushuDataReport("dod_quick_login_msg");

            DodSdkEngine.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = mWebApi.checkLogin(mCachedToken);
                    mHandler.obtainMessage(QuickLoginMsg, result).sendToTarget();
                    Log.d(TAG, "quickLogin");
                }
            });
        } else {
            onQuickLoginFailed();
            Log.d(TAG, "onQuickLoginFailed");
        }
    }

    /**
     * Unlike loginInit, it also clears the token in memory and in SharedPreferences and tells the
     * login callback. It then writes mDodUser's token back through saveCache after the user has
     * been reset.
     */
    public void logout() {
        mIsLogin = false;
        mIsRegLogin = false;
        mDaiyOnlineTime = 0;
        mCanOnlineTime = 0;
        mDodUser.initDodSDKUser();

        mCachedToken = "";
        DodCache.getInstance().SaveDataToSP("token", "");
        mLoginPwd = "";

        if (mLoginCallback != null) {
            mLoginCallback.onLogout(null);
        }
        saveCache();
    }

    /**
     * Resets in-memory login state only; the cached and stored tokens are left in place.
     */
    public void loginInit() {
        mIsLogin = false;
        mIsRegLogin = false;
        mDaiyOnlineTime = 0;
        mCanOnlineTime = 0;
        mDodUser.initDodSDKUser();
        mLoginPwd = "";
    }

    /**
     * The listener is told before state is reset. The stored token in SharedPreferences is left
     * alone; only the in-memory copy is cleared.
     */
    private void onLoginFailed(int ret, String info) {

        DodSdkLogger.e("DodSdk", "on login failed");

        if (mUserEvent != null) {
            mUserEvent.onLoginFailed(ret, info);
        }
        mIsLogin = false;
        mIsRegLogin = false;
        mDaiyOnlineTime = 0;
        mCanOnlineTime = 0;
        mDodUser.initDodSDKUser();
        mCachedToken = "";

    }

    /**
     * The last saved login type is passed to the listener. mIsRegLogin and the time counters are
     * not reset here.
     */
    private void onQuickLoginFailed() {
        if (mUserEvent != null) {
            mUserEvent.onQuickLoginFailed(getLoginType());
        }
        mIsLogin = false;
        mDodUser.initDodSDKUser();
        mCachedToken = "";
    }

    /**
     * Saves the login type first. A forced password change or a pending activation stops here with
     * mIsLogin still false. Without remaining play time, the user is marked logged in and the
     * listener is told, but the login callback and token save are skipped.
     */
    private void onLoginSuccess(DodSDKUser user, int logintype) {
        DodSdkLogger.e("DodSdk", "on login success");

        saveLoginType(logintype);

        if (mDodUser.getForceSetPwd()) {
            onNeedSetMobilePwd();
        } else if (mDodUser.getNeedActivate()) {
            onNeedActive();
        } else {
            mIsLogin = true;
            if (mUserEvent != null) {
                mUserEvent.onLoginSuccess(user);
            }
            if(!hasOnlineTime()){
                return;
            }
            if (mLoginCallback != null) {
                mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);

            }
            saveCache();
        }
    }

    /**
     * Like onLoginSuccess but with no password or activation checks. The type 0 and the token are
     * saved only when play time remains.
     */
    private void onGuestRegLoginSuccess(DodSDKUser user) {
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onGuestRegLoginSuccess(user);
        }
        if(!hasOnlineTime()){
            return;
        }
        if (mLoginCallback != null) {
            mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);

        }
        saveLoginType(0);
        saveCache();
    }

    /**
     * Same gating as onLoginSuccess. When time remains and a callback is set, it reports the
     * account-login event, then stores login type 1 and the token.
     */
    private void onMobileCodeLoginSuccess(DodSDKUser user) {
        DodSdkLogger.e("DodSdk", "on login success");

        if (mDodUser.getForceSetPwd()) {
            onNeedSetMobilePwd();
        } else if (mDodUser.getNeedActivate()) {
            onNeedActive();
        } else {
            mIsLogin = true;
            if (mUserEvent != null) {
                mUserEvent.onMobileCodeLoginSuccess(user);
            }
            if(!hasOnlineTime()){
                return;
            }
            if (mLoginCallback != null) {
                DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_login_succ");
                mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);

            }
            saveLoginType(1);
            saveCache();
        }
    }

    /**
     * Does not save a login type, so the type from the previous full login remains for
     * getLoginType.
     */
    private void onQuickSuccess(DodSDKUser user) {
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onQuickLoginSuccess(user);
        }
        if(!hasOnlineTime()){
            return;
        }
        if (mLoginCallback != null) {
            mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);

        }
        saveCache();
    }

    /**
     * Like onQuickSuccess, but it also reports the flash-login event when a callback is set. No
     * login type is saved.
     */
    private void onFlashLoginSuccess(DodSDKUser user) {
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onFlashLoginSuccess(user);
        }
        if(!hasOnlineTime()){
            return;
        }
        if (mLoginCallback != null) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_login_succ");
            mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);

        }
        saveCache();
    }

    private void onNeedSetMobilePwd() {
        DodSdkLogger.i("DodSdk", "on need set mobile pwd");

        if (mUserEvent != null) {
            mUserEvent.onNeedSetMobilePwd();
        }
    }

    private void onNeedActive() {
        DodSdkLogger.i("DodSdk", "on need active ");
        if (mUserEvent != null) {
            mUserEvent.onNeedActive();
        }
    }

    /**
     * The handler always passes 0 for visitornums.
     */
    private void onMobileLoginCheck(final int ret, final String info, final int visitornums) {
        if (mUserEvent != null) {
            mUserEvent.onMobileLoginCheck(ret, info, visitornums);
        }
    }

    public void setUserEventListener(DodUserEventListener listener) {
        mUserEvent = listener;
    }

    public void setPayEventListener(DodPayEventListener listener) {
        mPayEvent = listener;
    }

    /**
     * Returns the singleton so that calls can be chained.
     */
    public DodUserManager setLoginCallback(DodLoginCallback callback) {
        mLoginCallback = callback;
        return mInstance;
    }

    public DodUserManager setPayCallback(DodPayCallback callback) {
        mDodPayCallback = callback;
        return mInstance;
    }

    public DodUserManager setBindMobCallback(DodBindMobCallback callback){
        mDodBindMobCallback = callback;
        return mInstance;
    }

    /**
     * Seconds left in the 60-second code cooldown. For example, a request 15000 ms ago gives
     * (60000 - 15000) / 1000 = 45; after 70 s the result is -10, and a cleared timestamp gives 0.
     */
    public int getRequestVerifyCodeTime() {
        if (mLastGetVerifyCodeTime == 0) {
            return 0;
        }

        return (int)((mLastGetVerifyCodeTime + 60 * 1000 - new Date().getTime()) / 1000);
    }

    /**
     * Never returns null, even if setLoginPhoneNum was given null.
     */
    public String getLoginPhoneNum() {
        return mLoginPhoneNum == null ? "" : mLoginPhoneNum;
    }


    public void setagreeXie(boolean bagreeXieyi) {
        mBagreeXieyi = bagreeXieyi;
    }

    public Boolean getagreeValue() {
        return mBagreeXieyi;
    }

    public String getLoginAccount() {
        if (mDodUser != null) {
            return mDodUser.getLoginName();
        }
        return "";
    }

    public String getLoginPwd() {
        if (mDodUser != null) {
            return mDodUser.getUserPwd();
        }
        return "";
    }

    public String getBingPhone() {
        if (mDodUser != null) {
            return mDodUser.getBingPhone();
        }
        return "";
    }

    public boolean getNeedSetPhone() {
        if (mDodUser != null) {
            return mDodUser.getNeedSetMobile();
        }
        return false;
    }

    public boolean getNeedSetReal() {
        if (mDodUser != null) {
            return mDodUser.getNeedSetReal();
        }
        return false;
    }
    public boolean getIsNotAdult() {
        if (mDodUser != null) {
            return mDodUser.getIsAdultUser();
        }
        return false;
    }
    public String getCertificName() {
        if (mDodUser != null) {
            return mDodUser.getCertificName();
        }
        return "";
    }

    public String getIdCard() {
        if (mDodUser != null) {
            return mDodUser.getIdCard();
        }
        return "";
    }
    public String getUin() {
        if (mDodUser != null) {
            return mDodUser.getUin();
        }
        return "";
    }
    public void setTime(boolean set) {
        if (mDodUser != null) {
            mDodUser.setSetTime(set);
        }
    }
    public int getLeftGameTime() {
        if (mDodUser != null) {
            return mDodUser.getmLeftGameTime();
        }
        return -1;
    }
    /**
     * A forced password change, 2, takes precedence over an optional one, 1; 0 means neither is
     * needed.
     */
    public int getSetPwdType() {
        if (mDodUser != null) {
            if (mDodUser.getForceSetPwd()) {
                return 2;
            }
            if (mDodUser.getNeedSetPwd()) {
                return 1;
            }
        }
        return 0;
    }

    public synchronized void setLoginPhoneNum(String loginPhoneNum) {
        mLoginPhoneNum = loginPhoneNum;
    }

    /**
     * Bound to the main looper, so login parsing, listener callbacks and SharedPreferences writes
     * in its cases run on the UI thread. Null replies are dropped before the switch, so no
     * callback fires for them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            if (result == null) {
                return;
            }

            switch (msg.what) {
                case MobileVerifyCodeMsg:
                    parseLogin(result, false, false, true, false);
                    shushuDataReport("dod_on_mobile_verify_code_msg_ret");
                    break;
                case MobileVerifyPwdMsg:
                    // Tags password logins so that parseLogin's default path saves login type 2.
                    try {
                        result.put("logintype", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    parseLogin(result, false, false, false, false);
                    shushuDataReport("dod_on_mobile_verify_pwd_msg_ret");
                    break;
                case AccountRegisterMsg:
                    try {
                        result.put("reg_account", 1);// 首次注册的账号
                        parseLogin(result, false, false, false, false);
                        shushuDataReport("dod_on_account_register_msg_ret");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case AccountLoginMsg:
                    parseLogin(result, false, false, false, false);

                    shushuDataReport("dod_on_account_login_msg_ret");
                    break;
                case SetPwdMsg:
                    int ret = getJsonRet(result);
                    String info = getJsonInfo(result);
                    // The force-set flag is cleared only after the listener has seen the result,
                    // so the listener still sees the old flag.
                    mUserEvent.onSetPwdMsgRet(ret, info, mDodUser);
                    if (ret == 0) {
                        mDodUser.setForceSetPwd(false);
                    }

                    shushuDataReport("dod_onset_pwd_msg_ret");
                    break;
                case GuestLoginMsg:
                    parseLogin(result, false, true, false, false);

                    shushuDataReport("dod_on_guest_login_msg_ret");
                    break;
                case MobileSendSms:
                    ret = getJsonRet(result);
                    info = getJsonInfo(result);
                    mUserEvent.onSendSms(ret, info);

                    shushuDataReport("dod_on_mobile_send_sms_ret", ret);
                    break;
                case ActiveGameMsg:
                    ret = getJsonRet(result);
                    info = getJsonInfo(result);
                    mUserEvent.onActiveRet(ret, info);
                    // A successful activation re-enters onLoginSuccess, which now passes the
                    // activation check and saves login type 0.
                    if (ret == 0) {
                        mDodUser.setNeedActive(false);
                        onLoginSuccess(mDodUser, 0);
                    }
                    shushuDataReport("dod_on_active_game_msg_ret", ret);
                    break;
                case QuickLoginMsg:
                    parseLogin(result, true, false, false, false);
                    shushuDataReport("dod_on_quick_login_msg_ret");
                    break;
                case MobileLoginCheck:
                    ret = getJsonRet(result);
                    info = getJsonInfo(result);
                    if (ret != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }
                    onMobileLoginCheck(ret, info, 0);

                    shushuDataReport("dod_on_mobile_login_check", ret);
                    break;
                case REPORTDATEMSG:
                    // The break is inside the try and the catch, so this case never falls through
                    // into MobileGetAccountMsg.
                    try {
                        int retNum = getJsonRet(result);
                        if (retNum == 0) {
                            if (mUserEvent != null) {
                                info = getJsonInfo(result);
                                mUserEvent.onDataReport(retNum, info);
                            }
                            dataReportNum = 0;
                            DodCache.getInstance().SaveDataToSP(KEY, dataReportNum);
                        }
                        break;
                    }catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case MobileGetAccountMsg:
                    ret = getJsonRet(result);
                    info = getJsonInfo(result);
                    mUserEvent.onGetAccountMsg(ret, info);

                    shushuDataReport("dod_on_mobile_get_account_msg_ret", ret);
                    break;
                case MobileBindMsg:
                    ret = getJsonRet(result);
                    info = getJsonInfo(result);
                    // On success the bound phone is stored and the bind callback gets it. A
                    // failure sends only the info text. The user listener is told in both cases.
                    if (ret == 0) {
                        try {
                            String bindmobile = result.getString("bindmobile");
                            mDodUser.setBingPhone(bindmobile);
                            DodUserManager.getInstance().onBindMobSuccess(bindmobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{
                        DodUserManager.getInstance().onBindMobFailure(info);
                    }
                    mUserEvent.onBindMobileMsg(ret, info);
                    shushuDataReport("dod_on_mobile_bind_msg_ret", ret);
                    break;
                case SetRealName:
                    ret = getJsonRet(result);
                    info = getJsonInfo(result);
                    // The name and card id were added to the reply by setRealName, so the realname
                    // check only guards replies that lack them.
                    if (ret == 0) {
                        try {
                            if (result.has("realname")) {
                                String realname = result.getString("realname");
                                String idcard = result.getString("idcard");
                                mDodUser.setCertificName(realname);
                                mDodUser.setIdCard(idcard);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    mUserEvent.onRealNameMsg(ret, info, mDodUser);
                    shushuDataReport("dod_on_set_real_name_ret", ret);
                    break;
                case OldMobileSendSms:
                    ret = getJsonRet(result);
                    info = getJsonInfo(result);
                    mUserEvent.onOldMobileSendSms(ret, info);
                    shushuDataReport("dod_on_old_mobile_send_msg_ret", ret);
                    break;
                case CheckOldMobileVerify:
                    ret = getJsonRet(result);
                    info = getJsonInfo(result);
                    if (ret == 0) {
                        try {
                            String bindmobile = result.getString("bindmobile");
                            Log.i("demo", "checkOldMobileVerify  phone :" + bindmobile);
                            mDodUser.setBingPhone(bindmobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mUserEvent.onOldBindMobileMsg(ret, info);
                    shushuDataReport("dod_on_check_old_mobile_verify_ret", ret);
                    break;
                case ChangeMobile:
                    ret = getJsonRet(result);
                    info = getJsonInfo(result);
                    if (ret == 0) {
                        try {
                            String newbindmobile = result.getString("newbindmobile");
                            mDodUser.setBingPhone(newbindmobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mUserEvent.onOldMobileChangeNewMobile(ret, info);
                    shushuDataReport("dod_on_change_mobile_ret", ret);
                    break;
                case GetToken:
                    ret = getJsonRet(result);
                    mUserEvent.onGetToken(ret, result);
                    shushuDataReport("dod_on_get_token_ret", ret);
                    break;
                case FlashVerify:
                    parseLogin(result, false, false, false, true);
                    shushuDataReport("dod_on_get_flash_verify_ret");
                    break;
                // Only a failed registration reaches onRegMobileAccount. A successful one logs in
                // through parseLogin's default path and its normal callbacks.
                case RegMobileAccount:
                    ret = getJsonRet(result);
                    info = getJsonInfo(result);
                    if (ret == 0) {
                        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_reg_succ");
                        parseLogin(result, false, false, false, false);
                    }else{
                        mUserEvent.onRegMobileAccount(ret, info);
                    }
                    shushuDataReport("dod_on_reg_mobile_account_ret", ret);
                    break;
            }
        }
    };

    public void setmIsUnBindMobile(boolean mIsUnBindMobile) {
        this.mIsUnBindMobile = mIsUnBindMobile;
    }

    public boolean getmIsUnBindMobile() {
        return mIsUnBindMobile;
    }

    public void setmTmpPwd(String mTmpPwd) {
        this.mTmpPwd = mTmpPwd;
    }

    public String getmTmpPwd() {
        return mTmpPwd;
    }

    /**
     * Clearing mInstance makes the next getInstance build a new manager. The static user, context
     * and activity are shared and survive, the user is reset, DodSdkEngine is shut down, and the
     * tracked activities are finished.
     */
    public boolean freeAll() {
        DodUserManager.mInstance = null;
        mDodUser.initDodSDKUser();
        DodSdkEngine.getInstance().destory();
        finishActivies();

        return true;
    }

    /**
     * Removes and finishes each tracked activity that is non-null and not already finishing; null
     * or finishing entries stay in the deque. Removing through the iterator avoids a
     * concurrent-modification error, and any exception is swallowed.
     */
    public void finishActivies() {
        Deque<Activity> acts = DodCache.getInstance().getActivityRef();
        try {
            for (Iterator<Activity> it = acts.iterator(); it.hasNext(); ) {
                Activity act = it.next();
                if (act != null && !act.isFinishing()) {
                    it.remove();
                    act.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit writes synchronously, so the token is on disk before the method returns.
     */
    private void saveCache() {
        if(mContext == null) {
            return;
        }
        SharedPreferences.Editor editor = DodCache.getInstance().getDodSharedPreferences().edit();
        if (mDodUser != null) {
            editor.putString("token", mDodUser.getToken());
        } else {
            editor.putString("token", "");
        }

        editor.commit();
    }

    private void saveLoginType(int type) {
        if(mContext == null) {
            return;
        }
        SharedPreferences.Editor editor = DodCache.getInstance().getDodSharedPreferences().edit();
        editor.putInt("logintype", type);

        editor.commit();
    }

    /**
     * Only the in-memory cache is updated; a missing key yields an empty token, which makes
     * quickLogin fail immediately.
     */
    private void readCache() {
        if(mContext == null) {
            return;
        }
        mCachedToken = DodCache.getInstance().getDodSharedPreferences().getString("token", "");
        DodSdkLogger.i("DodSdk", "mCachedToken length: " + mCachedToken.length());
    }

    /**
     * Returns 0 when there is no context or nothing has been saved, the same value a guest login
     * stores.
     */
    public int getLoginType() {
        if (mContext == null) {
            return 0;
        }
        return DodCache.getInstance().getDodSharedPreferences().getInt("logintype", 0);
    }

    public void getURL(String key, RequestCallback callback) {
        if (mWebApi != null) {
            mWebApi.getURL(key, callback);
        }
    }

    public void getLoginConfig(String key, RequestCallback callback) {
        if (mWebApi != null) {
            mWebApi.getLoginConfig(key, callback);
        }
    }

    public void getTextConfig(String key, RequestCallback callback) {
        if (mWebApi != null) {
            mWebApi.getTextConfig(key, callback);
        }
    }
}
