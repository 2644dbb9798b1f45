package com.galrodex.dodsdk;

import android.app.Fragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import demo.MainActivity;
import standin.AccountServer;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Play-time limits: a minor's mask tip and its countdown, the time-up tip, the upgrade tip after a login with no phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PageShadow.class)
public class PlayTimeTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    private void smsLogin(String phone) {
        host.js(201, "{}");
        host.click("other_btn");
        host.type("edt_login_mobile", phone);
        host.click("mobile_get_verify_code_btn");
        host.type("edt_login_code", AccountServer.lastSms(phone));
        host.click("login_button");
    }

    /** A new phone account gets a minor's real name in the account centre. */
    private void minorRealName() {
        smsLogin("13800138000");
        host.js(203, "{}");
        host.click("id_renzheng_button");
        host.type("realname_view", "张小明");
        host.type("realid", "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
        host.click("commit_button");
        host.run(Duration.ofSeconds(2));
    }

    private void playTime(int seconds) throws Exception {
        AccountServer.settings().put("not_adult_normal_online_time", seconds).put("not_adult_holiday_online_time", seconds);
    }

    private long logins() {
        return Host.LOADED.stream().filter(url -> url.startsWith("javascript:PlatformJava.onPlatformBackEvent(201,")).count();
    }

    private String shown() {
        String top = null;
        for (Fragment fragment : host.top().getFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                top = fragment.getClass().getSimpleName();
            }
        }
        return host.top().getClass().getSimpleName() + " / " + top;
    }

    private String tip() {
        return ((TextView) host.find("tips_txt")).getText().toString();
    }

    private static String text(String name, Object... args) {
        return RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "string", "com.quarevex.mgj"), args);
    }

    @Test
    public void minorLoginShowsMaskTipWithTimeLeft() throws Exception {
        playTime(600);
        host.js(101, "{}");
        minorRealName();
        host.js(201, "{}");
        assertEquals("DodFcmActivity / DodMaskTipsFragment", shown());
        assertEquals(text("dod_account_not_adult_left_gametime", 10), tip());
        assertEquals(2, logins());
        host.click("up_account");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void timeUpTipWhenPlayTimeRunsOut() throws Exception {
        playTime(60);
        host.js(101, "{}");
        minorRealName();
        host.js(201, "{}");
        // a minute or less left counts as none: the page gets no login, the tip counts down the last minute
        assertEquals(1, logins());
        assertEquals(text("dod_account_not_adult_left_gametime", 1), tip());
        host.run(Duration.ofSeconds(61));
        assertEquals("DodRealNameActivity / DodFcmFullOnlineTimeFragment", shown());
        assertEquals(AccountServer.settings().getJSONObject("text_config").getString("DodNotAdultTimeEnd"), tip());
    }

    @Test
    public void minorOutsideServiceHoursIsStopped() throws Exception {
        AccountServer.settings().put("not_adult_service_interval", new org.json.JSONArray("[0, 0]"));
        host.js(101, "{}");
        minorRealName();
        // the first login was not let in either, so no token was saved for a quick login
        smsLogin("13800138000");
        assertEquals(0, logins());
        assertEquals("DodRealNameActivity / DodFcmFullOnlineTimeFragment", shown());
        assertEquals(AccountServer.settings().getJSONObject("text_config").getString("DodNotAdultNotInLoginTime"), tip());
    }

    @Test
    public void guestLoginShowsUpgradeTip() {
        host.js(101, "{}");
        host.js(201, "{}");
        host.click("guest_btn");
        assertEquals(1, logins());
        assertEquals("DodFcmActivity / DodGuestUpGradeTipsFragment", shown());
        host.click("go_up");
        assertEquals("DodFcmActivity / DodGuestMobileBindFragment", shown());
        host.type("edt_login_mobile", "13900000001");
        host.click("mobile_get_verify_code_btn");
        host.type("edt_login_code", AccountServer.lastSms("13900000001"));
        host.type("edt_login_pwd", "abc123");
        host.type("set_pwd_confirm_edit", "abc123");
        host.click("get_button");
        AccountCentreTest.assertToast(text("dod_bind_mobile_sucess"));
    }

    @Test
    public void upgradeTipLaterClosesAndPhoneLoginHasNone() {
        host.js(101, "{}");
        host.js(201, "{}");
        host.click("guest_btn");
        host.click("tips_close");
        assertTrue(host.top() instanceof MainActivity);
        host.js(203, "{}");
        host.click("quit_lab");
        host.click("other_btn");
        host.type("edt_login_mobile", "13800138000");
        host.click("mobile_get_verify_code_btn");
        host.type("edt_login_code", AccountServer.lastSms("13800138000"));
        host.click("login_button");
        assertEquals(2, logins());
        assertTrue(host.top() instanceof MainActivity);
    }
}
