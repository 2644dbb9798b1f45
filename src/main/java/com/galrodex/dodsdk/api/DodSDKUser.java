/*
 * Holds the state of the signed-in account: identifiers, credentials, account and verification
 * types, real-name data, and flags for required follow-up steps. It also runs the anti-addiction
 * countdown. setLeftGameTime starts a one-minute DodOnlineTimer that lowers the remaining time and
 * calls DodUserManager to report it and show tips. setIsAdultUser and initDodSDKUser stop that
 * timer, and initDodSDKUser, which the constructor also runs, resets every field to its empty
 * value.
 */
package com.galrodex.dodsdk.api;

import com.galrodex.dodsdk.callback.DodOnlineCallBack;
import com.galrodex.dodsdk.util.DodSdkLogger;

public class DodSDKUser {

	private String mUin = "";
	private int mCreateTime = 0;
	private int mLoginTime = 0;
	private int mAccountType = 0;
	private String mToken = "";

	private int mVerifyType = 0;
	private boolean mNeedSetPwd = false;
	private boolean mForceSetPwd = false;
	private boolean mNeedActivate = false;
	private boolean mNeedSetMobile = false;
	private boolean mNeedSetReal = false;
	private String mUserName = "";
	private String mPhoneNum = "";
	private String mPwd = "";
	private String mBingPhoneNum = "";
	private String mCertificName = "";
	private String mIdCard = "";
	private boolean mIsAdultUser = false;

	private boolean mFcm = false;
	private int mLeftGameTime = 0;
	/**
	 * Set when a countdown starts and cleared when it ends, so repeated setLeftGameTime calls do
	 * not start a second timer.
	 */
	private boolean mSetTime = false;

	/**
	 * Counts the low-time warnings shown in the current countdown; at most one is shown.
	 */
	private int mShowCnt = 0;
	DodOnlineTimer mDtimer;

	public class VerifyType {
		public static final int SmsVerifyType = 1;
		public static final int AccountVerifyType = 2;
		public static final int GuestVerfyType = 3;
	}

	public class AccountType {
		public static final int MobileAccountType = 1;
		public static final int AccountAccountType = 2;
		public static final int GuestAccountType = 3;
	}

	public DodSDKUser() {
		DodSdkLogger.d("DodSdk","This is DodSDKUser");
		initDodSDKUser();
	}

	public String getUserName() { return mUserName; }
	public String getUserPwd() { return mPwd; }
	
	/**
	 * Stops a running countdown only when real-name entry is not needed and the user is not adult;
	 * otherwise it just records the flag.
	 */
	public synchronized void setIsAdultUser(boolean isAdultUser) {
		mIsAdultUser = isAdultUser;
		if (!mNeedSetReal) {
			if (!mIsAdultUser) {
				if (mDtimer != null)
					mDtimer.StopTimer();
			}
		}	
	}
	public synchronized void setFcm(boolean fcm) { mFcm = fcm; }
	public boolean getIsFcm() {return mFcm;}
	public void setSetTime(boolean set) {mSetTime = set;}
	/**
	 * The value is always stored, but a countdown starts only under three conditions: fcm is on,
	 * no countdown is running, and either real-name entry is needed or the user is adult. It first
	 * shows a tip straight away, flagged true when no time is left.
	 */
	public synchronized void setLeftGameTime(int gameTime) {	
		mLeftGameTime = gameTime;
		if (!mFcm) {
			return;
		}
		
		if ((mSetTime) || (!mNeedSetReal && !mIsAdultUser) || (!mFcm)) {
			return;
		}
		
		mSetTime = true;
		if (mLeftGameTime <= 0) {
			DodUserManager.getInstance().onLineTimeTips(true);
		} else {
			DodUserManager.getInstance().onLineTimeTips(false);
		}
		
		//如果剩余游戏时间大于0
		if (mLeftGameTime > 0) {
			//1分钟剩余游戏时间减少60秒
			mDtimer = new DodOnlineTimer(1 * 60 * 1000);
			// Ticks every minute, with the first tick one minute after start, and each tick
			// removes 60. For example, with 300 left and isInNotLoginTime returning true, the
			// ticks give 240, 180, then 120, which shows the single warning. They then give 60,
			// and finally 0, which stops the timer and shows the final tip.
			mDtimer.Begin(new DodOnlineCallBack() {

				@Override
				public void onUpdate() {

					mLeftGameTime -= 60;
					DodUserManager.getInstance().upLeftGameTime();

					// 非默认限制时间段,直接下线
					if (!DodUserManager.getInstance().isInNotLoginTime()) {
						mLeftGameTime = 0;
					}

					if (mLeftGameTime <= 0) {
						mLeftGameTime = 0;
						mDtimer.StopTimer();
						// Clearing mSetTime and mShowCnt lets a later setLeftGameTime start a
						// fresh countdown.
						mSetTime = false;
						mShowCnt = 0;
						DodUserManager.getInstance().onLineTimeTips(true);
						DodSdkLogger.e("logout", "game time over");
					} else if (mLeftGameTime <= 120
							&& mShowCnt == 0) {
						mShowCnt++;
						DodUserManager.getInstance().onLineTimeTips(false);
					}
				}

			}, false);
		}	
	}
	
	public boolean getIsAdultUser() { return mIsAdultUser; }
	public int getmLeftGameTime() {return mLeftGameTime;}
	
	/**
	 * 设置登陆密码
	 * */
	public synchronized void setUserPwd(String pwd) {
		this.mPwd = pwd;
	}
	
	/**
	 * 设置用户名
	 * */
	public synchronized void setUserName(String name) {
		this.mUserName = name;
	}
	
	/**
	 * 设置登陆名
	 * */
	public String getPhoneNum() { return mPhoneNum; }
	public synchronized void setPhoneNum(String phonenum) {
		this.mPhoneNum = phonenum;
	}
	
	/**
	 * 设置用户uin
	 * */
	public synchronized void setUin(String uin) {
		mUin = (uin == null) ? "" : uin;
	}

	/**
	 * 获取用户uin
	 * */
	public String getUin() { return (mUin == null) ? "" : mUin; }
	
	/**
	 * 设置账户创建时间
	 * */
	public synchronized void setCreateTime(int ctime) {
		mCreateTime = ctime;
	}
	
	/**
	 * 获取账户创建时间
	 * */
	public int getCreateTime() { return mCreateTime; }

	/**
	 * 设置账户登陆时间
	 * */
	public synchronized void setLoginTime(int ltime) {
		mLoginTime = ltime;
	}
	
	/**
	 * 获取账户登陆时间
	 * */
	public int getLoginTime() { return mLoginTime; }

	/**
	 * 设置账户类型
	 * */
	public synchronized void setAccountType(int type) {
		mAccountType = type;
	}
	
	/**
	 * 获取账户类型
	 * */
	public int getAccountType() { return mAccountType; }
	
	/**
	 * 设置TOKEN
	 * */
	public void setToken(String token) {
		this.mToken = token;
	}
	
	/**
	 * 获取TOKEN
	 * */
	public String getToken() { return mToken; }

	public void setBingPhone(String str) {mBingPhoneNum = str;}
	public String getBingPhone() { return mBingPhoneNum;}
	
	public void setCertificName(String name) {mCertificName = name;}
	public String getCertificName() {return mCertificName;}
	
	public void setIdCard(String id) {mIdCard = id; }
	public String getIdCard() {return mIdCard;}

	public synchronized void setVerifyType(int type) {mVerifyType = type;}
	public int getVerifyType() {return mVerifyType;}

	public synchronized void setNeedSetPwd(boolean needset) {
		mNeedSetPwd = needset;
	}

	public synchronized void setForceSetPwd(boolean needset) {
		mForceSetPwd = needset;
	}

	public boolean getNeedSetPwd() { return mNeedSetPwd; }
	public boolean getForceSetPwd() {return mForceSetPwd;}

	public synchronized void setNeedActive(boolean needac) {
		mNeedActivate = needac;
	}
	public boolean getNeedActivate() { return mNeedActivate; }

	/**
	 * 获取当前有平台分配的的登陆名
	 * */
	public String getLoginName()
	{
		// Account and guest users are named by user name. Any other type, including the reset
		// value 0 and mobile, is named by phone number.
		if (mAccountType == AccountType.AccountAccountType || mAccountType == AccountType.GuestAccountType)
		{
			return mUserName;
		}
		else
		{
			return mPhoneNum;
		}			
	}

	public synchronized void setNeedSetMobile(boolean needset) {
		mNeedSetMobile = needset;
	}

	/**
	 * A non-empty certificate name forces the flag to false, so setCertificName must be called
	 * first for the flag to reflect it.
	 */
	public synchronized void setNeedSetReal(boolean needreal) {
		mNeedSetReal = needreal;
		if ((mCertificName == null) || (mCertificName.equals(""))) {
			mNeedSetReal = needreal;
		} else {
			mNeedSetReal = false;
		}
	}
	
	public boolean getNeedSetMobile() { return mNeedSetMobile; }
	public boolean getNeedSetReal() { return mNeedSetReal; }

	/**
	 * Stops the timer before dropping the reference, so the old countdown cannot keep calling
	 * DodUserManager after the reset.
	 */
	public void initDodSDKUser() {
		mUin = "";
		mCreateTime = 0;
		mLoginTime = 0;
		mAccountType = 0;
		mToken = "";
		mVerifyType = 0;
		mNeedSetPwd = false;
		mNeedActivate = false;
		mForceSetPwd = false;

		mNeedSetMobile = false;
		mNeedSetReal = false;

		mUserName = "";
		mPhoneNum = "";
		mPwd = "";
		mBingPhoneNum = "";
		mCertificName = "";
		mIdCard = "";
		mIsAdultUser = false;
		mLeftGameTime = 0;	
		mFcm = false;
		mSetTime = false;
		mShowCnt = 0;
		if (mDtimer != null) {
			mDtimer.StopTimer();
		}
		mDtimer = null;
	}
}
