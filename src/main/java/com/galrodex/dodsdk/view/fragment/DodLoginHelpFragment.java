/*
 * Shows the help page at DodCoreConfig.HelpUrl in a JavaScript-enabled WebView inside the login
 * container. The back control walks the WebView history first and leaves the fragment only when
 * there is nothing left to go back to. The close control leaves at once. Leaving swaps in a fresh
 * instance of the class last passed to setBackFragment.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

@SuppressLint("JavascriptInterface")
public class DodLoginHelpFragment extends DodLoginBaseFragment {
    private RelativeLayout mCloserl;
    private LinearLayout mBackll;
    /**
     * Static, so a value set through any instance is the one close() uses. It is null until
     * setBackFragment runs.
     */
    private static Class<?> mBackFragment;
    private View mView;
    private WebView mWebView;
    //构造单例
    private static DodLoginHelpFragment dodLoginHelpFragment;
    /**
     * Lazily creates one shared instance and returns it on every later call. With
     * setRetainInstance in onCreate, that object keeps its fields across configuration changes.
     */
    public static DodLoginHelpFragment newInstanec(){
        if(dodLoginHelpFragment==null)
            dodLoginHelpFragment = new DodLoginHelpFragment();
        return dodLoginHelpFragment;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"dod_login_help_layout"), null);
        init();
        return mView;
    }

    private void init()
    {
        mBackll = (LinearLayout)mView.findViewById(ResourceUtils.getId(mContext,"dod_back"));
        mBackll.setOnClickListener(this);
        mCloserl = (RelativeLayout)mView.findViewById(ResourceUtils.getId(mContext,"close_rl"));
        mCloserl.setOnClickListener(this);
        mWebView = (WebView) mView.findViewById(ResourceUtils.getId(mContext,"help_web_view"));
        // LOAD_NO_CACHE makes pages load from the network rather than the cache. It is applied
        // only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        //设置JavaScrip可用，让h5可以调用Android
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Registers the object under the JavaScript name android, so page scripts can call its
        // annotated methods.
        mWebView.addJavascriptInterface(new TestJavaScriptInterface(),"android");
        // 只需要加载url即可
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WebView", "shouldOverrideUrlLoading url:" + url);
                // Links within the help site load here; other addresses go to the system browser.
                return openOtherSitesInBrowser(url, DodCoreConfig.HelpUrl);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebView", "onPageStarted");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebView", "onPageFinished");
            }
        });
        DodSdkLogger.d("DodSdk", "HelpUrl:"+ DodCoreConfig.HelpUrl);
        mWebView.loadUrl(DodCoreConfig.HelpUrl);
    }

    public void onClick(View view){
        super.onClick(view);
        if(view == mBackll){
            // Back steps through pages visited inside the WebView. For example, after opening an
            // article from the help index, one press returns to the index and the next press
            // closes.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                close();
            }
        }else if(view == mCloserl){
            close();
        }
    }

    /**
     * Creates a new instance of the stored class by reflection and puts it into rl_login_root. If
     * the class is null or cannot be instantiated, the exception is printed and finish() runs
     * instead.
     */
    private void close() {
        try {
            DodSdkUtils.removeToFragment(DodLoginHelpFragment.this, (Fragment)mBackFragment.newInstance(), this.getFragmentManager(), mBackFragment.getName(), ResourceUtils.getId(mContext,"rl_login_root"));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public void setBackFragment(Class<?> fragment){
        DodLoginHelpFragment.mBackFragment = fragment;
    }

    /**
     * Exposed to the page as android. Its one method returns a fixed greeting string to any script
     * that calls it.
     */
    public class TestJavaScriptInterface {
        @JavascriptInterface
        public String testJavaScriptInterface() {
            return "hello javascript";
        }
    }
}
