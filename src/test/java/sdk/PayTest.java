package sdk;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galrodex.dodsdk.api.DodUserManager;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.AccountServer;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Command 205: the pay screen, its Alipay and WeChat H5 orders, and the checks before an order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PageShadow.class)
public class PayTest {
    private static final String ORDER = "{\"pid\":\"3\",\"order_id\":\"G100\",\"name\":\"60钻石\",\"count\":\"1\",\"params\":\"x\",\"price\":\"6\"}";
    private Host host;

    @Before
    public void start() {
        host = new Host();
        host.js(101, "{}");
    }

    /** Logs in by SMS code; the first pay meets the real-name check, which leads to the form that names the account. */
    private void login(String idCard) {
        host.js(201, "{}");
        host.click("other_btn");
        host.type("edt_login_mobile", "13800138000");
        host.click("mobile_get_verify_code_btn");
        host.type("edt_login_code", AccountServer.lastSms("13800138000"));
        host.click("login_button");
        host.js(205, ORDER);
        assertTrue(host.screen(), host.screen().startsWith("screen: DodRealNameActivity / DodPaymentFcmTipFragment"));
        host.click("tips_confirm");
        host.type("realname_view", "张三");
        host.type("realid", idCard);
        host.click("commit_button");
        host.run(Duration.ofSeconds(2));
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** Whether a toast with that message was shown (the login tip keeps re-showing its own for 8 s). */
    private boolean toasted(String message) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && Host.toastText(toast).endsWith("toast_message: " + message)) {
                return true;
            }
        }
        return false;
    }

    private boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKDod")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void payOpensPayScreenWithProduct() {
        login("110101199001011234");
        host.js(205, ORDER);
        assertTrue(host.screen(), host.screen().startsWith("screen: DodPayActivity"));
        assertEquals("60钻石", text("dod_payment_productName"));
        assertEquals("6", text("dod_payment_price"));
    }

    @Test
    public void alipayOrderIsPaidOnlyWhenUserPays() {
        login("110101199001011234");
        host.js(205, ORDER);
        host.click("dod_payment_bt_zfb");
        assertTrue(toasted("支付失败(6001)"));
        assertTrue(logged("onPayCancel  6001"));

        host.run(Duration.ofSeconds(2));
        host.js(205, ORDER);
        PayTask.userPaysNext();
        host.click("dod_payment_bt_zfb");
        assertTrue(logged("onPaySuccess  out_trade_no="));

        host.run(Duration.ofSeconds(2));
        host.js(205, ORDER);
        AccountServer.reset();
        host.click("dod_payment_bt_zfb");
        assertTrue(toasted("创建订单失败(12)"));
    }

    @Test
    public void wechatH5OrderOpensWeixinPay() throws Exception {
        login("110101199001011234");
        host.js(205, ORDER);
        host.click("dod_payment_bt_wx");
        String address = Host.LOADED.get(Host.LOADED.size() - 1);
        assertTrue(address, address.contains("/charge/wx/wx_create_order_h5_direct.php?app_order_id=G100&productid=3&uin="
                + DodUserManager.getInstance().getUin() + "&"));

        // The pay screen's WebView opens the order page, which sends it on to WeChat.
        String page = new Scanner(new URL(address).openStream(), "UTF-8").useDelimiter("\\A").next();
        Field field = host.top().getClass().getDeclaredField("m_webView");
        field.setAccessible(true);
        WebView web = (WebView) field.get(host.top());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.replaceFirst("(?s).*location.href='([^']*)'.*", "$1"));
        Intent weixin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertTrue(weixin.getDataString(), weixin.getDataString().startsWith("weixin://wap/pay?prepayid="));
        assertTrue(host.top().isFinishing());
    }

    @Test
    public void minorCannotOrder() throws Exception {
        login("110101201501011234");
        host.js(205, ORDER);
        assertEquals(AccountServer.settings().getJSONObject("text_config").getString("DodNotAdultMonFillChargeTips"), text("tips_txt"));
        assertFalse(host.find("dod_payment_bt_zfb").isShown());
    }
}
