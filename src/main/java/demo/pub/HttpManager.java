/*
 * Sends a device start report over HTTP and builds extra text for crash callbacks. startAppReport
 * passes the release endpoint to httpget, which reads cid and aid through MainActivity.getValue
 * and adds the device UUID and machine name to a query string. It then runs the GET on a new
 * background thread and only logs the reply. The two onCrashHandleStart methods are plain string
 * builders and share no state with the reporting code.
 */
package demo.pub;

import android.util.Log;

import demo.MainActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpManager {
    public static final String TAG = "HTTP";
    /**
     * Endpoint that startAppReport passes to httpget.
     */
    private static final String url_release = "http://203.0.113.10:9001/report/device";
    private static final String url_debug = "http://203.0.113.20:9000/report/device";
        
    /**
     * These name crash_type codes 0 to 6, but the methods below take crashType as a raw int and
     * never compare it with these constants.
     */
    public static final int CRASHTYPE_JAVA_CRASH = 0; //crash_type: 0(java crash), 1(java caught exception), 2(native crash), 3(U3D crash), 4(ANR), 5(COCOS2DX_JS crash), 6(COCOS2DX_LUA crash)
    public static final int CRASHTYPE_JAVA_CATCH = 1; //crash_type: 0(java crash), 1(java caught exception), 2(native crash), 3(U3D crash), 4(ANR), 5(COCOS2DX_JS crash), 6(COCOS2DX_LUA crash)
    public static final int CRASHTYPE_NATIVE = 2; //crash_type: 0(java crash), 1(java caught exception), 2(native crash), 3(U3D crash), 4(ANR), 5(COCOS2DX_JS crash), 6(COCOS2DX_LUA crash)
    public static final int CRASHTYPE_U3D = 3; //crash_type: 0(java crash), 1(java caught exception), 2(native crash), 3(U3D crash), 4(ANR), 5(COCOS2DX_JS crash), 6(COCOS2DX_LUA crash)
    public static final int CRASHTYPE_ANR = 4;     //crash_type: 0(java crash), 1(java caught exception), 2(native crash), 3(U3D crash), 4(ANR), 5(COCOS2DX_JS crash), 6(COCOS2DX_LUA crash)
    public static final int CRASHTYPE_COCOS2DX_JS = 5;     //crash_type: 0(java crash), 1(java caught exception), 2(native crash), 3(U3D crash), 4(ANR), 5(COCOS2DX_JS crash), 6(COCOS2DX_LUA crash)
    public static final int CRASHTYPE_COCOS2DX_LUA = 6;     //crash_type: 0(java crash), 1(java caught exception), 2(native crash), 3(U3D crash), 4(ANR), 5(COCOS2DX_JS crash), 6(COCOS2DX_LUA crash)

    /**
     * Builds the extra detail text for a crash from crashTitle and crashStack alone, since
     * crashDetailMessage is never read.
     */
    public static String onCrashHandleStart(int crashType, String crashDetailMessage, String crashTitle, String crashStack) {
        // 混淆用的常量运算，结果为 crashType - 108333
        int mixedType = crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1
                - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6;
        // Default result, kept whenever no branch below matches; title "E" and stack "at x" give
        // "Eat x".
        String crashAdditionalDetailMessage = crashTitle + crashStack;

        // mixedType equals 3 only for crashType 108336 and equals 5 only for 108338, so each
        // listed type 0 to 6 keeps the default.
        if (mixedType == 3) {
            crashAdditionalDetailMessage = crashTitle + crashStack + "发生错误了，清检查配置表" + crashTitle + crashStack + "没有发生错误" + crashTitle + crashStack + "没有发生错误";
        } else if (mixedType == 5) {
            crashAdditionalDetailMessage = crashTitle + crashStack + "请稍后再进" + crashTitle + crashStack + "请稍后再进";
        } else if (mixedType == 5) {
            crashAdditionalDetailMessage = crashTitle + crashStack + "没有发生错误" + crashTitle + crashStack + "没有发生错误";
        } else if (mixedType == 5) {
            crashAdditionalDetailMessage = crashTitle + crashStack + "游戏一切正常" + crashTitle + crashStack + "没有发生错误" + crashTitle + crashStack + "没有发生错误";
        } else if (mixedType == 5) {
            crashAdditionalDetailMessage = crashTitle + crashStack + "没有发生1错误" + crashTitle + crashStack + "没有发生错误" + crashTitle + crashStack + "没有发生错误";
        }

        return crashAdditionalDetailMessage;
    }

    /**
     * Repeats a fixed prefix with title, stack and detail three times, then appends crashType
     * shifted by the same constant sum as above, which is minus 108333. With crashType 0 the
     * string therefore ends in "-108333".
     */
    public static String onCrashHandleStart2GetExtraDatas(int crashType, String crashDetailMessage, String crashTitle, String crashStack) {
        String extraDatas = "没有发生1错误游戏一切正常" + crashTitle + crashStack + crashDetailMessage + "没有发生1错误游戏一切正常" + crashTitle + crashStack + crashDetailMessage + "没有发生1错误游戏一切正常" + crashTitle + crashStack + crashDetailMessage
                + (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 - 567567
                - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6);

        return extraDatas;
    }

    /**
     * Sends the start-event fields as a UTF-8 form body on a new thread and returns at once. aid
     * is fixed to "100" and cid comes from getChannelCode. Every exception is caught and logged.
     */
    private static void httppost(final String url) {
        new Thread(){
            public void run(){
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost request = new HttpPost(url);
                    request.setHeader("token", "YOUR_REPORT_TOKEN");
                    List <NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("aid", "100"));
                    params.add(new BasicNameValuePair("cid", String.valueOf(MainActivity.getChannelCode())));
                    params.add(new BasicNameValuePair("dev_id", MainActivity.deviceInfo.getDeviceUuid().toString()));
                    params.add(new BasicNameValuePair("dev_name", MainActivity.deviceInfo.getMachineName()));
                    params.add(new BasicNameValuePair("event", "start"));
                    request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse response = httpClient.execute(request);

                    // The body is read only on status 200; other codes are logged without reading
                    // the entity.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        Log.d(TAG, "上报数据返回:" + EntityUtils.toString(response.getEntity(), "utf-8"));
                    } else {
                        Log.d(TAG, "返回错误:" + response.getStatusLine().getStatusCode());
                    }
                }catch (Exception e) {
                    Log.e(TAG, "post报错！");
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Each call starts its own thread, so concurrent calls are not ordered. The response reaches
     * only the log and is never returned.
     */
    public static void httpget(final String url){
        new Thread(){
            public void run(){
                // The URL is built before the try, so only the request itself is guarded. cid, aid
                // and dev_id go into the query as they are.
                String mURL = url + "?" + "cid" + "=" + MainActivity.getValue("cid");
                mURL += "&" + "aid" + "=" + MainActivity.getValue("aid");
                mURL += "&" + "dev_id" + "=" + MainActivity.deviceInfo.getDeviceUuid().toString();
                // Only dev_name is encoded, and the one-argument encode uses the platform's
                // default charset.
                mURL += "&" + "dev_name" + "=" + URLEncoder.encode(MainActivity.deviceInfo.getMachineName());
                mURL += "&" + "event" + "=" + "start";
                Log.d(TAG, "http请求:" + mURL);

                try {
                    HttpGet http = new HttpGet(mURL);
                    http.setHeader("token", "YOUR_REPORT_TOKEN");
                    HttpClient client = new DefaultHttpClient();
                    HttpResponse res = client.execute(http);
                    // Without a charset argument, EntityUtils uses the entity's declared charset
                    // and falls back to ISO-8859-1.
                    String resJson = EntityUtils.toString(res.getEntity());
                    Log.d(TAG, "http get结果:" + resJson);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Always targets the release endpoint.
     */
    public static void startAppReport() {
        httpget(HttpManager.url_release);
    }

    public static void use_less_Func() {
    }
}
