/*
 * Hosts a full-screen game page in a WebView taken from the activity layout. init must run first:
 * it stores the Activity in a static field, strips the title and status bars, sets the layout,
 * then configures and loads the page through initLoader and load. The toast, overlay and
 * view-lookup helpers all read that static field. The WebView client and the static helpers share
 * the bg and logo views: each load shows a spinning overlay through showLoader, and hideBackground
 * fades it out again. Load errors appear as toasts, and onDestroy tears the view down.
 */
package demo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrodex.dodsdk.util.ToastUtil;
import com.quarevex.mgj.R;

public class MainWeb {
    public static final int CRASHTYPE_ANR = 4;
    public static final int CRASHTYPE_COCOS2DX_JS = 5;
    public static final int CRASHTYPE_COCOS2DX_LUA = 6;
    public static final int CRASHTYPE_JAVA_CATCH = 1;
    public static final int CRASHTYPE_JAVA_CRASH = 0;
    public static final int CRASHTYPE_NATIVE = 2;
    public static final int CRASHTYPE_U3D = 3;
    /**
     * Static so the static helpers can reach the views; it stays null until init runs, so calling
     * showLoader or hideBackground earlier fails.
     */
    static private Activity context;
    public static String TAG = "MainWeb";
    /**
     * Set only by onCreate and cleared by onDestroy; getWeb never reads it.
     */
    private VivoWebView mainWebViewNew = null;

    public static void use_less_Func() {
    }

    public void init(Activity instance) {
        // requestWindowFeature must come before setContentView, since Android rejects window
        // features once content is set. initLoader must come after it, because getWeb looks the
        // WebView up in that layout.
        context = instance;
        //消除标题栏
        context.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //消除状态栏
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the soft keyboard hidden at start and pans the window instead of resizing it when
        // the keyboard opens.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //隐藏状态栏
        View decorView = context.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        //添加主要的视图到窗口中
        context.setContentView(R.layout.main_webview);
        //加载网页
        initLoader();
        AndroidBug5497Workaround.assistActivity(context);
    }

    /**
     * Builds a VivoWebView that fills its parent and adds it to a freshly inflated main_webview
     * layout with no parent, so it does not reach the activity's content view. The null check
     * keeps this to one instance until onDestroy clears the field.
     */
    private void onCreate() {
        if (mainWebViewNew != null) {
            return;
        }
        // Init webview
        mainWebViewNew = new VivoWebView(context);
        mainWebViewNew.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout webviewLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.main_webview, null);
        webviewLayout.addView(mainWebViewNew);

    }

    /**
     * Blanks the page and history, then detaches and destroys the view. It returns quietly when
     * the layout has no webview, and the cast assumes the parent is a RelativeLayout.
     */
    public void onDestroy() {
        VivoWebView webView = getWeb();
        if (webView == null)
            return;
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();

        ((RelativeLayout) webView.getParent())
                .removeView(webView);
        webView.destroy();
        mainWebViewNew = null;
    }

    //Web设置
    @TargetApi(Build.VERSION_CODES.M)
    private void initLoader() {
        //开始加载入口页面
        WebView webview = getWeb();
        WebSettings settings = webview.getSettings();
        // JavaScript must be on for page scripts to call the js2java interface added below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //其他相关
        initOther(settings);
        initCache(settings);
        // Set before load so the first page already gets the overlay and the error handling.
        webview.setWebViewClient(new MyCustomWebViewClient());
        // Exposes a JSBridge object to page scripts under the global name js2java.
        webview.addJavascriptInterface(new JSBridge(), "js2java");
        load(getURL());
    }


    /**
     * Shows the loading overlay on each navigation. On failures it shows a toast, and network
     * errors also reload the page.
     */
    private class MyCustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "web开始加载:" + url);
            //加载转圈
            showLoader();
            // false lets the WebView load the URL itself; the override only adds the overlay.
            return false;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "web加载完成:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            //网络异常就提示并重新加载
            super.onReceivedError(view, errorCode, description, failingUrl);
            showTips(context.getString(R.string.net_err1));
            Log.e(TAG, "加载失败url:" + failingUrl + ", description=" + description);
            // Reloads right away with no limit, so a lasting outage repeats the toast on every
            // failed attempt.
            view.reload();
        }

        @TargetApi(21)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Uri uri = request.getUrl();
            String current = view.getUrl();
            // Only an HTTP error on the top-level page URL is shown to the user; failing
            // sub-resources such as images are just logged.
            if (uri.toString().equals(current)) {
                showTips(context.getString(R.string.net_err2));
            } else {
                Log.e(TAG, "其他url报错:" + uri.getPath());
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    private String getURL() {
        // The entry URL comes from MainActivity's value table under the key INDEX_PATH.
        return MainActivity.getValue("INDEX_PATH");
    }

    //加载页面
    private void load(String url) {
        // A millisecond timestamp makes each load URL unique, so a cached copy of the entry page
        // is not reused. For example, index.html becomes index.html?ver=<ms>, while index.html?a=1
        // becomes index.html?a=1&ver=<ms>.
        String append = "ver=" + String.valueOf(System.currentTimeMillis());
        String versionedUrl = url;
        int idx = url.indexOf("?");
        if (idx == -1) {
            versionedUrl += "?" + append;
        } else {
            versionedUrl += "&" + append;
        }
        Log.d(TAG, "打开链接:" + versionedUrl);
        getWeb().loadUrl(versionedUrl);
        //加载转圈
        showLoader();
    }


    // Weview缓存
    private void initCache(WebSettings settings) {
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
        settings.setAllowFileAccess(true);
        // 1024 * 1024 * 100 = 104857600 bytes, that is 100 MB of application cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 100);
        settings.setAppCacheEnabled(true);
        // The app cache and the web databases share one directory under internal app storage.
        String appCacheDir = context.getFilesDir().getAbsolutePath() + "/layaairGame";
        Log.i(TAG, "Enable cache, cache path:" + appCacheDir);
        settings.setAppCachePath(appCacheDir);
        settings.setDatabasePath(appCacheDir);
    }

    // Weview设置
    private void initOther(WebSettings settings) {
        // Wide viewport together with overview mode fits the page's declared width to the screen.
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
    }

    public VivoWebView getWeb() {
        // Looks the view up in the activity's content on every call, so it returns null before
        // init has set the layout.
        return context.findViewById(R.id.webview);
    }

    public static void showTips(String msg) {
        // Requires init to have stored the activity first.
        ToastUtil.getInstance(context).showToast(msg);
    }

    private static void showLoader() {
        // Makes the bg overlay visible again and starts the logo's frame animation; the logo
        // background must be an AnimationDrawable or the cast fails.
        View bg = context.findViewById(R.id.bg);
        bg.setVisibility(View.VISIBLE);
        View logo = context.findViewById(R.id.logo);
        AnimationDrawable anim = (AnimationDrawable) logo.getBackground();
        anim.start();
    }

    /**
     * 崩溃处理回调
     * @return 由参数拼接出的文本
     */
    public static String onCrashHandleStart(int crashType, String subType,
                                            String extraDatas, String string) {
        // This is the result when no branch matches: the two strings joined, so "a" and "b" give
        // "ab".
        String handle = extraDatas + string;
        // Each test adds the same fixed offset to crashType. The first test that matches replaces
        // the result with the parameters repeated around fixed messages.
        if (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6 == 3)
        {
            handle = extraDatas + string + "发生错误了，清检查配置表" + extraDatas + string + "没有发生错误" + extraDatas + string + "没有发生错误";
        } else if (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6 == 5)
        {
            handle = extraDatas + string + "请稍后再进" + extraDatas + string + "请稍后再进";
        } else if (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6 == 5)
        {
            handle = extraDatas + string + "没有发生错误" + extraDatas + string + "没有发生错误";
        } else if (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6 == 5)
        {
            handle = extraDatas + string + "游戏一切正常" + extraDatas + string + "没有发生错误" + extraDatas + string + "没有发生错误";
        } else if (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6 == 5)
        {
            handle = extraDatas + string + "没有发生1错误" + extraDatas + string + "没有发生错误" + extraDatas + string + "没有发生错误";
        }
        return handle;
    }

    /**
     * 返回由参数拼接出的崩溃附加数据文本
     */
    public static String onCrashHandleStart2GetExtraDatas(int crashType, String subType,
                                                          String extraDatas, String string) {
        // Three copies of extraDatas, string and subType, each led by a fixed message, followed by
        // crashType plus the fixed offset as a number.
        String dialogText = "没有发生1错误游戏一切正常" + extraDatas + string + subType + "没有发生1错误游戏一切正常" + extraDatas + string + subType + "没有发生1错误游戏一切正常" + extraDatas + string + subType + (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6);
        return dialogText;
    }

    /**
     * 淡出并隐藏加载背景视图
     */
    public static void hideBackground() {

        final View bg = context.findViewById(R.id.bg);
        // Returns early when the overlay is already hidden, so repeated calls do not restart the
        // fade.
        if (bg.getVisibility() == View.GONE)
            return;
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        // A 500 ms fade from fully opaque to fully transparent.
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the view would snap back to opaque once the animation ends, because
                // an AlphaAnimation does not change the view's own state.
                bg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bg.startAnimation(animation);
    }

    /**
     * 重新加载页面内容
     */
    public static void reloadAndClearCache(boolean shouldClearAllCache) {
        // Goes through MainActivity.webGame rather than this instance.
        VivoWebView webView = MainActivity.webGame.getWeb();
        if (shouldClearAllCache) {
            webView.clearHistory();
            webView.clearFormData();
            // true also deletes cached files on disk, not just those in memory.
            webView.clearCache(true);
        }
        webView.reload();
        // The overlay is shown here because reload does not pass through load.
        showLoader();
    }

}
