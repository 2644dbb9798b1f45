/*
 * Drives the SDK's account centre through Host as the page and user would. Before each test a
 * fresh Host runs command 101, and most tests then log a phone account in with 201, open the
 * centre with 203 (or 202), click one of its buttons, and check the screen that host.shown()
 * names, view visibility, toasts and what last() holds. The helpers from support.Steps (smsLogin,
 * realName, codeForm, toast, text) do the form filling and toast checks that several tests share.
 */
package com.galrodex.dodsdk;

import android.app.Fragment;
import android.view.View;

import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodKeFuFragment;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import demo.MainActivity;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static support.Steps.*;

/** The account centre (commands 202 and 203) and each of its actions, with the real-name form's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PageShadow.class)
public class AccountCentreTest {
    /**
     * The host.shown() text while the centre is the top screen: activity and fragment names joined
     * by " / ".
     */
    private static final String CENTRE = "DodAccountActivity / DodAccountCenterFragment";
    private Host host;

    @Before
    public void start() throws Exception {
        // Each test gets its own Host, so no login or screen is carried over from an earlier test.
        host = new Host();
        host.js(101, "{}");
    }

    /** A phone account logs in and the page opens its account centre. */
    private void centre() {
        host.js(201, "{}");
        smsLogin(host, PHONE);
        host.js(203, "{}");
    }

    /** Clicks a view inside that screen (the centre below has views of the same id names). */
    private void clickIn(Class<? extends Fragment> screen, String name) {
        // The fragment is found by a tag equal to its class's full name. If that screen is not
        // open, the lookup gives null and the next line throws.
        Fragment fragment = host.top().getFragmentManager().findFragmentByTag(screen.getName());
        fragment.getView().findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", "com.quarevex.mgj")).performClick();
        // Lets the work that the click posts run before the caller checks the result.
        host.settle();
    }

    @Test
    public void logoutCommandOpensAccountCentre() {
        host.js(201, "{}");
        smsLogin(host, PHONE);
        // Command 202 on a logged-in account opens the same centre as 203.
        host.js(202, "{}");
        assertEquals(CENTRE, host.shown());
    }

    @Test
    public void accountCentreShowsPhoneAccount() {
        centre();
        assertEquals(CENTRE, host.shown());
        assertEquals(PHONE, textOf(host, "hiname"));
        assertEquals(View.VISIBLE, host.find("hiname").getVisibility());
        // The phone-binding button is hidden for a phone account. For a guest it is visible (see
        // phoneBindingFromCentre).
        assertEquals(View.INVISIBLE, host.find("zhsj_btn").getVisibility());
    }

    @Test
    public void centreNeedsLogin() {
        // With no login, neither command opens the centre, so the demo activity stays on top.
        host.js(202, "{}");
        host.js(203, "{}");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void realNameFromCentre() {
        centre();
        host.click("id_renzheng_button");
        assertEquals("DodAccountActivity / DodAccountRealNameAgainFragment", host.shown());
        realName(host, "张三", "11010119900307123X");
        // After a successful real-name save, the form and the centre both close.
        toast(text("dod_sdk_set_real_name_ok"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void realNameFormChecksBeforeSending() {
        centre();
        host.click("id_renzheng_button");
        // A Latin name and then a 16-character ID each draw the form's own error toast, and the
        // form stays open.
        realName(host, "Tom", "11010119900307123X");
        toast(text("dod_account_center_realname_nameerror"));
        realName(host, "张三", "1101011990030712");
        toast(text("dod_account_center_realname_iderror"));
        assertEquals("DodAccountActivity / DodAccountRealNameAgainFragment", host.shown());
    }

    @Test
    public void realNameServerRefusals() {
        centre();
        host.click("id_renzheng_button");
        // The server refuses this ID with its format error. The next ID is accepted.
        realName(host, "张三", "110101199002301234");
        toast(text("DODSDK_ID_CARD_FORMAT_ERR"));
        assertEquals("DodAccountActivity / DodAccountRealNameAgainFragment", host.shown());
        realName(host, "张三", "110101199002281234");
        // The centre reopens only 2 s after it last opened, so the test waits before sending 203
        // again.
        host.run(Duration.ofSeconds(2));
        host.js(203, "{}");
        host.click("id_renzheng_button");
        // A second real-name attempt with other details, on an account that is already verified,
        // is refused by the server.
        realName(host, "李四", "110101198001011234");
        toast(text("DODSDK_ALREADY_VERIFY_REAL_NAME_ERR"));
    }

    @Test
    public void phoneBindingFromCentre() {
        host.js(201, "{}");
        // A guest login, which has no bound phone, so the centre offers the binding button.
        host.click("guest_btn");
        host.click("tips_close");
        host.js(203, "{}");
        assertEquals(View.VISIBLE, host.find("zhsj_btn").getVisibility());
        host.click("zhsj_btn");
        assertEquals("DodAccountActivity / DodGuestMobileBindFragment", host.shown());
        codeForm(host, "13900000001", "abc123");
        toast(text("dod_bind_mobile_sucess"));
        // the account has no real name yet, so the form for it comes next
        assertEquals("DodAccountActivity / DodAccountRealNameAgainFragment", host.shown());
        clickIn(DodAccountRealNameAgainFragment.class, "close_btn");
        host.run(Duration.ofSeconds(2));
        host.js(203, "{}");
        // Once the number is bound, the binding button is hidden again.
        assertEquals(View.INVISIBLE, host.find("zhsj_btn").getVisibility());
    }

    @Test
    public void customerServiceFromCentre() {
        centre();
        host.click("contact_service_button");
        assertEquals("DodAccountActivity / DodKeFuFragment", host.shown());
        // The customer-service screen leaves its help-page address in last().
        assertEquals("http://apiv2.gamesdk.example/help/kefu.html", last());
        clickIn(DodKeFuFragment.class, "close_btn");
        assertEquals(CENTRE, host.shown());
    }

    @Test
    public void agreementFromCentre() {
        centre();
        host.click("yhxy_btn");
        assertEquals("DodAccountActivity / DodXieyiFragment", host.shown());
        // The agreement's text is shown in the textXieyi view, and its page address is left in
        // last().
        assertEquals(text("dod_account_center_yonghuxieyi_text"), textOf(host, "textXieyi"));
        assertEquals("http://apiv2.gamesdk.example/help/notice/service.html", last());
        host.click("close_btnB");
        assertEquals(CENTRE, host.shown());
    }

    @Test
    public void privacyFromCentre() {
        centre();
        host.click("yinsi_btn");
        // The privacy screen reuses the agreement's textXieyi view with other text, and its
        // tongyi_button returns to the centre.
        assertEquals(text("dod_account_center_yinsizhengce_text"), textOf(host, "textXieyi"));
        assertEquals("http://apiv2.gamesdk.example/help/notice/privacy.html", last());
        host.click("tongyi_button");
        assertEquals(CENTRE, host.shown());
    }

    @Test
    public void resetPasswordFromCentre() {
        centre();
        host.click("reset_pwd_button");
        // The reset form in the centre uses the same phone the account logged in with.
        codeForm(host, PHONE, "xyz789");
        toast(text("dod_reset_passwd_success_tip"));
        assertEquals(CENTRE, host.shown());
    }

    @Test
    public void switchAccountFromCentre() throws JSONException {
        centre();
        String first = login().getString("union");
        host.click("quit_lab");
        // quit_lab only opens the login screen. Backing out of it returns to the centre and keeps
        // the first account.
        assertEquals("DodAccountActivity / DodAccountLoginFragment", host.shown());
        host.click("back_button_rl");
        assertEquals(CENTRE, host.shown());
        host.click("quit_lab");
        smsLogin(host, "13800138001");
        assertTrue(last(), last().startsWith(ANSWER));
        // A different number gives a different union id in the login answer.
        assertNotEquals(first, login().getString("union"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void closeCentre() {
        centre();
        // Closing the centre returns to the demo activity.
        host.click("close_btn");
        assertTrue(host.top() instanceof MainActivity);
    }
}
