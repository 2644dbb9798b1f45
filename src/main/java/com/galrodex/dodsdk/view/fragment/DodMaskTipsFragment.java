/*
 * Shows a notice about remaining game time or account status, chosen by the type given to
 * SetShowType. That call must come before the view is built, because init switches on the type.
 * For onlineLeftType, a DodOnlineTimer repeatedly rewrites the text from DodUserManager's
 * remaining time. Closing stops that timer, then runs the stored handler or finishes.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodOnlineTimer;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodAction;
import com.galrodex.dodsdk.callback.DodOnlineCallBack;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodMaskTipsFragment extends DodLoginBaseFragment {
    private MaskShowTipsType mShowType;
    private FragmentManager mFragmentManager;
    private TextView mDescEdit;
    private TextView mCloseBtn;
    private TextView mUpAccountBtn;
    private DodOnlineTimer timer;
    /**
     * When non-null, this runs on close in place of finish(), so the caller decides what closing
     * does.
     */
    private DodAction.acton mFinchHander;

    public enum MaskShowTipsType {
        onlineLeftType,
        noAdultType,
        guestUserType,
        noTimeTogame
    }

    //关闭回调
    public void  SetShowType(MaskShowTipsType mShowType,DodAction.acton mFinchHander)
    {
        // Both values are read later: the type by init when the view is built, and the handler
        // when close is tapped.
        this.mShowType = mShowType;
        this.mFinchHander = mFinchHander;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"dod_account_mask_tips_layout"), null);
        init();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer updates this view's text; onCreateView starts a new one.
        if(timer!=null)
            timer.StopTimer();
    }

    private void init(){
        mDescEdit = (TextView)mView.findViewById(ResourceUtils.getId(mContext,"tips_txt"));
        mCloseBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext,"tips_close"));
        mCloseBtn.setOnClickListener(this);
        mUpAccountBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext,"up_account"));
        mUpAccountBtn.setOnClickListener(this);
        updataBtnState ();
        switch (mShowType){
            case onlineLeftType: {
                // The timer is kept in a field so that close and onDestroyView can stop it. Each
                // update overwrites the whole text.
                timer = new DodOnlineTimer(30*1000);
                timer.Begin(new DodOnlineCallBack() {
                    @Override
                    public void onUpdate() {
                        // This uses integer division. A raw value of 59 gives 0 and takes the
                        // out-of-time branch, while 150 gives 2.
                        int leftTime = DodUserManager.getInstance().getLeftGameTime()/60 ;
                        String DescStr = "";
                        if (leftTime<=0){
                            DescStr = mContext.getResources().getString (ResourceUtils.getStringId(mContext,"dod_not_time_togame_tips"));
                        }else {
                            if(!TextUtils.isEmpty(DodUserManager.getInstance().getCertificName ()) && DodUserManager.getInstance().getIsNotAdult ()){
                                //剩余小时数超过1.5
                                if ((float) leftTime / 60 > (float) 90 / 60){
                                    DescStr =  mContext.getResources().getString(ResourceUtils.getStringId(mContext,"dod_account_not_adult_curfew_not_in_login"),leftTime);
                                }else {
                                    DescStr =  mContext.getResources().getString(ResourceUtils.getStringId(mContext,"dod_account_not_adult_left_gametime"),leftTime);
                                }
                            }else{
                                // Users with no certificate name, and users who are not minors,
                                // get the plain remaining-time message.
                                DescStr = mContext.getResources().getString(ResourceUtils.getStringId(mContext,"dod_account_left_gametime"), leftTime);
                            }
                        }
                        mDescEdit.setText(DescStr);
                    }
                }, true);
            }
            break;
            case noTimeTogame: {
                String DescStr = mContext.getResources().getString (ResourceUtils.getStringId(mContext,"dod_not_time_togame_tips"));
                mDescEdit.setText(DescStr);
            }
            break;
            // noAdultType and guestUserType land here and keep the description text from the
            // layout.
            default:
                break;
        }
    }

    private void updataBtnState () {
        // A non-empty certificate name hides the close button and relabels the lower button,
        // leaving that button as the visible exit.
        if(!TextUtils.isEmpty(DodUserManager.getInstance().getCertificName ())){
            mCloseBtn.setVisibility (View.INVISIBLE);
            String bottomStr = mContext.getResources().getString (ResourceUtils.getStringId(mContext,"dod_account_not_adult_tip"));
            mUpAccountBtn.setText (bottomStr);
        }
    }

    public void onClick(View view) {
        super.onClick(view);
        if (view == mCloseBtn) {
            // The timer is stopped before dismissing, so it does not keep rewriting the text
            // afterwards.
            if(timer!=null)
                timer.StopTimer();
            if (mFinchHander == null)
                finish ();
            else
                mFinchHander.invoke ();
        }
        if (view == mUpAccountBtn) {
            // When a phone must be set, the shared mobile binding fragment replaces this notice.
            // Otherwise the lower button just finishes.
            if (DodUserManager.getInstance ().getNeedSetPhone ()){
                DodSdkUtils.removeToFragment(DodMaskTipsFragment.this, DodMobileBindFragment.newInstanec(), this.getFragmentManager(), DodMobileBindFragment.class.getName(), ResourceUtils.getId(mContext,"rl_login_root"));
            }else{
                finish ();
            }
        }
    }
}
