package sdk;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.AccountServer;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Steps.*;

/** Command 205: the pay screen, its Alipay and WeChat H5 orders, and the checks before an order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PageShadow.class)
public class PayTest {
    /**
     * The order as the page sends it, with every value a string; name and price are what the pay
     * screen must show.
     */
    private static final String ORDER = "{\"pid\":\"3\",\"order_id\":\"G100\",\"name\":\"60钻石\",\"count\":\"1\",\"params\":\"x\",\"price\":\"6\"}";
    private Host host;

    @Before
    public void start() {
        host = new Host();
        host.js(101, "{}");
    }

    /**
     * Logs in by SMS code; the first pay meets the real-name check, which leads to the form that names the
     * account. Then the page asks to pay.
     */
    private void pay(String idCard) {
        host.js(201, "{}");
        smsLogin(host, PHONE);
        host.js(205, ORDER);
        // The current screen is passed as the assertion message, so a failure names the screen
        // that was actually up.
        assertTrue(host.screen(), host.screen().startsWith("screen: DodRealNameActivity / DodPaymentFcmTipFragment"));
        host.click("tips_confirm");
        realName(host, "张三", idCard);
        host.run(Duration.ofSeconds(2));
        host.js(205, ORDER);
    }

    /**
     * True if any SDKDod log line so far starts with the given text, so a line logged earlier in
     * the same test also counts.
     */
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
        pay("110101199001011234");
        assertTrue(host.screen(), host.screen().startsWith("screen: DodPayActivity"));
        assertEquals("60钻石", textOf(host, "dod_payment_productName"));
        assertEquals("6", textOf(host, "dod_payment_price"));
    }

    @Test
    public void alipayOrderIsPaidOnlyWhenUserPays() {
        pay("110101199001011234");
        host.click("dod_payment_bt_zfb");
        toast("支付失败(6001)");
        assertTrue(logged("onPayCancel  6001"));

        // After two seconds the page orders again; userPaysNext makes only the next payV2 answer
        // 9000, so this order is logged as a success.
        host.run(Duration.ofSeconds(2));
        host.js(205, ORDER);
        PayTask.userPaysNext();
        host.click("dod_payment_bt_zfb");
        assertTrue(logged("onPaySuccess  out_trade_no="));

        host.run(Duration.ofSeconds(2));
        host.js(205, ORDER);
        // After AccountServer.reset() the order cannot be created, and the toast carries code 12.
        AccountServer.reset();
        host.click("dod_payment_bt_zfb");
        toast("创建订单失败(12)");
    }

    @Test
    public void orderThatCannotReachTheServerIsCancelledOnce() {
        pay("110101199001011234");
        // the account server can no longer be reached
        DodCoreConfig.URL = "http://offline.gamesdk.example/";
        host.click("dod_payment_bt_zfb");
        // Counting instead of calling logged() checks that the failed order reports its cancel
        // exactly once, not twice.
        assertEquals(1, ShadowLog.getLogsForTag("SDKDod").stream().filter(item -> item.msg.startsWith("onPayCancel")).count());
    }

    @Test
    public void payBeforeLoginIsCancelledWithoutPayScreen() {
        // Without a login, 205 logs a cancel and no SDK screen opens over MainActivity.
        host.js(205, ORDER);
        assertTrue(logged("onPayCancel"));
        assertEquals("MainActivity", host.shown());
    }

    @Test
    public void wechatH5OrderOpensWeixinPay() {
        pay("110101199001011234");
        host.click("dod_payment_bt_wx");
        // The last loaded address is the H5 order page; its query carries the order id, product id
        // and the uin from DodUserManager.
        assertTrue(last(), last().contains("/charge/wx/wx_create_order_h5_direct.php?app_order_id=G100&productid=3&uin="
                + DodUserManager.getInstance().getUin() + "&"));
        // The pay screen's WebView opened the order page, which sent it on to WeChat.
        Intent weixin = Host.OPENED.get(Host.OPENED.size() - 1);
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertTrue(weixin.getDataString(), weixin.getDataString().startsWith("weixin://wap/pay?prepayid="));
        assertEquals("MainActivity", host.shown());
    }

    @Test
    public void minorCannotOrder() throws Exception {
        // This id number makes the account a minor, so the pay screen shows the server's
        // text_config tip and hides the Alipay button.
        pay("110101201501011234");
        assertEquals(AccountServer.settings().getJSONObject("text_config").getString("DodNotAdultMonFillChargeTips"), textOf(host, "tips_txt"));
        assertFalse(host.find("dod_payment_bt_zfb").isShown());
    }
}
