/*
 * Base for command handlers; the default onMessage ignores every command.
 */
package sdk;

import org.json.JSONObject;

public abstract class SdkBase {


    public void onMessage(int cmd, JSONObject data) {

    }

}
