/*
 * Collects a phone number, an SMS code and a password typed twice, then registers a mobile account
 * with them through DodUserManager. The text watchers set in init keep three flags, and the submit
 * button is enabled only while all three hold; the phone watcher only shows or hides a length tip.
 * Clicking the code button checks the agreement box and the number, requests the SMS and starts a
 * countdown that ticks each second, with its length read from DodUserManager; reCountButtonOk
 * cancels it and restores the button. One retained instance is shared through a static field, so
 * the flags and the timer field outlive a single view. For that reason each new view resets them,
 * init clearing the flags and reCountButtonOk cancelling the timer.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

/**
 * 手机绑定
 *
 */

public class DodMobileBindFragment extends DodLoginBaseFragment {
    private TextView mTitle;
    private CheckBox xieyiChk;
    private TextView mFuwuXieyi;
    private TextView mYinsiXieyi;
    private EditText mPhoneEdit;
    private EditText mVerifyCodeEdit;
    private EditText mPwdEdit;
    private EditText mPwdConfirmEdit;
    private  TextView mPwd_different_tip;
    private TextView mPwd_lenght_error;
    private TextView mIphone_length_error;
    private TextView mGetVerifyCodeBtn;
    private Button mLoginBtn;

    /**
     * Set by createCountDownTimer and cancelled by reCountButtonOk, which runs when a view is
     * created, when it is destroyed and when a countdown ends.
     */
    private CountDownTimer mCountDownTimer;
    private View mCloseView;
    /**
     * Held statically so that newInstanec returns the same fragment on every call once it has been
     * created.
     */
    private static DodMobileBindFragment dodBindMobileragment;
    /**
     * Static, so a value set through setAccountCenterPush applies to the whole class until it is
     * set again; the close button reads it to pick the next screen.
     */
    private static boolean isAccountCenterPush = false;
    private static boolean mShowClose = false;

    public void setAccountCenterPush(boolean accuntPush){
        isAccountCenterPush = accuntPush;
    }

    public void setShowClose(boolean showClose){
        mShowClose = showClose;
    }

    public static DodMobileBindFragment newInstanec() {

        if(dodBindMobileragment == null){
            dodBindMobileragment =  new DodMobileBindFragment();
        }

        return dodBindMobileragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes; only the view is rebuilt, each time
        // through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates by resource name with a null parent, so the container passed in gives no layout
        // params to the root view.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_bind_layout"), null);
        init();
        // Cancels any countdown left from an earlier view and shows the code button in its ready
        // state.
        reCountButtonOk();
        return mView;
    }

    /**
     * The password and code watchers combine these flags to enable the submit button. codeComplete
     * tracks the code length, passwordLengthValid the password length and passwordsMatch whether
     * the confirm field matches the password.
     */
    private boolean codeComplete = false;
    private boolean passwordLengthValid = false;
    private boolean passwordsMatch = false;

    private void init() {
        // The fields of a new view start empty, so the flags of an earlier view are cleared too.
        codeComplete = false;
        passwordLengthValid = false;
        passwordsMatch = false;
        mCloseView = mView.findViewById(ResourceUtils.getId(mContext, "close_btn"));
        mCloseView.setOnClickListener(this);
        mPhoneEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_mobile"));
        mPwdEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_pwd"));
        mPwdConfirmEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "set_pwd_confirm_edit"));
        // Both password fields are masked, and setSaveEnabled(false) keeps their text out of the
        // saved view state, so a rebuilt view starts empty, as the cleared flags assume.
        mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdEdit.setSaveEnabled(false);
        mPwdConfirmEdit.setSaveEnabled(false);
        mPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Valid lengths are 6 to 20 inclusive: 5 characters shows the length tip and
                // clears the flag, while 6 or 20 hide it.
                if (str.length() >= 6 && str.length() <= 20) {
                    passwordLengthValid = true;
                    mPwd_lenght_error.setVisibility(View.INVISIBLE);

                } else {
                    mPwd_lenght_error.setVisibility(View.VISIBLE);
                    passwordLengthValid = false;
                }
                // Compares with the confirm field, so changing the first password after the
                // confirm was typed can disable the button again.
                passwordsMatch = str.equals(mPwdConfirmEdit.getText().toString());
                if (codeComplete && passwordLengthValid && passwordsMatch) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }

            }
        });

        mPwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();

                // The confirm field writes passwordLengthValid too, so the flag reflects whichever
                // password field was edited last.
                if (str.length() < 6 || str.length() > 20) {
                    passwordLengthValid = false;
                } else {
                    passwordLengthValid = true;
                }
                // The tip is only refreshed when the confirm field changes. Editing the first
                // password re-checks the match for the button but leaves the tip as it was.
                String pwd = mPwdEdit.getText().toString();
                if(str.equals(pwd)){
                    passwordsMatch = true;
                } else {
                    passwordsMatch = false;
                }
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
        mPwdEdit.requestFocus();
        mTitle = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "title"));

        mVerifyCodeEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_code"));
        mIphone_length_error = (TextView)mView.findViewById(ResourceUtils.getId(mContext,"iphone_length_error"));
        mPwd_different_tip = (TextView)mView.findViewById(ResourceUtils.getId(mContext,"pwd_different_tip"));
        mPwd_lenght_error = (TextView)mView.findViewById(ResourceUtils.getId(mContext,"pwd_lenght_error"));
        mPwd_lenght_error.setOnClickListener(this);
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int count = mPhoneEdit.getText().length();
                // Any length other than 11 shows the tip; the phone number never changes the
                // submit button, and full validation waits for a click.
                if (count != 11) {
                    mIphone_length_error.setVisibility(View.VISIBLE);
                } else {
                    mIphone_length_error.setVisibility(View.INVISIBLE);
                }
            }
        });
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = s.toString().length();
                // Enables submit only when the code is exactly 6 characters and the password flags
                // hold as well.
                codeComplete = count == 6;
                if (codeComplete && passwordLengthValid && passwordsMatch) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }

            }
        });

        mGetVerifyCodeBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "mobile_get_verify_code_btn"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        xieyiChk = (CheckBox) mView.findViewById(ResourceUtils.getId(mContext, "CheckBoxxieyi"));
        xieyiChk.setOnClickListener(this);
        mFuwuXieyi = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "textXieyi"));
        mFuwuXieyi.setOnClickListener(this);
        mYinsiXieyi = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "yinsiXieyi"));
        mYinsiXieyi.setOnClickListener(this);
        mLoginBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
        mLoginBtn.setOnClickListener(this);
        // Starts disabled; only the password watchers and the code watcher enable it.
        mLoginBtn.setEnabled(false);
        mPhoneEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        // This request comes after the one on the password field, so the phone field holds the
        // focus when the view first shows.
        mPhoneEdit.requestFocus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores the checkbox from the agreement value in DodUserManager, which a click on the
        // checkbox writes, so the choice survives the fragment being hidden and shown again.
        if (!hidden) {

            // 协议对勾
            xieyiChk.setChecked(DodUserManager.getInstance().getagreeValue());

        }
    }

    private void createCountDownTimer() {
        // Remaining wait in seconds, as DodUserManager keeps it.
        int time = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (time <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
            mCountDownTimer = null;
        }
        mGetVerifyCodeBtn.setEnabled(false);
        // Runs for time seconds and ticks once per second; for example, time 60 gives a 60000 ms
        // timer.
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (mGetVerifyCodeBtn != null) {
                    // Shows the whole seconds left followed by the countdown text; for example,
                    // 42500 ms left shows 42.
                    String text = (int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown"));
                    mGetVerifyCodeBtn.setText(text);
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "black")));
                }

                // Reads the manager's value again on each tick, so the button resets early once
                // DodUserManager reports no wait left.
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
        // The base class handles every click first; the branches below react only to this
        // fragment's own views.
        super.onClick(v);
        if (v == mGetVerifyCodeBtn) {
            //点击获取验证码
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_reg_verify_code_click");
            String phoneNum = mPhoneEdit.getText().toString();
            // The agreement check runs before the number check, so an unticked box shows its toast
            // whatever number was entered.
            if (!xieyiChk.isChecked()) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            if (phoneNum.length() <= 0 || !DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
            // The countdown starts right after the request is made and does not wait for its
            // result.
            DodUserManager.getInstance().bindMobileSendSms(phoneNum);
            createCountDownTimer();
            DodSdkUtils.hideProgressDialog(this);
        } else if (v == mLoginBtn) {

            if (!xieyiChk.isChecked()) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            String verifyCode = mVerifyCodeEdit.getText().toString();
            String phoneNum = mPhoneEdit.getText().toString();
            // The password comes from the confirm field; the watchers enable this button only
            // while it equals the first field.
            String pwdString = mPwdConfirmEdit.getText().toString();

            // Bad input lands here. A number that is not 11 long or fails validation shows the
            // length toast, and an empty code shows the code toast. A valid number with a code of
            // any other length returns with no toast.
            if (phoneNum.length() <= 0 || !DodSdkUtils.isPhoneNumberValid(phoneNum)
                    || verifyCode.length() != 6) {

                if (phoneNum.length() != 11 || !DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                    ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_iphone_length_error"));
                    return;
                }
                if (verifyCode.length() == 0) {
                    ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                    return;
                }

            } else {
                // Ends a logged-in session before the new account is registered.
                if (DodUserManager.getInstance().isLogined()) {
                    // 这个地方只是进行退出登录
                    DodUserManager.getInstance().logout();
                }

                DodUserManager.getInstance().regMoblieAccount(phoneNum, verifyCode,pwdString);
                // Shows the progress dialog after the registration request has been sent.
                DodSdkUtils.showProgressDialog(this, false);
            }
        } else if (v == mCloseView) {
            DodSdkLogger.e("DodSdk", "hasTime :" + DodUserManager.getInstance().hasOnlineTime());
            // Closes this fragment, then puts the next one into the rl_login_root container: the
            // account center when the static push flag is set, otherwise the password verify
            // fragment.
            DodSdkUtils.closeFragment(DodMobileBindFragment.this, getFragmentManager());

            if (isAccountCenterPush) {
                DodSdkUtils.removeToFragment(DodMobileBindFragment.this,
                        DodAccountCenterFragment.newInstanec(),
                        getFragmentManager(), DodAccountCenterFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));

            } else {
                DodSdkUtils.removeToFragment(DodMobileBindFragment.this,
                        DodMobileVerifyPwdFragment.newInstanec(),
                        getFragmentManager(), DodMobileVerifyPwdFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            }

        } else if (v == xieyiChk) {
            // Stores the tick state so that onHiddenChanged can restore it later.
            DodUserManager.getInstance().setagreeXie(xieyiChk.isChecked());
        } else if (v == mFuwuXieyi) {
            // Both agreement links reuse the single DodXieyiFragment instance, set its type and
            // show it on top of this one, which stays in place.
            DodXieyiFragment fragment = DodXieyiFragment.newInstanec();
            fragment.SetShowType(DodXieyiFragment.XieYiType.yongHuXieYiType);
            DodSdkUtils.showFragment(fragment, getFragmentManager(),
                    DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

        } else if (v == mYinsiXieyi) {
            DodXieyiFragment fragment = DodXieyiFragment.newInstanec();
            fragment.SetShowType(DodXieyiFragment.XieYiType.yinsiZhengCeType);
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodXieyiFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));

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
     * text and its light green colour. It does nothing until init has found the button.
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
