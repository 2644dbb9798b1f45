/*
 * Drives a phone-number password reset form: the user enters a phone number, requests an SMS code,
 * types the code, enters a new password twice, and submits. Text watchers on the four fields
 * update inline error labels and the submit button's enabled state. They share the codeComplete,
 * passwordLengthValid and passwordsMatch flags, so the button reflects whichever watcher ran last.
 * onClick checks the inputs again before passing the phone number and code to DodUserManager. A
 * CountDownTimer, sized from DodUserManager's request-code time, locks the get-code button between
 * requests, and reCountButtonOk cancels it when the view is rebuilt or destroyed.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

public class DodMobileReSetPasswordFragment extends DodLoginBaseFragment {
    /**
     * Cache used by newInstanec; once created it is never cleared in this class, so every caller
     * gets the same fragment object.
     */
    private static DodMobileReSetPasswordFragment dodMobileReSetPasswordFragment;
    /**
     * Static, so the value set through setShowBack is shared by every instance rather than kept
     * per object.
     */
    private static boolean mShowBack;
    private CountDownTimer mCountDownTimer;
    private EditText mPhoneEdit;
    private EditText mVerifyCodeEdit;
    private EditText mPwdEdit;
    private EditText mPwdConfirmEdit;

    private TextView mTipsText;
    private TextView mGetVerifyCodeBtn;
    private Button mLoginBtn;
    private View mBackrl;
    /**
     * These three flags are written by separate text watchers and read together to decide whether
     * the submit button is enabled.
     */
    private boolean codeComplete = false;
    private boolean passwordLengthValid = false;
    private boolean passwordsMatch = false;
    private TextView mPwd_lenght_error;
    private TextView mIphone_length_error;
    private TextView mPwd_different_tip;
    private static boolean isAccountCenterPush;
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static DodMobileReSetPasswordFragment newInstanec() {
        if (dodMobileReSetPasswordFragment == null) {
            dodMobileReSetPasswordFragment = new DodMobileReSetPasswordFragment();
        }
        return dodMobileReSetPasswordFragment;
    }

    public void setAccountCenterPush(boolean accountCenterPush) {
        isAccountCenterPush = accountCenterPush;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, with its fields and timer reference, across activity
        // recreation, while onCreateView still rebuilds every view.
        setRetainInstance(true);
    }

    public void setShowBack(boolean showBack) {
        mShowBack = showBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name at runtime through ResourceUtils and inflated with the
        // base class's context, without being attached to container.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_login_forget_password_layout"), null);
        init();
        // Puts the get-code button into its idle state and cancels any timer left from an earlier
        // view, since a retained instance can keep mCountDownTimer across view rebuilds.
        reCountButtonOk();
        return mView;
    }

    private void init() {
        mBackrl = mView.findViewById(ResourceUtils.getId(mContext, "back_button"));
        mBackrl.setOnClickListener(this);

        mPhoneEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_mobile"));

        mPwdEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_pwd"));
        mPwdConfirmEdit = mView.findViewById(ResourceUtils.getId(mContext, "set_pwd_confirm_edit"));
        // Combining the text class with the password variation masks the characters as they are
        // typed.
        mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // With saved state turned off, Android does not restore the typed passwords when the view
        // is recreated.
        mPwdEdit.setSaveEnabled(false);
        mPwdConfirmEdit.setSaveEnabled(false);
        mPwd_different_tip = mView.findViewById(ResourceUtils.getId(mContext, "pwd_different_tip"));
        mIphone_length_error = mView.findViewById(ResourceUtils.getId(mContext, "iphone_length_error"));
        // Shows the length error whenever the phone field is not exactly 11 characters, e.g. 10
        // digits shows it and 11 hides it; it only toggles the label and leaves the submit button
        // alone.
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(mPhoneEdit.getText().length()!=11){
                    mIphone_length_error.setVisibility(View.VISIBLE);
                }else{
                    mIphone_length_error.setVisibility(View.INVISIBLE);
                }

            }
        });
        // Checks the new password against the 6 to 20 range: "abc12" (5 characters) shows the
        // error and clears passwordLengthValid, while "abc123" (6) hides it. The watcher reads
        // mPwd_lenght_error and mLoginBtn, which init assigns further down; nothing fires before
        // then because the field stays empty until the user types.
        mPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                if (str.length() < 6 || str.length() > 20) {
                    mPwd_lenght_error.setVisibility(View.VISIBLE);
                    passwordLengthValid = false;
                } else {
                    mPwd_lenght_error.setVisibility(View.INVISIBLE);
                    passwordLengthValid = true;
                }
                // codeComplete is set by the code watcher once the code has 6 characters.
                if (codeComplete && passwordLengthValid) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
            }
        });
        // Runs on each change to the confirmation field. It recomputes the length flag from this
        // field's text, compares that text with the password field, shows the mismatch tip if they
        // differ, and enables submit only when length, code and match all hold. Editing the first
        // password afterwards does not run this comparison again.
        mPwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // This writes the same passwordLengthValid as the password field, so whichever
                // field was edited last decides its value.
                if (str.length() < 6 || str.length() > 20) {
                    passwordLengthValid = false;
                } else {
                    passwordLengthValid = true;
                }
                passwordsMatch = str.equals(mPwdEdit.getText().toString());
                if (!passwordsMatch) {
                    mPwd_different_tip.setVisibility(View.VISIBLE);

                } else {
                    mPwd_different_tip.setVisibility(View.INVISIBLE);
                }
                if (passwordLengthValid && codeComplete && passwordsMatch) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
            }
        });

        // The later mPhoneEdit.requestFocus at the end of init takes over, so the phone field ends
        // up focused.
        mPwdEdit.requestFocus();

        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_code"));
        // Sets codeComplete only for exactly 6 characters and enables or disables the submit
        // button from that flag alone.
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                codeComplete = editable.toString().length() == 6;
                if (codeComplete) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
            }
        });
        mPwd_lenght_error = mView.findViewById(ResourceUtils.getId(mContext, "pwd_lenght_error"));
        mPwd_lenght_error.setOnClickListener(this);
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "mobile_get_verify_code_btn"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
        mLoginBtn.setOnClickListener(this);
        // Starts disabled, so submit stays off until a watcher enables it.
        mLoginBtn.setEnabled(false);
        mPhoneEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        mPhoneEdit.requestFocus();
    }

    /**
     * Starts the cooldown for the get-code button, using the remaining time reported by
     * DodUserManager in seconds.
     */
    private void createCountDownTimer() {
        int verifyCodeTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (verifyCodeTime <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
            mCountDownTimer = null;
        }
        mGetVerifyCodeBtn.setEnabled(false);
        // Seconds become milliseconds, with one tick per second: 60 gives a 60000 ms timer, and a
        // tick with 59980 ms left shows 59 followed by the countdown suffix string.
        mCountDownTimer = new CountDownTimer(verifyCodeTime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                if (mGetVerifyCodeBtn != null) {
                    mGetVerifyCodeBtn.setText((int) (l / 1000) +mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "black")));

                }
                // Each tick also reads the manager's remaining time again, so the button is reset
                // early once the manager reports zero or less.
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
    public void onClick(View view) {
        super.onClick(view);
        // Submit path: the password must be 6 to 20 characters and equal to the confirmation, and
        // each failure shows a toast and returns.
        if (view == mLoginBtn) {
            String pwd = mPwdEdit.getText().toString();
            String confirmPwd = mPwdConfirmEdit.getText().toString();
            if (pwd.length()<6||pwd.length()>20) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "invalid_pwd_empty"));
                return;
            }
            if (!pwd.equals(confirmPwd)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_set_pwd_check_error"));
                return;
            }
            String verifyCode = mVerifyCodeEdit.getText().toString();
            String phoneNum = mPhoneEdit.getText().toString();
            // The confirmed password is handed to DodUserManager before the phone number and code
            // are checked, so it is stored even when the request below is not sent.
            DodUserManager.getInstance().setmTmpPwd(confirmPwd);
            // The token request goes out only for a non-empty phone number that DodSdkUtils
            // accepts and a code of exactly 6 characters; otherwise a toast asks for the code.
            if (phoneNum.length() > 0 && DodSdkUtils.isPhoneNumberValid(phoneNum) && verifyCode.length() == 6) {
                DodUserManager.getInstance().mobileVerifyCodeGetToken(phoneNum, verifyCode);
                DodSdkUtils.showProgressDialog(this, false);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
            }
        } else if (view == mBackrl) {
            // Back button: runs the base class's ColseMask before closing this fragment through
            // the fragment manager.
            ColseMask();
            DodSdkUtils.closeFragment(this, getFragmentManager());

        } else if (view == mGetVerifyCodeBtn) {
            String phoneNum = mPhoneEdit.getText().toString();
            // The SMS is requested only for a phone number DodSdkUtils accepts; the cooldown timer
            // then starts and any progress dialog is hidden.
            if (phoneNum.length() > 0 && DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                DodUserManager.getInstance().mobileSendSms(phoneNum);
                createCountDownTimer();
                DodSdkUtils.hideProgressDialog(this);

            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer so its ticks stop writing to the button of the view being torn down.
        reCountButtonOk();
    }

    /**
     * Returns the get-code button to its enabled, green get-code state and cancels the running
     * timer if there is one. Both timer callbacks and the lifecycle methods call it, and it does
     * nothing before the button has been found.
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
