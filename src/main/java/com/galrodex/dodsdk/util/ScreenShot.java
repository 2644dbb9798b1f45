/*
 * Two independent helpers: one renders a laid-out view into a bitmap, the other writes a bitmap as
 * a PNG into MediaStore's external images. The result of getViewBitmap can be passed to
 * saveImageToGallery, which then needs a non-null bitmap.
 */
package com.galrodex.dodsdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

public class ScreenShot {

    /**
     * Draws the view into a bitmap of its size; null while it has no size.
     */
    public static Bitmap getViewBitmap(View view) {
        // A view that hasn't been laid out yet has a width or height of 0, and createBitmap
        // rejects a zero size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the view and its children, in their current state, onto the canvas backed by
        // the bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG in the gallery's pictures.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps names from clashing unless two saves fall in the same
        // millisecond.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "dod_account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no sign that nothing was saved.
            e.printStackTrace();
        }
    }
}
