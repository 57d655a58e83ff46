/*
 * Places a home-screen shortcut for an app's launcher activity. addLauncherShortcut first checks a
 * saved flag. It then asks the launcher's favorites content provider, through hasShortcut, whether
 * a shortcut with the app's name exists. If none does, it calls createShortcut, which finds the
 * package's launcher activity and broadcasts an INSTALL_SHORTCUT intent. The flag is saved
 * whatever the outcome, so later calls skip the whole check.
 */
package com.belvara.haitao.utils.shortcut;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.belvara.haitao.R;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.utils.LogUtils;

import java.util.List;

public class ShortcutUtil {

    public static void addLauncherShortcut(Context context) {
        // The "launcher_package" preference records that the check already ran; it is set at the
        // end even when createShortcut returns false.
        boolean hasCreate = PrefsWriter.getInstance().getBoolean("launcher_package");
        if (!hasCreate) {
            //应用包存在桌面图标不存在处理
            boolean hasShortcut = hasShortcut(context, context.getString(R.string.hh_app_name));
            if (!hasShortcut) {
                String packageName = context.getPackageName();
                ShortcutUtil.createShortcut(context, packageName);
            } else {
                LogUtils.verbose("app shortcut  exists");
            }
            PrefsWriter.getInstance().saveBoolean("launcher_package", true);
        }
    }

    /**
     * Returns false when no launcher activity of the given package is found, and otherwise returns
     * true right after the broadcast, without knowing whether the launcher accepted it.
     */
    public static boolean createShortcut(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent queryIntent = new Intent(Intent.ACTION_MAIN, null);
        queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        queryIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        queryIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // Lists every activity that answers MAIN/LAUNCHER; the first one in the matching package
        // supplies the label, the class name and the application icon id, and the loop stops
        // there.
        List<ResolveInfo> resolves = pm.queryIntentActivities(queryIntent, PackageManager.GET_ACTIVITIES);
        String title = "unknown";
        String clsName = null;
        int iconId = 0;
        for (int i = 0; i < resolves.size(); i++) {
            ResolveInfo ri = resolves.get(i);
            if (ri.activityInfo.packageName.equals(packageName)) {
                title = ri.loadLabel(pm).toString();
                ActivityInfo activityInfo = ri.activityInfo;
                clsName = activityInfo.name;

                iconId = activityInfo.applicationInfo.icon;
                break;
            }
        }

        if (clsName == null)
            return false;

        Intent installer = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        installer.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // The "duplicate" extra set to false asks the launcher not to add a second copy of the
        // same shortcut.
        installer.putExtra("duplicate", false);
        // The query intent, now pinned to the found component, becomes the intent the shortcut
        // launches, still carrying the reset-task and launched-from-history flags set above.
        installer.putExtra(Intent.EXTRA_SHORTCUT_INTENT, queryIntent.setComponent(new ComponentName(packageName, clsName)));

        Context insideCtx = null;
        // The icon resource id belongs to the target package, so for another package a package
        // context is created. If that package can't be found, the shortcut is sent without an
        // icon.
        if (!context.getPackageName().equals(packageName)) {
            try {
                insideCtx = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            insideCtx = context;
        }

        if (insideCtx != null) {
            installer.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(insideCtx, iconId));
        }

        context.sendBroadcast(installer);
        return true;
    }


    // Looks the title up in the launcher's favorites table
    public static boolean hasShortcut(Context context, String title) {
        // Any exception, such as a missing provider or denied access, is swallowed and leaves the
        // result false.
        boolean result = false;
        try {
            ContentResolver resolver = context.getContentResolver();
            StringBuilder uriStr = new StringBuilder();

            // The authority comes first from LauncherUtil.getAuthority, then from the provider
            // guarded by the launcher's READ_SETTINGS permission. If both are empty, a fixed
            // launcher settings authority is chosen by SDK level.
            String authority = LauncherUtil.getAuthority(context);
            if (authority == null || authority.trim().equals("")) {
                authority = LauncherUtil.getAuthorityFromPermission(context,
                        LauncherUtil.getLauncherPackageName(context) + ".permission.READ_SETTINGS");
            }

            uriStr.append("content://");
            if (TextUtils.isEmpty(authority)) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk < Build.VERSION_CODES.FROYO) {
                    uriStr.append("com.android.launcher.settings");
                } else if (sdk < Build.VERSION_CODES.KITKAT) {
                    uriStr.append("com.android.launcher2.settings");
                } else {
                    uriStr.append("com.android.launcher3.settings");
                }
            } else {
                uriStr.append(authority);
            }
            uriStr.append("/favorites?notify=true");
            Uri CONTENT_URI = Uri.parse(uriStr.toString());
            Cursor cursor = resolver.query(CONTENT_URI, new String[]{"title"},
                    "title=? ", new String[]{title}, null);
            // The query matches on title alone, so any favorites row with this title yields true,
            // whichever app it launches.
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
