/*
 * Handles password recovery by phone and verification code. Two text watchers keep phoneValid and
 * codeComplete current, and enable the confirm button only when both hold. The get-code button
 * sends DodUserManager.findpwdCode and starts a countdown from the manager's remaining wait time,
 * showing the seconds left on the button. reCountButtonOk cancels the timer and restores the
 * button's label, colour and enabled state; it runs when the view is created, when the countdown
 * ends, and when the view is destroyed. Confirm sends DodUserManager.mobileVVerifyCode and shows a
 * progress dialog. Back returns to DodFindAccountPwdFragment.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.galrodex.dodsdk.util.ToastUtil;

public class DodGetAccountPwdFragment extends DodLoginBaseFragment {
    private RelativeLayout mBackrl;
    /**
     * Shared by every newInstanec call, so the same retained object is reused across visits.
     */
    private static DodGetAccountPwdFragment dodGetPwdFragment;
    private Button mLoginBtn;
    private EditText mPhoneEdit;
    private TextView mGetVerifyCodeBtn;
    private EditText mVerifyCodeEdit;
    private CountDownTimer mCountDownTimer;
    /**
     * phoneValid records whether the phone passes the check, and codeComplete whether the code is
     * exactly 6 characters. The confirm button is enabled only when both are true.
     */
    private boolean phoneValid;
    private boolean codeComplete;

    public static DodGetAccountPwdFragment newInstanec() {
        if (dodGetPwdFragment == null) {
            dodGetPwdFragment = new DodGetAccountPwdFragment();
        }
        return dodGetPwdFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_get_account_pwd_layout"), null);
        // Both flags are reset here because the reused instance would otherwise carry old values
        // into a view whose fields are empty.
        codeComplete = false;
        phoneValid = false;
        init();
        // Must follow init so mGetVerifyCodeBtn is set. This gives the get-code button its default
        // state and cancels any timer left from an earlier view.
        reCountButtonOk();
        return mView;
    }

    private void init() {
        mBackrl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext, "back_button_rl"));

        mBackrl.setOnClickListener(this);

        mPhoneEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_mobile"));
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (DodSdkUtils.isPhoneNumberValid(s.toString())) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                // Both watchers recompute from both flags, so an edit in either field updates the
                // button. For example, with a valid phone and code "12345" the button is disabled;
                // typing a sixth character enables it.
                if (phoneValid && codeComplete) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
            }
        });

        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_code"));
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int codeLength = s.toString().length();
                // Only the length is checked, so any six characters count as complete.
                if (codeLength == 6) {
                    codeComplete = true;
                } else {
                    codeComplete = false;
                }
                if (phoneValid && codeComplete) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
            }
        });

        mGetVerifyCodeBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "mobile_get_verify_code_btn"));
        mGetVerifyCodeBtn.setOnClickListener(this);

        mLoginBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
        mLoginBtn.setOnClickListener(this);
        // Starts disabled since both fields start empty and neither watcher has fired.
        mLoginBtn.setEnabled(false);

        mPhoneEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        mPhoneEdit.requestFocus();
    }

    private void createCountDownTimer() {
        // The number of seconds the manager reports must pass before another code can be
        // requested.
        int remanentSeconds = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (remanentSeconds <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
            mCountDownTimer = null;
        }
        mGetVerifyCodeBtn.setEnabled(false);
        // CountDownTimer works in milliseconds. For example, 60 seconds becomes a 60000 ms total
        // with a tick every 1000 ms.
        mCountDownTimer = new CountDownTimer(remanentSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mGetVerifyCodeBtn != null) {
                    // Integer division truncates, so 59500 ms left shows "59".
                    mGetVerifyCodeBtn.setText("" + (int) (millisUntilFinished / 1000));
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "black")));
                }
                // Each tick also checks the manager's remaining time. If it reaches zero first,
                // the button is restored early and reCountButtonOk cancels this timer.
                if (DodUserManager.getInstance().getRequestVerifyCodeTime() <= 0) {
                    reCountButtonOk();
                }
            }

            @Override
            public void onFinish() {
                reCountButtonOk();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackrl) {
            DodSdkUtils.removeToFragment(this, DodFindAccountPwdFragment.newInstanec(), getFragmentManager(), DodFindAccountPwdFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mGetVerifyCodeBtn) {
            String mobile = mPhoneEdit.getText().toString();
            if (mobile.length() > 0 && DodSdkUtils.isPhoneNumberValid(mobile)) {
                // The request is sent with an empty first argument and the typed number; the
                // countdown starts immediately afterwards.
                DodUserManager.getInstance().findpwdCode("", mobile);
                createCountDownTimer();
                DodSdkUtils.hideProgressDialog(this);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_sdk_find_pwd_text_invaild"));
                return;
            }
        } else if (v == mLoginBtn) {
            String code = mVerifyCodeEdit.getText().toString();
            String mobile = mPhoneEdit.getText().toString();
            // The number is re-checked at click time. The code is only checked for being non-empty
            // here, though the button itself needs six characters.
            if (!DodSdkUtils.isPhoneNumberValid(mobile)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_sdk_find_pwd_text_invaild"));
                return;
            }
            if (code.length() == 0) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                return;
            }
            DodUserManager.getInstance().mobileVVerifyCode(mobile, code, true);
            DodSdkUtils.showProgressDialog(this, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a running countdown so its ticks stop updating the button of the view being torn
        // down.
        reCountButtonOk();
    }

    /**
     * Does nothing before init has set mGetVerifyCodeBtn.
     */
    private void reCountButtonOk() {
        if (mGetVerifyCodeBtn != null) {
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
        }
    }
}
