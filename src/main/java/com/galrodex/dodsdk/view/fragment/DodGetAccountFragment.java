/*
 * Lets the user look up their account by phone number. The submit button is enabled only while the
 * typed text passes DodSdkUtils.isPhoneNumberValid. Clicking it shows a progress dialog and calls
 * DodUserManager.findAccount. A reply passed to onUpdate fills and shows the tip panel and sets
 * isMobile. The panel's confirm button then uses isMobile to pick mobile login or account login,
 * and its cancel button just hides the panel. Back returns to DodFindAccountPwdFragment.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodGetAccountFragment extends DodLoginBaseFragment {
    private RelativeLayout mBackrl;
    /**
     * Shared by every newInstanec call; once created, the same object is returned each time.
     */
    private static DodGetAccountFragment dodGetAccountFragment;
    private EditText mMobileEdit;
    private RelativeLayout mtips;
    private TextView mContentTxt;
    private TextView mCloseCanlnalBtn;
    private TextView mCloseSubmitBtn;
    private Button mCommitBtn;
    /**
     * Stays false until onUpdate receives a reply other than "1", and is reset to false by a later
     * "1".
     */
    private boolean isMobile = false;

    public static DodGetAccountFragment newInstanec() {
        if (dodGetAccountFragment == null) {
            dodGetAccountFragment = new DodGetAccountFragment();
        }

        return dodGetAccountFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance outlives activity recreation, matching the static instance kept by
        // newInstanec.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is rebuilt on each onCreateView, and init must run after mView is assigned
        // because it looks every widget up in it.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_get_account_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mBackrl = mView.findViewById(ResourceUtils.getId(mContext, "back_button_rl"));
        mtips = mView.findViewById(ResourceUtils.getId(mContext, "renzheng_tips"));
        mCloseSubmitBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "tips_confirm"));
        mCloseSubmitBtn.setOnClickListener(this);
        mCloseCanlnalBtn = mView.findViewById(ResourceUtils.getId(mContext, "tips_cancel"));
        mCloseCanlnalBtn.setOnClickListener(this);

        mCommitBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
        mBackrl.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        mContentTxt = mView.findViewById(ResourceUtils.getId(mContext, "tips_txt"));
        mMobileEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_acc"));
        mMobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button tracks the current text; a number that
                // becomes invalid disables it again.
                if (DodSdkUtils.isPhoneNumberValid(s.toString())) {
                    mCommitBtn.setEnabled(true);
                } else {
                    mCommitBtn.setEnabled(false);
                }
            }
        });

        // The tip panel stays hidden until onUpdate shows it.
        mtips.setVisibility(View.INVISIBLE);
        // Turning off state saving keeps a rebuilt view from restoring the previously typed
        // number.
        mMobileEdit.setSaveEnabled(false);
        mMobileEdit.requestFocus();
        // Starts disabled because the watcher only fires on edits and the field starts empty.
        mCommitBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackrl) {
            DodSdkUtils.removeToFragment(this, DodFindAccountPwdFragment.newInstanec(), getFragmentManager(), DodFindAccountPwdFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mCloseSubmitBtn) {
            // isMobile follows the last reply in onUpdate: after a phone number the confirm goes
            // to mobile login, after a success to account login.
            if (isMobile) {
                DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstanec(), getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                DodSdkUtils.removeToFragment(this, DodAccountLoginFragment.newInstanec(), getFragmentManager(), DodAccountLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }
        } else if (v == mCloseCanlnalBtn) {
            mtips.setVisibility(View.INVISIBLE);
        } else if (mCommitBtn == v) {
            String phone = mMobileEdit.getText().toString();
            // The number is checked again at click time; if it is invalid, nothing is sent and no
            // dialog is shown.
            if (phone.length() > 0 && DodSdkUtils.isPhoneNumberValid(phone)) {
                DodSdkUtils.showProgressDialog(this, false);
                DodUserManager.getInstance().findAccount(phone);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onUpdate(String msgString) {//成功 1 or 手机号
        mtips.setVisibility(View.VISIBLE);
        String result = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_find_account_go_content_tips_text"));
        // msgString must be non-null, since equals is called on it.
        if (msgString.equals("1")) {//成功
            isMobile = false;
            String resultSuccess = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_find_account_succ_tips_text"));
            mContentTxt.setText(resultSuccess + result);
        } else {
            isMobile = true;
            mContentTxt.setText(msgString + result);
        }
    }
}
