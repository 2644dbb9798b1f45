/*
 * A WebView whose constructors all pass the incoming context through fix before it reaches the
 * platform constructor, so it can stand in for WebView in layouts and code. fix changes the
 * context only on API levels 21 and 22.
 */
package demo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class VivoWebView extends WebView {

    public VivoWebView(Context context) {
        super(fix(context));
    }

    public VivoWebView(Context context, AttributeSet attrs) {
        super(fix(context), attrs);
    }

    public VivoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(fix(context), attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VivoWebView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(fix(context), attrs, defStyleAttr, defStyleRes);
    }

    public VivoWebView(Context context, AttributeSet attrs, int defStyleAttr,
                       boolean privateBrowsing) {
        super(fix(context), attrs, defStyleAttr, privateBrowsing);
    }

    // Android 5.0/5.1 上改用新配置创建的上下文
    private static Context fix(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The result is a separate context built from the one passed in, not that context
            // itself.
            return context.createConfigurationContext(new Configuration());
        }
        // On every other API level the context passes through unchanged.
        return context;
    }

}
