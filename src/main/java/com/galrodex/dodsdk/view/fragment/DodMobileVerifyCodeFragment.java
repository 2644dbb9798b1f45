/*
 * Drives the SMS-code login step: it shows the phone number already held by DodUserManager, lets
 * the user request a code for that number, and submits the typed code to DodUserManager. A text
 * watcher enables the login button only for a 6-character code. A CountDownTimer, sized from
 * DodUserManager's request-code time, locks the get-code button between requests, and
 * reCountButtonOk resets it on view creation, timer finish and view destruction.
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
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

public class DodMobileVerifyCodeFragment extends DodLoginBaseFragment {
    private static DodMobileVerifyCodeFragment dodMobileVerifyCodeFragment;
    private TextView mMobileDescText;
    private EditText mVerifyCodeEdit;

    private TextView mGetVerifyCodeBtn;
    private Button mLoginBtn;
    private CountDownTimer mCountDownTimer;
    /**
     * Written into the inherited KEY field each time the view is created.
     */
    private final String key="MobileVerfyCode_Login";

    /**
     * Creates one shared instance on the first call and returns it on every later call.
     */
    public static DodMobileVerifyCodeFragment newInstanec() {
        if (dodMobileVerifyCodeFragment == null) {
            dodMobileVerifyCodeFragment = new DodMobileVerifyCodeFragment();
        }
        return dodMobileVerifyCodeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object and its timer reference across activity recreation while the views are
        // rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KEY = key;
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_login_verify_code_layout"), null);
        init();
        // Cancels any timer the retained instance kept from an earlier view and shows the idle
        // get-code button.
        reCountButtonOk();
        return mView;
    }

    private void init() {
        mMobileDescText = mView.findViewById(ResourceUtils.getId(mContext, "mobile_desc_text"));
        // Concatenating with "" turns whatever the getter returns into text; this label is also
        // the number the code is later sent to.
        mMobileDescText.setText(DodUserManager.getInstance().getLoginPhoneNum() + "");
        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "edit_login_verify_code"));
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Login is enabled only at exactly 6 characters, so 5 or 7 keeps it disabled.
                if(editable.toString().length() != 6) {
                    mLoginBtn.setEnabled(false);
                } else {
                    mLoginBtn.setEnabled(true);
                }
            }
        });
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "mobile_get_verify_code_btn"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "login_button"));
        mLoginBtn.setOnClickListener(this);
        mLoginBtn.setEnabled(false);

    }

    private void createCountDownTimer() {
        int verifyCodeTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if(verifyCodeTime <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
            mCountDownTimer = null;
        }
        mGetVerifyCodeBtn.setEnabled(false);
        // Remaining seconds become milliseconds, with one tick per second. Unlike the
        // reset-password screen, the button shows only the bare number of seconds, and each tick
        // does not check the manager's time again.
        mCountDownTimer = new CountDownTimer(verifyCodeTime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                if(mGetVerifyCodeBtn != null) {
                    mGetVerifyCodeBtn.setText((int) (l/1000)+"");
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "black")));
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
        if(view == mGetVerifyCodeBtn) {
            // Sends the SMS to the number shown in the label, then starts the cooldown and hides
            // any progress dialog.
            DodUserManager.getInstance().mobileSendSms(mMobileDescText.getText().toString());
            createCountDownTimer();
            DodSdkUtils.hideProgressDialog(this);
        }else if(view == mLoginBtn) {
            String verifyCode = mVerifyCodeEdit.getText().toString();
            // Only an empty code is rejected here; the watcher already keeps the button disabled
            // unless the code has 6 characters.
            if(verifyCode.length() == 0) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                return;
            }
            // Only the code is passed to DodUserManager, and a progress dialog is shown
            // afterwards.
            DodUserManager.getInstance().mobileVerifyCode(verifyCode);
            DodSdkUtils.showProgressDialog(this, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so its callbacks no longer update the button of the destroyed view.
        reCountButtonOk();
    }

    /**
     * Cancels the timer when one exists and restores the enabled, green get-code label; does
     * nothing before the button has been found.
     */
    private void reCountButtonOk() {
        if(mGetVerifyCodeBtn != null) {
            if(mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));

        }
    }
}
