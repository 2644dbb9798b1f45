/*
 * Reused fragment that shows the help page in a WebView with JavaScript enabled. Its close button
 * hands this fragment to DodSdkUtils.closeFragment with the current fragment manager.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * 客服帮助：网页显示 DodCoreConfig.KefuUrl
 */
@SuppressLint("SetJavaScriptEnabled")
public class DodKeFuFragment extends DodLoginBaseFragment {
    /**
     * Kept for the life of the process and returned by every newInstanec call.
     */
    private static DodKeFuFragment dodKeFuFragment;
    private View mCloseView;

    public static DodKeFuFragment newInstanec() {
        if (dodKeFuFragment == null) {
            dodKeFuFragment = new DodKeFuFragment();
        }
        return dodKeFuFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_kefu_layout"), null);
        mCloseView = mView.findViewById(ResourceUtils.getId(mContext, "close_btn"));
        mCloseView.setOnClickListener(this);
        WebView webView = mView.findViewById(ResourceUtils.getId(mContext, "webcontent"));
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        // The URL is read each time a view is created, so a change to DodCoreConfig.KefuUrl shows
        // the next time the page opens.
        webView.loadUrl(DodCoreConfig.KefuUrl);
        return mView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mCloseView) {
            DodSdkUtils.closeFragment(this, getFragmentManager());
        }
    }
}
