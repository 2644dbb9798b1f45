/*
 * Shows a tip screen with three actions: retry real-name entry, close, or open a details page in a
 * browser. Closing depends on whether the user still has online time. With time left it runs a
 * caller-supplied action or finishes the screen; without time it stays open and shows a toast. The
 * instance is retained, and its views are inflated and wired in onCreateView.
 */
package com.galrodex.dodsdk.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodAction;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

public class DodNotAdultRelNameFragment extends DodLoginBaseFragment {

    private TextView mAgainRelBtn;
    private TextView mCloseBtn;
    private TextView mDetailBtn;
    /**
     * Optional action run on close when online time remains; when set it replaces the default
     * fetch-and-finish path.
     */
    private DodAction.acton mFinAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,
                "dod_account_shiming_invalid_tips_layout"), null);
        init();
        return mView;
    }

    public void setCloseAction(DodAction.acton action){
    	this.mFinAction=action;
    }

    private void init(){
        mAgainRelBtn=(TextView)mView.findViewById(ResourceUtils.getId(mContext,"tips_confirm"));
        mAgainRelBtn.setOnClickListener(this);


        mDetailBtn=(TextView)mView.findViewById(ResourceUtils.getId(mContext,"chakan_txt"));
        mDetailBtn.setOnClickListener(this);

        mCloseBtn=(TextView)mView.findViewById(ResourceUtils.getId(mContext,"tips_cancel"));
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The checks are separate ifs, but a clicked view matches at most one of them.
        if (v == mAgainRelBtn){
            // A new real-name fragment is made on each tap, and this screen is hidden rather than
            // removed.
            DodSdkUtils.hideToFragment(this,new DodAccountRealNameAgainFragment(),getFragmentManager(),
                    DodAccountRealNameAgainFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }
        if (v == mCloseBtn){
            // With time left, the close action runs if it was set; otherwise getCanOnlineTime is
            // called and the screen finishes. Without time, the screen stays open, and
            // isInNotLoginTime chooses which toast appears.
            if(DodUserManager.getInstance().hasOnlineTime()){
            	if(mFinAction!=null){
            		mFinAction.invoke();
            	}else{
            		DodUserManager.getInstance().getCanOnlineTime();
                    finish();
            	}
            }else{
            	if(!DodUserManager.getInstance().isInNotLoginTime()){
                    ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,
                            "dod_do_login_invaild_tips_text"));
            	}else{
            		ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,
                            "dod_not_time_togame_tips"));
            	}
            }
        }
        if (v==mDetailBtn){
            Intent intent = new Intent();
            intent.setData(Uri.parse(DodCoreConfig.FcmDetailUrl));//Url 就是你要打开的网址
            intent.setAction(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task; startActivity throws
            // ActivityNotFoundException if no app can handle the URL.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent); //启动浏览器
        }
    }
}
