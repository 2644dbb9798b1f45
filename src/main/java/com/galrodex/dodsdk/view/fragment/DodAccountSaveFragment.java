/*
 * Shows the account and password returned by DodUserManager's getLoginAccount and getLoginPwd, and
 * lets the user save the screen as an image in the gallery. On save, it first makes sure the
 * write-storage permission is granted on Android 6 to 9. It then shows a text view and hides the
 * save button so the capture contains the text rather than the button, takes a bitmap of the whole
 * view, stores it and finishes. The close control finishes without saving.
 */
package com.galrodex.dodsdk.view.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodSdkErrorDefine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ScreenShot;

public class DodAccountSaveFragment extends DodLoginBaseFragment {

	private Button msaveBtn;
	private RelativeLayout mCloserl;
	private TextView mAccountTxt,mPwdTxt,mSayTxt;

	/**
	 * Both storage permissions are requested together, although only the write permission is
	 * checked before asking.
	 */
	String [] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_account_save_layout"), null);	
		init();
		return mView;
	}

	private void init() {
		msaveBtn = (Button) mView.findViewById(ResourceUtils.getId(mContext, "save_button"));
	
		msaveBtn.setOnClickListener(this);
		mCloserl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext, "close_rebtn"));
		mCloserl.setOnClickListener(this);
		mAccountTxt = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_acc"));
		mPwdTxt = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "edt_login_pwd"));
		mSayTxt = (TextView) mView.findViewById(ResourceUtils.getId(mContext, "textSay"));

		mAccountTxt.setText(DodUserManager.getInstance().getLoginAccount());
		mPwdTxt.setText(DodUserManager.getInstance().getLoginPwd());
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == msaveBtn) {
			try {
				//申请存储权限
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					// Before Android 10 the gallery save needs this permission. The request is
					// asynchronous, so the screen stays open and the user saves again after the grant.
					if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
						ActivityCompat.requestPermissions(DodCache.getInstance().getApplicationActivity(),PERMISSIONS,1);
						return;
					}
				}

				// These two visibility changes must come before getViewBitmap, because the bitmap
				// is drawn from mView as it looks at that moment.
				mSayTxt.setVisibility(View.VISIBLE);
				msaveBtn.setVisibility(View.INVISIBLE);
				Bitmap bitmap = ScreenShot.getViewBitmap(mView);

				// When the bitmap is null, nothing is saved and the fragment stays open.
				if (bitmap != null) {
					ScreenShot.saveImageToGallery(mContext, bitmap);
					DodSdkErrorDefine.notifyFailedMsg(mContext, -30);
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if( v == mCloserl){
			finish();
		}
	}
	
}
