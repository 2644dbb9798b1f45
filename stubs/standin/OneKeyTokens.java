/*
 * Stand-in shared by the one-key login stand-in (com.chuanglan.shanyan_sdk) and the account-server
 * stand-in: the one-key login hands out a token for the device's phone number, and the account
 * server's login_flash.php turns it back into that number, as the real operator service would.
 */
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class OneKeyTokens {
    private static final Map<String, String> PHONES = new ConcurrentHashMap<>();

    private OneKeyTokens() {
    }

    public static String issue(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        PHONES.put(token, phone);
        return token;
    }

    /** The phone number the token was issued for, or null for an unknown token. */
    public static String phoneOf(String token) {
        return token == null ? null : PHONES.get(token);
    }
}
