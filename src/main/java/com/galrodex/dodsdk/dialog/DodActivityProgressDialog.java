/*
 * A waiting dialog built from the dod_waiting_progress layout in the CustomDialog style, shared
 * through one static slot. newInstance creates it on the first call and returns that same object
 * afterwards. setDodProgressDialog can replace or clear the slot, so the next newInstance builds a
 * fresh dialog.
 */
package com.galrodex.dodsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.ResourceUtils;

//加载框
public class DodActivityProgressDialog extends Dialog {
    private static DodActivityProgressDialog dodProgressDialog;

    //构造方法
    public DodActivityProgressDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "CustomDialog"));
    }

    public static DodActivityProgressDialog getDodProgressDialog() {
        return dodProgressDialog;
    }

    public static void setDodProgressDialog(DodActivityProgressDialog dodProgressDialog) {
        DodActivityProgressDialog.dodProgressDialog = dodProgressDialog;
    }

    public static DodActivityProgressDialog newInstance(Context context){
        // The first caller's context is kept; contexts passed later are ignored until the slot is
        // cleared.
        if(dodProgressDialog ==null){
            dodProgressDialog = new DodActivityProgressDialog(context);
        }
        return dodProgressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodSdkLogger.d("DodSdk","showProgressDialog: onCreate");
        //view id
        setContentView(ResourceUtils.getLayoutId(getContext(), "dod_waiting_progress"));
    }


    /**
     * Acts on the shared static instance, which need not be this object, and returns null when
     * that slot is empty.
     */
    public DodActivityProgressDialog setDialogCanceledOnTouchOutside(boolean isTouchAble) {
        if(dodProgressDialog!=null) {
            dodProgressDialog.setCanceledOnTouchOutside(isTouchAble);
           return dodProgressDialog;
        }else{
            return null;
        }
    }

}
