/*
 * Runs the account registration screen. Three text fields feed watchers that keep three validity
 * flags and switch the register button's background between an active and a grey drawable. A click
 * on the button checks the inputs again by itself, and only then calls accountRegister and shows a
 * progress dialog. Each time the view is created, a counter stored in shared preferences under KEY
 * is incremented and sent through dataReport, and onDataReport sets it back to zero once a report
 * returns error 0. newInstanec hands out one stored instance that is retained across configuration
 * changes, so its fields outlive individual views.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

public class DodAccountRegisterFragment extends DodLoginBaseFragment {

	/**
	 * Holds the instance that newInstanec returns. It is created on the first call and reused
	 * afterwards, so every later call gets the same object with its field values.
	 */
	private static DodAccountRegisterFragment dodAccountRegisterFragment;
	private Button mRegisterBtn;
	private EditText mAccountEdit, mPwdEdit, mPwdEditAgain;
	private RelativeLayout mCloserl, mBackrl;
	private LinearLayout mHelpBtn;
	/**
	 * Counts the openings of this screen that no successful report has yet acknowledged. It
	 * mirrors the value stored in shared preferences under KEY.
	 */
	private volatile int registerCount;


	public static DodAccountRegisterFragment newInstanec() {
		if (dodAccountRegisterFragment == null) {
			dodAccountRegisterFragment = new DodAccountRegisterFragment();
		}
		return dodAccountRegisterFragment;
	}

	/**
	 * passwordLongEnough = password has at least 6 chars, accountValid = account passes isDMValid,
	 * confirmMatches = confirmation has at least 6 chars and matches the password.
	 */
	private boolean passwordLongEnough = false, accountValid = false,confirmMatches = false;
	private final String key = "Register_Login";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// KEY is set again on every view creation because onLoginSuccess replaces it with the
		// success key. Without this, a reopened screen would count and report under that other
		// key.
		KEY = key;
		mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_account_register_layout"), null);
		init();
		// Runs once per view creation, not once per instance, so the counter grows by one each
		// time the screen is shown.
		dataReport();
		return mView;
	}

	@Override
	public void onDataReport(int error, String data) {
		// Only a zero error clears the count; on failure the stored value is kept. For example,
		// from 0, two openings whose reports both fail leave 2 stored, so the third opening
		// reports 3.
		if (error == 0) {
			DodSdkLogger.i("DodSdk", "onDataReport success， KEY=" + KEY);
			this.registerCount = 0;
			DodCache.getInstance().SaveDataToSP(KEY, this.registerCount);
		}
	}

	private void dataReport(){
		// Reads the stored count (0 if absent), adds one and writes it back before reporting, so
		// an unacknowledged opening is still counted after a process restart.
		this.registerCount = DodCache.getInstance().getDodSharedPreferences().getInt(KEY, 0);
		this.registerCount++;
		DodCache.getInstance().SaveDataToSP(KEY, this.registerCount);
		DodUserManager.getInstance().dataReport(KEY, this.registerCount);
	}
	
	private void init() {
		// confirmMatches is not reset here, so after the view is rebuilt it keeps its old value
		// until the password or the confirmation field changes again.
		passwordLongEnough = false;
		accountValid = false;
		mCloserl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext, "close_closebtn"));
		mBackrl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext, "back_button_rl"));
		mRegisterBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "register_button"));
		mCloserl.setOnClickListener(this);
		mBackrl.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mAccountEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_acc"));
		mPwdEdit = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_pwd"));
		mPwdEditAgain = (EditText) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_pwd_again"));
		mHelpBtn = (LinearLayout) mView.findViewById(ResourceUtils.getId(mContext, "help_btn"));
		mHelpBtn.setOnClickListener(this);
		// The button is always enabled. The drawables set here and in the watchers are only a
		// visual hint, and onClick does the real checks.
		mRegisterBtn.setEnabled(true);
		mRegisterBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_hui")));
		mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Turning off state saving leaves the fields empty after recreation, which matches
		// clearing passwordLongEnough and accountValid above.
		mAccountEdit.setSaveEnabled(false);
		mPwdEdit.setSaveEnabled(false);
		mPwdEditAgain.setSaveEnabled(false);



		mPwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String pwd = s.toString();
				// Editing the password recomputes confirmMatches too, so a confirmation that matched
				// earlier no longer counts once the password changes.
				passwordLongEnough = pwd.length() >= 6;
				confirmMatches = pwd.length() >= 6&&pwd.equals(mPwdEditAgain.getText().toString());

				// All three watchers apply the same rule: the active drawable only when every flag
				// is true, otherwise the grey one.
				if(passwordLongEnough&&accountValid&&confirmMatches){
					mRegisterBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_selector")));
				}else{
					mRegisterBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_hui")));
				}

			}
		});
		mPwdEditAgain.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mPwdEditAgain.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String confirmPwd = s.toString();
				// The match is checked again whenever the confirmation field changes.
				confirmMatches = confirmPwd.length() >= 6&&confirmPwd.equals(mPwdEdit.getText().toString());

				if(passwordLongEnough&&accountValid&&confirmMatches){
					mRegisterBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_selector")));
				}else{
					mRegisterBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_hui")));
				}

			}
		});

		mAccountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = s.toString();
				// isDMValid decides account validity both here and in onClick, so the button's
				// look and the click check agree only while both use it.
				accountValid = DodSdkUtils.isDMValid(account);
				if(accountValid&&passwordLongEnough&&confirmMatches){
					mRegisterBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_selector")));
				}else{
					mRegisterBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_hui")));
				}
			}
		});

		mAccountEdit.requestFocus();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Close calls finish(). Help pushes the help screen through hideToFragment and passes this
		// class as the screen to return to. Back switches to DodAccountLoginFragment.newInstanec()
		// through removeToFragment.
		if( v == mCloserl){
			finish();

		}else if (mHelpBtn == v) {
			DodLoginHelpFragment loginFragment = DodLoginHelpFragment.newInstanec();
			loginFragment.setBackFragment(getClass());
			DodSdkUtils.hideToFragment(this, loginFragment, getFragmentManager(), DodLoginHelpFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

		}else if( v == mBackrl){

			DodSdkUtils.removeToFragment(this, DodAccountLoginFragment.newInstanec(), getFragmentManager(), DodAccountLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

		}else if( v == mRegisterBtn){
			String acc = mAccountEdit.getText().toString();

			// The checks run in a fixed order and stop at the first failure, each with its own
			// toast: bad account, empty password, length limits, then mismatch.
			if (TextUtils.isEmpty(acc) || acc.length() == 0 || !DodSdkUtils.isDMValid(acc)) {
				ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "invalid_account_empty"));
				return;
			}
			String pwd = mPwdEdit.getText().toString();
			if (TextUtils.isEmpty(pwd) || pwd.length() == 0) {
				ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "invalid_pwd_empty"));
				return;
			}
			// Accepts accounts of 5 to 16 characters and passwords of 6 or more characters. For
			// example, a 16-character account with a 6-character password passes, while a
			// 5-character password fails here with the register-fail toast.
			if(acc.length() < 5 || acc.length() > 16 ||pwd.length() <=5 ){
				ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_register_account_fail"));
				return;
			}
			// Runs only after the length checks, so a password that is too short shows the length
			// toast even if the confirmation also differs.
			if(!pwd.equals(mPwdEditAgain.getText().toString())){
				ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_set_pwd_check_error"));
				return;
			}
			DodUserManager.getInstance().accountRegister(acc, pwd, true);
			DodSdkUtils.showProgressDialog(this, false);

		}
	}

	@Override
	public void onLoginSuccess(DodSDKUser sdkUser) {
		// KEY is switched before super is called, so any use of KEY inside the base method sees
		// the success key. onCreateView sets the register key again the next time the view is
		// built.
		KEY = "Register_Login_Success";
		super.onLoginSuccess(sdkUser);
	}
}
