/*
 * Shows a confirm/cancel dialog that acts on a back fragment. Callers set an index, type and info
 * through setIndexPosInfo and the receiver through setBackFragment before showing it; confirm
 * calls RemoveAccountPwd with the stored index and type, then onUpdate with the stored info, while
 * cancel calls onUpdate with an empty string. Both buttons close the dialog afterwards.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodAccountDeleteFragment extends DodLoginBaseFragment {

    private static DodAccountDeleteFragment doddeleteFragment = null;

    /**
     * Returns one cached instance after the first call, so index, type, info and back fragment
     * keep their last values; callers must set them again for each use or the previous entry is
     * acted on.
     */
    public static DodAccountDeleteFragment newInstanec() {
        if (doddeleteFragment == null) {
            doddeleteFragment = new DodAccountDeleteFragment();
        }
        return doddeleteFragment;
    }

    public void setIndexPosInfo(int _index, int _type, String _info){
        mindex = _index;
        mtype = _type;
        mInfo = _info;
    }
    private int mindex;
    private  int mtype;
    private String mInfo;

    private DodLoginBaseFragment mFragment;
    /**
     * Optional: with no back fragment set, either button only closes the dialog.
     */
    public  void setBackFragment(DodLoginBaseFragment _fragment){
        mFragment = _fragment;
    }

    private TextView mCloseSubmitBtn;
    private TextView mCloseCanlnalBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance across activity recreation, so the stored entry and back fragment
        // survive a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId(mContext, "dod_account_delete_tips_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mCloseSubmitBtn = mView.findViewById(ResourceUtils.getId(mContext,"tips_confirm"));
        mCloseSubmitBtn.setOnClickListener(this);
        mCloseCanlnalBtn = mView.findViewById(ResourceUtils.getId(mContext,"tips_cancel"));
        mCloseCanlnalBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if ( v == mCloseSubmitBtn){
            if ( mFragment != null ){
                // Removal is requested first and onUpdate follows, so the back fragment refreshes
                // only after the removal call has returned.
                mFragment.RemoveAccountPwd(mindex, mtype);
                mFragment.onUpdate(mInfo);
            }

            DodSdkUtils.closeFragment(this, getFragmentManager());
        } else if ( v == mCloseCanlnalBtn){
            if ( mFragment != null ){
                mFragment.onUpdate("");
            }
            DodSdkUtils.closeFragment(this, getFragmentManager());
        }
    }
}
