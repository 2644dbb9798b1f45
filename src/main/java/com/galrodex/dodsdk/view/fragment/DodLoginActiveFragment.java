/*
 * A login screen that takes an eight-character activation code and passes it to DodUserManager, or
 * cancels login when closed. newInstanec hands out one shared instance. onCreateView sets the
 * inherited KEY, inflates the layout by resource name and calls init to bind views and listeners.
 * The OK button starts disabled and a text watcher enables it only while the code is exactly eight
 * characters long.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

/**
 * 激活码登录界面
 */
public class DodLoginActiveFragment extends DodLoginBaseFragment {

    private static DodLoginActiveFragment dodLoginActiveFragment;
    private EditText mActiveEdit;
    private Button mGetActiveBtn, mOkBtn;
    private RelativeLayout mCloserl;
    private final String key = "Active_Login";

    /**
     * Creates the instance on the first call and returns that same object on every later call,
     * since it is kept in a static field.
     */
    public static DodLoginActiveFragment newInstanec() {
        if (dodLoginActiveFragment == null) {
            dodLoginActiveFragment = new DodLoginActiveFragment();
        }
        return dodLoginActiveFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the inherited KEY to "Active_Login" before the view is built.
        KEY = key;
        // The layout id is looked up by name at runtime and inflated without a parent.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_active_game_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mActiveEdit = mView.findViewById(ResourceUtils.getId(mContext, "active_active_code_edit"));
        mGetActiveBtn = mView.findViewById(ResourceUtils.getId(mContext, "active_get_active_btn"));
        mGetActiveBtn.setOnClickListener(this);
        mOkBtn = mView.findViewById(ResourceUtils.getId(mContext, "active_ok_btn"));
        mOkBtn.setOnClickListener(this);
        mOkBtn.setEnabled(false);
        mCloserl = mView.findViewById(ResourceUtils.getId(mContext, "close_lr"));
        mCloserl.setOnClickListener(this);
        mActiveEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an exact length enables OK: 7 or 9 characters leave it disabled. Spaces
                // count toward the length.
                if (editable.toString().length() == 8) {
                    mOkBtn.setEnabled(true);
                } else {
                    mOkBtn.setEnabled(false);
                }
            }
        });
        // Stops the field from restoring its saved text, so it starts empty, matching the OK
        // button that was disabled above.
        mActiveEdit.setSaveEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; this screen's views are then matched by
        // identity.
        super.onClick(view);
        if (view == mCloserl) {
            DodUserManager.getInstance().cancelLogin();
            finish();
        } else if (view == mGetActiveBtn) {

        } else if (view == mOkBtn) {
            String code = mActiveEdit.getText().toString();
            if (TextUtils.isEmpty(code) && code.length() == 0) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_input_active_code"));
                return;
            }
            // The code is passed exactly as typed, without trimming.
            DodUserManager.getInstance().activeGame(code);
        }
    }
}
