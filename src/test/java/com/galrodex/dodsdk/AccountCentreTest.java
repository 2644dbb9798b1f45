package com.galrodex.dodsdk;

import android.app.Fragment;
import android.view.View;

import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodKeFuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import demo.MainActivity;
import standin.AccountServer;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The account centre (commands 202 and 203) and each of its actions, with the real-name form's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PageShadow.class)
public class AccountCentreTest {
    private static final String PAGE_201 = "javascript:PlatformJava.onPlatformBackEvent(201,";
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        host.js(101, "{}");
    }

    private void smsLogin(String phone) {
        host.js(201, "{}");
        host.click("other_btn");
        host.type("edt_login_mobile", phone);
        host.click("mobile_get_verify_code_btn");
        host.type("edt_login_code", AccountServer.lastSms(phone));
        host.click("login_button");
    }

    private void guestLogin() {
        host.js(201, "{}");
        host.click("guest_btn");
        host.click("tips_close");
    }

    private String last() {
        return Host.LOADED.get(Host.LOADED.size() - 1);
    }

    private static String text(String name) {
        return RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "string", "com.quarevex.mgj"));
    }

    /** The visible fragment on top of the account centre. */
    private String shown() {
        String top = null;
        for (Fragment fragment : host.top().getFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                top = fragment.getClass().getSimpleName();
            }
        }
        return host.top().getClass().getSimpleName() + " / " + top;
    }

    /** Clicks a view inside that screen (the centre below has views of the same id names). */
    private void clickIn(Class<? extends Fragment> screen, String name) {
        Fragment fragment = host.top().getFragmentManager().findFragmentByTag(screen.getName());
        fragment.getView().findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", "com.quarevex.mgj")).performClick();
        host.settle();
    }

    /**
     * The SDK's shared toast reads that text. (An earlier test's login toast keeps being shown by its
     * timer for 8 s, so the latest shown toast may be that one.)
     */
    static void assertToast(String text) {
        assertTrue(text + " / " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }

    private void realName(String name, String id) {
        host.type("realname_view", name);
        host.type("realid", id);
        host.click("commit_button");
    }

    @Test
    public void logoutCommandOpensAccountCentre() {
        smsLogin("13800138000");
        host.js(202, "{}");
        assertEquals("DodAccountActivity / DodAccountCenterFragment", shown());
    }

    @Test
    public void accountCentreShowsPhoneAccount() {
        smsLogin("13800138000");
        host.js(203, "{}");
        assertEquals("DodAccountActivity / DodAccountCenterFragment", shown());
        assertEquals("13800138000", ((android.widget.TextView) host.find("hiname")).getText().toString());
        assertEquals(View.VISIBLE, host.find("hiname").getVisibility());
        assertEquals(View.INVISIBLE, host.find("zhsj_btn").getVisibility());
    }

    @Test
    public void centreNeedsLogin() {
        host.js(202, "{}");
        host.js(203, "{}");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void realNameFromCentre() {
        smsLogin("13800138000");
        host.js(203, "{}");
        host.click("id_renzheng_button");
        assertEquals("DodAccountActivity / DodAccountRealNameAgainFragment", shown());
        realName("张三", "11010119900307123X");
        assertToast(text("dod_sdk_set_real_name_ok"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void realNameFormChecksBeforeSending() {
        smsLogin("13800138000");
        host.js(203, "{}");
        host.click("id_renzheng_button");
        realName("Tom", "11010119900307123X");
        assertToast(text("dod_account_center_realname_nameerror"));
        realName("张三", "1101011990030712");
        assertToast(text("dod_account_center_realname_iderror"));
        assertEquals("DodAccountActivity / DodAccountRealNameAgainFragment", shown());
    }

    @Test
    public void realNameServerRefusals() {
        smsLogin("13800138000");
        host.js(203, "{}");
        host.click("id_renzheng_button");
        realName("张三", "110101199002301234");
        assertToast(text("DODSDK_ID_CARD_FORMAT_ERR"));
        assertEquals("DodAccountActivity / DodAccountRealNameAgainFragment", shown());
        realName("张三", "110101199002281234");
        host.run(Duration.ofSeconds(2));
        host.js(203, "{}");
        host.click("id_renzheng_button");
        realName("李四", "110101198001011234");
        assertToast(text("DODSDK_ALREADY_VERIFY_REAL_NAME_ERR"));
    }

    @Test
    public void phoneBindingFromCentre() {
        guestLogin();
        host.js(203, "{}");
        assertEquals(View.VISIBLE, host.find("zhsj_btn").getVisibility());
        host.click("zhsj_btn");
        assertEquals("DodAccountActivity / DodGuestMobileBindFragment", shown());
        host.type("edt_login_mobile", "13900000001");
        host.click("mobile_get_verify_code_btn");
        host.type("edt_login_code", AccountServer.lastSms("13900000001"));
        host.type("edt_login_pwd", "abc123");
        host.type("set_pwd_confirm_edit", "abc123");
        host.click("get_button");
        assertToast(text("dod_bind_mobile_sucess"));
        // the account has no real name yet, so the form for it comes next
        assertEquals("DodAccountActivity / DodAccountRealNameAgainFragment", shown());
        clickIn(DodAccountRealNameAgainFragment.class, "close_btn");
        host.run(Duration.ofSeconds(2));
        host.js(203, "{}");
        assertEquals(View.INVISIBLE, host.find("zhsj_btn").getVisibility());
    }

    @Test
    public void customerServiceFromCentre() {
        smsLogin("13800138000");
        host.js(203, "{}");
        host.click("contact_service_button");
        assertEquals("DodAccountActivity / DodKeFuFragment", shown());
        assertEquals("http://apiv2.gamesdk.example/help/kefu.html", last());
        clickIn(DodKeFuFragment.class, "close_btn");
        assertEquals("DodAccountActivity / DodAccountCenterFragment", shown());
    }

    @Test
    public void agreementFromCentre() {
        smsLogin("13800138000");
        host.js(203, "{}");
        host.click("yhxy_btn");
        assertEquals("DodAccountActivity / DodXieyiFragment", shown());
        assertEquals(text("dod_account_center_yonghuxieyi_text"), ((android.widget.TextView) host.find("textXieyi")).getText().toString());
        assertEquals("http://apiv2.gamesdk.example/help/notice/service.html", last());
        host.click("close_btnB");
        assertEquals("DodAccountActivity / DodAccountCenterFragment", shown());
    }

    @Test
    public void privacyFromCentre() {
        smsLogin("13800138000");
        host.js(203, "{}");
        host.click("yinsi_btn");
        assertEquals(text("dod_account_center_yinsizhengce_text"), ((android.widget.TextView) host.find("textXieyi")).getText().toString());
        assertEquals("http://apiv2.gamesdk.example/help/notice/privacy.html", last());
        host.click("tongyi_button");
        assertEquals("DodAccountActivity / DodAccountCenterFragment", shown());
    }

    @Test
    public void resetPasswordFromCentre() {
        smsLogin("13800138000");
        host.js(203, "{}");
        host.click("reset_pwd_button");
        host.type("edt_login_mobile", "13800138000");
        host.click("mobile_get_verify_code_btn");
        host.type("edt_login_code", AccountServer.lastSms("13800138000"));
        host.type("edt_login_pwd", "xyz789");
        host.type("set_pwd_confirm_edit", "xyz789");
        host.click("get_button");
        assertToast(text("dod_reset_passwd_success_tip"));
        assertEquals("DodAccountActivity / DodAccountCenterFragment", shown());
    }

    @Test
    public void switchAccountFromCentre() {
        smsLogin("13800138000");
        String first = last();
        host.js(203, "{}");
        host.click("quit_lab");
        assertEquals("DodAccountActivity / DodAccountLoginFragment", shown());
        host.click("back_button_rl");
        assertEquals("DodAccountActivity / DodAccountCenterFragment", shown());
        host.click("quit_lab");
        host.click("other_btn");
        host.type("edt_login_mobile", "13800138001");
        host.click("mobile_get_verify_code_btn");
        host.type("edt_login_code", AccountServer.lastSms("13800138001"));
        host.click("login_button");
        assertTrue(last(), last().startsWith(PAGE_201));
        assertNotEquals(first.split("\"")[3], last().split("\"")[3]);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void closeCentre() {
        smsLogin("13800138000");
        host.js(203, "{}");
        host.click("close_btn");
        assertTrue(host.top() instanceof MainActivity);
    }
}
