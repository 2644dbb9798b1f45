/*
 * Runs login by phone number and texted code: the user types a number, asks DodUserManager to send
 * a code, then submits that code. DodUserManager holds the chosen phone number and the remaining
 * cooldown for code requests. One shared instance is kept in a static field and retained across
 * configuration changes. The phone field is filled from mOldStr or the first remembered account
 * when the view is built, and from mOldStr again whenever the fragment is shown. A CountDownTimer
 * keeps the request button disabled during the cooldown, and reCountButtonOk cancels it and
 * restores the button.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

@SuppressLint("ClickableViewAccessibility")
public class DodMobileLoginFragment extends DodLoginBaseFragment {

    /**
     * Shared instance returned by newInstanec; it outlives any one view, so init binds the view
     * fields again each time onCreateView runs.
     */
    private static DodMobileLoginFragment mobileLoginFragment;

    private RelativeLayout mBackrl;

    private Button mLoginBtn;

    private EditText mPhoneEdit;

    private EditText mVerifyCodeEdit;

    private TextView mGetVerifyCodeBtn;

    private CountDownTimer mCountDownTimer;

    private TextView mMobile_pwd_login;

    private TextView mIphone_length_error;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so fields
     * such as mOldStr carry over between visits.
     */
    public static DodMobileLoginFragment newInstanec() {
        if (mobileLoginFragment == null) {
            mobileLoginFragment = new DodMobileLoginFragment();
        }
        return mobileLoginFragment;
    }

    /**
     * Phone text to put back into the field; in init it wins over the remembered accounts when
     * non-empty, and onHiddenChanged reapplies it whenever it is non-null.
     */
    public String mOldStr;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible; mPhoneEdit is null until init has run,
        // hence the null check before restoring the text.
        if (!hidden) {
            initAutoCompleteAccounts(TYPE_AUTO_PHONE);
            if (mPhoneEdit != null && mOldStr != null) {
                mPhoneEdit.setText(mOldStr);
                mPhoneEdit.setSelection(mOldStr.length());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object across configuration changes, in line with the static instance above.
        setRetainInstance(true);
        initAutoCompleteAccounts(TYPE_AUTO_PHONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_login_layout"), null);
        init();

        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_pull_up_succ");

        // The screen starts with the request button enabled and any timer from an earlier view
        // cancelled.
        reCountButtonOk();
        return mView;
    }

    private void init() {

        mBackrl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext, "back_button_rl"));
        mBackrl.setOnClickListener(this);

        mLoginBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "login_button"));
        mLoginBtn.setOnClickListener(this);

        mPhoneEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_mobile"));
        mMobile_pwd_login = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "mobile_pwd_login"));
        mMobile_pwd_login.setOnClickListener(this);
        mIphone_length_error = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "iphone_length_error"));
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Shows the length hint for any length other than 11, such as 10 or 12 characters; an
            // empty field also shows it until a request click on an empty field hides it.
            @Override
            public void afterTextChanged(Editable s) {
                if (mPhoneEdit.getText().length() != 11) {
                    mIphone_length_error.setVisibility(View.VISIBLE);
                } else {
                    mIphone_length_error.setVisibility(View.INVISIBLE);
                }
            }
        });

        mVerifyCodeEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_code"));
        // Both fields skip the framework's saving and restoring of view state, so the text set
        // below is what the user sees.
        mPhoneEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        mGetVerifyCodeBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "mobile_get_verify_code_btn"));
        mGetVerifyCodeBtn.setOnClickListener(this);

        if (mOldStr !=null && !mOldStr.isEmpty()) {
            mPhoneEdit.setText(mOldStr);
            mPhoneEdit.setSelection(mOldStr.length());
        } else {
            // With no saved text, the first remembered account is used: String.split treats mFenge
            // as a regular expression, and the part before the first match is taken as the phone
            // number.
            if (mAccount_pwd!= null && mAccount_pwd.size() > 0) {
                String[] split = mAccount_pwd.get(0).split(mFenge);
                if (split.length > 0) {
                    mPhoneEdit.setText(split[0]);
                    mPhoneEdit.setSelection(split[0].length());
                }

            }
        }
        mPhoneEdit.requestFocus();
    }

    private void createCountDownTimer() {
        // Cooldown in seconds; it is multiplied by 1000 for the timer, so 60 gives a 60000 ms run
        // ticking every 1000 ms.
        int count = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (count <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
            mCountDownTimer = null;
        }

        mGetVerifyCodeBtn.setEnabled(false);
        mCountDownTimer = new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mGetVerifyCodeBtn != null) {
                    // The label shows whole seconds left followed by the countdown suffix, e.g.
                    // 59999 ms gives 59.
                    mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + (mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown"))));
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "black")));
                }

                // Resets the button early if DodUserManager reports the cooldown over before the
                // timer itself finishes.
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
        // Back cancels the timer first, then swaps this fragment for the account login screen
        // inside rl_login_root.
        if (view == mBackrl) {
            reCountButtonOk();
            DodSdkUtils.removeToFragment(this, DodAccountLoginFragment.newInstanec(), getFragmentManager(), DodAccountLoginFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));

        } else if (view == mGetVerifyCodeBtn) {

            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_verify_code_click");
            String phoneNum = mPhoneEdit.getText().toString();
            // Only a non-empty number that passes isPhoneNumberValid is stored and used to request
            // a code; the countdown then starts, the progress dialog is hidden and focus moves to
            // the code field with the keyboard open.
            if (phoneNum.length() > 0 && DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                DodUserManager.getInstance().setLoginPhoneNum(phoneNum);
                DodUserManager.getInstance().mobileLoginCheck();

                createCountDownTimer();
                DodSdkUtils.hideProgressDialog(this);
                setFocusable(mVerifyCodeEdit);
            } else if (phoneNum.length() == 0) {
                mIphone_length_error.setVisibility(View.INVISIBLE);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }
        } else if (view == mLoginBtn) {

            String verifyCode = mVerifyCodeEdit.getText().toString();
            if (verifyCode.length() == 0)  {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
            } else {
                // Any current session is logged out before the code is handed to DodUserManager,
                // and the progress dialog is shown after the request is made.
                if (DodUserManager.getInstance().isLogined()) {
                    DodUserManager.getInstance().logout();
                }
                DodUserManager.getInstance().mobileVerifyCode(verifyCode);
                DodSdkUtils.showProgressDialog(this, false);
            }

        } else if (view == mMobile_pwd_login) {
            // Switches to the phone-and-password screen with hideToFragment, whereas back uses
            // removeToFragment.
            DodMobileVerifyPwdFragment fragment = DodMobileVerifyPwdFragment.newInstanec();
            DodSdkUtils.hideToFragment(this, fragment, getFragmentManager(), DodMobileVerifyPwdFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer along with the view so its callbacks stop writing to a button that is
        // no longer shown.
        reCountButtonOk();
    }

    /**
     * Does nothing until init has bound the button; after that it cancels any timer and restores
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

    /**
     * 设置可编辑可获取焦点
     * @param editText
     */
    private void setFocusable(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //请求获得焦点
        editText.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the code can be typed straight away.
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
