/*
 * Full-screen host for the account center. On creation it registers itself with DodCache and adds
 * DodAccountCenterFragment into the rl_login_root container of dod_account_layout. Fragments
 * opened from the center later swap themselves in and out of that same container.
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
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;

// 个人中心界面
public class DodAccountActivity extends Activity {
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodCache.getInstance().addActivityRef(this);
        // 实名、绑定手机的结果回到个人中心，而不是登录流程
        DodSdkUtils.setFragemntType(false);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "dod_account_layout"), null);
        setContentView(mView);
        getFragmentManager().beginTransaction()
                .add(ResourceUtils.getId(this, "rl_login_root"), DodAccountCenterFragment.newInstanec(), DodAccountCenterFragment.class.getName())
                .commit();
    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog a fragment left showing, for example one shown after a submit,
        // before the activity goes away.
        DodSdkUtils.hideProgressDialog();
        super.onDestroy();
    }
}
