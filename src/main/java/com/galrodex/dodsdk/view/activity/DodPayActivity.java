package com.galrodex.dodsdk.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodPayEventListener;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.ConstantsText;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.pay.PayResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DodPayActivity extends Activity implements View.OnClickListener, DodPayEventListener {

    /**
     * Value of Message.what that marks an Alipay result handed back to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private View mView;
    private Button wxPay;
    private Button zfbPay;
    private RelativeLayout mPayPanl;
    private RelativeLayout mErrorTips;
    private TextView mDescEdit;
    private TextView mDetailBtn;
    private TextView mCloseBtn;
    private RelativeLayout mCloserl;
    private TextView v_productName;
    private TextView v_price;
    private TextView v_priceUnit;
    private WebView m_webView;

    private String mOrderID;
    private String mPrice;
    private String mProductName;

    /**
     * Created with the no-argument constructor during activity construction, so it binds to the
     * main looper and delivers the Alipay result there. msg.obj holds the raw map returned by
     * payV2.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DodUserManager.getInstance().onPaySuccess(resultInfo);
                    } else {
                        // Every status other than the success one is reported as a cancel, with
                        // "dodsdk_pay_failed" as the key and the raw status as the detail.
                        DodUserManager.getInstance().onPayCancel("dodsdk_pay_failed", resultStatus);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodCache.getInstance().addActivityRef(DodPayActivity.this);
        // Makes this instance the pay event listener, so onPaySuccess and onPayCancel below hide
        // the progress dialog and show failure toasts.
        DodUserManager.getInstance().setPayEventListener(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "dod_payment_layout"), null);
        setContentView(mView);
        mPayPanl = (RelativeLayout)mView.findViewById(ResourceUtils.getId(this, "paypanl"));
        mErrorTips = (RelativeLayout)mView.findViewById(ResourceUtils.getId(this, "mask_tips_bg"));

        mDescEdit = mView.findViewById(ResourceUtils.getId(this, "tips_txt"));
        mDetailBtn = mView.findViewById(ResourceUtils.getId(this, "tips_detail"));
        mDetailBtn.setOnClickListener(this);
        mCloseBtn = mView.findViewById(ResourceUtils.getId(this, "tips_close"));
        mCloseBtn.setOnClickListener(this);
        // A missing extra reads as 0 and shows the payment panel. Any other code shows the error
        // panel and skips initViewAndData, so the pay buttons, close area and WebView stay null in
        // that case.
        int errorCode = getIntent().getIntExtra("checkFcm", 0);
        if (errorCode == 0){
            mPayPanl.setVisibility(View.VISIBLE);
            mErrorTips.setVisibility(View.INVISIBLE);
            initViewAndData(getIntent(), mView);
        } else {
            showPayError(errorCode);
        }
    }

    /**
     * Missing extras come back null. The TextUtils.isEmpty checks in initViewAndData then leave
     * the layout's default label text in place.
     */
    private void initData(Intent intent) {
        mOrderID = intent.getStringExtra("app_order_id ");
        mPrice = intent.getStringExtra("price");
        mProductName = intent.getStringExtra("product_name");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViewAndData(Intent intent, View view){
        initData(intent);
        wxPay = view.findViewById(ResourceUtils.getId(this, "dod_payment_bt_wx"));
        zfbPay = view.findViewById(ResourceUtils.getId(this, "dod_payment_bt_zfb"));

        mCloserl = (RelativeLayout)mView.findViewById(ResourceUtils.getId(this, "close_lr"));
        mCloserl.setOnClickListener(this);
        wxPay.setOnClickListener(this);
        zfbPay.setOnClickListener(this);
        v_productName = view.findViewById(ResourceUtils.getId(this, "dod_payment_productName"));
        v_price = view.findViewById(ResourceUtils.getId(this, "dod_payment_price"));
        v_priceUnit = view.findViewById(ResourceUtils.getId(this, "dod_payment_priceUnit"));
        if (!TextUtils.isEmpty(mProductName)) {
            v_productName.setText(mProductName);
        }
        if (!TextUtils.isEmpty(mPrice)) {
            v_price.setText(mPrice);
        }
        // The price unit is always the yuan sign, whatever price string was passed.
        v_priceUnit.setText("¥");

        // This WebView only loads the WeChat order page and follows its redirects. It stays GONE
        // and is not added to the inflated layout here.
        m_webView = new WebView(DodPayActivity.this);
        m_webView.setVisibility(View.GONE);
        m_webView.getSettings().setJavaScriptEnabled(true);
        // 适应html5
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.getSettings().setSavePassword(false);
        m_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The WeChat pay scheme cannot load in a WebView, so it is sent to the system as
                // ACTION_VIEW. The activity finishes whether or not an app handles it. Returning
                // true stops the WebView from trying to load it.
                if (url.startsWith("weixin://wap/pay?")) {
                    DodSdkUtils.hideProgressDialog();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        DodPayActivity.this.finish();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "未安装微信", Toast.LENGTH_SHORT).show();
                        DodSdkUtils.hideProgressDialog();
                        DodPayActivity.this.finish();
                    }
                    return true;
                }

                // tenpay pages are reloaded with DodCoreConfig.URL as the Referer header. Because
                // this method returns true for every URL, each navigation happens only through the
                // explicit loadUrl calls here.
                if (url.contains("wx.tenpay.com")) {
                    Map<String, String> extraH5Headers = new HashMap<>();
                    extraH5Headers.put("Referer", DodCoreConfig.URL);
                    view.loadUrl(url, extraH5Headers);
                } else if (url.contains("dodret=")) { // 判断是否设置的回调地址
                    DodSdkUtils.hideProgressDialog();
                    DodPayActivity.this.finish();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load and closes the screen, leaving the
                // progress dialog hidden.
                handler.cancel();
                DodSdkUtils.hideProgressDialog();
                DodPayActivity.this.finish();
            }

            @Deprecated
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Any resource load error also ends the WeChat flow by closing the activity.
                super.onReceivedError(view, errorCode, description, failingUrl);
                DodSdkUtils.hideProgressDialog();
                DodPayActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Hides the dialog in case a pay flow is still showing it. m_webView is null-checked
        // because the error path never creates it.
        DodSdkUtils.hideProgressDialog();
        if (m_webView != null) {
            m_webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity. In the error path the pay views are null, so only
        // mDetailBtn and mCloseBtn can match.
        if (view == wxPay){
            wxToPayH5();
        } else if (view == zfbPay){
            aliPay();
        }
        else if (view == mCloserl){
            // An empty key means the onPayCancel in this class shows no toast.
            DodUserManager.getInstance().onPayCancel("", "");
            finish();
        }
        else if (view == mDetailBtn){
            Intent intent = new Intent();
            intent.setData(Uri.parse(DodCoreConfig.FcmDetailUrl));
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets the detail page open in its own task, outside this activity's stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if (view == mCloseBtn) {
            finish();
        }
    }

    /**
     * The progress dialog shown here is hidden through the onPaySuccess/onPayCancel callbacks or
     * onDestroy. Every branch of the order callback finishes the activity.
     */
    private void aliPay(){
        DodSdkUtils.showActivityProgressDialog(this, false);
        DodUserManager.getInstance().createOrder(this, Constants.PLATFORM_ALIPAY, new RequestCallback() {
            @Override
            public void onSuccess(Object retList) {
                try {
                    JSONObject jk = (JSONObject) retList;
                    // 0 means the order was created. getJsonRet maps a null body to -3 and an
                    // unreadable "ret" to -4, and those codes reach the error toast as the detail.
                    int ret = getJsonRet(jk);
                    if (0 == ret) {
                        final String orderInfo = jk.getString("order_info");
                        DodSdkLogger.i("DodSdk", "orderinfo:" + orderInfo.toString());
                        // payV2 waits for the whole Alipay flow, so it is handed to
                        // DodSdkEngine.post instead of running inline. The result comes back to
                        // the main thread through mHandler.
                        DodSdkEngine.post(new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(DodPayActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                DodSdkLogger.i("DodSdk", result.toString());
                                Message msg = Message.obtain();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        });
                        // The activity closes right after posting, without waiting for the payment
                        // result.
                        DodPayActivity.this.finish();
                    } else {
                        DodUserManager.getInstance().onPayCancel("dodsdk_pay_create_order_ret_error", "" + ret);
                        DodPayActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DodPayActivity.this.finish();
                    DodUserManager.getInstance().onPayCancel("dodsdk_pay_parse_create_order_error", e.toString());
                }
            }

            @Override
            public void onFail(Object retResult) {
                DodUserManager.getInstance().onPayCancel("dodsdk_pay_create_order_net_error", retResult.toString());
                DodPayActivity.this.finish();
            }
        });
    }

    /**
     * The dialog stays up while the WebView follows redirects and is hidden by the client
     * callbacks above. An empty URL hides it at once and loads nothing.
     */
    private void wxToPayH5(){
        DodSdkUtils.showActivityProgressDialog(this, false);
        String wxCreateOrderUrl = DodUserManager.getInstance().getWxCreateOrderH5Url(Constants.PLATFORM_WX_H5);
        if (!TextUtils.isEmpty(wxCreateOrderUrl)) {
            Log.e("Unity", "url is " +wxCreateOrderUrl);
            m_webView.loadUrl(wxCreateOrderUrl);
        } else {
            DodSdkUtils.hideProgressDialog();
        }
    }

    /**
     * The fallback text is ConstantsText.DodNotAdultMonFillChargeTips, the same as code 112. Codes
     * 111 and 104 load named string resources instead, and any other nonzero code keeps the
     * fallback.
     */
    private void showPayError(int errorCode){
        String str = ConstantsText.DodNotAdultMonFillChargeTips;
        Context context = DodCache.getInstance().getApplicationContext();
        if (112 == errorCode){
            str = ConstantsText.DodNotAdultMonFillChargeTips;
        } else if (111 == errorCode){
            str = context.getString(ResourceUtils.getStringId(context, "dod_not_realname_charge_tips"));
        } else if (104 == errorCode){
            str = context.getString(ResourceUtils.getStringId(context, "dod_system_config_error_tip"));
        }
        mDescEdit.setText(str);
        mPayPanl.setVisibility(View.INVISIBLE);
        mErrorTips.setVisibility(View.VISIBLE);
    }

    /**
     * For example, {"ret":0} gives 0, a body without "ret" gives -4, and null gives -3.
     */
    private int getJsonRet(JSONObject jk) {
        if (jk == null) {
            return -3;
        } else {
            try {
                return jk.getInt("ret");
            } catch (JSONException e) {
                return -4;
            }
        }
    }


    @Override
    public void onPaySuccess(String orderId) {
        DodSdkUtils.hideProgressDialog();
    }

    /**
     * key is a string resource name. For key "dodsdk_pay_failed" with detail "6001", the toast
     * reads that resource's text followed by "(6001)". An empty key skips the lookup and the
     * toast.
     */
    @Override
    public void onPayCancel(String key, String detail) {
        DodSdkUtils.hideProgressDialog();
        if (!TextUtils.isEmpty(key)) {
            String msg = getApplicationContext().getResources().getString(ResourceUtils.getStringId(getApplicationContext(), key));
            ToastUtil.getInstance(getApplicationContext()).showLoginSuccessToast(msg + "(" + detail +")", Toast.LENGTH_LONG);
        }
    }
}
