/*
 * Shows the user agreement or the privacy policy in a WebView and records whether the user
 * accepted it. A caller gets the shared instance from newInstanec, picks the document with
 * SetShowType, and then lets the fragment create its view. Creating the view runs init, which
 * binds the widgets, sets up the WebView and loads the chosen address. The confirm button marks
 * the agreement as accepted and then closes the page. The close area closes the page without
 * recording anything.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

/**
 *
 * 类的功能描述：阅读协议界面
 *
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class DodXieyiFragment extends DodLoginBaseFragment {
    // Single cached instance handed out by newInstanec; because it is reused, fields such as
    // mShowType keep their values between showings.
    private static DodXieyiFragment xieyiFragment;

    private Button mcloseBtn;
    private RelativeLayout mCloserl;//页面关闭按钮
    private TextView mXieyiTitle;

    private WebView mWebView;

    public enum XieYiType{
        /**
         * 隐私政策
         */
        yinsiZhengCeType,
        /**
         * 用户协议
         */
        yongHuXieYiType
    }

    // Precondition: SetShowType must be called before onCreateView, because init switches on this
    // value and a switch cannot take null.
    private XieYiType	 mShowType;

    public static DodXieyiFragment newInstanec() {
        if (xieyiFragment == null) {
            xieyiFragment = new DodXieyiFragment();
        }
        return xieyiFragment;
    }

    public void SetShowType(XieYiType type)
    {
        mShowType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with no parent and kept in mView, which init reads when it looks
        // up every widget.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"dod_xieyi_layout"), null); //加载布局文件
        init();
        return mView;
    }

    //初始化view和点击事件
    private void init(){
        mcloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "tongyi_button"));
        mcloseBtn.setOnClickListener(this);

        mCloserl = mView.findViewById(ResourceUtils.getId(mContext, "close_btnB"));
        mCloserl.setOnClickListener(this);

        mXieyiTitle = mView.findViewById(ResourceUtils.getId(mContext, "textXieyi"));
        mXieyiTitle.setOnClickListener(this);

        mWebView = mView.findViewById(ResourceUtils.getId(mContext,"webcontent"));

        // The no-cache mode is only applied on KITKAT and newer, so on older devices the WebView
        // keeps its default caching.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        // 与js交互
        mWebView.addJavascriptInterface(new TestJavaScriptInterface(), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links within the agreement sites load here; other addresses go to the system browser.
                return openOtherSitesInBrowser(url, DodCoreConfig.XieyiUrl, DodCoreConfig.YinSiUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebView", "onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebView", "onPageStarted");
            }

        });

        // The user agreement address is the starting value, and the switch replaces it and sets
        // the matching title text for either enum constant.
        String url = DodCoreConfig.XieyiUrl;
        switch (mShowType){
            case yinsiZhengCeType:
                url = DodCoreConfig.YinSiUrl;
                mXieyiTitle.setText(ResourceUtils.getStringId(mContext, "dod_account_center_yinsizhengce_text"));
                break;

            case yongHuXieYiType:
                url = DodCoreConfig.XieyiUrl;
                mXieyiTitle.setText(ResourceUtils.getStringId(mContext, "dod_account_center_yonghuxieyi_text"));
                break;

            default:
                break;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both checks run on every click, but a view can only match one of the two fields.
        if(view == mcloseBtn){//点击确定按钮 处理操作
            close(true);
        }

        if(view == mCloserl){//关闭协议
            close(false);
        }
    }


    //关闭协议页面
    private void close(boolean isAgree){
        try {
            // The acceptance flag is set before the close is attempted, so it stays recorded even
            // if closing the fragment fails.
            if (isAgree){
                DodUserManager.getInstance().setagreeXie(true);
            }
            DodSdkUtils.closeFragment(this,getFragmentManager());//关闭fragment
        }catch (Exception e){
            e.printStackTrace();
            finish();//关闭activity
        }
    }

    // Inner (non-static) class, so each instance holds a reference to the fragment that created
    // it.
    public class TestJavaScriptInterface {
        @JavascriptInterface
        public String testJavaScriptInterface() {
            return "hello javascript";
        }
    }
}
