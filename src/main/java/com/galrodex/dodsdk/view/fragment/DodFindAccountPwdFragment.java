/*
 * Offers a choice between recovering the account name and recovering the password, plus a back
 * control to the login screen. Each target fragment comes from its class's newInstanec method and
 * is placed into the rl_login_root container. This fragment is itself a stored, retained instance.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodFindAccountPwdFragment extends DodLoginBaseFragment {
	/**
	 * Shared instance returned by newInstanec and created on the first call. Nothing here clears
	 * it, so every later call gets the same object.
	 */
	private static DodFindAccountPwdFragment dodfindAccPwdFragment;
	private Button mGetAccountBtn,mGetPwdBtn;
	private RelativeLayout mBackrl;


	public static DodFindAccountPwdFragment newInstanec() {
		if (dodfindAccPwdFragment == null) {
			dodfindAccPwdFragment = new DodFindAccountPwdFragment();
		}

		return dodfindAccPwdFragment;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_find_account_pwd_layout"), null);
		init();
		return mView;
	}
	
	private void init(){
		mBackrl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext, "back_button_rl"));
		mBackrl.setOnClickListener(this);
		mGetAccountBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "account_button"));
		mGetAccountBtn.setOnClickListener(this);
		mGetPwdBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "pwd_button"));
		mGetPwdBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Back uses removeToFragment, while the two recovery buttons use hideToFragment. The
		// register screen uses the same pair of calls for its back and help controls.
		if( v == mBackrl){
			DodSdkUtils.removeToFragment(this, DodAccountLoginFragment.newInstanec(), getFragmentManager(), DodAccountLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
		
		}else if(mGetAccountBtn == v){
			DodSdkUtils.hideToFragment(this, DodGetAccountFragment.newInstanec(), getFragmentManager(), DodGetAccountFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
		
		}else if(mGetPwdBtn == v){
			DodSdkUtils.hideToFragment(this, DodGetAccountPwdFragment.newInstanec(), getFragmentManager(), DodGetAccountPwdFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
		
		}
		
	}
}
