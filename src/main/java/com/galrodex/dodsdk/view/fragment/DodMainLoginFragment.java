/*
 * Shows the first login choice screen, with mobile login from either of two buttons, account
 * login, and a close button that cancels the login. Choosing a method calls hideToFragment with
 * this fragment and the chosen fragment's shared instance. The new fragment is shown in the
 * rl_login_root container and tagged with its class name.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodMainLoginFragment extends DodLoginBaseFragment {
    private Button mCloseBtn;
    private Button mMobileLoginBtn;
    private Button mMobileLoginBtnTuijian;
    private Button mAccountLoginBtn;
    //构造单例
    private static DodMainLoginFragment dodMainLoginFragment;

    /**
     * Returns one lazily created, shared instance. setRetainInstance keeps that same object across
     * configuration changes, so its fields persist between showings.
     */
    public static DodMainLoginFragment newInstanec(){
        if(dodMainLoginFragment==null)
            dodMainLoginFragment = new DodMainLoginFragment();
        return dodMainLoginFragment;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read each time the view is built, so the latest saved login_key_flag is picked up into
        // the inherited KEY field. It falls back to QuickLogin when the key is absent.
        KEY =  DodCache.getInstance().getDodSharedPreferences().getString("login_key_flag","QuickLogin");
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"dod_main_login_layout"), null);
        init();
        return mView;
    }

    private void init(){
        mCloseBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext,"close_btn"));
        mCloseBtn.setOnClickListener(this);
        mMobileLoginBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext,"main_login_mobile_btn"));
        mMobileLoginBtn.setOnClickListener(this);
        mAccountLoginBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext,"main_login_account_btn"));
        mAccountLoginBtn.setOnClickListener(this);
        // This is a second mobile login button, and onClick treats it exactly like
        // main_login_mobile_btn.
        mMobileLoginBtnTuijian = (Button) mView.findViewById(ResourceUtils.getId(mContext,"main_login_mobile_btn_tuijina"));
        mMobileLoginBtnTuijian.setOnClickListener(this);
    }
    public void onClick(View view){
        super.onClick(view);

        if(view == mCloseBtn) {
            // Reports the cancellation through the user manager before the fragment finishes.
            DodUserManager.getInstance().cancelLogin();
            finish();

        }else if(view == mMobileLoginBtn||view==mMobileLoginBtnTuijian){
            // Both mobile buttons lead here. The target comes from newInstanec, so a fragment
            // shown before is reused with whatever state it kept.
            DodSdkUtils.hideToFragment(DodMainLoginFragment.this, DodMobileLoginFragment.newInstanec(), this.getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext,"rl_login_root"));
        }else if(view == mAccountLoginBtn)
            DodSdkUtils.hideToFragment(DodMainLoginFragment.this, DodAccountLoginFragment.newInstanec(), this.getFragmentManager(), DodAccountLoginFragment.class.getName(), ResourceUtils.getId(mContext,"rl_login_root"));
    }
}
