/*
 * Verifies the user's bound phone with an SMS code, or, in unbind mode, sends a code to a number
 * the user types and moves the binding from the old number to it. init reads the mode from
 * DodUserManager each time a view is inflated. In the normal mode the field shows the bound number
 * masked and read-only; in unbind mode the field is emptied and made editable, and the submit
 * label changes. onClick picks the number by the same flag, requests the code and starts a
 * countdown that ticks each second. On submit it chooses the server call by comparing the button
 * label with the change string, and reCountButtonOk cancels the countdown and restores the code
 * button.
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

/**
 * 原手机修改绑定
 */
public class DodMobileChangeFragment extends DodLoginBaseFragment {
    private TextView mPhoneEdit;
    private EditText mVerifyCodeEdit;

    private TextView mGetVerifyCodeBtn;
    private Button mLoginBtn;
    private RelativeLayout mBackrl;
    private TextView mRealid;

    private CountDownTimer mCountDownTimer;

    private static DodMobileBindFragment dodBindMobileragment;
    /**
     * Read from DodUserManager in init; it decides which number is used and what the field and the
     * submit button show.
     */
    private  boolean mIsUnBindMobile = false;
    public static DodMobileBindFragment newInstanec() {

        if(dodBindMobileragment == null){
            dodBindMobileragment =  new DodMobileBindFragment();
        }

        return dodBindMobileragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes; only the view is rebuilt in
        // onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_change_mobile_bind_layout"), null);
        init();
        reCountButtonOk();
        return mView;
    }

    private void init() {
        mBackrl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext,"back_button_rl"));
        mBackrl.setOnClickListener(this);
        mPhoneEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_mobile"));
        // The field cannot be edited by touch at first; unbind mode makes it editable again.
        mPhoneEdit.setFocusableInTouchMode(false);
        mVerifyCodeEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_code"));
        mVerifyCodeEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int codeLength = s.toString().length();
                        // Exactly 6 characters enables submit; the phone number is checked only
                        // when a button is clicked.
                        if (codeLength == 6) {
                            mLoginBtn.setEnabled(true);
                        } else {
                            mLoginBtn.setEnabled(false);
                        }
                    }
                }
        );
        mGetVerifyCodeBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "mobile_get_verify_code_btn"));
        mGetVerifyCodeBtn.setOnClickListener(this);

        mLoginBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
        mLoginBtn.setOnClickListener(this);
        mLoginBtn.setEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        mVerifyCodeEdit.requestFocus();

        String phoneString = DodUserManager.getInstance().getBingPhone();

        // Keeps the first 3 characters and everything from the 8th on; for example, 12345678901
        // becomes 123****8901. The bound number needs at least 7 characters, or substring throws.
        String phone = phoneString.substring(0, 3) + "****" + phoneString.substring(7);
        mPhoneEdit.setText(phone);
        mIsUnBindMobile = DodUserManager.getInstance().getmIsUnBindMobile();
        // Unbind mode clears the masked number so the user can type one, and it relabels the
        // submit button, a label onClick later uses to pick the server call.
        if (mIsUnBindMobile){
            mRealid = (TextView) mView.findViewById(ResourceUtils.getId(mContext,
                    "realid"));
            String text = mView.getResources().getString(ResourceUtils.getStringId(
                    mContext,"dod_account_center_bindphone_desc_text"));
            mRealid.setText(text);
            mPhoneEdit.setText("");
            mPhoneEdit.setFocusableInTouchMode(true);
            mPhoneEdit.setHint(mView.getResources().getString(ResourceUtils.getStringId(mContext,"dod_change_mobile_ed_hint_text")));
            mLoginBtn.setText(mView.getResources().getString(ResourceUtils.getStringId(mContext,"dod_change_mobile_btn_text")));
        }
    }


    private void createCountDownTimer() {
        int time = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (time <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
            mCountDownTimer = null;
        }
        mGetVerifyCodeBtn.setEnabled(false);
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mGetVerifyCodeBtn != null) {
                    String text = (int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown"));
                    mGetVerifyCodeBtn.setText(text);
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "black")));
                }

                int time = DodUserManager.getInstance().getRequestVerifyCodeTime();
                if (time <= 0) {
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
        if(v == mBackrl){
            // Runs ColseMask before this fragment is closed.
            ColseMask();
            DodSdkUtils.closeFragment(DodMobileChangeFragment.this, getFragmentManager());
        }
        else if (v == mGetVerifyCodeBtn) {
            String phoneNum = DodUserManager.getInstance().getBingPhone();
            if(mIsUnBindMobile){
                phoneNum = mPhoneEdit.getText().toString();
            }

            // Validates the number that is sent: the typed one in unbind mode, else the bound one.
            if (phoneNum.length() <= 0 || !DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
            // Both branches send to the number chosen above; unbind mode reads it from the field
            // again.
            if(mIsUnBindMobile){
                String  bindPhone = mPhoneEdit.getText().toString();
                DodUserManager.getInstance().oldMobileSendSms(bindPhone);
            }
            else {
                DodUserManager.getInstance().oldMobileSendSms(phoneNum);
            }
            // The countdown starts at once, without waiting for the SMS request to finish.
            createCountDownTimer();
            DodSdkUtils.hideProgressDialog(this);
        } else if (v == mLoginBtn) {
            String verifyCode = mVerifyCodeEdit.getText().toString();
            String phoneNum = DodUserManager.getInstance().getBingPhone();
            if(mIsUnBindMobile){
               phoneNum = mPhoneEdit.getText().toString();

            }
            // A number that is invalid or a code that is not exactly 6 characters gives the same
            // toast.
            if (phoneNum.length() <= 0 || !DodSdkUtils.isPhoneNumberValid(phoneNum)
                    || verifyCode.length() != 6) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                return;
            } else {
                // The button label decides the mode. The change label set in unbind mode sends the
                // typed new number, the code and the stored old number; any other label verifies
                // the chosen number with the code.
                if(mLoginBtn.getText().toString().equals(mView.getResources().getString(ResourceUtils.getStringId(mContext,"dod_change_mobile_btn_text")))){
                    String bingNewPhone = mPhoneEdit.getText().toString();
                    String bingOldPhone = DodUserManager.getInstance().getBingPhone();
                    DodUserManager.getInstance().oldMobileChangeToNewMobile(bingNewPhone,verifyCode,bingOldPhone);

                }else{
                    DodUserManager.getInstance().oldBindMobileVerifyCode(phoneNum,verifyCode);
                }


            }
            // Reached only after one of the two requests is made, because invalid input returns
            // earlier.
            DodSdkUtils.showProgressDialog(this, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown when the view goes away, so no tick keeps writing to the old view's
        // button.
        reCountButtonOk();
    }

    /**
     * Cancels any running countdown and puts the code button back to enabled, with its default
     * text and light green colour; it does nothing before init has found the button.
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
