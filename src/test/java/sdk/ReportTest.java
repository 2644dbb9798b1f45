package sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bytedance.applog.AppLog;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.AnalyticsServer;
import standin.TrackingServer;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

/** Commands 101, 204, 206, 207 and 208 as reported to AppLog and to the tracking server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PageShadow.class)
public class ReportTest {
    private Host host;
    /**
     * Size of AppLog.events() when the test began; a subList from here gives only this test's
     * events.
     */
    private int appLogFrom;
    /**
     * The same start mark for TrackingServer.events().
     */
    private int trackedFrom;

    @Before
    public void start() {
        host = new Host();
        appLogFrom = AppLog.events().size();
        trackedFrom = TrackingServer.events().size();
    }

    @Test
    public void gameEventsReachAppLogAndTrackingServer() throws Exception {
        host.js(101, "{}");
        host.js(201, "{}");
        smsLogin(host, PHONE);
        String uin = DodUserManager.getInstance().getUin();
        // Each of these commands is sent once: 204 a role, 206 a purchase, 207 a level and 208 a
        // register.
        host.js(204, "{\"roleId\":\"R7\",\"name\":\"剑客\",\"zone\":\"3\"}");
        host.js(206, "{\"pid\":\"3\",\"order_id\":\"G100\",\"price\":\"6\"}");
        host.js(207, "{\"roleId\":\"R7\",\"lv\":\"12\"}");
        host.js(208, "{}");

        // The config is checked through its string form, which must begin with the app id.
        assertTrue(AppLog.getConfig().toString(), AppLog.getConfig().toString().startsWith("{appId=218801,"));
        assertEquals("R7 剑客 3", ConstantsRoleInfo.RoleId + " " + ConstantsRoleInfo.RoleName + " " + ConstantsRoleInfo.ServerId);
        List<Map<String, Object>> applog = AppLog.events().subList(appLogFrom, AppLog.events().size());
        // Four events, in the order they were sent: the SMS login first, then 206, 207 and 208.
        // Neither 101 nor 204 adds an AppLog event.
        assertEquals(4, applog.size());
        assertEquals("login", applog.get(0).get("event"));
        assertEquals("purchase 6 true", applog.get(1).get("event") + " " + applog.get(1).get("currency_amount") + " " + applog.get(1).get("is_success"));
        assertEquals("update_level 12", applog.get(2).get("event") + " " + applog.get(2).get("level"));
        assertEquals("register official", applog.get(3).get("event") + " " + applog.get(3).get("method"));

        // Eleven seconds of host time pass before the tracking events are read.
        host.run(Duration.ofSeconds(11));
        Map<String, TrackingServer.Event> tracked = new HashMap<>();
        for (TrackingServer.Event event : TrackingServer.events().subList(trackedFrom, TrackingServer.events().size())) {
            tracked.put(event.name(), event);
        }
        // Five distinct names: startup, login, recharge, levelup and register.
        assertEquals(5, tracked.size());
        TrackingServer.Event startup = tracked.get("startup");
        JSONObject device = startup.properties;
        // The startup event carries the app key as a request parameter and describes the device in
        // its properties.
        assertEquals("mgj5f3c9a7e21d4", startup.params.get("appKey"));
        assertEquals("1001 2001 official android " + Build.MODEL + " " + Build.VERSION.SDK_INT, device.getString("selfaid") + " "
                + device.getString("selfcid") + " " + device.getString("selfchannel") + " " + device.getString("os") + " "
                + device.getString("phone_model") + " " + device.getInt("phone_model_version"));
        assertFalse(device.getString("oaid").isEmpty() || device.getString("mac").isEmpty() || device.getString("ua").isEmpty());
        assertEquals(uin + " R7", tracked.get("login").properties.getString("uin") + " " + tracked.get("login").properties.getString("role_id"));
        JSONObject recharge = tracked.get("recharge").properties;
        // Price "6" arrives as amount 6.0 and pid "3" as the integer goods_id 3, with currency
        // CNY.
        assertEquals(uin + " R7 G100 3 6.0 CNY", recharge.getString("uin") + " " + recharge.getString("role_id") + " "
                + recharge.getString("order_id") + " " + recharge.getInt("goods_id") + " " + recharge.getDouble("amount") + " "
                + recharge.getString("currency_type"));
        JSONObject levelup = tracked.get("levelup").properties;
        assertEquals(uin + " R7 12", levelup.getString("uin") + " " + levelup.getString("role_id") + " " + levelup.getInt("levelup"));
        assertEquals(uin, tracked.get("register").properties.getString("uin"));
    }

    @Test
    public void decimalPriceIsReportedToAppLog() {
        host.js(101, "{}");
        // A price of "6.00" still gives currency_amount 6. Since 101 adds no AppLog event, the
        // purchase is the only new entry.
        host.js(206, "{\"pid\":\"3\",\"order_id\":\"G101\",\"price\":\"6.00\"}");
        assertEquals(appLogFrom + 1, AppLog.events().size());
        Map<String, Object> purchase = AppLog.events().get(appLogFrom);
        assertEquals("purchase 6", purchase.get("event") + " " + purchase.get("currency_amount"));
    }

    @Test
    public void sdkInitIsReportedToTheAnalyticsReceiver() throws Exception {
        // The mark is taken before 101, so the init event falls inside the sublist.
        int from = AnalyticsServer.events().size();
        host.js(101, "{}");
        host.run(Duration.ofSeconds(11));
        Map<String, AnalyticsServer.Event> reported = new HashMap<>();
        for (AnalyticsServer.Event event : AnalyticsServer.events().subList(from, AnalyticsServer.events().size())) {
            reported.put(event.name(), event);
        }
        AnalyticsServer.Event init = reported.get("dod_event_sdk_init");
        // The init event's data holds properties as a JSON string, which is parsed again to read
        // numid.
        assertEquals("mgjShuShu01 240", init.appid + " " + new JSONObject(init.data.getString("properties")).getString("numid"));
    }

    @Test
    public void lteConnectionIsReportedAs4G() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected mobile network of LTE type, which the analytics
        // event must report as 4G.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        int from = AnalyticsServer.events().size();
        host.js(101, "{}");
        host.run(Duration.ofSeconds(11));
        // This reads the first analytics event after the mark, so that event must carry
        // network_type.
        assertEquals("4G", AnalyticsServer.events().get(from).data.getString("network_type"));
    }

    @Test
    public void withoutAppKeyNothingIsTracked() throws Exception {
        // Removing appKey from the app's manifest metadata stops all tracking events, while AppLog
        // still records the register event.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.quarevex.mgj").applicationInfo.metaData.remove("appKey");
        host.js(101, "{}");
        host.js(208, "{}");
        host.run(Duration.ofSeconds(11));
        assertEquals(trackedFrom, TrackingServer.events().size());
        assertEquals("register", AppLog.events().get(AppLog.events().size() - 1).get("event"));
    }
}
