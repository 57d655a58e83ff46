/*
 * Soft-keyboard helpers and package queries. The keyboard helpers go through InputMethodManager;
 * the package queries go through PackageManager.
 */
package com.belvara.haitao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SystemUtil {

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showKeyboard(Context context, View view) {
        // The view takes focus first so the input method has a focused target to open for.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Closes the soft keyboard of the activity's focused view, if any.
     */
    public static void hideKeyboard(Activity activity) {
        // Hiding needs the focused view's window token; with nothing focused, the call does
        // nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean existPackageInSystem(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed; that
        // case maps to false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Class name of the package's launcher activity, or null when there is none.
     */
    public static String searchMainActivity(Context context, String packageName) {
        // The intent matches only activities of this package that declare MAIN with the LAUNCHER
        // category.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        // With several launcher activities, the first one the package manager lists is taken. No
        // match gives null.
        return infos == null || infos.isEmpty() ? null : infos.get(0).activityInfo.name;
    }
}
