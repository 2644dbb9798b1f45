/*
 * The app's single activity: it hosts the game page in a MainWeb and publishes itself, the web
 * view and the device info through static fields that JSBridge and the helpers here read. onCreate
 * sets up crash reporting, builds the web view, registers a receiver for network and Wi-Fi
 * broadcasts, and re-hides the system bars whenever UI visibility changes. onDestroy tears down
 * the web view and unregisters the receiver. The back key opens an exit dialog instead of closing
 * the activity. The static getters read the package's manifest metadata and version through
 * context, so they need onCreate to have set it.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.bytedance.applog.AppLog;
import com.quarevex.mgj.R;
import com.tencent.bugly.crashreport.CrashReport;

import com.galrodex.dodsdk.util.DeviceUuidFactory;

import java.util.Locale;

public class MainActivity extends Activity {

	/**
	 * Manifest meta-data key that getChannelCode reads as an int.
	 */
	public static final String CHANNEL_VALUE = "CHANNEL_VALUE";
	// 运行时出现的Java的Crash
	public static final int CRASHTYPE_JAVA_CRASH = 0;
	// 捕获的Java的异常，但是不算Crash
	public static final int CRASHTYPE_JAVA_CATCH = 1;
	// 运行时出现非Java的异常崩溃
	public static final int CRASHTYPE_NATIVE = 2;
	// 一个类型专门给U3D用
	public static final int CRASHTYPE_U3D = 3;
	// 运行时出现ANR异常
	public static final int CRASHTYPE_ANR = 4;
	// COCOS2DX的js层异常导致崩溃
	public static final int CRASHTYPE_COCOS2DX_JS = 5;
	// COCOS2DX的lua层异常导致崩溃
	public static final int CRASHTYPE_COCOS2DX_LUA = 6;

	private static final String TAG = "MainActivity";
	/**
	 * Registered in initReceiver and unregistered in onDestroy; the two calls must stay paired.
	 */
	NetWorkStateReceiver netReceiver = new NetWorkStateReceiver();

	/**
	 * Holds the most recent instance; the static helpers below dereference it, so they must not
	 * run before onCreate sets it.
	 */
	public static MainActivity context;// 主页面

	public static MainWeb webGame;// 游戏网页界面
	public static DeviceUuidFactory deviceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		// Set before deviceInfo and MainWeb are built, so the static helpers work from this point
		// on.
		context = this;

		deviceInfo = new DeviceUuidFactory(this);
		webGame = new MainWeb();
		// The web view has to exist before it is passed to the JavaScript monitor in the next
		// step.
		webGame.init(this);

		// 开启Bugly的JS异常监控
		CrashReport.setJavascriptMonitor(webGame.getWeb(), false, false);
		
		Log.d(TAG, "compile type：" + MainActivity.isDebug());
		Log.d(TAG, "设备信息:" + deviceInfo.getDeviceUuid().toString());
		initReceiver();

		// 系统UI变化时重新隐藏虚拟按键
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Reapplies the hiding flags on every visibility change, for example when a user
				// touch brings the bars back.
				setHideVirtualKey(getWindow());
			}
		});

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

	public static String onCrashHandleStart2GetExtraDatas(int crashType, String errorStack, String threadName,
			String threadId) {
		String sInfo = "没有发生1错误游戏一切正常" + threadName + threadId + errorStack
				+ "没有发生1错误游戏一切正常" + threadName + threadId + errorStack
				+ "没有发生1错误游戏一切正常" + threadName + threadId + errorStack
				+ (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5
						+ 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6);
		return sInfo;
	}

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// The Ethernet and Wi-Fi actions are given as raw strings; all five actions go to the same
		// receiver.
		intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
		intentFilter.addAction("android.net.ethernet.STATE_CHANGE");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		this.registerReceiver(netReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause to AppLog, paired with the matching call in onResume.
		AppLog.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// 清理WebGame实例
		if (webGame != null) {
			webGame.onDestroy();
			// Cleared so the static field does not keep the destroyed web view; JSBridge.callJs
			// would fail with a null webGame after this.
			webGame = null;
		}
		unregisterReceiver(netReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// For back, super.onKeyUp is skipped, so the default back handling, which would finish the
		// activity, does not run; only the dialog's confirm button ends the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitPopup();
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void showExitPopup() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.dialog_title));
		dlg.setMessage(R.string.dialog_content);
		dlg.setPositiveButton(R.string.dialog_true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JSBridge.exit();
			}
		});
		// A null listener means the cancel button just dismisses the dialog.
		dlg.setNegativeButton(R.string.dialog_cancel, null);
		dlg.show();
	}



	public static int getChannelCode() {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 for a missing key, so an absent key and a failed package
			// lookup both give 0.
			return appInfo.metaData.getInt(CHANNEL_VALUE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getSystemLanguage() {
		Locale locale = Locale.getDefault();
		// Returns only the language code, such as en or zh, without the country.
		return locale.getLanguage();
	}

	public static String getValue(String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null when the key is missing or holds a non-string value; the empty string
			// is returned only when the package lookup fails.
			String value = appInfo.metaData.getString(key);
			Log.d(TAG, "获取metaData参数: key=" + key + " value=" + value);
			return value;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getAppInfo() {
		try {
			PackageManager pm = context.getPackageManager();
			String pkName = context.getPackageName();
			String versionName = pm.getPackageInfo(pkName, 0).versionName;
			int versionCode = pm.getPackageInfo(pkName, 0).versionCode;
			// Example: package a.b with versionName 1.0 and versionCode 3 gives a.b_1.0_3.
			return pkName + "_" + versionName + "_" + versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String get_version() {
		// Returns the package name, not a version string.
		return context.getPackageName();
	}

	/**
	 * 是否Debug版本
	 * 
	 * @return 应用是否带有debuggable标志
	 */
	public static boolean isDebug() {
		// Decided by the FLAG_DEBUGGABLE bit of the installed app, so it reflects how the package
		// was built rather than any runtime setting.
		return context.getApplicationInfo() != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	// 隐藏虚拟按键
	public static void setHideVirtualKey(Window window) {
		int systemVersion = Build.VERSION.SDK_INT;
		// 19表示4.4
		if (systemVersion >= 19) {
			// for new api versions.
			View decorView = window.getDecorView();
			// Immersive sticky lets a swipe show the bars for a moment, after which they hide
			// again on their own.
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			decorView.setSystemUiVisibility(uiOptions);
		} else {
			View decorView = window.getDecorView();
			// Below API 19 immersive mode is not available, so LOW_PROFILE dims whatever bar
			// content is still shown.
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;

			decorView.setSystemUiVisibility(uiOptions);
		}

	}

	public static String getVersionName() {
		// Fixed string sent to the page as version by JSBridge.init, independent of the package's
		// versionName.
		return "1.2.1";
	}

	public static void use_less_Func() {

	}
}
