/*
 * Renders an activity's whole window into a bitmap, compresses it to JPEG at quality 80 and
 * returns it as single-line Base64. A single shared instance serves every caller.
 */
package com.belvara.haitao.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class ScreenshotHelper {

    private static final ScreenshotHelper instance = new ScreenshotHelper();

    public static ScreenshotHelper getInstance() {
        return instance;
    }

    /**
     * Base64 of a JPEG of the activity's window, or null when context is no activity with a laid
     * out window.
     */
    public String capture(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        View view = ((Activity) context).getWindow().getDecorView();
        // Before layout the decor view has zero size, and creating a zero-sized bitmap would
        // throw, so null is returned instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The JPEG bytes are already in the stream, so the bitmap's memory is freed before
        // encoding.
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
