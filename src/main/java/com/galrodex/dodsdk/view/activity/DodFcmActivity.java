/*
 * Shows one anti-addiction tip in a full-screen activity. The intent's "ui" extra names the
 * fragment class, and "isend" picks the mode of the mask tip. ShowUI builds DodMaskTipsFragment
 * when "ui" equals that class's name and DodGuestUpGradeTipsFragment for any other name. It then
 * adds the fragment to rl_login_root, using the name as its tag.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMaskTipsFragment;

// 防沉迷提示界面：剩余时长提示、游客升级提示
public class DodFcmActivity extends Activity {
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodCache.getInstance().addActivityRef(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "dod_login_layout"), null);
        setContentView(mView);
        // "isend" comes as int (onLineTimeTips) or as boolean (NeedShowAccountUpGradeView)
        Object isend = getIntent().getExtras().get("isend");
        // Calling equals on the boxed constants makes a missing extra or any other type count as
        // false. For example, 1 or true gives noTimeTogame, while 0, false or null gives
        // onlineLeftType.
        boolean isEnd = Integer.valueOf(1).equals(isend) || Boolean.TRUE.equals(isend);
        // ShowUI needs the "ui" extra: a null name throws NullPointerException at the first
        // equals.
        ShowUI(getIntent().getStringExtra("ui"), isEnd);
    }

    private void ShowUI(String szFragmentName, boolean isEnd) {
        Fragment fragment;
        if (szFragmentName.equals(DodMaskTipsFragment.class.getName())) {
            DodMaskTipsFragment dodMaskTipsFragment = new DodMaskTipsFragment();
            dodMaskTipsFragment.SetShowType(isEnd ? DodMaskTipsFragment.MaskShowTipsType.noTimeTogame
                    : DodMaskTipsFragment.MaskShowTipsType.onlineLeftType, null);
            fragment = dodMaskTipsFragment;
        } else {
            fragment = new DodGuestUpGradeTipsFragment();
        }
        // The tag is the name passed in "ui", so a later lookup by that class name finds this
        // fragment.
        getFragmentManager().beginTransaction()
                .add(ResourceUtils.getId(this, "rl_login_root"), fragment, szFragmentName)
                .commit();
    }

    @Override
    protected void onDestroy() {
        DodSdkUtils.hideProgressDialog();
        super.onDestroy();
    }
}
