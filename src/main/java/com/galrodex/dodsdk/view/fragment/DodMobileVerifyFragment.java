/*
 * Shows a two-tab verify screen that swaps a code-based and a password-based child fragment inside
 * one container, and handles back, close and help actions. One shared instance is kept in a static
 * field and retained across activity recreation. onCreateView inflates the layout, wires the
 * listeners through init and then always selects the password tab. setSelectTab asks
 * DodSdkUtils.hideToFragment to replace the shown child with the chosen one and recolors both tab
 * labels and their underline images. Going back calls recycle, which removes both children and
 * nulls the fields, so init must run again before the screen is used.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodMobileVerifyFragment extends DodLoginBaseFragment {

    /**
     * Shared instance handed out by newInstanec; nothing here clears it, so later calls return the
     * same object even after recycle has nulled its fields.
     */
    private static DodMobileVerifyFragment dodMobileVerifyFragment;

    private View mView;
    private RelativeLayout mCloserl;
    private RelativeLayout mBackrl;
    private LinearLayout mHelpBtn;
    private TextView mCodeBtn;
    private TextView mPwdBtn;

    private ImageView mCodeImage;
    private ImageView mPwdImage;

    private LinearLayout mCodell;
    private LinearLayout mPwdll;

    /**
     * Tab ids double as the keys getFragment maps to children; -1 in mSelectTab means no tab is
     * shown.
     */
    private static final int VerifyCodeTabID = 0;
    private static final int VerifyPwdTabID = 1;

    private DodMobileVerifyCodeFragment mVerifyCodeFragment;
    private DodMobileVerifyPwdFragment mVerifyPwdFragement;
    /**
     * setSelectTab compares the requested tab against this value and does nothing when they match.
     */
    private int mSelectTab = -1;
    private FragmentManager mFragmentManager;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DodMobileVerifyFragment newInstanec() {
        if (dodMobileVerifyFragment == null)
            dodMobileVerifyFragment = new DodMobileVerifyFragment();
        return dodMobileVerifyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps this object, and the fields the static field points at, alive when the
        // activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated from mContext with no parent instead of through the passed
        // inflater; the framework attaches the returned view.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,
                "dod_mobile_login_verify_layout"), null);
        init();
        // A new view shows no tab yet, even if an earlier view of this shared instance did.
        mSelectTab = -1;
        // With mSelectTab at -1, getFragment returns null for the current tab, so hideToFragment
        // gets null as the fragment to hide on this first switch.
        setSelectTab(VerifyPwdTabID);
        return mView;
    }

    private void init() {
        // Both children come from their classes' shared instances, so rebuilding this view reuses
        // the same child objects.
        mVerifyCodeFragment = DodMobileVerifyCodeFragment.newInstanec();
        mVerifyPwdFragement = DodMobileVerifyPwdFragment.newInstanec();
        // Children are added to rl_mobile_verify_root through this fragment's own manager, not a
        // child manager.
        mFragmentManager = getFragmentManager();
        mBackrl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext,
                "back_button_rl"));
        mBackrl.setOnClickListener(this);
        mCloserl = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mContext,
                "close_lr"));
        mCloserl.setOnClickListener(this);
        mHelpBtn = (LinearLayout) mView.findViewById(ResourceUtils.getId(mContext,
                "help_btn"));
        mHelpBtn.setOnClickListener(this);
        mCodeBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext,
                "code_tab_btn"));
        mCodeBtn.setOnClickListener(this);
        mCodeImage = (ImageView) mView.findViewById(ResourceUtils.getId(mContext,
                "code_tab_iv"));
        mPwdBtn = (TextView) mView.findViewById(ResourceUtils.getId(mContext,
                "pwd_tab_btn"));
        mPwdBtn.setOnClickListener(this);
        mPwdImage = (ImageView) mView.findViewById(ResourceUtils.getId(mContext,
                "pwd_tab_iv"));
        mCodell = (LinearLayout) mView.findViewById(ResourceUtils.getId(mContext, "code_tab_ll"));
        // Each tab row and its label both receive clicks, and onClick treats the two as the same
        // tab.
        mCodell.setOnClickListener(this);
        mPwdll = (LinearLayout) mView.findViewById(ResourceUtils.getId(mContext, "pwd_tab_ll"));
        mPwdll.setOnClickListener(this);
    }


    /**
     * Any id other than the two tab ids, including -1, yields null.
     */
    private Fragment getFragment(int ID) {
        if (ID == VerifyCodeTabID)
            return mVerifyCodeFragment;
        else if (ID == VerifyPwdTabID)
            return mVerifyPwdFragement;
        else
            return null;
    }

    /**
     * Example: the password tab is shown (1) and the code tab is tapped (0); current is the
     * password child, show is the code child, and after the swap the code label turns lightgreen
     * with dod_sdk_line04 while the password label turns black with dod_sdk_line03. Tapping the
     * tab already shown changes nothing.
     */
    private void setSelectTab(int tag) {
        DodSdkLogger.i("DodSdk", "on set select tab " + tag
                + " curr tab " + mSelectTab);
        if (mSelectTab != tag) {
            Fragment current = getFragment(mSelectTab);
            Fragment show = getFragment(tag);
            if (show != null) {
                DodSdkLogger.i("DodSdk", "show tab fragment " + show.getClass().getName());
                DodSdkUtils
                        .hideToFragment(current, show, mFragmentManager, show.getClass().getName(),
                                ResourceUtils.getId(mContext, "rl_mobile_verify_root"));
            }
            mSelectTab = tag;
            // Any value other than the code tab id falls to the else branch and styles the
            // password tab as selected.
            if (mSelectTab == VerifyCodeTabID) {
                mCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
                mCodeImage.setImageResource(ResourceUtils.getDrawableId(mContext, "dod_sdk_line04"));
                mPwdBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "black")));
                mPwdImage.setImageResource(ResourceUtils.getDrawableId(mContext, "dod_sdk_line03"));

            } else {
                mCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "black")));
                mCodeImage.setImageResource(ResourceUtils.getDrawableId(mContext, "dod_sdk_line03"));
                mPwdBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "lightgreen")));
                mPwdImage.setImageResource(ResourceUtils.getDrawableId(mContext, "dod_sdk_line04"));
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below add this screen's behavior.
        super.onClick(v);
        if (v == mCodeBtn || v == mCodell) {
            setSelectTab(VerifyCodeTabID);
        } else if (v == mPwdBtn || v == mPwdll) {
            setSelectTab(VerifyPwdTabID);
        } else if (v == mCloserl) {
            // Closing cancels the pending login in the user manager before this screen finishes.
            DodUserManager.getInstance().cancelLogin();
            finish();
        }else if(v == mBackrl){
            // Back removes this screen in favor of the mobile login fragment in rl_login_root,
            // then recycle drops the children; mSelectTab is left as is, but onCreateView resets
            // it.
            DodSdkUtils.removeToFragment(this,DodMobileLoginFragment.newInstanec(),getFragmentManager(),DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        	recycle();
        }else if (v == mHelpBtn){
			DodLoginHelpFragment help = DodLoginHelpFragment.newInstanec();
			// The help screen is told which class to return to, and this screen is hidden rather
			// than removed, so it keeps its state.
			help.setBackFragment(getClass());
			DodSdkUtils.hideToFragment(this, help, mFragmentManager, DodLoginHelpFragment.class.getName(),
													ResourceUtils.getId(mContext, "rl_login_root"));
        }
    }




    /**
     * After this call the views and children used by onClick and setSelectTab are null, and the
     * inherited mContext is cleared too; init reads mContext, so it must be set again before the
     * view is rebuilt.
     */
    private void recycle(){
		removeFragment(mVerifyCodeFragment);
		removeFragment(mVerifyPwdFragement);
		mContext = null;
		mView = null;
		mVerifyCodeFragment=null;
		mVerifyPwdFragement=null;
	    mCloserl=null;
        mBackrl=null;
        mHelpBtn=null;
        mCodeBtn=null;

        mCodeImage=null;
        mPwdBtn=null;
        mPwdImage=null;
		mFragmentManager=null;

    }

    /**
     * Removes a child through the host's fragment manager, using its class name as the lookup tag;
     * a null argument does nothing.
     */
    private void removeFragment(Fragment fragment){
		if(fragment!=null)
        {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment).commit();
            // FragmentManager applies committed transactions asynchronously, so the fragment can
            // still be found under its tag right after commit.
            Fragment removeFragment = fm.findFragmentByTag(fragment.getClass().getName());
            if (removeFragment != null) {
                Log.d(getClass().getSimpleName(), "What happened");
                ft.remove(removeFragment);
            } else {
                Log.d(getClass().getSimpleName(), "very good");
            }
        }
	}

}
