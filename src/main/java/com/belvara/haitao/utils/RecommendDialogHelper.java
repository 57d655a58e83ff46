/*
 * Shows a recommendation dialog once per app version, using a click count kept in preferences next
 * to the version code it belongs to. showRecommendIfNeeded checks the count before incrementing
 * it, so the dialog appears on the call that finds the stored count at exactly 15.
 */
package com.belvara.haitao.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.ui.dialog.RecommendDialog;

public class RecommendDialogHelper {

    private static boolean shouldShowRecommend(Context context) {
        boolean shouldShow = false;
        int count = 0;
        int curVer = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    "com.belvara.haitao", 0);
            curVer = pi.versionCode;
            int lastVer = PrefsWriter.getInstance().getInt("recommend_version");
            count = PrefsWriter.getInstance().getInt("recommend_goods_detail_click_count");
            // count was read before this reset, so the call that detects a newer version still
            // decides with the previous version's count.
            if (curVer > lastVer) {
                //reset count if update version
                PrefsWriter.getInstance().saveInt("recommend_version", curVer);
                PrefsWriter.getInstance().saveInt("recommend_goods_detail_click_count", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The caller still increments the count after this false result.
            return false;
        }

        if (count == 15) {
            shouldShow = true;
        }

        return shouldShow;
    }


    public static void showRecommendIfNeeded(Context context) {
        boolean shouldShow = shouldShowRecommend(context);
        if (shouldShow) {
            new RecommendDialog(context).show();
        }
        incrementClickCount();
    }

    private static void incrementClickCount() {
        int count = PrefsWriter.getInstance().getInt("recommend_goods_detail_click_count");
        count++;
        // Capping the stored count at 17 keeps it from coming back to 15, so the dialog does not
        // reappear until a version change resets the count.
        if (count > 17) {
            return;
        }
        PrefsWriter.getInstance().saveInt("recommend_goods_detail_click_count", count);
    }

}
