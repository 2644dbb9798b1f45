package com.galrodex.dodsdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AccountServer;
import start.Host;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PageShadow.class)
public class LoginTest {
    private Host host;

    @Before
    public void start() {
        host = new Host();
        host.js(101, "{}");
    }

    private void smsLogin(String phone) {
        host.js(201, "{}");
        System.out.println(host.screen());
        host.click("other_btn");
        host.type("edt_login_mobile", phone);
        host.click("mobile_get_verify_code_btn");
        host.type("edt_login_code", AccountServer.lastSms(phone));
        host.click("login_button");
        System.out.println(host.screen());
    }

    @Test
    public void a() {
        smsLogin("13800138000");
        String last = Host.LOADED.get(Host.LOADED.size() - 1);
        System.out.println("LAST " + last);
        assertTrue(last, last.contains("(201,"));
    }

    @Test
    public void b() {
        smsLogin("13800138001");
        String last = Host.LOADED.get(Host.LOADED.size() - 1);
        System.out.println("LAST " + last);
        assertTrue(last, last.contains("(201,"));
    }
}
