/*
 * Puts text on the system clipboard as plain text through the application context from Router, so
 * callers pass no context.
 */
package com.belvara.taofen8.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.belvara.android.router.core.Router;

public class ClipboardUtil {
    public static String copyToClipboard(String text) {
        try {
            Context appAsContext = Router.getApplication();
            ClipboardManager clipboard = (ClipboardManager) appAsContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // The text serves as both the clip's label and its content.
                ClipData clip = ClipData.newPlainText(text, text);
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string in every case, copied or not; failures are only printed.
        return "";
    }
}
