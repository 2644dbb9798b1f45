/*
 * Keeps a lazily created singleton that reuses one static Toast, changing its text, duration and
 * gravity for each message. String and resource-id overloads all funnel into that shared toast.
 * showMyToast re-shows a toast every second to keep it on screen longer than the system durations
 * allow. showLoginSuccessToast builds its own custom-view toast instead. getInstance must run
 * first, because it creates both the singleton and the shared toast.
 */
package com.galrodex.dodsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ShowToast")
public class ToastUtil {
    private static Toast toast;
    private Context mContext;
    /**
     * A zero-length array serving only as the lock for the double-checked creation below.
     */
    private static byte[] sync = new byte[0];
    /**
     * Each incoming message is compared with this value. It stays "" in this class, so in the
     * methods that reject empty input the comparison always passes.
     */
    private String mMsg = "";
    private static ToastUtil toastUtil;

    private ToastUtil(Context context) {
        this.mContext = context;
    }

    /**
     * The first context is kept for all later calls.
     */
    public static ToastUtil getInstance(Context context) {
        if (null == toastUtil) {
            synchronized (sync) {
                if (null == toastUtil) {
                    toastUtil = new ToastUtil(context);
                }
            }
        }
        // The shared toast is built with whatever context reaches this point while it is still
        // null.
        if (null == toast) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        return toastUtil;
    }

    public synchronized void showToast(String msg, int duration) {
        try {
            if (null == msg || msg.isEmpty()) {
                return;
            }
            if (!msg.equals(mMsg)) {
                if (null == toast) {
                    toast = Toast.makeText(mContext, msg, duration);
                } else {
                    toast.setText(msg);
                    toast.setDuration(duration);
                }
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here duration counts seconds, but only when isLong is true. For example, 5 keeps the toast
     * re-shown until 5000 ms. Otherwise duration is ignored, and the toast keeps its current
     * duration, which is LONG only if it was created here.
     */
    public synchronized void showToast(String msg, int duration, boolean isLong) {
        try {
            if (null == msg || msg.isEmpty()) {
                return;
            }
            if (!msg.equals(mMsg)) {
                if (null == toast) {
                    toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
                } else {
                    toast.setText(msg);
                }
                toast.setGravity(Gravity.TOP, 0, 50);
                if (isLong) {
                    showMyToast(toast, duration * 1000);
                } else {
                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showToast(String msg) {
        try {
            if (null == msg || msg.isEmpty()) {
                return;
            }
            if (!msg.equals(mMsg)) {
                if (null == toast) {
                    toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
                } else {
                    toast.setText(msg);
                }
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showToast(int resId, int duration) {
        try {
            // Methods synchronized on the same instance are re-entrant, so this nested call does
            // not block.
            showToast(mContext.getResources().getString(resId), duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showToast(int id) {
        try {
            showToast(mContext.getResources().getString(id), Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized and with no empty check. An empty message equals mMsg, so the old text is
     * shown again; duration and gravity are whatever earlier calls left on the shared toast.
     */
    public void showToastShort(String message) {
        try {
            if (!mMsg.equals(message)) {
                toast.setText(message);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastShort(int id) {
        showToastShort(mContext.getResources().getString(id));
    }

    /**
     * Builds a separate toast with the custom layout, placed 10 px from the top; the shared toast
     * is left untouched.
     */
    public void showLoginSuccessToast(String message, int duration) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtils.getLayoutId(mContext,"dod_login_success_toast"), null);
        TextView mMsgTv = view.findViewById(ResourceUtils.getId(mContext,"toast_message"));
        mMsgTv.setText(message);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.TOP, 0, 10);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }

    /**
     * Both tasks run on one Timer. The first shows the toast at once and then every 1000 ms. The
     * second, at cnt ms, cancels the toast and the timer, which stops the repeating task.
     */
    public void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 1000);
        timer.schedule(new TimerTask() {
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }
}
