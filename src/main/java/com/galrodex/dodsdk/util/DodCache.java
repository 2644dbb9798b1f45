/*
 * Process-wide singleton holding the host activity, its application context, queues of activity
 * and fragment references, and the SDK's private SharedPreferences file. setApplicationContext
 * must run before preferences are touched. getDodSharedPreferences throws without a context, while
 * the two context getters only print a stack trace and return null. SaveDataToSP writes one typed
 * value per call, and GetDodToken reads the stored token.
 */
package com.galrodex.dodsdk.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.Deque;

public class DodCache {
    /**
     * SP名称
     */
    private final String DOD_SDK_COFIG = "dod_sdk_cofig";
    public static final String LOGIN_KEY_FLAG = "login_key_flag";
    /**ACT 和 Frag 引用数组*/
    private final Deque<Fragment> mFragmentRef;
    /**
     * Both deques are returned as-is by their getters, so changes made through them act on the
     * cache itself.
     */
    private final Deque<Activity> mActivityRef;
    private Context mContext;
    private Activity mActivity;
    //sp
    private static SharedPreferences sPreferences;
    private static DodCache instance;
    /**
     * Lock objects: instanceLock guards singleton creation, prefsLock serialises preference writes.
     */
    private static byte[] instanceLock = new byte[0];
    private static byte[] prefsLock = new byte[0];
    private DodCache() {
        mFragmentRef = new ArrayDeque<>(0);
        mActivityRef = new ArrayDeque<>(0);
    }

    /**单例模式*/
    public static DodCache getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each building an instance.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DodCache();
                }
            }
        }

        return instance;
    }
    /**ACT 和 Frag 队列存取*/
    public synchronized void addActivityRef(Activity actRef) {
        // Null is dropped silently; duplicates are kept, so an activity added twice appears twice.
        if (actRef != null) {
            mActivityRef.add(actRef);
        }
    }
    public Deque<Activity> getActivityRef() {
        return mActivityRef;
    }

    /**
     * Appends to the queue like addActivityRef and never clears earlier entries.
     */
    public synchronized void setFragmentRef(Fragment fragRef) {
        if (fragRef != null) {
            mFragmentRef.add(fragRef);
        }
    }

    public Deque<Fragment> getFragmentRef() {
        return mFragmentRef;
    }

    /**application配置*/
    public Context getApplicationContext() {
        // A missing context is only reported as a printed stack trace; null is still returned, so
        // callers must check it.
        if (mContext == null) {
            try {
                throw new Exception("Context in DodCache should not be null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mContext;
    }

    public Activity getApplicationActivity() {
        if (mActivity == null) {
            try {
                throw new Exception("Activity in DodCache should not be null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mActivity;
    }

    /**
     * A null activity sets mActivity to null and then throws a NullPointerException, leaving
     * mContext as it was.
     */
    public void setApplicationContext(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
    }

    /**SP存储*/
    public SharedPreferences getDodSharedPreferences() {
        if (mContext == null) {
            throw new RuntimeException("Context is null, please invoke DodSDKApi.int() first!");
        }
        // Created once from the first context and reused, even if setApplicationContext later
        // supplies a different activity.
        if (sPreferences == null) {
            sPreferences = mContext.getSharedPreferences(DOD_SDK_COFIG, Context.MODE_PRIVATE);
        }

        return sPreferences;
    }
    public boolean SaveDataToSP(String KEY, Object VALUE) {
        SharedPreferences sp = getDodSharedPreferences();
        // Each branch builds its own editor and commits synchronously, returning commit's result.
        // Other types, such as Double, and null values fall through to false without writing
        // anything.
        synchronized (prefsLock) {
            if (sp != null) {
                if (VALUE instanceof String) {
                    return sp.edit().putString(KEY, (String) VALUE).commit();
                } else if (VALUE instanceof Integer) {
                    return sp.edit().putInt(KEY, (Integer) VALUE).commit();
                } else if (VALUE instanceof Float) {
                    return sp.edit().putFloat(KEY, (Float) VALUE).commit();
                } else if (VALUE instanceof Long) {
                    return sp.edit().putLong(KEY, (Long) VALUE).commit();
                } else if (VALUE instanceof Boolean) {
                    return sp.edit().putBoolean(KEY, (Boolean) VALUE).commit();
                }
            } else {
                return false;
            }
            return false;
        }
    }

    /**用户token获取*/
    public String GetDodToken() {
        // A missing token comes back as an empty string, not null.
        String cachedToken = getDodSharedPreferences().getString("token", "");
        DodSdkLogger.i("DodSdk", "mCachedToken: " + cachedToken);
        return cachedToken;
    }
}
