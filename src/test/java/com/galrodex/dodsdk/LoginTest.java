/*
 * Exercises each login way reachable from the SDK's login home: SMS code, password, registration,
 * password reset, one-key with the device's number, guest, saved-token quick login and activation
 * code. Each test builds a fresh Host, sends 101 and 201 through open(), then clicks and types
 * through the screens by view id name. It checks toasts, visibility and enabled state, and the
 * logins reported to the page through Steps.login()/logins(). Server behaviour is set and read
 * through AccountServer: settings() changes what it allows, and lastSms() reads the code it sent
 * to a number.
 */
package com.galrodex.dodsdk;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import demo.MainActivity;
import standin.AccountServer;
import start.Host;
import support.Steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

/** Login (command 201) through each way of the login home, and the rules those screens check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PageShadow.class)
public class LoginTest {
    private Host host;

    @Before
    public void start() {
        // Unlike the account-centre tests, no command is sent here, so settings can be changed
        // before open() sends 101.
        host = new Host();
    }

    /** The page inits the SDKs and asks for a login. */
    private void open() {
        host.js(101, "{}");
        host.js(201, "{}");
    }

    /** From the login home: the password screen's register button, agreement ticked. */
    private void registerForm() {
        // Goes from the login home to the SMS screen, then to the password screen, then to its
        // register form. Ticking the agreement matters because registrationChecks shows that,
        // without it, no code is sent.
        host.click("other_btn");
        host.click("mobile_pwd_login");
        host.click("reg_btn");
        host.click("CheckBoxxieyi");
    }

    /** On the register or reset form: the code asked for and typed before the new password. */
    private void submitWithTheCodeTypedFirst(String password) {
        host.type("edt_login_mobile", PHONE);
        host.click("mobile_get_verify_code_btn");
        // The code can only be read from AccountServer after the request above, since lastSms
        // gives null for a number that was sent nothing.
        host.type("edt_login_code", AccountServer.lastSms(PHONE));
        host.type("edt_login_pwd", password);
        host.type("set_pwd_confirm_edit", password);
        host.click("get_button");
    }

    /** The register form with the code asked for and entered. */
    private void register() {
        registerForm();
        codeForm(host, PHONE, "abc123");
    }

    @Test
    public void loginHomeShowsTheWaysTheServerAllows() throws JSONException {
        // Blocking "guest" in the server's settings before the SDK starts hides the guest button
        // on the login home while the other ways stay shown.
        AccountServer.settings().put("block_login_type", new JSONArray().put("guest"));
        open();
        assertTrue(host.screen(), host.screen().contains("DodAccountLoginFragment"));
        assertEquals(View.VISIBLE, host.find("get_button").getVisibility());
        assertEquals(View.VISIBLE, host.find("other_btn").getVisibility());
        assertEquals(View.INVISIBLE, host.find("guest_btn").getVisibility());
    }

    @Test
    public void smsCodeLoginAfterAWrongCode() throws JSONException {
        open();
        host.click("other_btn");
        host.type("edt_login_mobile", PHONE);
        host.click("mobile_get_verify_code_btn");
        String code = AccountServer.lastSms(PHONE);
        // Picks a wrong code that surely differs from the real one, whatever the real one is.
        host.type("edt_login_code", code.equals("000000") ? "111111" : "000000");
        host.click("login_button");
        toast(text("dod_login_sms_code_verify_failed"));
        // A refused code reports no login to the page.
        assertTrue(logins().isEmpty());
        host.type("edt_login_code", code);
        host.click("login_button");
        login();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void registerMobileAccount() throws JSONException {
        open();
        register();
        login();
        // A number registered this way becomes the account's bound phone.
        assertEquals(PHONE, DodUserManager.getInstance().getBingPhone());
    }

    @Test
    public void registerWaitsForValidMatchingPasswords() {
        open();
        registerForm();
        host.type("edt_login_mobile", PHONE);
        host.click("mobile_get_verify_code_btn");
        host.type("edt_login_pwd", "abc123");
        // Confirmation differs by one character, so submit stays disabled even with a valid code.
        host.type("set_pwd_confirm_edit", "abc124");
        host.type("edt_login_code", AccountServer.lastSms(PHONE));
        assertFalse(host.find("get_button").isEnabled());
        // Matching passwords of five characters still keep submit disabled.
        host.type("edt_login_pwd", "abc12");
        host.type("set_pwd_confirm_edit", "abc12");
        assertFalse(host.find("get_button").isEnabled());
    }

    @Test
    public void registerWithTheCodeTypedFirst() throws JSONException {
        open();
        registerForm();
        submitWithTheCodeTypedFirst("abc123");
        login();
    }

    @Test
    public void passwordLoginAfterSwitchingAccount() throws JSONException {
        open();
        register();
        // The union id is kept to prove that the later password login reaches the same account.
        String uin = login().getString("union");
        host.js(202, "{}");
        host.click("quit_lab");
        host.click("other_btn");
        host.click("mobile_pwd_login");
        host.type("edt_login_acc", PHONE);
        host.type("edt_login_pwd", "abc999");
        host.click("login_button");
        // A wrong password draws a toast and leaves the screen open for a retry.
        toast(text("LoginPasswordVerifyFailed"));
        host.type("edt_login_pwd", "abc123");
        host.click("login_button");
        // Registration and this password login make two logins, both for the same union id.
        assertEquals(2, logins().size());
        assertEquals(uin, login().getString("union"));
    }

    @Test
    public void switchingAccountForgetsTheIdCard() {
        open();
        smsLogin(host, PHONE);
        host.js(203, "{}");
        host.click("id_renzheng_button");
        realName(host, "张三", "11010119900307123X");
        // the centre opens again only 2 s after it last opened
        host.run(Duration.ofSeconds(2));
        host.js(202, "{}");
        host.click("quit_lab");
        host.click("guest_btn");
        assertEquals("", DodUserManager.getInstance().getIdCard());
    }

    @Test
    public void oneKeyLoginWithTheDevicesNumber() throws JSONException {
        // The device's number is set before open(), so one-key login on the home screen can use
        // it.
        host.phone(PHONE);
        open();
        host.click("get_button");
        login();
        assertEquals(PHONE, DodUserManager.getInstance().getBingPhone());
    }

    @Test
    public void guestLogin() throws JSONException {
        open();
        host.click("guest_btn");
        login();
    }

    @Test
    public void quickLoginWithTheSavedToken() throws JSONException {
        open();
        smsLogin(host, PHONE);
        JSONObject first = login();
        // Waits 2 s, then sends 201 again. The saved token logs in with no screen shown, and the
        // answer matches the first login exactly.
        host.run(Duration.ofSeconds(2));
        host.js(201, "{}");
        assertEquals(2, logins().size());
        assertEquals(first.toString(), login().toString());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws JSONException {
        open();
        host.click("other_btn");
        host.click("mobile_pwd_login");
        host.click("forget_pwd");
        codeForm(host, PHONE, "new456");
        toast(text("dod_reset_passwd_success_tip"));
        // A successful reset closes the reset form, and the new password then works on the
        // password screen.
        assertFalse(host.screen(), host.screen().contains("DodMobileReSetPasswordFragment"));
        host.type("edt_login_acc", PHONE);
        host.type("edt_login_pwd", "new456");
        host.click("login_button");
        login();
    }

    @Test
    public void resetPasswordWithTheCodeTypedFirst() {
        open();
        host.click("other_btn");
        host.click("mobile_pwd_login");
        host.click("forget_pwd");
        submitWithTheCodeTypedFirst("new456");
        toast(text("dod_reset_passwd_success_tip"));
    }

    @Test
    public void activationCodeWhenTheServerAsks() throws JSONException {
        // With need_active set, login stops at the activation screen and nothing is reported until
        // a valid code is entered. The valid code is the first one in active_codes.
        AccountServer.settings().put("need_active", true);
        open();
        smsLogin(host, PHONE);
        assertTrue(host.screen(), host.screen().contains("DodLoginActiveFragment"));
        assertTrue(logins().isEmpty());
        host.type("active_active_code_edit", "NOSUCH01");
        host.click("active_ok_btn");
        toast(text("DODSDK_LOGIN_ACTIVE_SEQ_NOT_EXIST"));
        host.type("active_active_code_edit", AccountServer.settings().getJSONArray("active_codes").getString(0));
        host.click("active_ok_btn");
        login();
    }

    @Test
    public void phoneAndCodeChecksOfTheSmsScreen() throws JSONException {
        open();
        host.click("other_btn");
        // Ten digits show the length warning. Eleven digits hide it even though the number starts
        // with 2, which the code request then refuses, so no SMS is recorded.
        host.type("edt_login_mobile", "1380013800");
        assertEquals(View.VISIBLE, host.find("iphone_length_error").getVisibility());
        host.type("edt_login_mobile", "23800138000");
        assertEquals(View.INVISIBLE, host.find("iphone_length_error").getVisibility());
        host.click("mobile_get_verify_code_btn");
        toast(text("dod_mobile_phone_num_invalid"));
        assertNull(AccountServer.lastSms("23800138000"));
        // Logging in without a code asks for one and reports no login.
        host.click("login_button");
        toast(text("dod_login_mobile_verify_desc"));
        assertTrue(logins().isEmpty());
    }

    @Test
    public void registrationChecks() throws JSONException {
        open();
        host.click("other_btn");
        host.click("mobile_pwd_login");
        host.click("reg_btn");
        host.type("edt_login_mobile", PHONE);
        host.click("mobile_get_verify_code_btn");
        // With the agreement not yet ticked, asking for a code is refused and nothing is sent.
        toast(text("dod_dameng_xieyi_text_tips"));
        assertNull(AccountServer.lastSms(PHONE));
        host.click("CheckBoxxieyi");
        host.type("edt_login_pwd", "abc123");
        host.type("set_pwd_confirm_edit", "abc124");
        assertEquals(View.VISIBLE, host.find("pwd_different_tip").getVisibility());
        host.type("set_pwd_confirm_edit", "abc123");
        // A code typed without one ever being requested is refused by the server.
        host.type("edt_login_code", "123456");
        host.click("get_button");
        toast(text("DODSDK_PHONE_VERIFY_NOT_SEND_ERR"));
        // A number that is too short is caught with its own length toast.
        host.type("edt_login_mobile", "1380013800");
        host.type("edt_login_code", "123456");
        host.click("get_button");
        toast(text("dod_mobile_iphone_length_error"));
        assertTrue(logins().isEmpty());
    }

    @Test
    public void agreementLinkToAnotherSiteOpensInTheBrowser() {
        open();
        host.click("other_btn");
        host.click("mobile_pwd_login");
        host.click("reg_btn");
        host.click("textXieyi");
        WebView web = (WebView) host.find("webcontent");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The SDK's privacy address stays in the WebView. Another site is taken over and, once
        // settled, handed to the system, so it is the last of Host.OPENED.
        assertFalse(client.shouldOverrideUrlLoading(web, DodCoreConfig.YinSiUrl));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/"));
        host.settle();
        assertEquals("https://news.example/", Host.OPENED.get(Host.OPENED.size() - 1).getDataString());
    }

    @Test
    public void passwordScreenChecks() throws JSONException {
        open();
        host.click("other_btn");
        host.click("mobile_pwd_login");
        host.type("edt_login_acc", "23800138000");
        host.type("edt_login_pwd", "abc123");
        host.click("login_button");
        toast(text("dod_mobile_phone_num_invalid"));
        host.type("edt_login_acc", PHONE);
        host.type("edt_login_pwd", "");
        host.click("login_button");
        toast(text("invalid_pwd_empty"));
        host.type("edt_login_pwd", "abc123");
        host.click("login_button");
        toast(text("dod_login_account_not_found"));
        assertTrue(logins().isEmpty());
    }

    @Test
    public void oneKeyWithoutDeviceNumberFallsBackToMobileLogin() throws JSONException {
        open();
        // Without a device number, one-key login fails with a toast and falls back to the SMS
        // screen, reporting no login.
        host.click("get_button");
        toast(text("dod_account_loginauth_error"));
        assertTrue(host.screen(), host.screen().contains("DodMobileLoginFragment"));
        assertTrue(logins().isEmpty());
    }
}
