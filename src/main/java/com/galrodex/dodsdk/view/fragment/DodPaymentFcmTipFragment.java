/*
 * Shows a payment tip with two actions: cancel finishes the screen, and confirm opens the
 * real-name fragment with its close button shown. toFragement shows an existing fragment found by
 * tag, or else puts the new one into rl_account_root.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.dodsdk.util.ResourceUtils;

public class DodPaymentFcmTipFragment extends DodLoginBaseFragment {

    private TextView mCancel;
    private TextView mGoRealName;
    private FragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,
                "dod_payment_fcm_tip_layout"), null);
        init();
        return mView;
    }

    private void init(){
        mCancel=(TextView)mView.findViewById(ResourceUtils.getId(mContext,"tips_cannel"));
        mCancel.setOnClickListener(this);

        mGoRealName=(TextView)mView.findViewById(ResourceUtils.getId(mContext,"tips_confirm"));
        mGoRealName.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==mCancel){
            finish();
        }else if (v==mGoRealName){
            DodAccountRealNameAgainFragment dodAccountRealNameAgainFragment = new DodAccountRealNameAgainFragment();
            // The close button is shown so the user can leave the real-name screen opened from
            // payment.
            dodAccountRealNameAgainFragment.setShowClose(true);
            toFragement(dodAccountRealNameAgainFragment, DodAccountRealNameAgainFragment.class.getName());
        }
    }


    /**
     * Example: on the first tap no fragment has the tag, so rl_account_root is replaced with the
     * new one. On a later tap the existing fragment is found and only shown, and the instance
     * built in onClick is not used. The container here is rl_account_root, not rl_login_root.
     */
    private void toFragement(Fragment fragment,String tag) {
        mFragmentManager = getFragmentManager();
        Fragment fm = mFragmentManager.findFragmentByTag(tag);
        if (fm != null) {
            mFragmentManager.beginTransaction().show(fm).commit();
        } else {
            mFragmentManager.beginTransaction().replace(ResourceUtils.getId(mContext, "rl_account_root"), fragment, tag).commit();
        }
    }
}
