package com.galrodex.dodsdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import demo.MainActivity;
import standin.AccountServer;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.Steps.*;

/** Play-time limits: a minor's mask tip and its countdown, the time-up tip, the upgrade tip after a login with no phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PageShadow.class)
public class PlayTimeTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    /** A new phone account gets a minor's real name in the account centre. */
    private void minorRealName() {
        host.js(101, "{}");
        host.js(201, "{}");
        smsLogin(host, PHONE);
        host.js(203, "{}");
        host.click("id_renzheng_button");
        // The ID is "110101", a birth date exactly ten years back as yyyyMMdd, then "1234": 6 + 8
        // + 4 = 18 characters. The holder is a minor whatever day the test runs.
        realName(host, "张小明", "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
        host.run(Duration.ofSeconds(2));
    }

    /** With that much play time a day, the minor logs in again. */
    private void minorLogsIn(int seconds) throws Exception {
        // Both limits are set alike, so the run day counts the same whether or not it is a
        // holiday.
        AccountServer.settings().put("not_adult_normal_online_time", seconds).put("not_adult_holiday_online_time", seconds);
        minorRealName();
        host.js(201, "{}");
    }

    @Test
    public void minorLoginShowsMaskTipWithTimeLeft() throws Exception {
        // 600 s of play is 10 minutes, the number the tip text is formatted with.
        minorLogsIn(600);
        assertEquals("DodFcmActivity / DodMaskTipsFragment", host.shown());
        assertEquals(text("dod_account_not_adult_left_gametime", 10), textOf(host, "tips_txt"));
        // One answer comes from the SMS login before the real name, one from the login again.
        assertEquals(2, logins().size());
        host.click("up_account");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void minorWithOver90MinutesLeftIsToldOfLoginHours() throws Exception {
        // 100 * 60 s = 100 minutes, above 90, so the tip names the login hours instead of the
        // minutes left.
        minorLogsIn(100 * 60);
        assertEquals(text("dod_account_not_adult_curfew_not_in_login", 100), textOf(host, "tips_txt"));
    }

    @Test
    public void timeUpTipWhenPlayTimeRunsOut() throws Exception {
        // 60 s is one minute, the edge that counts as no time left.
        minorLogsIn(60);
        // a minute or less left counts as none: the page gets no login, the tip counts down the last minute
        assertEquals(1, logins().size());
        assertEquals(text("dod_account_not_adult_left_gametime", 1), textOf(host, "tips_txt"));
        // One second past the last minute, so the countdown has surely ended.
        host.run(Duration.ofSeconds(61));
        assertEquals("DodRealNameActivity / DodFcmFullOnlineTimeFragment", host.shown());
        assertEquals(AccountServer.settings().getJSONObject("text_config").getString("DodNotAdultTimeEnd"), textOf(host, "tips_txt"));
    }

    @Test
    public void minorOutsideServiceHoursIsStopped() throws Exception {
        // Set before the real name, so even the first login falls under these hours.
        AccountServer.settings().put("not_adult_service_interval", new org.json.JSONArray("[0, 0]"));
        minorRealName();
        // the first login was not let in either, so no token was saved for a quick login
        host.js(201, "{}");
        smsLogin(host, PHONE);
        assertEquals(0, logins().size());
        assertEquals("DodRealNameActivity / DodFcmFullOnlineTimeFragment", host.shown());
        assertEquals(AccountServer.settings().getJSONObject("text_config").getString("DodNotAdultNotInLoginTime"), textOf(host, "tips_txt"));
    }

    @Test
    public void guestLoginShowsUpgradeTip() throws Exception {
        host.js(101, "{}");
        host.js(201, "{}");
        host.click("guest_btn");
        assertEquals(1, logins().size());
        assertEquals("DodFcmActivity / DodGuestUpGradeTipsFragment", host.shown());
        host.click("go_up");
        assertEquals("DodFcmActivity / DodGuestMobileBindFragment", host.shown());
        codeForm(host, "13900000001", "abc123");
        toast(text("dod_bind_mobile_sucess"));
    }

    @Test
    public void upgradeTipLaterClosesAndPhoneLoginHasNone() throws Exception {
        host.js(101, "{}");
        host.js(201, "{}");
        host.click("guest_btn");
        host.click("tips_close");
        assertTrue(host.top() instanceof MainActivity);
        host.js(203, "{}");
        host.click("quit_lab");
        smsLogin(host, PHONE);
        // The guest login and the phone login; after the phone login no tip covers the game.
        assertEquals(2, logins().size());
        assertTrue(host.top() instanceof MainActivity);
    }
}
