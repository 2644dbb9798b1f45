/*
 * Two-way message bridge between the game's JavaScript in the WebView and native code. JavaScript
 * calls dispatchMessage with a numeric command and a JSON string. The call is posted to the main
 * thread, parsed and run by execute, which handles a few commands itself. Once command 101 has run
 * init, execute also forwards every command to three SDK objects. Native code answers through the
 * static callJs overloads, which load a javascript: URL calling PlatformJava.onPlatformBackEvent
 * in the page held by MainActivity.webGame. These calls and the dialogs read MainActivity's static
 * fields, so MainActivity.onCreate must have run first.
 */
package demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quarevex.mgj.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.SdkBase;
import sdk.SdkDod;
import sdk.SdkTT;
import sdk.SdkTrack;

public class JSBridge {
	// 用于调试的TAG
	public static String TAG = JSBridge.class.getSimpleName();
	// 运行时出现的Java的Crash
	public static final int CRASHTYPE_JAVA_CRASH = 0;
	// 捕获的Java的异常，但是不算Crash
	public static final int CRASHTYPE_JAVA_CATCH = 1;
	// 运行时出现蓝屏Crash，即出现非Java的异常崩溃，可能是C++或者汇编出现异常
	public static final int CRASHTYPE_NATIVE = 2;
	// 一个类型专门给U3D用
	public static final int CRASHTYPE_U3D = 3;
	// 运行时出现ANR异常
	public static final int CRASHTYPE_ANR = 4;
	// COCOS2DX的js层异常导致崩溃
	public static final int CRASHTYPE_COCOS2DX_JS = 5;
	// COCOS2DX的lua层异常导致崩溃
	public static final int CRASHTYPE_COCOS2DX_LUA = 6;
	
	/**
	 * Bound to the main looper, so work posted here runs on the UI thread, where WebView calls and
	 * dialogs have to be made.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set by command 101; until then execute still handles its own commands but forwards nothing,
	 * since the SDK fields are still null.
	 */
	private boolean isinit = false;

	private SdkBase sdkDod = null;
	private SdkBase sdkTT = null;
	private SdkBase sdkTrack = null;

	// 关闭游戏
	public static void exit() {
		// Ends the process at once, so later activity callbacks such as onDestroy do not get to
		// run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 调用JS
	public static void callJs(int cmd, JSONObject message) {
		// Calls made from execute are already on the main thread, because dispatchMessage posts to
		// mHandler before execute runs.
		WebView web = MainActivity.webGame.getWeb();
		Log.d(TAG, "callJs>>>cmd=" + cmd + "; message=" + message);
		// 转义反斜杠和单引号，使其能放进JS单引号字符串
		String escaped = String.valueOf(message).replace("\\", "\\\\").replace("'", "\\'");
		// Example: the message {"a":"it's"} is written as {"a":"it\'s"} inside single quotes, so
		// the page receives the original JSON text as its second argument; a null message arrives
		// as the text null.
		String sUrl = "javascript:PlatformJava.onPlatformBackEvent(" + cmd + "," + "'" + escaped + "')";
		// 注意一定要主线程调用webview
		web.loadUrl(sUrl);
	}

	// 调用JS
	public static void callJs(int cmd) {
		WebView web = MainActivity.webGame.getWeb();
		// Same entry point with only the command, so the JavaScript side gets no second argument.
		String sUrl = "javascript:PlatformJava.onPlatformBackEvent(" + cmd + ")";
		// 注意一定要主线程调用webview
		web.loadUrl(sUrl);
	}

	// 被JS调用
	@JavascriptInterface
	public void onJsFunctionCalled(int cmd) {
	}

	// 被JS调用
	@JavascriptInterface
	public void dispatchMessage(final int cmd, final String message) {

		// The WebView invokes JavascriptInterface methods on its own background thread, which is
		// why the work is posted to mHandler instead of run here.
		Log.d(TAG, "dispatchMessage>>>cmd=" + cmd + "; message=" + message);
		// 消息队列机制
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// An empty message becomes an empty object; text that is not a JSON object
					// raises JSONException, which is only printed, so that command is dropped and
					// never reaches the SDKs.
					if (message.isEmpty()) {
						execute(cmd, new JSONObject());
					} else {
						execute(cmd, new JSONObject(message));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void execute(int cmd, JSONObject data) {
		Log.d(TAG, "execute>>>cmd=" + cmd + " data:" + data);

		// A command with no case here is not an error; it still reaches the SDK objects below once
		// init has run.
		switch (cmd) {
		case 101: {
			init(data);
		}
			break;
		case 1:
			// Command 1 ends the process, so the forwarding below never runs for it.
			exit();
			break;
		case 10001:
			// 模拟java崩溃
			CrashReport.testJavaCrash();
			break;
		case 10002:
			// 设置用户id
			if (data != null) {
				try {
					// If the userID key is missing, getString throws JSONException, which is
					// printed, and the user id is left as it was.
					CrashReport.setUserId(data.getString("userID"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 5: {
			// Commands 5 and 103 both call MainWeb.reloadAndClearCache and differ only in the flag
			// they pass.
			MainWeb.reloadAndClearCache(false);
		}
			break;
		case 102: {
			MainWeb.hideBackground();
		}
			break;

		case 103:{
			MainWeb.reloadAndClearCache(true);
		}
		break;

		case 4:{
			showNetError();
		}
		break;
		}
		// 分发至各SDK
		if (isinit) {
			// Every command, including those handled above, goes to all three SDK objects in this
			// order.
			sdkDod.onMessage(cmd, data);
			sdkTT.onMessage(cmd, data);
			sdkTrack.onMessage(cmd, data);
		}
	}

	private void showNetError(){
		// A dialog needs an activity window, so it is built on the activity in
		// MainActivity.context.
		AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.context);
		dlg.setTitle(R.string.dialog_title);
		dlg.setMessage(R.string.net_err3);
		// Not cancelable, so the back key and outside touches do not close it; the button is the
		// only way out, and it tells the page through command 4.
		dlg.setCancelable(false);
		dlg.setPositiveButton(R.string.dialog_true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callJs(4);
			}
		});
		dlg.show();
	}

	private void init(JSONObject data) {
		// The flag is set here, so for this same call execute forwards command 101 to the new SDK
		// objects after the switch; a repeated 101 replaces them with fresh instances.
		isinit = true;
		sdkDod = new SdkDod();
		sdkTT = new SdkTT();
		sdkTrack = new SdkTrack();
		try {
			JSONObject sendData = new JSONObject();
			// Device and app details are sent back to the page under the same command 101; a
			// JSONException from any put drops the whole reply.
			sendData.put("dev_id", MainActivity.deviceInfo.getDeviceUuid().toString());
			sendData.put("dev_name", MainActivity.deviceInfo.getMachineName());
			sendData.put("version", MainActivity.getVersionName());
			sendData.put("appInfo", MainActivity.getAppInfo());
			sendData.put("systemLanguage", MainActivity.getSystemLanguage());
			sendData.put("appName", MainActivity.getValue("appName"));
			sendData.put("appID", MainActivity.getValue("appID"));
			sendData.put("cid", MainActivity.getValue("cid"));
			sendData.put("aid", MainActivity.getValue("aid"));
			sendData.put("channel_id", MainActivity.getChannelCode());
			sendData.put("channel_name", MainActivity.getValue("channel"));
			// channel and channel_name carry the same metadata value.
			sendData.put("channel", MainActivity.getValue("channel"));
			callJs(101, sendData);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void use_less_Func() {

	}

	public static String onCrashHandleStart(int crashType, String errorStack, String threadName, String threadId) {
		int type = crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6
				+ 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6;
		String sInfo = threadName + threadId;
		if (type == 3) {
			sInfo = threadName + threadId + "发生错误了，清检查配置表" + threadName + threadId + "没有发生错误"
					+ threadName + threadId + "没有发生错误";
		} else if (type == 5) {
			sInfo = threadName + threadId + "请稍后再进" + threadName + threadId + "请稍后再进";
		} else if (type == 5) {
			sInfo = threadName + threadId + "没有发生错误" + threadName + threadId + "没有发生错误";
		} else if (type == 5) {
			sInfo = threadName + threadId + "游戏一切正常" + threadName + threadId + "没有发生错误"
					+ threadName + threadId + "没有发生错误";
		} else if (type == 5) {
			sInfo = threadName + threadId + "没有发生1错误" + threadName + threadId + "没有发生错误"
					+ threadName + threadId + "没有发生错误";
		}
		return sInfo;
	}

	public static String onCrashHandleStart2GetExtraDatas(int crashType,
			String errorStack, String threadName, String threadId) {
		String sInfo = "没有发生1错误游戏一切正常" + threadName + threadId + errorStack
				+ "没有发生1错误游戏一切正常" + threadName + threadId + errorStack
				+ "没有发生1错误游戏一切正常" + threadName + threadId + errorStack
				+ (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5
						+ 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6);
		return sInfo;
	}
}
