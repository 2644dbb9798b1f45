/*
 * Resolves resources by name at run time rather than through R constants. Each public getter
 * passes its resource type to getResId, which asks the context's Resources with the context's
 * package name.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; 0 when there is none of that name.
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    /**
     * getIdentifier does a name lookup rather than reading a constant. A misspelt name gives 0
     * instead of an error, so the failure only shows where that id is used.
     */
    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
