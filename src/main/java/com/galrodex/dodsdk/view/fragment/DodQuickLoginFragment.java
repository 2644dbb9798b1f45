/*
 * Starts a quick login as soon as its view is created, showing a progress dialog over a layout
 * that has no listeners.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodQuickLoginFragment extends DodLoginBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_quick_login_layout"), null);
        // The dialog opens before the request starts; each time the view is created, another
        // quickLogin is started.
        DodSdkUtils.showProgressDialog(this, false);
        DodUserManager.getInstance().quickLogin();
        return view;
    }
}
