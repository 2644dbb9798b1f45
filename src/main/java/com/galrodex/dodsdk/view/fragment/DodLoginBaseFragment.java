/*
 * Base for the SDK's login-flow fragments. It receives the user manager's callbacks, reacts to
 * each result and closes the login UI. A fragment registers itself as the listener when created
 * and again whenever it is shown. Every success callback follows the same path: show a toast, hide
 * the progress dialog, bump and send a stored report counter, save the autocomplete history, then
 * call loginTips. loginTips may open a follow-up prompt and ends by finishing the cached
 * activities. The mask view, payShow and KEY are static, so every instance shares them. The
 * account and phone histories live in SharedPreferences as comma-joined "name❣password" entries.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodSdkErrorDefine;
import com.galrodex.dodsdk.api.DodUserEventListener;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract: subclasses supply the screens and can override any listener callback; onUpdate is an
 * empty hook for them to fill in.
 */
abstract public class DodLoginBaseFragment extends Fragment implements DodUserEventListener, View.OnClickListener {

    protected View mView;
    protected Context mContext;
    /**
     * Static, so one mask is shared by all login fragments; ShowMask and ColseMask do nothing
     * until SetMask has stored a view.
     */
    protected static View mainMask;
    /**
     * onClick only ignores a click when clickTime is within BLANK_TIME (2000 ms) of now; this
     * class never assigns clickTime, so it stays 0 unless a subclass sets it.
     */
    protected long clickTime = 0;
    protected final int BLANK_TIME = 2000;
    /**
     * When true, loginTips skips every follow-up prompt and only closes the activities.
     */
    protected static boolean payShow = false;
    /**
     * Static SharedPreferences key for the report counter, also written as the value of
     * "login_key_flag" in dataReport.
     */
    protected volatile static String KEY = "Login";

    /**
     * Loaded, incremented and saved by dataReport; set back to 0 when onDataReport reports
     * success.
     */
    protected volatile int dataReportNum;
    protected volatile String KEY_AUTO_ACCOUNT = "dod_key_auto_complete_account";
    protected volatile String KEY_AUTO_PHONE = "dod_key_auto_complete_phone";
    /**
     * Type codes for the history methods; saveAutoCompleteAccounts also takes 0, meaning the
     * account history only.
     */
    protected final int TYPE_AUTO_ACCOUNT = 2;
    protected final int TYPE_AUTO_PHONE = 1;
    protected final int TYPE_AUTO_GUEST = 3;
    /**
     * 账号与密码的分隔符
     */
    protected final String mFenge = "❣";

    /**
     * 自动补全账号/密码记录
     */
    protected List<String> mAccount_pwd = null;

    public DodLoginBaseFragment() {
        super();
    }


    /**
     * 是否将 payShow 你参数 传给SDK
     *
     * @param bool
     */
    public void SetBasePayShow(boolean bool) {
        payShow = bool;
    }

    /**
     * 将遮罩层的view 传给sdk
     *
     * @param mask 遮罩层的view
     */
    public void SetMask(View mask) {
        mainMask = mask;
    }

    /**
     * 显示遮罩层
     */
    public void ShowMask() {
        if (mainMask != null) {
            mainMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏遮罩层
     */
    public void ColseMask() {
        if (mainMask != null) {
            mainMask.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment so the manager's login callbacks arrive here.
        DodUserManager.getInstance().setUserEventListener(this);

        // Uses the application context for resources and toasts, so they keep working after the
        // login activities finish.
        mContext = DodCache.getInstance().getApplicationContext();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Registers again when the fragment becomes visible, so callbacks return to it after
            // another fragment held the listener.
            DodUserManager.getInstance().setUserEventListener(this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onLoginFailed(int ret, String message) {
        DodSdkUtils.hideProgressDialog(this);
        DodSdkUtils.hideProgressDialog();
        DodSdkErrorDefine.notifyFailedMsg(mContext, message, ret);
    }

    /**
     * Routing after a login. With no bound phone, it shows the upgrade view if online time exists.
     * With a bound phone and a pending real-name check, it shows the real-name view, but only for
     * a registration login. An adult user triggers the online-time query. An exception also
     * finishes. The finish() at the end runs on every path; a second call skips activities that
     * are already finishing.
     */
    protected void loginTips(DodSDKUser user) {

        if (payShow) {
            finish();
        } else {
            try {
                String phone = DodUserManager.getInstance().getBingPhone();
                if (TextUtils.isEmpty(phone)) {
                    if (DodUserManager.getInstance().hasOnlineTime()) {
                        DodUserManager.getInstance().NeedShowAccountUpGradeView();
                    }
                } else if (user.getNeedSetReal()) {
                    if (DodUserManager.getInstance().isRegLogin()) {
                        DodUserManager.getInstance().NeedShowRealName();
                    }
                } else if (user.getIsAdultUser()) {
                    DodUserManager.getInstance().getCanOnlineTime();
                }

            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        finish();
    }

    /**
     * If the user must set a password, the reset-password fragment (with no back button) replaces
     * the given fragment in rl_login_root. Otherwise it optionally queries online time and closes
     * the activities.
     */
    private void otherHander(final DodSDKUser user, boolean needSetReal, Fragment fragment, FragmentManager fragmentManager ) {
        // 修改密码
        if (user.getNeedSetPwd()) {
            DodMobileReSetPasswordFragment resetFragment = new DodMobileReSetPasswordFragment();
            resetFragment.setShowBack(false);
            DodSdkUtils.removeToFragment(fragment,
                    resetFragment, fragmentManager,
                    DodMobileReSetPasswordFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));
        } else {
            if (needSetReal) {
                DodUserManager.getInstance().getCanOnlineTime();
            }

            finish();
        }
    }

    //是否要显示防沉迷的提示业
    public boolean ShowFcmTips(DodSDKUser user) {
        boolean ret = false;
        boolean isFmc = user.getIsFcm();
        boolean NeedsetReal = ( user.getIsAdultUser() || user.getNeedSetReal() ) ? true : false;
        int GameTime = user.getmLeftGameTime();

        //处理防沉迷的逻辑判断
        if ( isFmc && NeedsetReal && GameTime <= 0 ) {
            ret = true;
            DodUserManager.getInstance().logout();
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * The anti-addiction case shows a fixed text; otherwise the success text is formatted with the
     * login name.
     */
    private void showLoginSuccessTips( DodSDKUser user ) {
        // 是否显示防沉迷Tips
        boolean isFmc = user.getIsFcm();
        boolean NeedsetReal = (user.getIsAdultUser() || user.getNeedSetReal()) ? true : false;
        if ( isFmc && NeedsetReal ) {
            String fcmLoginTipMsg = mContext.getResources().getString(ResourceUtils.getStringId( mContext, "dod_login_success_fcm_tips_text"));
            ToastUtil.getInstance(mContext).showToast(fcmLoginTipMsg, 8, true);
        } else {
            String loginSuccessStr = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_login_success_desc"),
                    user.getLoginName());
            ToastUtil.getInstance(mContext).showLoginSuccessToast(loginSuccessStr, 1);
        }
    }

    @Override
    public void onLoginSuccess(DodSDKUser user) {
        // Login type 2 saves to the phone history with quick=true, so an existing entry for that
        // number moves to the top; other types go to the account history. The finally block makes
        // loginTips run even when a step before it throws.
        DodSdkLogger.i("DodSdk", getClass().getSimpleName() + "　onLoginSuccess:user:" + user.toString());
        try {
            showLoginSuccessTips( user );
            DodSdkUtils.hideProgressDialog(this);

            dataReport();
            if (DodUserManager.getInstance().getLoginType() == 2)
                saveAutoCompleteAccounts(user, TYPE_AUTO_PHONE, true);
            else
                saveAutoCompleteAccounts(user, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loginTips(user);
        }
    }

    @Override
    public void onQuickLoginSuccess(DodSDKUser user) {
        // Unlike onLoginSuccess, saves no autocomplete history.
        DodSdkUtils.hideProgressDialog(this);
        DodSdkLogger.i("DodSdk", getClass().getSimpleName() + "　onQuickLoginSuccess:user:" + user.toString());
        try {
            showLoginSuccessTips( user );
            dataReport();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loginTips(user);
        }
    }

    @Override
    public void onGuestRegLoginSuccess(DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        DodSdkLogger.i("DodSdk", getClass().getSimpleName() + "　onQuickLoginSuccess:user:" + user.toString());
        try {
            showLoginSuccessTips( user );
            dataReport();
            // Only guest registrations that carry a password are added to the account history; a
            // null password throws and is caught below.
            if (!user.getUserPwd().isEmpty() )
                saveAutoCompleteAccounts(user, 0, true);
            loginTips(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileCodeLoginSuccess(DodSDKUser user) {
        DodSdkLogger.i("DodSdk", getClass().getSimpleName() + "　onLoginSuccess:user:" + user.toString());
        try {
            showLoginSuccessTips( user );
            DodSdkUtils.hideProgressDialog(this);

            dataReport();
            // quick=false: if this phone number is already stored, the stored history is left
            // unchanged.
            saveAutoCompleteAccounts(user, TYPE_AUTO_PHONE, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loginTips(user);
        }
    }

    @Override
    public void onFlashLoginSuccess(DodSDKUser dodSDKUser) {
        DodSdkLogger.i("DodSdk", getClass().getSimpleName() + "　onLoginSuccess:user:" + dodSDKUser.toString());
        try {
            showLoginSuccessTips( dodSDKUser );
            DodSdkUtils.hideProgressDialog(this);

            dataReport();
            // Same history handling as onMobileCodeLoginSuccess: an existing entry for the number
            // is kept as it is.
            saveAutoCompleteAccounts(dodSDKUser, TYPE_AUTO_PHONE, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loginTips(dodSDKUser);
        }
    }

    public void onUpdate(String newVersion) {

    }

    @Override
    public void onGetAccountMsg(int resultCode, String errorMsg) {

        DodSdkUtils.hideProgressDialog(this);

        try {
            // 0 passes "1" to onUpdate, and 37 passes a localized message; any other code goes to
            // the error notifier.
            if (resultCode == 0) {
                onUpdate("1");
            } else if (resultCode == 37) {
                onUpdate(mContext.getResources().getString(ResourceUtils.getStringId(mContext, "DODSDK_MOBILE_IS_ACCOUNT_ERR")));
            } else {
                DodSdkErrorDefine.notifyFailedMsg(mContext, errorMsg, resultCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetPwdMsgRet(int result, String errMsg, DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        DodSdkLogger.i("DodSdk", "on set pwd ret " + result);
        // Non-zero shows the server message; success shows the fixed notice -52 and closes only
        // this fragment.
        if (result != 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, errMsg, result);
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -52);
            DodUserManager.getInstance().isLogined();
            DodSdkUtils.closeFragment(this, getFragmentManager());
        }
    }

    @Override
    public void onNeedSetMobilePwd() {
        DodSdkUtils.hideProgressDialog(this);
        DodSdkLogger.d(getTag(), "onNeedSetMobilePwd");
        // The reset fragment has no back button and replaces this fragment in rl_login_root.
        DodMobileReSetPasswordFragment showFragment = new DodMobileReSetPasswordFragment();
        showFragment.setShowBack(false);
        DodSdkUtils.removeToFragment(this, showFragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(),
                ResourceUtils.getId(mContext, "rl_login_root"));
    }

    @Override
    public void onQuickLoginFailed(int errCode) {
        DodSdkUtils.hideProgressDialog(this);
        // Any error code falls back to the account-login fragment.
        DodSdkUtils.removeToFragment(this, DodAccountLoginFragment.newInstanec(), getFragmentManager(),
                DodAccountLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    @Override
    public void onNeedActive() {
        DodSdkUtils.hideProgressDialog(this);
        // Uses hideToFragment here, where the other screen changes in this class use
        // removeToFragment.
        DodSdkUtils.hideToFragment(this, DodLoginActiveFragment.newInstanec(), getFragmentManager(), DodLoginActiveFragment.class.getName(),
                ResourceUtils.getId(mContext, "rl_login_root"));
    }

    @Override
    public void onActiveRet(int result, String errMsg) {
        DodSdkUtils.hideProgressDialog(this);
        DodSdkLogger.i("DodSdk", "on active ret " + result);
        if (result != 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, errMsg, result);
        }
    }

    @Override
    public void onMobileLoginCheck(int result, String errMsg, int time) {
        DodSdkUtils.hideProgressDialog(this);
        // notifyFailedMsg also shows the success notice: result 0 gives fixed code -20, anything
        // else gives the server message.
        if (result == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -20);
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, errMsg, result);
        }
    }

    @Override
    public void onSendSms(int result, String errMsg) {
        DodSdkUtils.hideProgressDialog(this);
        if (result == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -20);
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, errMsg, result);
        }
    }

    @Override
    public void onBindMobileMsg(int resultCode, String errorMsg) {
        DodSdkUtils.hideProgressDialog(this);
        if (resultCode == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -40);

            // After a successful bind, it closes unless real-name is still needed; in that case it
            // shows the real-name fragment with a close button.
            if (!DodUserManager.getInstance().getNeedSetReal()) {
                finish();
            } else {
                DodAccountRealNameAgainFragment fragment = new DodAccountRealNameAgainFragment();
                fragment.setShowClose(true);
                DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, errorMsg, resultCode);
        }
    }

    @Override
    public void onOldMobileSendSms(int result, String errMsg) {
        DodSdkUtils.hideProgressDialog(this);
        if (result == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -20);
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, errMsg, result);
        }
    }

    @Override
    public void onOldBindMobileMsg(int resultCode, String errorMsg) {
        DodSdkUtils.hideProgressDialog(this);
        // Two-step flow driven by the mIsUnBindMobile flag. The first success (flag false) sets
        // the flag and opens the change-mobile fragment. The next success clears the flag and
        // closes everything when in the login flow. Outside the login flow it hides the mask and
        // closes this fragment, leaving the flag set.
        if (resultCode == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -51);
            if (!DodUserManager.getInstance().getmIsUnBindMobile()) {
                DodUserManager.getInstance().setmIsUnBindMobile(true);
                DodSdkUtils.removeToFragment(this, new DodMobileChangeFragment(), getFragmentManager(), DodMobileChangeFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                if (DodSdkUtils.fragentIsLogin()) {
                    DodUserManager.getInstance().setmIsUnBindMobile(false);
                    finish();
                } else {
                    ColseMask();
                    DodSdkUtils.closeFragment(this, getFragmentManager());
                }
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, errorMsg, resultCode);
        }
    }

    @Override
    public void onOldMobileChangeNewMobile(int resultCode, String errorMsg) {
        DodSdkUtils.hideProgressDialog(this);
        if (resultCode == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -51);
            // Inside the login flow the whole activity stack closes; elsewhere only this fragment
            // closes, along with the mask.
            if (DodSdkUtils.fragentIsLogin()) {
                finish();
            } else {
                ColseMask();
                DodSdkUtils.closeFragment(this, getFragmentManager());
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, errorMsg, resultCode);
        }
    }

    @Override
    public void onRegMobileAccount(int result, String errMsg) {
        DodSdkUtils.hideProgressDialog(this);
        // The result goes to the notifier whatever its value, including 0.
        DodSdkErrorDefine.notifyFailedMsg(mContext, errMsg, result);
    }

    @Override
    public void onRealNameMsg(int resultCode, String errorMsg, DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        if (resultCode == 0) {
            // Clears the flag first so loginTips no longer routes back to the real-name prompt for
            // this user.
            user.setNeedSetReal(false);
            DodSdkErrorDefine.notifyFailedMsg(mContext, -50);
            if (DodSdkUtils.fragentIsLogin()) {
                loginTips(user);
            } else
                finish();

        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, errorMsg, resultCode);
        }
    }

    @Override
    public void onGetToken(int resultCode, JSONObject result) {
        DodSdkUtils.hideProgressDialog(this);
        // Each field stays "" unless read; a JSONException stops the reads at the first missing
        // key, so with "token" missing both token and errorMsg stay "".
        String uin = "", token = "", errorMsg = "";
        try {
            uin = result.getString("uin");
            token = result.getString("token");
            errorMsg = result.getString("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (resultCode == 0) {
            // On success the password is set with the manager's temporary password.
            DodUserManager.getInstance().setPassword(uin, token, DodUserManager.getInstance().getmTmpPwd());
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, errorMsg, resultCode);
        }
    }

    @Override
    public void onDataReport(int result, String errMsg) {
        // Only success resets the counter; after a failure the count stays, so the next dataReport
        // sends a higher number (e.g. 2 unsent becomes 3).
        if (result == 0) {
            DodSdkLogger.i("DodSdk", "onDataReport success KEY=" + KEY);
            dataReportNum = 0;
            DodCache.getInstance().SaveDataToSP(KEY, dataReportNum);
        }
    }

    @Override
    public void onDodFinish() {
        finish();
    }

    //获取Activity，为空时使用登录Activity，避免空指针
    protected Activity getDodActivity() {
        // Falls back to the login activity's static reference when this fragment is not attached.
        Activity activity = getActivity();
        if (activity == null) {
            return DodLoginActivity.getDodLoginActivity();
        }
        return activity;
    }

    /**
     * Finishes and removes each cached activity that is not already finishing; those already
     * finishing stay in the deque. Any exception falls back to finishing this fragment's own
     * activity, with its own catch in case that fails.
     */
    protected void finish() {
        Activity activity = null;
        Deque<Activity> mdeque = DodCache.getInstance().getActivityRef();
        try {
            Iterator<Activity> iterator = mdeque.iterator();
            while (iterator.hasNext()) {
                activity = iterator.next();
                if (!activity.isFinishing()) {
                    iterator.remove();
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                getActivity().finish();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        long diff = System.currentTimeMillis() - clickTime;
        // Math.abs also treats a clock moved backwards by under 2000 ms as a double click; the
        // return only ends this method.
        if (Math.abs(diff) < BLANK_TIME) {//限制点击间隔
            DodSdkLogger.d("DodSdk", "avoid double click!");
            return;
        }
    }

    /**
     * Example: a stored count of 0 becomes 1, is committed, then sent. The commit runs before the
     * report, so the count survives even if no callback arrives. Throws to the success callbacks,
     * which catch it.
     */
    private void dataReport() throws Exception {
        dataReportNum = DodCache.getInstance().getDodSharedPreferences().getInt(KEY, 0);
        dataReportNum++;
        DodCache.getInstance().getDodSharedPreferences().edit()
                .putInt(KEY, dataReportNum)
                .putString("login_key_flag", KEY).commit();
        DodSdkLogger.d("DodSdk", "KEY: " + KEY + " dataReportNum:" + dataReportNum);
        DodUserManager.getInstance().dataReport(KEY, dataReportNum);
    }

    /**
     * Any type other than phone or account leaves mAccount_pwd null. The copy into ArrayList is
     * needed because Arrays.asList is fixed-size and RemoveAccountPwd removes from the list.
     */
    protected void initAutoCompleteAccounts(int type) {
        SharedPreferences sharedPreferences = DodCache.getInstance().getDodSharedPreferences();
        mAccount_pwd = null;
        switch (type) {
            case TYPE_AUTO_PHONE:
                String phoneHistory = sharedPreferences.getString(KEY_AUTO_PHONE, "");
                mAccount_pwd = new ArrayList<>(Arrays.asList(getAccount(phoneHistory)));
                break;
            case TYPE_AUTO_ACCOUNT:
                String accountHistory = sharedPreferences.getString(KEY_AUTO_ACCOUNT, "");
                String ACCOUNTS[] = getAccount(accountHistory);
                mAccount_pwd = new ArrayList<>(Arrays.asList(ACCOUNTS));
                break;
        }
    }

    /**
     * Checks only the newest phone entry. "138❣pw" splits into 2 parts and gives true; "138❣"
     * splits into 1 part, since split drops trailing empties, and gives false.
     */
    protected boolean hasMobilePwd() {
        SharedPreferences sharedPreferences = DodCache.getInstance().getDodSharedPreferences();
        String phoneHistory = sharedPreferences.getString(KEY_AUTO_PHONE, "");
        String[] ACCOUNTS = getAccount(phoneHistory);

        if (ACCOUNTS != null && ACCOUNTS.length > 0) {
            String[] pwd = ACCOUNTS[0].split(mFenge);
            if (pwd != null && pwd.length > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * An index at or past the list size is ignored. The shortened list is written back only for
     * the account or phone type; any other type changes just the in-memory list.
     */
    protected void RemoveAccountPwd(int index, int type) {
        if (index < mAccount_pwd.size()) {
            mAccount_pwd.remove(index);
            String account2String;
            SharedPreferences sharedPreferences = DodCache.getInstance().getDodSharedPreferences();
            switch (type) {
                case TYPE_AUTO_ACCOUNT:

                    account2String = this.list2str(mAccount_pwd);
                    sharedPreferences.edit().putString(KEY_AUTO_ACCOUNT, account2String).commit();
                    break;
                case TYPE_AUTO_PHONE:
                    account2String = this.list2str(mAccount_pwd);
                    sharedPreferences.edit().putString(KEY_AUTO_PHONE, account2String).commit();
                    break;
            }
        }
    }

    /**
     * Joins with commas and no trailing comma, e.g. ["a❣1","b❣2"] becomes "a❣1,b❣2"; an empty list
     * gives "".
     */
    protected String list2str(List<String> list) {
        StringBuilder sbuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sbuilder.append(list.get(i));
            } else {
                sbuilder.append(list.get(i) + ",");
            }
        }
        return sbuilder.toString();
    }

    /**
     * For a WebView's shouldOverrideUrlLoading: a link on the host of one of these pages loads in
     * the WebView (false); any other address goes to the system browser, so no outside page gets
     * the WebView's bridge.
     */
    protected boolean openOtherSitesInBrowser(String url, String... pages) {
        for (String page : pages) {
            // TextUtils.equals treats two null hosts as equal, so a host-less url matches a
            // host-less page and stays in the WebView.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(page).getHost())) {
                return false;
            }
        }
        try {
            // Returns true even if no activity could open the link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    protected String[] getAccount(String account) {
        String ACCOUNTS[] = new String[0];
        // Avoids split's result for "", which is one empty element ([""]), so no history gives a
        // zero-length array.
        if (!account.isEmpty()) {
            ACCOUNTS = account.split(",");
        }
        return ACCOUNTS;
    }

    /**
     * 保存自动补全账号记录
     */
    protected void saveAutoCompleteAccounts(DodSDKUser user, int type, boolean quick) {
        if (user == null) {
            return;
        }

        String loginName = user.getLoginName();
        String phoneNum = user.getPhoneNum();
        String password = user.getUserPwd();

        if (TextUtils.isEmpty(loginName) && TextUtils.isEmpty(phoneNum)) {
            return;
        }

        // 手机快捷登录保存手机号密码
        SharedPreferences sharedPreferences = DodCache.getInstance().getDodSharedPreferences();

        boolean wasSaved = false;
        //注册记录也会覆盖
        if (type == 0 || type == TYPE_AUTO_GUEST) {
            // Type 0 and guest both remove every entry that starts with "name❣". Type 0 always
            // re-adds it at the top; guest re-adds only if one was removed.
            if (!loginName.isEmpty()) {
                String accountHistory = sharedPreferences.getString(KEY_AUTO_ACCOUNT, "");
                String[] ACCOUNTS = accountHistory.split(","); // item == account
                List<String> accountList = new ArrayList<>(Arrays.asList(ACCOUNTS));
                // 判断登录信息是否已经保存过
                for (int i = accountList.size() - 1; i >= 0; --i) {
                    String s = accountList.get(i);
                    if (s.startsWith(loginName + mFenge)) {
                        accountList.remove(s);
                        wasSaved = true;
                    }
                }
                if (type != TYPE_AUTO_GUEST || (type == TYPE_AUTO_GUEST && wasSaved)) {
                    accountList.add(0, loginName + mFenge + password);
                    String account2String = this.list2str(accountList);
                    sharedPreferences.edit().putString(KEY_AUTO_ACCOUNT, account2String).commit();
                }
            }
        }
        // A matching phone entry is moved to the top only when quick is true; when quick is false
        // the method returns with nothing written. wasSaved carries over from the account branch,
        // so for a guest an existing account entry also lets a new phone entry be added.
        if ((type == TYPE_AUTO_PHONE || type == TYPE_AUTO_GUEST) && !phoneNum.isEmpty()) {
            String phoneHistory = sharedPreferences.getString(KEY_AUTO_PHONE, "");
            String[] PHONE = phoneHistory.split(",");
            List<String> phoneList = new ArrayList<>(Arrays.asList(PHONE));
            for (int i = phoneList.size() - 1; i >= 0; --i) {
                String s = phoneList.get(i);
                if (s.startsWith(phoneNum + mFenge)) {
                    if (quick) {
                        phoneList.remove(s);
                        wasSaved = true;
                    } else {
                        return;
                    }
                }
            }
            if (type != TYPE_AUTO_GUEST || (type == TYPE_AUTO_GUEST && wasSaved)) {
                phoneList.add(0, phoneNum + mFenge + password);
                String phone2String = this.list2str(phoneList);
                sharedPreferences.edit().putString(KEY_AUTO_PHONE, phone2String).commit();
            }
        }
    }
}
