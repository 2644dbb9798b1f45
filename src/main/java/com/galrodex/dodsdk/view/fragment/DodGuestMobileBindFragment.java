/*
 * Binds a phone number to the logged-in account in two steps. Asking for a code sends an SMS
 * through DodUserManager and starts a countdown that keeps the button disabled. Binding checks the
 * phone number, a 6-character code, a password of 6 to 20 characters and its confirmation, then
 * calls bindMobileVerifyCode with a progress dialog showing. Both the instance and the
 * account-center flag are static, so every caller shares one fragment and the last flag set. The
 * countdown length comes from getRequestVerifyCodeTime, which is read again on every tick.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * 已登录账号绑定手机号（游客升级），不退出登录；结果回到 DodLoginBaseFragment.onBindMobileMsg
 */
public class DodGuestMobileBindFragment extends DodLoginBaseFragment {
    /**
     * Created once and returned by every newInstanec call, so the same object comes back after it
     * has been removed.
     */
    private static DodGuestMobileBindFragment dodGuestMobileBindFragment;
    /**
     * Static, so a value set for one visit carries into the next unless a caller sets it again, as
     * DodGuestUpGradeTipsFragment does.
     */
    private static boolean isAccountCenterPush = false;

    private View mCloseView;
    private EditText mPhoneEdit;
    private EditText mVerifyCodeEdit;
    private EditText mPwdEdit;
    private EditText mPwdConfirmEdit;
    private TextView mGetVerifyCodeBtn;
    private Button mBindBtn;
    private CountDownTimer mCountDownTimer;

    public static DodGuestMobileBindFragment newInstanec() {
        if (dodGuestMobileBindFragment == null) {
            dodGuestMobileBindFragment = new DodGuestMobileBindFragment();
        }
        return dodGuestMobileBindFragment;
    }

    public void setAccountCenterPush(boolean accountCenterPush) {
        isAccountCenterPush = accountCenterPush;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_guest_mobile_bind_layout"), null);
        mCloseView = mView.findViewById(ResourceUtils.getId(mContext, "close_btn"));
        mCloseView.setOnClickListener(this);
        mPhoneEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_mobile"));
        mVerifyCodeEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_code"));
        mPwdEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_pwd"));
        mPwdConfirmEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "set_pwd_confirm_edit"));
        mGetVerifyCodeBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "mobile_get_verify_code_btn"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mBindBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
        mBindBtn.setOnClickListener(this);
        // Resets the code button on each new view, since a reused instance can still hold a timer
        // from its previous view.
        reCountButtonOk();
        return mView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read untrimmed for every button, so any spaces typed are passed to the validity checks
        // and the requests.
        String phoneNum = mPhoneEdit.getText().toString();
        if (v == mGetVerifyCodeBtn) {
            if (!DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
            // The countdown starts as soon as the request is sent, without waiting for an answer.
            DodUserManager.getInstance().bindMobileSendSms(phoneNum);
            createCountDownTimer();
        } else if (v == mBindBtn) {
            String verifyCode = mVerifyCodeEdit.getText().toString();
            String pwd = mPwdEdit.getText().toString();
            if (!DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
            // Only the length is checked, so any six characters pass.
            if (verifyCode.length() != 6) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                return;
            }
            // For example, a 5- or 21-character password is rejected, while 6 and 20 characters
            // pass.
            if (pwd.length() < 6 || pwd.length() > 20) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "invalid_pwd_empty"));
                return;
            }
            // The confirmation must match exactly, including case.
            if (!pwd.equals(mPwdConfirmEdit.getText().toString())) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_set_pwd_check_error"));
                return;
            }
            DodUserManager.getInstance().bindMobileVerifyCode(phoneNum, verifyCode, pwd);
            DodSdkUtils.showProgressDialog(this, false);
        } else if (v == mCloseView) {
            // 个人中心还在下面，关掉本页即回到个人中心
            if (isAccountCenterPush) {
                DodSdkUtils.closeFragment(this, getFragmentManager());
            } else {
                finish();
            }
        }
    }

    private void createCountDownTimer() {
        // Disabled for the whole countdown so that no second SMS can be requested; reCountButtonOk
        // enables it again.
        mGetVerifyCodeBtn.setEnabled(false);
        // Runs for the cooldown in seconds times 1000 and ticks every 1000 ms. For example, a
        // cooldown of 60 gives 60000 ms.
        mCountDownTimer = new CountDownTimer(DodUserManager.getInstance().getRequestVerifyCodeTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated, followed by the countdown suffix; at 59500
                // ms left the label starts with 59.
                mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                // 发送失败时冷却时间被清零，可以马上重新获取
                if (DodUserManager.getInstance().getRequestVerifyCodeTime() <= 0) {
                    // reCountButtonOk cancels this same timer, so no further ticks and no onFinish
                    // follow.
                    reCountButtonOk();
                }
            }

            @Override
            public void onFinish() {
                // Reached only when the full time passes without the cooldown being cleared.
                reCountButtonOk();
            }
        };
        mCountDownTimer.start();
    }

    private void reCountButtonOk() {
        // The timer is null until the first code request.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mGetVerifyCodeBtn.setEnabled(true);
        // setText with an int treats it as a string resource id, so this shows the "get code"
        // text.
        mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer together with the view, so no ticks write to the button of a destroyed
        // view and the reused instance starts clean.
        reCountButtonOk();
    }
}
