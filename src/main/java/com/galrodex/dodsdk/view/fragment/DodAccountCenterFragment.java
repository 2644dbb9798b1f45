/*
 * Shows the account center screen: the view comes from a layout looked up by name, each button
 * gets a click handler, and the bound-phone state decides whether the account name or the bind
 * button is visible. updateBtnStatc runs once after init wires the views, then again whenever the
 * fragment is unhidden or onUpdate is called, for example by DodAccountDeleteFragment on its back
 * fragment. Each button opens another SDK fragment in the rl_login_root container, either through
 * showFragment or through removeToFragment, which also receives this fragment. The close button
 * either finishes the flow or moves to the full-online-time screen.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

// 个人中心
public class DodAccountCenterFragment extends DodLoginBaseFragment {

    private static DodAccountCenterFragment dodAccountCenterFragment = null;

    /**
     * Returns one cached instance: the first call creates it and stores it in the static field,
     * and every later call returns that same object, so values set on it persist between openings.
     */
    public static DodAccountCenterFragment newInstanec() {
        if (dodAccountCenterFragment == null) {
            dodAccountCenterFragment = new DodAccountCenterFragment();
        }
        return dodAccountCenterFragment;
    }

    private View mClose_btn;

    /**
     * Static, so a value set through setShowQuit is shared by every instance of this class and
     * outlives any single opening.
     */
    private static boolean mShowQuit = true;

    public void setShowQuit(boolean _mShowQuit) {
        mShowQuit = _mShowQuit;
    }

    private RelativeLayout mReset_pwd_button;
    private RelativeLayout mContact_service_button;
    private RelativeLayout mBingIDBtn ;
    private RelativeLayout mYinsi_btn ;
    private RelativeLayout mYhxy_btn ;
    private RelativeLayout mQuitLab ;
    private TextView mHiNameTxt ;
    private TextView mBingMobileTxt ;
    private RelativeLayout mZhsjBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across activity recreation, so the cached object and its
        // fields survive a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with mContext and a null parent rather than the given inflater and container;
        // the layout id is resolved by name through ResourceUtils.
        mView = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId(mContext, "dod_account_center_layout"), null);

        // init must run before the view is returned, since it binds every field that
        // updateBtnStatc and onClick read.
        init();
        return mView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes only when the fragment becomes visible again, so a bound-phone change made
        // while it was hidden shows on return.
        if (!hidden) {
            updateBtnStatc();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * The info string is ignored; any call simply recomputes the whole button state.
     */
    @Override
    public void onUpdate(String info) {
        updateBtnStatc();
    }


    private void init() {
        mClose_btn = mView.findViewById(ResourceUtils.getId(mContext,"close_btn"));
        mClose_btn.setOnClickListener(this);
        mReset_pwd_button = mView.findViewById(ResourceUtils.getId(mContext,"reset_pwd_button"));
        mReset_pwd_button.setOnClickListener(this);
        mContact_service_button = mView.findViewById(ResourceUtils.getId(mContext,"contact_service_button"));
        mContact_service_button.setOnClickListener(this);
        mBingIDBtn = mView.findViewById(ResourceUtils.getId(mContext,"id_renzheng_button"));
        mBingIDBtn.setOnClickListener(this);
        mYinsi_btn = mView.findViewById(ResourceUtils.getId(mContext,"yinsi_btn"));
        mYinsi_btn.setOnClickListener(this);
        mYhxy_btn = mView.findViewById(ResourceUtils.getId(mContext,"yhxy_btn"));
        mYhxy_btn.setOnClickListener(this);
        mQuitLab = mView.findViewById(ResourceUtils.getId(mContext,"quit_lab"));
        mQuitLab.setOnClickListener(this);

        mHiNameTxt = mView.findViewById(ResourceUtils.getId(mContext,"hiname"));
        // The account name is set only here, while updateBtnStatc only toggles its visibility, so
        // a changed login account appears only after the view is rebuilt.
        mHiNameTxt.setText(DodUserManager.getInstance().getLoginAccount());

        mZhsjBtn = mView.findViewById(ResourceUtils.getId(mContext,"zhsj_btn"));
        mZhsjBtn.setOnClickListener(this);

        // Must come after mHiNameTxt and mZhsjBtn are bound, because updateBtnStatc dereferences
        // both.
        updateBtnStatc();
    }

    private  void  updateBtnStatc(){
        //绑定手机号
        String bingphone = DodUserManager.getInstance().getBingPhone();
        // An empty bound phone hides the name and shows the bind button; any non-empty value does
        // the reverse. INVISIBLE keeps each view's layout space, so nothing around them shifts.
        // getBingPhone must not return null here, since isEmpty is called on it directly.
        if (bingphone.isEmpty()) {
            mHiNameTxt.setVisibility(View.INVISIBLE);
            mZhsjBtn.setVisibility(View.VISIBLE);
        }else {
            mHiNameTxt.setVisibility(View.VISIBLE);
            mZhsjBtn.setVisibility(View.INVISIBLE);
        }

        // Hides the contact button when KefuUrl is null or empty; nothing here makes it visible
        // again, so it stays hidden for the life of this view even if the URL is set later.
        if (TextUtils.isEmpty(DodCoreConfig.KefuUrl)){
            mContact_service_button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mClose_btn) {
            //关闭
            boolean hasOnlineTime = DodUserManager.getInstance().hasOnlineTime();
            DodSdkUtils.closeFragment(this, getFragmentManager());
            // With online time remaining the whole flow finishes; otherwise a new full-online-time
            // fragment is shown in rl_login_root through hideToFragment.
            if (hasOnlineTime){
                finish();
            }else {
                DodSdkUtils.hideToFragment(this, new DodFcmFullOnlineTimeFragment(), getFragmentManager(), DodFcmFullOnlineTimeFragment.class.getName() , ResourceUtils.getId(mContext,"rl_login_root"));
            }
        } else  if ( mQuitLab == v){
            //退出
            DodAccountLoginFragment fragment = DodAccountLoginFragment.newInstanec();
            // Flags the cached login fragment so its close button returns to this account center
            // instead of logging out or cancelling; that flag is static in the login fragment.
            fragment.setAccountCenterPush(true);
            DodSdkUtils.removeToFragment(this,fragment, getFragmentManager(),DodAccountLoginFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
        }else if (mYinsi_btn == v){
            //隐私政策
            DodXieyiFragment fragment = DodXieyiFragment.newInstanec();
            // Both document buttons reuse the one cached DodXieyiFragment, so its show type must
            // be set before each showFragment call.
            fragment.SetShowType(DodXieyiFragment.XieYiType.yinsiZhengCeType);
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext,"rl_login_root"));
        }else if (mYhxy_btn == v){
            //用户协议
            DodXieyiFragment fragment = DodXieyiFragment.newInstanec();
            fragment.SetShowType(DodXieyiFragment.XieYiType.yongHuXieYiType);
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext,"rl_login_root"));
        }else if (mBingIDBtn == v){
            //实名认证
            DodAccountRealNameAgainFragment fragment = new DodAccountRealNameAgainFragment();
            fragment.setShowClose(true);
            fragment.setAccountCenterPush(true);
            DodSdkUtils.removeToFragment(this,fragment, getFragmentManager(),DodAccountRealNameAgainFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
        }else if (mReset_pwd_button == v){
            //重置密码
            DodMobileReSetPasswordFragment fragment = DodMobileReSetPasswordFragment.newInstanec();
            fragment.setAccountCenterPush(true);
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext,"rl_login_root"));
        }else if (mContact_service_button == v){
            //客服帮助
            DodSdkUtils.showFragment(DodKeFuFragment.newInstanec(), getFragmentManager(), DodKeFuFragment.class.getName(), ResourceUtils.getId(mContext,"rl_login_root"));
        }else if (mZhsjBtn == v){
            //手机绑定
            DodGuestMobileBindFragment fragment = DodGuestMobileBindFragment.newInstanec();
            // The cached bind fragment gets the account-center flag before it is shown over this
            // one.
            fragment.setAccountCenterPush(true);
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext,"rl_login_root"));
        }
    }
}
