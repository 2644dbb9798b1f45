package com.galrodex.dodsdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class AbScreenUtils {

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.75 is 27.5 + 0.5, which gives
     * 28 px.
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The screen width in dp when isDp is true, else in pixels.
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The dp value is truncated. For example, 1080 px at density 2.75 is 392.7, which gives
        // 392 dp.
        return isDp ? (int) (metrics.widthPixels / metrics.density) : metrics.widthPixels;
    }
}
