/*
 * Shows a tip after login whose text includes the current login account, with two buttons. Cancel
 * finishes the flow; the bind button switches to the cached account center with its quit option
 * turned off, placing it in the rl_account_root container rather than rl_login_root, which the
 * other fragments use.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodAccountNoBindTipsFragment extends  DodLoginBaseFragment {
    /**
     * Taken once in init and reused by onClick for the switch to the account center.
     */
    private FragmentManager mFragmentManager;
    private Button mCannelBtn; //取消按钮
    private Button mBingBtn; //绑定按钮
    private TextView mTipsTxt; //tips说明


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, so it outlives a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId(mContext, "dod_login_succ_frist_tips_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mFragmentManager = getFragmentManager();
        mBingBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "dod_payment_bt_zfb"));
        mBingBtn.setOnClickListener(this);
        mCannelBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "dod_payment_bt_wx"));
        mCannelBtn.setOnClickListener(this);
        mTipsTxt = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "dod_payment_productName"));

        // The string resource is used as a format string whose argument is the login account.
        mTipsTxt.setText(mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_login_success_frist_desc") , DodUserManager.getInstance().getLoginAccount()));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == mCannelBtn) {
            finish();
        } else if (v == mBingBtn) {
            DodAccountCenterFragment fragment = DodAccountCenterFragment.newInstanec();
            // setShowQuit writes a static field, so this false also holds for later account-center
            // openings until it is set again.
            fragment.setShowQuit(false);
            DodSdkUtils.removeToFragment(this,fragment,mFragmentManager,DodAccountCenterFragment.class.getName(),ResourceUtils.getId(mContext,"rl_account_root"));
        }
    }
}
