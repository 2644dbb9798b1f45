/*
 * Hosts one of three tip fragments, chosen by the "uiname" extra, inside a full-screen error-tips
 * layout. onCreate first finishes the login activity if one is open and keeps a static reference
 * to itself. onDestroy clears that reference. Back presses close the payment tip fragment, are
 * ignored while the other two fragments are present, and otherwise finish the activity.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodFcmFullOnlineTimeFragment;
import com.galrodex.dodsdk.view.fragment.DodPaymentFcmTipFragment;

public class DodRealNameActivity extends Activity {
    private View mView;
    private FragmentManager mFragmentManager;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the same instance.
     * That way an older instance being destroyed cannot clear a newer one.
     */
    static private DodRealNameActivity dodRealNameActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the login screen so it does not remain underneath this one.
        Activity dodLoginActivity = DodLoginActivity.getDodLoginActivity();
        if (dodLoginActivity != null){
            dodLoginActivity.finish();
        }
        dodRealNameActivity = this;
        DodCache.getInstance().addActivityRef(dodRealNameActivity);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "dod_error_tips_layout"), null);
        setContentView(mView);
        String uiName = getIntent().getStringExtra("uiname");
        ShowUI(uiName);
    }

    /**
     * The extra is compared with fragment class names. Any unmatched name shows the real-name
     * fragment with its close control enabled.
     */
    private void ShowUI(String szFragmentName){
        if (szFragmentName.equals(DodPaymentFcmTipFragment.class.getName())){
            DodPaymentFcmTipFragment dodPaymentFcmTipFragment = new DodPaymentFcmTipFragment();
            dodPaymentFcmTipFragment.ShowMask();
            toFragement(dodPaymentFcmTipFragment, DodPaymentFcmTipFragment.class.getName());
        } else if (szFragmentName.equals(DodFcmFullOnlineTimeFragment.class.getName())) {
            DodFcmFullOnlineTimeFragment dodFcmFullOnlineTimeFragment = new DodFcmFullOnlineTimeFragment();
            toFragement(dodFcmFullOnlineTimeFragment, DodFcmFullOnlineTimeFragment.class.getName());
        } else  {
            DodAccountRealNameAgainFragment dodAccountRealNameAgainFragment = new DodAccountRealNameAgainFragment();
            dodAccountRealNameAgainFragment.setShowClose(true);
            toFragement(dodAccountRealNameAgainFragment, DodAccountRealNameAgainFragment.class.getName());
        }
    }

    /**
     * A fragment already present under this tag is only shown, and the new instance is dropped.
     * Otherwise the new one replaces the content of "rl_account_root". This also assigns
     * mFragmentManager, which onBackPressed relies on.
     */
    private void toFragement(Fragment toDodFragment, String szUIName) {
        mFragmentManager = getFragmentManager();
        Fragment iFragement = mFragmentManager.findFragmentByTag(szUIName);
        if (iFragement != null) {
            mFragmentManager.beginTransaction().show(iFragement).commit();
        } else {
            mFragmentManager.beginTransaction()
                    .replace(ResourceUtils.getId(this, "rl_account_root"), toDodFragment, szUIName)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        DodSdkUtils.hideProgressDialog();
        if (dodRealNameActivity == this) {
            dodRealNameActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The payment tip fragment closes on back. The other two fragments swallow the press, and
        // the activity finishes only when none of the three is found.
        Fragment iFragement = mFragmentManager.findFragmentByTag(DodPaymentFcmTipFragment.class.getName());
        if (null != iFragement) {
            DodSdkUtils.closeFragment(iFragement, getFragmentManager());
            return;
        }
        iFragement = mFragmentManager.findFragmentByTag(DodFcmFullOnlineTimeFragment.class.getName());
        if (null != iFragement) {
            return;
        }
        iFragement = mFragmentManager.findFragmentByTag(DodAccountRealNameAgainFragment.class.getName());
        if (null != iFragement) {
            return;
        }
        this.finish();
    }
}
