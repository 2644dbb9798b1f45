/*
 * Provides the phone-number and password login form. One shared instance is retained across
 * recreation; onCreate and onHiddenChanged load phone autocomplete entries, and onCreateView sets
 * the inherited KEY, inflates the layout and runs init. init wires the views and the two text
 * watchers and prefills the fields, either from the first saved entry or from mOldStr. The
 * watchers enable the login button once the phone number passes isPhoneNumberValid and the
 * password has at least six characters. onClick checks the input again, starts mobileVerifyPwd,
 * and opens the account login, mobile login, reset-password or registration screens.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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

@SuppressLint("ClickableViewAccessibility")
public class DodMobileVerifyPwdFragment extends DodLoginBaseFragment {
    private static DodMobileVerifyPwdFragment dodMobileVerifyPwdFragment;

    private RelativeLayout mBackrl;
    private View mBackBtn;
    private EditText mPwdEdit;
    private Button mLoginBtn;
    /**
     * The flag is static, so a value set through setAccountCenterPush is shared by every instance
     * of this class.
     */
    private static boolean isAccountCenterPush = false;
    private EditText accountEdit;
    private TextView forget_pwd;
    private Button mReg_btn;
    private TextView login_verify_mobile;
    /**
     * The password watcher updates this flag, and the account watcher needs it together with
     * phoneValid before it enables login.
     */
    private boolean passwordLongEnough=false;
    private boolean phoneValid=true;
    /**
     * Account text to restore: when non-empty it wins over the saved account in init, and it is
     * applied again each time the fragment is unhidden.
     */
    public String mOldStr;
    /**
     * Copied into the inherited KEY in onCreateView.
     */
    private final String key="MobileVerfyPassword_Login";

    public static DodMobileVerifyPwdFragment newInstanec() {
        if (dodMobileVerifyPwdFragment == null) {
            dodMobileVerifyPwdFragment = new DodMobileVerifyPwdFragment();
        }
        return dodMobileVerifyPwdFragment;
    }

    public void setAccountCenterPush(boolean flag) {
        isAccountCenterPush = flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Loads the phone-type autocomplete entries in the base class before any view is built.
        initAutoCompleteAccounts(TYPE_AUTO_PHONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is revealed, the entries are reloaded and mOldStr is put back
        // with the cursor at its end; accountEdit stays null until the view has been built once.
        if (!hidden) {
            initAutoCompleteAccounts(TYPE_AUTO_PHONE);
            if (accountEdit != null && mOldStr!= null) {
                accountEdit.setText(mOldStr);
                accountEdit.setSelection(mOldStr.length());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // KEY is set before inflation so base-class code that reads it sees this screen's key.
        KEY = key;
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,
                "dod_mobile_login_verify_password_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mBackrl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext,
                "back_button_rl"));
        mBackrl.setOnClickListener(this);
        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "back_button"));
        mBackBtn.setOnClickListener(this);
        accountEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext,
                "edt_login_acc"));
        mPwdEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext,
                "edt_login_pwd"));
        mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mLoginBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "login_button"));

        // With view state saving off, the framework does not restore old text into these fields
        // when the view is recreated, so the prefill below decides what they show.
        accountEdit.setSaveEnabled(false);
        mPwdEdit.setSaveEnabled(false);
        mLoginBtn.setOnClickListener(this);
        mReg_btn = (Button) mView.findViewById(ResourceUtils.getId(mContext,
                "reg_btn"));
        mReg_btn.setOnClickListener(this);
        login_verify_mobile=(TextView) mView.findViewById(ResourceUtils.getId(mContext,
                "login_verify_mobile"));
        login_verify_mobile.setOnClickListener(this);
        forget_pwd=(TextView) mView.findViewById(ResourceUtils.getId(mContext,
                "forget_pwd"));
        forget_pwd.setOnClickListener(this);
        mPwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String  str=s.toString();
                // Example: "abc123" has length 6 and sets the flag to true, while "abc12" sets it
                // to false; this watcher never touches the button itself.
                if (str.length()>=6){
                    passwordLongEnough=true;
                }else {
                    passwordLongEnough=false;
                }
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is reset on every change, so an invalid number clears it. The button is
                // enabled only from this watcher, so both conditions are checked when the phone
                // text changes.
                phoneValid=false;
                if (DodSdkUtils.isPhoneNumberValid(s.toString())) {
                    phoneValid=true;
                }
                if (phoneValid && passwordLongEnough){
                    mLoginBtn.setEnabled(true);
                    // The phone number is stored in the user manager as soon as the form counts as
                    // complete.
                    DodUserManager.getInstance().setLoginPhoneNum(s.toString());
                }

            }
        });
        if (mAccount_pwd != null && mAccount_pwd.size()>0) {
            // saved entries are "account❣password"
            String[] split = mAccount_pwd.get(0).split(mFenge);
            if (split.length>1){
                mPwdEdit.setText(split[1]);
            }
            // A non-empty mOldStr replaces the saved account, but the password still comes from
            // the saved entry.
            if(mOldStr==null || mOldStr.isEmpty()){
                if (split.length>0){
                    accountEdit.setText(split[0]);
                    accountEdit.setSelection(split[0].length());
                }
            }else {
                accountEdit.setText(mOldStr);
                accountEdit.setSelection(mOldStr.length());
            }



        }else if(mOldStr != null && !mOldStr.isEmpty()){
            accountEdit.setText(mOldStr);
            accountEdit.setSelection(mOldStr.length());
        }
        accountEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only mBackBtn has a branch here; mBackrl's clicks reach this method but are left to the
        // base class.
        if (v == mBackBtn) {
            DodSdkUtils.removeToFragment(this,DodAccountLoginFragment.newInstanec(),getFragmentManager(),DodAccountLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }
        else if (v == mLoginBtn) {
            String phone=accountEdit.getText().toString();
            // Checking the length first shows the invalid-number toast for an empty field before
            // the validator runs.
            if(phone.length()==0||!DodSdkUtils.isPhoneNumberValid(phone)){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,
                        "dod_mobile_phone_num_invalid"));
                return;
            }
            String pwd=mPwdEdit.getText().toString();
            if (pwd.length()==0){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,
                        "invalid_pwd_empty"));
                return ;
            }
            // Any existing session is logged out before a new login is attempted.
            if(DodUserManager.getInstance().isLogined()) {
                DodUserManager.getInstance().logout();
            }
            // The phone number is passed through setLoginPhoneNum, because mobileVerifyPwd
            // receives only the password and a flag.
            DodUserManager.getInstance().setLoginPhoneNum(accountEdit.getText().toString());
            DodUserManager.getInstance().mobileVerifyPwd( pwd,false);
            // The progress dialog opens after the request has started; nothing in this class
            // closes it.
            DodSdkUtils.showProgressDialog(this, false);
        }else if (v == login_verify_mobile){
            // This form is hidden rather than removed, so its typed text survives a return.
            DodSdkUtils.hideToFragment(this,DodMobileLoginFragment.newInstanec(),getFragmentManager(),DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

        }else if (v == forget_pwd){
            DodMobileReSetPasswordFragment fragment = DodMobileReSetPasswordFragment.newInstanec();
            // The reset-password screen is opened as part of the login flow, not from the account
            // center.
            fragment.setAccountCenterPush(false);
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(),
                                     ResourceUtils.getId(mContext, "rl_login_root"));
        }else if (v == mReg_btn){
            // A registration click event is reported before the bind screen opens.
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_reg_click");
            DodSdkUtils.showFragment(DodMobileBindFragment.newInstanec(),getFragmentManager(),DodMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
