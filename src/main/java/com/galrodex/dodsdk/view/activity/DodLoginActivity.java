/*
 * Hosts the login flow. It records the instance in a static field, registers it with DodCache,
 * sets setFragemntType(true) so that results of later pages are treated as part of login, and adds
 * DodQuickLoginFragment to rl_login_root.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodQuickLoginFragment;

// 登录界面：先用缓存的token快速登录，失败时DodQuickLoginFragment自己切到登录首页
public class DodLoginActivity extends Activity {
    private View mView;
    /**
     * Static handle that lets code outside the activity reach the live instance. It is null before
     * the first onCreate and after that instance is destroyed.
     */
    static private DodLoginActivity dodLoginActivity;

    public static Activity getDodLoginActivity() {
        return dodLoginActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dodLoginActivity = this;
        DodCache.getInstance().addActivityRef(dodLoginActivity);
        DodSdkUtils.setFragemntType(true);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "dod_login_layout"), null);
        setContentView(mView);
        getFragmentManager().beginTransaction()
                .add(ResourceUtils.getId(this, "rl_login_root"), new DodQuickLoginFragment(), DodQuickLoginFragment.class.getName())
                .commit();
    }

    @Override
    protected void onDestroy() {
        DodSdkUtils.hideProgressDialog();
        // A newer instance may already have replaced the static field in its onCreate before this
        // one is destroyed. Clearing only our own reference keeps the newer one reachable.
        if (dodLoginActivity == this) {
            dodLoginActivity = null;
        }
        super.onDestroy();
    }
}
