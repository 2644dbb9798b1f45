/*
 * Presents the login entry screen with three login buttons, each shown or hidden by a
 * DodCoreConfig flag, plus a close button. Quick login sets the one-key login theme and opens its
 * authorization page through OneKeyLoginManager; if that page cannot be opened the flow falls back
 * to DodMobileLoginFragment, and a token from a successful login is passed to mobileFlashLogin.
 * Account login replaces this fragment with DodMobileLoginFragment, and guest login ends any
 * current session before guestLogin. The close button chooses among four outcomes from the
 * account-center flag and the current login and real-name state.
 */
package com.galrodex.dodsdk.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ConfigUtils;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

//登录首页
public class DodAccountLoginFragment extends DodLoginBaseFragment {
    /**
     * Cached instance returned by newInstanec; every call after the first yields the same object,
     * so loginClickTime carries over between openings.
     */
    private static DodAccountLoginFragment dodAccountLoginFragment = null;
    /**
     * Time in milliseconds of the last accepted quick-login click; 0 lets the first click through.
     */
    private long loginClickTime = 0;   //点击登录的上次时间戳
    /**
     * Quick-login clicks closer than this many milliseconds to the last accepted one are dropped.
     */
    private final int BLANK_TIME = 2000;//屏蔽间隔时间
    private final String key = "Account_Login";
    private Button mMobQuickLogin ;//一键快速登录
    private Button mAccountLogin;//账号登录
    private Button mGuestLogin;//游客登录
    private RelativeLayout mCloserl ;
    /**
     * Static, so it is shared by every instance and keeps its value between openings until set
     * again; DodAccountCenterFragment sets it to true before switching here.
     */
    private static  boolean isAccountCenterPush = false;

    public void setAccountCenterPush(boolean _isAccountCenterPush) {
        isAccountCenterPush = _isAccountCenterPush;
    }

    public static DodAccountLoginFragment newInstanec() {
        if (dodAccountLoginFragment == null) {
            dodAccountLoginFragment = new DodAccountLoginFragment();
        }
        return dodAccountLoginFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAutoCompleteAccounts(TYPE_AUTO_ACCOUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the base-class KEY before the view is built and init runs.
        KEY = key;
        mView = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId(mContext, "dod_account_login_layout"), null);
        init();

        // The pull-up event is reported on every view creation, after init has finished.
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_login_pull_up_succ");
        return mView;
    }

    private void init() {
        mCloserl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext, "back_button_rl"));
        mCloserl.setOnClickListener(this);
        mMobQuickLogin = (Button) mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
        mMobQuickLogin.setOnClickListener(this);
        mAccountLogin = (Button) mView.findViewById(ResourceUtils.getId(mContext, "other_btn"));
        mAccountLogin.setOnClickListener(this);
        mGuestLogin = (Button) mView.findViewById(ResourceUtils.getId(mContext, "guest_btn"));
        mGuestLogin.setOnClickListener(this);

        updateView();
    }

    private void updateView(){
        // Each button is visible only when its config flag is true; INVISIBLE keeps its space, so
        // the remaining buttons stay in place.
        if (DodCoreConfig.LoginTypeFlash){
            mMobQuickLogin.setVisibility(View.VISIBLE);
        }else {
            mMobQuickLogin.setVisibility(View.INVISIBLE);
        }

        if (DodCoreConfig.LoginTypeMobile){
            mAccountLogin.setVisibility(View.VISIBLE);
        }else {
            mAccountLogin.setVisibility(View.INVISIBLE);
        }

        if (DodCoreConfig.LoginTypeGuest){
            mGuestLogin.setVisibility(View.VISIBLE);
        }else {
            mGuestLogin.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mCloserl) {//关闭
            boolean isLogined = DodUserManager.getInstance().isLogined();
            boolean bingreal = DodUserManager.getInstance().getNeedSetReal();//未绑定实名
            // Checked in this order: returning to the account center wins even when a user is
            // logged in; a logged-in user whose getNeedSetReal is true gets the online-time tip
            // and this screen stays open; any other logged-in user is logged out with a toast;
            // with no login the login is cancelled. Only the last two finish.
            if ( isAccountCenterPush ) {
                DodSdkUtils.removeToFragment(this,DodAccountCenterFragment.newInstanec(), getFragmentManager(),DodAccountCenterFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
            }else if (isLogined  && bingreal ){
                DodUserManager.getInstance().onLineTimeTips(true);
            }else if (isLogined){
                DodUserManager.getInstance().logout();
                StringBuilder mTxt = new StringBuilder();
                Resources resources = mContext.getResources();
                mTxt.append(resources.getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text")));
                String disptxt = mTxt.toString();
                ToastUtil.getInstance(mContext).showLoginSuccessToast(disptxt, Toast.LENGTH_LONG);
                finish();
            }else {
                DodUserManager.getInstance().cancelLogin();
                finish();
            }
        }else if (v == mMobQuickLogin){
            //一键登录
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_click");
            // Math.abs also covers a clock moved backward. Example: an accepted click at 10000 ms
            // stores that time; a click at 11500 ms gives 1500, below 2000, and is dropped; one at
            // 12100 ms gives 2100 and proceeds. The click event above is reported even for dropped
            // clicks.
            if (Math.abs(System.currentTimeMillis() - loginClickTime) < BLANK_TIME) {
                DodSdkLogger.d("DodSdk", "avoid double click!");
                return;
            }
            loginClickTime = System.currentTimeMillis();
            // Portrait and landscape themes are set before openLoginActivity, so the authorization
            // page it opens uses them.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(mContext), ConfigUtils.getCJSLandscapeUiConfig(mContext));
            openLoginActivity();
        }else if (v == mAccountLogin){
            //账号登录
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_login_click");
            DodSdkUtils.removeToFragment(this,DodMobileLoginFragment.newInstanec(), getFragmentManager(),DodMobileLoginFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
        }else if (v == mGuestLogin){
            //游客登录
            if (DodUserManager.getInstance().isLogined()){
                DodUserManager.getInstance().logout();
            }
            DodUserManager.getInstance().guestLogin();
            DodSdkUtils.showProgressDialog(this, false);
        }
    }

    /**
     * Same transition as the account-login button but without its report event; openLoginActivity
     * uses it when the authorization page fails to open.
     */
    private void AccountLogin() {
        //账号登录
        DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstanec() , getFragmentManager(),
                DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }


    private void openLoginActivity() {
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // 拉起授权页成功或失败回调，成功code=1000，失败返回相应的错误码code以及对应的错误描述result
                if (1000 == code) {
                    DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_authorization_succ");
                    Log.e("VVV", "拉起授权页成功： _code==" + code + "   _result==" + result);
                } else {
                    Log.e("VVV", "拉起授权页失败： _code==" + code + "   _result==" + result);
                    //跳到账号登录界面
                    ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_loginauth_error"));
                    AccountLogin();
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // 处理点击登录结果回调
                if (1011 == code) {
                    Log.e("VVV", "用户点击授权页返回： _code==" + code + "   _result==" + result);
                } else if (1000 == code) {
                    Log.e("VVV", "用户点击登录获取token成功： _code==" + code);
                    String token = "";
                    // Any existing session is logged out before the new token is sent.
                    if (DodUserManager.getInstance().isLogined()){
                        DodUserManager.getInstance().logout();
                    }
                    // If result is not JSON or has no string token, the exception is printed and
                    // token stays empty; mobileFlashLogin is still called, with the empty string.
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        token = jsonObj.getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //发送token到业务服务器
                    DodUserManager.getInstance().mobileFlashLogin(token);
                } else {
                    Log.e("VVV", "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                }
            }
        });
    }
}
