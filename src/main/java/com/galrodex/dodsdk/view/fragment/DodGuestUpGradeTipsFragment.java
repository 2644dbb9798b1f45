/*
 * Offers a guest account an upgrade. The upgrade button swaps this fragment in rl_login_root for
 * the shared DodGuestMobileBindFragment; the later button finishes.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * 游客账号升级提示：去绑定手机号，或以后再说
 */
public class DodGuestUpGradeTipsFragment extends DodLoginBaseFragment {
    private View mUpgradeBtn;
    private View mLaterBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_account_guest_upgrade_tips_layout"), null);
        mUpgradeBtn = mView.findViewById(ResourceUtils.getId(mContext, "go_up"));
        mUpgradeBtn.setOnClickListener(this);
        mLaterBtn = mView.findViewById(ResourceUtils.getId(mContext, "tips_close"));
        mLaterBtn.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mUpgradeBtn) {
            DodGuestMobileBindFragment fragment = DodGuestMobileBindFragment.newInstanec();
            // The bind fragment's flag is static and may still be true from an account-center
            // visit. Setting it false makes its close button finish instead of going back to the
            // center.
            fragment.setAccountCenterPush(false);
            DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodGuestMobileBindFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mLaterBtn) {
            finish();
        }
    }
}
