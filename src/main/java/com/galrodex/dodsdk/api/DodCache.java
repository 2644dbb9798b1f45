/*
 * Keeps process-wide SDK references in one lazily created instance. These are an application
 * context set by the host, queues of activities and fragments appended as they are registered, and
 * one SharedPreferences handle.
 */
package com.galrodex.dodsdk.api;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.Deque;

public class DodCache {
	private static DodCache instance = null;
	private static SharedPreferences sPreferences = null;

	public static final String LOGIN_KEY_FLAG = "login_key_flag";

	private Context mContext;
	private final Deque<Fragment> mFragmentRef = new ArrayDeque<Fragment>(0);
	private final Deque<Activity> mActivityRef = new ArrayDeque<Activity>(0);
	private static byte[] sync = new byte[0];

	/**
	 * Creates the single instance under the sync lock on first use; later calls return the same
	 * object.
	 */
	public static DodCache getInstance() {
		if(instance == null)
			synchronized(sync) {
				if(instance == null)
					instance = new DodCache();
			}
		return instance;
	}

	private DodCache() {
	}
    /**
     * Null activities are dropped and others go to the tail. The class has no removal method, and
     * getActivityRef returns the deque field itself, so callers can change it directly.
     */
    public synchronized void addActivityRef(Activity activity) {
    	if (activity != null)
    		mActivityRef.add(activity);
    }
    
    public Deque<Activity> getActivityRef() {
    	return mActivityRef;
    }
	
	public synchronized void setFragmentRef(Fragment mFragment) {
		if (mFragment != null)
			mFragmentRef.add(mFragment);
	}
	
	public Deque<Fragment> getFragmentRef() {
		return mFragmentRef;
	}
	
	/**
	 * If setApplicationContext was never called, this only prints a stack trace and returns null;
	 * it does not throw.
	 */
	public Context getApplicationContext() {
		if (mContext == null) {
			try {
				Exception e = new Exception("Context in DodCache should not be null");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mContext;
	}
	
	public void setApplicationContext(Context context) {
		this.mContext = context;
	}

    /**
     * The first caller's context opens the private preferences file. The handle is then held in a
     * static field, so the context argument of every later call is ignored.
     */
    public SharedPreferences getDodSharedPreferences(Context context){
        if(sPreferences == null){
            sPreferences = context.getSharedPreferences("dod_cofig", Context.MODE_PRIVATE);
        }
        return sPreferences;
    }
}
