/*
 * Drives the game page's shell through Host. Each test sends a bridge command with host.js,
 * presses back or changes the network, then checks what the shell did. It reads the addresses
 * loaded into the WebView, including the page's answers, from Host.LOADED. It also checks the
 * shadow WebView's reload and clear-cache records, the dialog shown and whether the process was
 * killed. start() builds a fresh Host before every test. last() reads only the end of Host.LOADED,
 * so each check follows straight after the step that caused it.
 */
package demo;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

/** The page's shell: what the page is opened with and the bridge commands that the shell answers itself. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PageShadow.class)
public class ShellTest {
    private Host host;

    @Before
    public void start() {
        host = new Host();
    }

    /**
     * Shadow of the WebView that MainActivity.webGame holds statically; the reload test reads its
     * reload count and clear-cache flag.
     */
    private ShadowWebView web() {
        return shadowOf(MainActivity.webGame.getWeb());
    }

    @Test
    public void startOpensVersionedPageWithLoader() {
        // The first address loaded is the page itself with a ver query parameter. The background
        // view stays visible until the page sends 102, and the test advances one second before
        // expecting it gone.
        assertTrue(Host.LOADED.get(0).startsWith("https://game.mgj.example/index.html?ver="));
        assertEquals(View.VISIBLE, host.find("bg").getVisibility());
        host.js(102, "");
        host.run(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, host.find("bg").getVisibility());
    }

    @Test
    public void initAnswersDeviceAndAppInfo() throws Exception {
        host.js(101, "{}");
        String answer = last();
        // The answer is a javascript call whose second argument is JSON in single quotes. Cutting
        // between the first and last quote extracts it, which holds only while the JSON itself
        // contains no single quote.
        assertTrue(answer, answer.startsWith("javascript:PlatformJava.onPlatformBackEvent(101,'"));
        JSONObject info = new JSONObject(answer.substring(answer.indexOf('\'') + 1, answer.lastIndexOf('\'')));
        assertEquals(MainActivity.deviceInfo.getDeviceUuid().toString(), info.getString("dev_id"));
        assertEquals("218801", info.getString("appID"));
        assertEquals("1001", info.getString("aid"));
        assertEquals(1, info.getInt("channel_id"));
        assertEquals("official", info.getString("channel_name"));
        assertFalse(info.getString("version").isEmpty());
    }

    @Test
    public void reloadAndReloadClearingCache() {
        // Command 5 reloads and keeps the cache, while 103 reloads and clears it. The reload count
        // adds up across both, so the second check expects 2.
        host.js(5, "");
        assertEquals(1, web().getReloadInvocations());
        assertFalse(web().wasClearCacheCalled());
        host.js(103, "");
        assertEquals(2, web().getReloadInvocations());
        assertTrue(web().wasClearCacheCalled());
    }

    @Test
    public void networkErrorDialogAnswersPage() {
        // Confirming the network-error dialog sends the page a 4 answer with no argument.
        host.js(4, "");
        AlertDialog dialog = (AlertDialog) host.dialog();
        assertEquals(text("net_err3"), shadowOf(dialog).getMessage().toString());
        host.click(text("dialog_true"));
        assertEquals("javascript:PlatformJava.onPlatformBackEvent(4)", last());
    }

    @Test
    public void exitCommandKillsProcess() {
        host.js(1, "");
        assertTrue(host.killed());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        // Cancelling the exit dialog leaves the process running; only the confirm button ends it.
        host.back();
        host.click(text("dialog_cancel"));
        assertFalse(host.killed());
        host.back();
        host.click(text("dialog_true"));
        assertTrue(host.killed());
    }

    @Test
    public void networkChangeAnswersPage() {
        host.network("wifi");
        // Wifi is answered as connected with type 1, and no network as not connected with type -1.
        assertEquals("javascript:PlatformJava.onPlatformBackEvent(3,'{\"connected\":true,\"type\":1}')", last());
        host.network("none");
        assertEquals("javascript:PlatformJava.onPlatformBackEvent(3,'{\"connected\":false,\"type\":-1}')", last());
    }

    @Test
    public void networkLossOnAndroid5WithoutMobileRadioAnswersPage() {
        // SDK_INT is lowered to API 22 and the mobile network info is removed, so losing the
        // network must still give the page the same 3 answer as on newer versions.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        host.network("none");
        assertEquals("javascript:PlatformJava.onPlatformBackEvent(3,'{\"connected\":false,\"type\":-1}')", last());
    }

    @Test
    public void crashReporterGetsUserId() {
        // The userID field of command 10002 becomes the crash reporter's user id.
        host.js(10002, "{\"userID\":\"player-7\"}");
        assertEquals("player-7", CrashReport.getUserId());
    }
}
