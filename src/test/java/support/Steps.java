package support;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;
import start.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the test classes do and check alike: the user's steps through the SDK screens and what the page got. */
public class Steps {
    public static final String PHONE = "13800138000";
    public static final String ANSWER = "javascript:PlatformJava.onPlatformBackEvent(201,'";

    /** From the login home: mobile login, asks for a code and enters it. */
    public static void smsLogin(Host host, String phone) {
        host.click("other_btn");
        host.type("edt_login_mobile", phone);
        host.click("mobile_get_verify_code_btn");
        // The code is read after the request, so it is the one just sent to this phone.
        host.type("edt_login_code", AccountServer.lastSms(phone));
        host.click("login_button");
    }

    /**
     * The form of phone, code and new password (register, reset password, bind phone): filled in and sent.
     * The code goes last: its field's watcher then decides whether the send button is enabled (on the
     * register form together with the password checks).
     */
    public static void codeForm(Host host, String phone, String password) {
        host.type("edt_login_mobile", phone);
        host.click("mobile_get_verify_code_btn");
        host.type("edt_login_pwd", password);
        host.type("set_pwd_confirm_edit", password);
        host.type("edt_login_code", AccountServer.lastSms(phone));
        host.click("get_button");
    }

    public static void realName(Host host, String name, String id) {
        host.type("realname_view", name);
        host.type("realid", id);
        host.click("commit_button");
    }

    /** The string resource of that name, formatted with the args. */
    public static String text(String name, Object... args) {
        // An unknown name gives identifier 0, and getString then throws
        // Resources.NotFoundException.
        return RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "string", "com.quarevex.mgj"), args);
    }

    /** The text of the view of that id name. */
    public static String textOf(Host host, String name) {
        return ((TextView) host.find(name)).getText().toString();
    }

    /**
     * A toast with that text was shown: the SDK's shared one or one with its own view. The login tip
     * re-shows its toast for 8 s (ToastUtil.showMyToast), so the latest toast is no proof.
     */
    public static void toast(String text) {
        boolean shown = ShadowToast.showedToast(text);
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            shown |= toast.getView() != null && Host.toastText(toast).endsWith("toast_message: " + text);
        }
        assertTrue(text + " / " + ShadowToast.getTextOfLatestToast(), shown);
    }

    /** The last address loaded into a WebView: the page's last answer. */
    public static String last() {
        // Throws IndexOutOfBoundsException if nothing was loaded yet.
        return Host.LOADED.get(Host.LOADED.size() - 1);
    }

    /** Every 201 answer the page received. */
    public static List<JSONObject> logins() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (String url : Host.LOADED) {
            if (url.startsWith(ANSWER)) {
                // The cut drops the prefix and the closing "')": "...(201,'{...}')" leaves
                // "{...}".
                out.add(new JSONObject(url.substring(ANSWER.length(), url.length() - 2)));
            }
        }
        return out;
    }

    /** The page's last 201 answer, which must carry the account and its token. */
    public static JSONObject login() throws JSONException {
        List<JSONObject> all = logins();
        assertFalse("no 201 answer", all.isEmpty());
        JSONObject last = all.get(all.size() - 1);
        // getString throws JSONException when union or token is missing, so both must be present.
        assertFalse(last.getString("union").isEmpty());
        assertFalse(last.getString("token").isEmpty());
        return last;
    }
}
