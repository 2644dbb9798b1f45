/*
 * Fragment form of the waiting dialog, also held in one static slot that newInstance fills lazily.
 * onCreate retains the instance and applies the CustomDialog style. onCreateView drops the title
 * bar and inflates the dod_waiting_progress layout. show acts as a toggle: it shows the dialog
 * while the fragment is not added, and dismisses it, allowing state loss, when it already is.
 */
package com.galrodex.dodsdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.ResourceUtils;

//加载框
public class DodProgressDialogFragment extends DialogFragment {
    private static DodProgressDialogFragment dodProgressDialog;


    public static DodProgressDialogFragment newInstance(){
        if(dodProgressDialog ==null){
            dodProgressDialog = new DodProgressDialogFragment();
        }
        return dodProgressDialog;
    }

    public static DodProgressDialogFragment getInstance(){
        return dodProgressDialog;
    }

    public static void setDodProgressDialogFragment(DodProgressDialogFragment dodProgressDialog) {
        DodProgressDialogFragment.dodProgressDialog = dodProgressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodSdkLogger.d("DodSdk","DodProgressDialogFragment: onCreate");
        // Retained so the same fragment object survives activity recreation, in line with the
        // static slot that keeps it.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, ResourceUtils.getStyleId(getActivity().getApplicationContext(), "CustomDialog"));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(ResourceUtils.getLayoutId(getActivity().getApplicationContext(),
                "dod_waiting_progress"), null);
    }

    /**
     * Configures the shared instance, creating it if needed, rather than this object, and returns
     * that instance for chaining.
     */
    public DodProgressDialogFragment setDialogCancelable(boolean isCancelable) {
        DodProgressDialogFragment df = newInstance();
        df.setCancelable(isCancelable);
       return df;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second show on an already added fragment closes it instead of adding it twice.
        if(!this.isAdded()){
            super.show(manager, tag);
        } else {
            dismissAllowingStateLoss();
        }
    }
}
