/*
 * Collects a name and an ID number and checks both with DodSdkUtils before anything is sent. It
 * then passes them to DodUserManager.setRealName and keeps a progress dialog up while the request
 * runs. Both setters must be called before the view is created: setShowClose is read in init to
 * decide whether the close button shows, and setAccountCenterPush decides where closing leads.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

/**
 * 实名认证：姓名和身份证号，结果回到 DodLoginBaseFragment.onRealNameMsg
 */
public class DodAccountRealNameAgainFragment extends DodLoginBaseFragment {
    private View mCloseView;
    private EditText mNameEdit;
    private EditText mIdCardEdit;
    private Button mCommitBtn;
    /**
     * False unless setShowClose(true) is called before onCreateView, in which case the close
     * button stays visible.
     */
    private boolean mShowClose = false;
    /**
     * True only when the account center pushed this page; closing then returns to the center
     * instead of finishing.
     */
    private boolean isAccountCenterPush = false;

    public void setShowClose(boolean showClose) {
        mShowClose = showClose;
    }

    public void setAccountCenterPush(boolean accountCenterPush) {
        isAccountCenterPush = accountCenterPush;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_account_relname_again_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mCloseView = mView.findViewById(ResourceUtils.getId(mContext, "close_btn"));
        mCloseView.setOnClickListener(this);
        if (!mShowClose) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout doesn't shift.
            mCloseView.setVisibility(View.INVISIBLE);
        }
        mNameEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "realname_view"));
        mIdCardEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "realid"));
        mCommitBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "commit_button"));
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mCommitBtn) {
            // Trimmed, so that spaces at either end don't fail the checks or reach the server.
            String name = mNameEdit.getText().toString().trim();
            String idCard = mIdCardEdit.getText().toString().trim();
            // The name is checked before the ID. The first failure shows its own toast and nothing
            // is sent.
            if (!DodSdkUtils.isLegalName(name)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_center_realname_nameerror"));
                return;
            }
            if (!DodSdkUtils.isLegalId(idCard)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_center_realname_iderror"));
                return;
            }
            DodUserManager.getInstance().setRealName(name, idCard);
            // The activities shown here also hide this dialog in their onDestroy.
            DodSdkUtils.showProgressDialog(this, false);
        } else if (v == mCloseView) {
            // 从个人中心进入的回到个人中心，否则关闭
            if (isAccountCenterPush) {
                // Puts the account-center fragment back into rl_login_root in place of this one.
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstanec(), getFragmentManager(),
                        DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                finish();
            }
        }
    }
}
