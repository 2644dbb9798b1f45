/*
 * Shows a blocking tip whose text depends on the user's state in DodUserManager, with two choices:
 * switch to the login screen or confirm. updataView picks the text in priority order: the
 * online-time tip when hasOnlineTime is true, the guest message when no certificate name is
 * stored, and otherwise one of two fixed texts chosen by isInNotLoginTime. Confirm either opens
 * real-name entry, for users without a certificate name, or logs the user out, shows a long toast
 * and closes.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ConstantsText;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

public class DodFcmFullOnlineTimeFragment extends DodLoginBaseFragment {

    private TextView mSwitchBtn,mConfirmBtn;
    private TextView mTipContent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_login_invaild_realname_olduser_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mSwitchBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "tips_switch"));
        mSwitchBtn.setOnClickListener(this);
        mConfirmBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "tips_confirm"));
        mConfirmBtn.setOnClickListener(this);
        mTipContent = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "tips_txt"));
        updataView();
    }

    private void updataView() {
        String tipTxt;
        // For example, a user with online time left gets the dod_fcm_tip text even without a
        // certificate name, because this branch is tested first.
        if (DodUserManager.getInstance().hasOnlineTime()) {
            tipTxt = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_fcm_tip"));
        } else if (TextUtils.isEmpty(DodUserManager.getInstance().getCertificName())) {
            tipTxt = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_guest_no_login_time"));
        } else {
            // Reached only when a certificate name is set and there is no online time. If
            // isInNotLoginTime is true, DodNotAdultTimeEnd is shown; if false,
            // DodNotAdultNotInLoginTime is shown.
            tipTxt = DodUserManager.getInstance().isInNotLoginTime() ?
                    ConstantsText.DodNotAdultTimeEnd : ConstantsText.DodNotAdultNotInLoginTime;
        }

        mTipContent.setText(tipTxt);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mSwitchBtn) {
            // A new login fragment is built here, with account-center push turned off, and it
            // replaces this screen through removeToFragment.
            DodAccountLoginFragment fragment = new DodAccountLoginFragment();
            fragment.setAccountCenterPush(false);
            DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodAccountLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }
        if (v == mConfirmBtn) {
            // Uses the same empty-certificate-name test as updataView, so users who saw the guest
            // message are taken to real-name entry, with its close control hidden.
            if (TextUtils.isEmpty(DodUserManager.getInstance().getCertificName())) {
                DodAccountRealNameAgainFragment fragment = new DodAccountRealNameAgainFragment();
                fragment.setShowClose(false);
                DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                // Logout happens before the toast and finish, so the screen closes with the user
                // already logged out.
                DodUserManager.getInstance().logout();
                String logoutText = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                ToastUtil.getInstance(mContext).showLoginSuccessToast(logoutText, Toast.LENGTH_LONG);
                finish();
            }
        }
    }

}
