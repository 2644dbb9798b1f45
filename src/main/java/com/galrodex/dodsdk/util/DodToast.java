/*
 * Imitates a toast by adding an inflated message view straight to the WindowManager. A Timer
 * removes the view after 2000 ms, or 3500 ms when showTime is true. Instances come from MakeText,
 * and show() does nothing while the view is still attached. Removal is posted back to the view's
 * thread, and that is also where the showing flag is cleared.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrodex.dodsdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class DodToast {
    private WindowManager mWdm;
    private boolean mShowTime;
    private WindowManager.LayoutParams mParams;
    private View mToastView;
    private Timer mTimer;
    private boolean mIsShow;

    private DodToast(Context context, String text, boolean showTime) {
        mShowTime = showTime;
        mIsShow = false;

        mWdm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout and the message view are looked up by name through ResourceUtils; the text is
        // set once here and cannot change later.
        View view = inflater.inflate(ResourceUtils.getLayoutId(context,"dod_login_success_toast"), null);
        TextView mMsgTv = view.findViewById(ResourceUtils.getId(context,"toast_message"));
        mMsgTv.setText(text);
        mToastView = view;

        setParams();
    }

    public static DodToast MakeText(Context context, String text, boolean showTime) {
        return new DodToast(context, text, showTime);
    }

    private void setParams() {
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = R.style.anim_view;
        // An application window takes the activity's token, so the context must be an Activity.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // The view cannot take focus or touches, so input passes to the window beneath it.
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        // Placed at the top centre, 30 px below the top edge.
        mParams.gravity = Gravity.TOP | Gravity.CENTER;
        mParams.y = 30;
    }

    public void show() {
        // Prevents adding the same view twice, which WindowManager rejects; the flag resets only
        // once the view has been removed.
        if (mIsShow == false) {
            mIsShow = true;
            mWdm.addView(mToastView, mParams);
            // Each show starts a new Timer thread, which cancels itself after firing once.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; the view is removed on the thread that added it.
                    mTimer.cancel();
                    mToastView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWdm.removeView(mToastView);
                            mIsShow = false;
                        }
                    });
                }
            }, mShowTime ? 3500 : 2000);
        }
    }
}
