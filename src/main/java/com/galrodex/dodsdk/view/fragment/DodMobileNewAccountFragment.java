/*
 * Handles the verification-code step for the phone number already stored in DodUserManager. The
 * cooldown timer starts as soon as the view is built, and login is enabled only while the typed
 * code has exactly six characters. Submitting passes the code to DodUserManager and shows a
 * progress dialog; when a password must be set, onNeedSetMobilePwd moves on to the reset-password
 * screen. Close cancels the login, while back and change account return to the phone login screen.
 * Those three exits, onNeedSetMobilePwd and view destruction all call reCountButtonOk to cancel
 * the timer and restore the request button.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

public class DodMobileNewAccountFragment extends DodLoginBaseFragment {

    /**
     * Written into the inherited KEY field each time the view is built.
     */
    private final String key = "MobileNewAccoun_Register";

    /**
     * Shared instance returned by newInstanec and reused on every later call.
     */
    private static DodMobileNewAccountFragment dodMobileNewAccountFragment;

    private RelativeLayout mBackrl;

    private RelativeLayout mCloserl;

    private LinearLayout mHelpBtn;

    private Button mLoginBtn;

    private TextView mMobileDescText;

    private EditText mVerifyCodeEdit;

    private Button mGetVerifyCodeBtn;

    private CountDownTimer mCountDownTimer;

    /**
     * Read in init and used only when switching to the help screen; the other switches call
     * getFragmentManager() directly.
     */
    private FragmentManager mFragmentManager;

    private LinearLayout dod_change_account;

    public static DodMobileNewAccountFragment newInstanec() {
        if (dodMobileNewAccountFragment == null) {
            dodMobileNewAccountFragment = new DodMobileNewAccountFragment();
        }
        return dodMobileNewAccountFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object across configuration changes, matching the static instance.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KEY = key;
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_new_account_layout"), null);
        init();

        // Starts the cooldown as soon as the view exists, using the remaining time held by
        // DodUserManager.
        createCountDownTimer();

        return mView;
    }

    private void init() {
        mFragmentManager = getFragmentManager();

        mMobileDescText = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "mobile_desc_text"));
        // Shows the phone number the code was sent to.
        mMobileDescText.setText(String.format(DodUserManager.getInstance().getLoginPhoneNum()));

        mBackrl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext, "back_button_rl"));
        mBackrl.setOnClickListener(this);

        mCloserl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext, "close_lr"));
        mCloserl.setOnClickListener(this);

        mHelpBtn = (LinearLayout) mView.findViewById(ResourceUtils.getId(mContext, "help_btn"));
        mHelpBtn.setOnClickListener(this);

        mVerifyCodeEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edit_login_verify_code"));
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // Login stays disabled for any length but six, e.g. five or seven characters.
                if (code.length() != 6) {
                    mLoginBtn.setEnabled(false);
                } else {
                    mLoginBtn.setEnabled(true);
                }
            }
        });
        mGetVerifyCodeBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "mobile_get_verify_code_btn"));
        mGetVerifyCodeBtn.setOnClickListener(this);

        mLoginBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "login_button"));
        mLoginBtn.setOnClickListener(this);
        // Disabled at first because the code field starts empty.
        mLoginBtn.setEnabled(false);

        dod_change_account = (LinearLayout) mView.findViewById(ResourceUtils.getId(mContext, "dod_change_account"));
        dod_change_account.setOnClickListener(this);
    }

    private void createCountDownTimer() {
        int count = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (count <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
            mCountDownTimer = null;
        }

        mGetVerifyCodeBtn.setEnabled(false);
        // Cooldown seconds times 1000 give the run length, e.g. 60 gives 60000 ms ticking every
        // second; each tick shows only the bare number of seconds.
        mCountDownTimer = new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mGetVerifyCodeBtn != null) {
                    mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + "");
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "black")));
                }
            }

            @Override
            public void onFinish() {
                // At the end the button returns to the same enabled light-green state that
                // reCountButtonOk sets.
                if (mGetVerifyCodeBtn != null) {
                    mGetVerifyCodeBtn.setEnabled(true);
                    mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Close cancels the login at DodUserManager and finishes the screen, then resets the
        // button.
        if (view == mCloserl) {
            DodUserManager.getInstance().cancelLogin();
            finish();
            reCountButtonOk();
        } else if (view == mBackrl) {
            DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstanec(), getFragmentManager(), DodMobileLoginFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));
            reCountButtonOk();
        } else if (view == mHelpBtn) {
            DodLoginHelpFragment fragment = DodLoginHelpFragment.newInstanec();
            fragment.setBackFragment(this.getClass());
            DodSdkUtils.hideToFragment(this, fragment, mFragmentManager, DodLoginHelpFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (view == dod_change_account) {
            // Change account does the same as back: returns to the phone login screen and resets
            // the button.
            DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstanec(), getFragmentManager(), DodMobileLoginFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));
            reCountButtonOk();
        } else if (view == mGetVerifyCodeBtn) {
            // Asks again for a code to the number shown and restarts the countdown; the
            // non-cancelable progress dialog stays until the answer comes.
            DodUserManager.getInstance().mobileLoginCheck();
            createCountDownTimer();
            DodSdkUtils.showProgressDialog(this, false);
        } else if (view == mLoginBtn) {

            String verifyCode = mVerifyCodeEdit.getText().toString();
            // An empty code shows a hint toast instead of being sent.
            if (verifyCode.length() == 0)  {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
            } else {
                DodUserManager.getInstance().mobileVerifyCode(verifyCode);
                DodSdkUtils.showProgressDialog(this, false);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer along with the view; onCreateView starts a new one.
        reCountButtonOk();
    }

    /**
     * Called when a password must be set; swaps in the reset-password screen and stops the
     * countdown.
     */
    @Override
    public void onNeedSetMobilePwd() {
        super.onNeedSetMobilePwd();
        DodSdkUtils.hideToFragment(this, DodMobileReSetPasswordFragment.newInstanec(), getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(),
                ResourceUtils.getId(mContext, "rl_login_root"));
        reCountButtonOk();
    }

    /**
     * Does nothing before init has bound the button; after that it cancels any timer and restores
     * the enabled "get code" label in light green.
     */
    private void reCountButtonOk() {
        if (mGetVerifyCodeBtn != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
        }
    }
}
