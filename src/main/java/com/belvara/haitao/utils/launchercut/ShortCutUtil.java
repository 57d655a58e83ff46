/*
 * Creates, removes and checks home-screen shortcuts in two ways: by broadcasting the launcher
 * INSTALL_SHORTCUT and UNINSTALL_SHORTCUT intents, and by querying and updating the launcher's
 * favorites table through a content provider. addApplicationShortcut runs once, guarded by a
 * stored flag. It checks isShortCutExist by the app label and, if nothing is found, builds the
 * shortcut through addShortcutByPackageName. The three provider methods build their URI the same
 * way: an authority from LauncherUtil if one is found, otherwise a stock authority chosen by SDK
 * level, then the favorites path. updateShortcutIcon finds a row by title and serialized intent
 * and writes PNG icon bytes to that row.
 */
package com.belvara.haitao.utils.launchercut;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belvara.haitao.R;
import com.belvara.haitao.data.sharedpreferences.SharedPrefs;
import com.belvara.haitao.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * All members are static and the class keeps no fields; the only state that lasts between calls is
 * the "launcher_package" boolean in SharedPrefs.
 */
public class ShortCutUtil {

    //添加应用
    public static void addApplicationShortcut(Context context) {
        // The flag is read first, so once it is true the method does nothing, even if the user
        // later removes the shortcut from the home screen.
        boolean isAddOnce = SharedPrefs.get().getBoolean("launcher_package");
        if (!isAddOnce) {
            // Existence is judged only by a title equal to the app_name string. A shortcut with
            // another label is not detected, and a failed provider query counts as not existing.
            if (!ShortCutUtil.isShortCutExist(context, context.getString(R.string.hh_app_name))) {
                ShortCutUtil.addShortcutByPackageName(context, context.getPackageName());
            } else {
                Debug.i_MrFu("app shortcut  exists");
            }
            // The flag is set after both branches, and the boolean returned by
            // addShortcutByPackageName is not checked. The flag is therefore set even when that
            // call returned false.
            SharedPrefs.get().putApply("launcher_package", true);
        }
    }

    /**
     * 通过包名创建快捷方式，参考桌面实现
     *
     * @param context
     * @return 创建返回结果
     */
    public static boolean addShortcutByPackageName(Context context, String targetPackage) {
        // These defaults never reach the broadcast. A match sets title, name and icon together,
        // and without a match name stays null and the method returns first.
        String title = "unknown";
        int iconID = 0;
        String name = null;

        PackageManager pm = context.getPackageManager();
        // This intent is reused as the shortcut's launch intent. Its action, launcher category and
        // flags are kept, and only a component is added further down.
        Intent queryIntent = new Intent(Intent.ACTION_MAIN, null);
        queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        queryIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        queryIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        // Only activities that declare the launcher category are listed. The first one whose
        // package equals targetPackage wins, so a package with several launcher activities gets a
        // shortcut to whichever comes first in this list.
        List<ResolveInfo> apps = pm.queryIntentActivities(queryIntent, PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo resolveInfo = apps.get(i);
            if (resolveInfo.activityInfo.packageName.equals(targetPackage)) {
                title = resolveInfo.loadLabel(pm).toString();
                name = resolveInfo.activityInfo.name;
                iconID = resolveInfo.activityInfo.applicationInfo.icon;
                break;
            }
        }

        // If targetPackage has no launcher activity, nothing is broadcast and false is returned.
        if (name == null) {
            return false;
        }

        Intent appShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        appShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // duplicate=false asks the receiving launcher not to add another shortcut that has the
        // same name and intent.
        appShortcut.putExtra("duplicate", false);

        // 快捷方式对应的Intent
        ComponentName component = new ComponentName(targetPackage, name);
        // With the component set, the launch intent is explicit and opens exactly the activity
        // found above.
        queryIntent.setComponent(component);
        appShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, queryIntent);

        Context shortcutContext = null;
        // For the caller's own package its context is reused. For another package, a package
        // context is needed so that iconID, which is a resource id of that package, resolves
        // against the right resources.
        if (context.getPackageName().equals(targetPackage)) {
            shortcutContext = context;
        } else {
            try {
                // If the package cannot be found, shortcutContext stays null and the broadcast
                // goes out without an icon extra.
                shortcutContext = context.createPackageContext(targetPackage, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (shortcutContext != null) {
            // iconID is the application icon from applicationInfo, not an icon set on the
            // activity.
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(shortcutContext, iconID);
            appShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        }

        // 发送动作
        context.sendBroadcast(appShortcut);

        // true only means the broadcast was sent; the result does not show whether any launcher
        // accepted it.
        return true;
    }

    /**
     * 添加快捷方式
     */
    public static void addShortcut(Context context, String name, Intent intent, Intent.ShortcutIconResource res, boolean allowRepeat) {
        // This is the same install broadcast as addShortcutByPackageName, but the caller supplies
        // the launch intent and the icon resource. allowRepeat is sent as the duplicate extra, so
        // true permits another copy.
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", allowRepeat);
        // 快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // 快捷方式的动作
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 快捷方式的图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, res);
        context.sendBroadcast(shortcut);
    }

    /**
     * 添加快捷方式
     */
    public static void addShortcut(Context context, String name, Intent intent, Bitmap bitmap, boolean allowRepeat) {
        // This matches the resource-based overload, except that the icon is a Bitmap sent under
        // EXTRA_SHORTCUT_ICON, so the image travels inside the broadcast itself.
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", allowRepeat);
        // 快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // 快捷方式的动作
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 快捷方式的图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        context.sendBroadcast(shortcut);
    }

    /**
     * 删除快捷方式
     */
    public static void deleteShortcut(Context context, String name, Intent shortcutIntent, boolean repeat) {
        // The removal broadcast carries the same name and intent extras as the install broadcast,
        // so passing the values used at install lets the receiver match the shortcut; repeat is
        // sent as the duplicate extra.
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra("duplicate", repeat);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(shortcut);
    }

    /**
     * 判断桌面是否已添加快捷方式
     *
     * @param cx
     * @param title 快捷方式名称　仅按名称判断
     * @return
     */
    public static boolean isShortCutExist(Context cx, String title) {
        // result stays false on every failure path. A provider that is not found gives a null
        // cursor, and an exception such as a permission denial is caught below.
        boolean result = false;
        try {
            final String uriStr;
            ContentResolver cr = cx.getContentResolver();
            StringBuilder stringBuilder = new StringBuilder();
            // The authority comes from two lookups. A null, empty or whitespace-only result from
            // the default lookup triggers a second lookup keyed on the current launcher's package
            // name plus ".permission.READ_SETTINGS".
            String authority = LauncherUtil.getAuthorityFromPermissionDefault(cx);
            if (authority == null || authority.trim().equals("")) {
                // 使用当前桌面包名对应的READ_SETTINGS权限查找authority
                authority = LauncherUtil.getAuthorityFromPermission(cx, LauncherUtil.getCurrentLauncherPackageName(cx) + ".permission.READ_SETTINGS");
            }
            stringBuilder.append("content://");
            if (TextUtils.isEmpty(authority)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    // Build.VERSION_CODES.FROYO表示Android 2.2 (API level 8)系统，低于该值的为以前的系统
                    stringBuilder.append("com.android.launcher.settings");
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    stringBuilder.append("com.android.launcher2.settings");
                } else {
                    stringBuilder.append("com.android.launcher3.settings");
                }
            } else {
                stringBuilder.append(authority);
            }
            stringBuilder.append("/favorites?notify=true");
            uriStr = stringBuilder.toString();
            // The title is passed as a bound selection argument, so quotes in the title cannot
            // break the SQL; the match is an exact equality on the title column.
            Uri CONTENT_URI = Uri.parse(uriStr);
            //判断重复
            Cursor c = cr.query(CONTENT_URI, new String[]{
                            "title"},
                    "title=? ", new String[]{
                            title
                    }, null);
            // Any matching row means the shortcut exists; only the count is used, so several rows
            // with the same title also give true.
            if (c != null && c.getCount() > 0) {
                result = true;
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断桌面是否已添加快捷方式
     *
     * @param cx
     * @param title      快捷方式名称
     * @param intent     判断  快捷方式名称+intent是否存在
     * @return
     */
    public static boolean isShortCutExist(Context cx, String title, Intent intent) {
        // This uses the same URI construction as the title-only overload, but a row must also have
        // an intent column equal to intent.toUri(0). The comparison is plain string equality, and
        // a null intent throws inside the try, which gives false.
        boolean result = false;
        try {
            final String uriStr;
            ContentResolver cr = cx.getContentResolver();
            StringBuilder stringBuilder = new StringBuilder();
            String authority = LauncherUtil.getAuthorityFromPermissionDefault(cx);
            if (authority == null || authority.trim().equals("")) {
                authority = LauncherUtil.getAuthorityFromPermission(cx, LauncherUtil.getCurrentLauncherPackageName(cx) + ".permission.READ_SETTINGS");
            }
            stringBuilder.append("content://");
            if (TextUtils.isEmpty(authority)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    // Build.VERSION_CODES.FROYO表示Android 2.2 (API level 8)系统，低于该值的为以前的系统
                    stringBuilder.append("com.android.launcher.settings");
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    stringBuilder.append("com.android.launcher2.settings");
                } else {
                    stringBuilder.append("com.android.launcher3.settings");
                }
            } else {
                stringBuilder.append(authority);
            }
            stringBuilder.append("/favorites?notify=true");
            uriStr = stringBuilder.toString();
            Uri CONTENT_URI = Uri.parse(uriStr);
            //判断重复
            Cursor c = cr.query(CONTENT_URI, new String[]{
                            "title", "intent"},
                    "title=?  and intent=?", new String[]{
                            title, intent.toUri(0)
                    }, null);
            if (c != null && c.getCount() > 0) {
                result = true;
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新快捷方式图标 仅利用系统api 未进行其他适配处理
     */
    public static void updateShortcutIcon(Context cx, String title, Intent intent, Bitmap bit) {
        // A null bitmap ends the call before any provider access.
        if (bit == null) {
            Debug.i_MrFu("update shortcut icon,bitmap empty");
            return;
        }
        try {
            ContentResolver cr = cx.getContentResolver();
            StringBuilder stringBuilder = new StringBuilder();
            String authority = LauncherUtil.getAuthorityFromPermissionDefault(cx);
            if (authority == null || authority.trim().equals("")) {
                authority = LauncherUtil.getAuthorityFromPermission(cx, LauncherUtil.getCurrentLauncherPackageName(cx) + ".permission.READ_SETTINGS");
            }
            stringBuilder.append("content://");
            if (TextUtils.isEmpty(authority)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    // Build.VERSION_CODES.FROYO表示Android 2.2 (API level 8)系统，低于该值的为以前的系统
                    stringBuilder.append("com.android.launcher.settings");
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    stringBuilder.append("com.android.launcher2.settings");
                } else {
                    stringBuilder.append("com.android.launcher3.settings");
                }
            } else {
                stringBuilder.append(authority);
            }
            String baseUrl = stringBuilder.toString();
            stringBuilder.append("/favorites?notify=true");

            Uri CONTENT_URI = Uri.parse(stringBuilder.toString());
            //判断是否存在快捷方式
            Cursor c = cr.query(CONTENT_URI, new String[]{
                            "_id", "title", "intent"},
                    "title=?  and intent=? ", new String[]{
                            title, intent.toUri(0)
                    }, null);
            try {
                // Only the first matching row is updated, even if several share the same title and
                // intent. Column 0 is _id because _id comes first in the projection.
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    int rowId = c.getInt(0);
                    ContentValues cv = new ContentValues();
                    // The icon column gets the PNG bytes from flattenBitmap. If compression throws
                    // an IOException, that value is null.
                    cv.put("icon", ShortCutUtil.flattenBitmap(bit));
                    Uri uri = Uri.parse(baseUrl + "/favorites/" + rowId + "?notify=true");
                    // updatedRows is only logged; 0 changed rows is not treated as a failure.
                    int updatedRows = cx.getContentResolver().update(uri, cv, null, null);
                    // The change is reported on the whole favorites URI as well as the row update,
                    // so observers of that URI hear about it.
                    cx.getContentResolver().notifyChange(CONTENT_URI, null);
                    Debug.i_MrFu("update ok: affected " + updatedRows + " rows,index is" + rowId);
                } else {
                    Debug.i_MrFu("update result failed");
                }
            } finally {
                //及时关闭cursor
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        } catch (Exception e) {
            // Any exception, for example a denied provider permission, is logged and swallowed,
            // and the caller gets no signal.
            e.printStackTrace();
            Debug.i_MrFu("update shortcut icon,get errors:" + e.getMessage());
        }
    }

    /**
     * 转换为二进制
     *
     * @param bit
     * @return
     */
    private static byte[] flattenBitmap(Bitmap bit) {
        // size only sets the starting buffer capacity at 4 bytes per pixel, e.g. 36864 bytes for a
        // 96x96 icon. The stream grows if the PNG output is larger.
        int size = bit.getWidth() * bit.getHeight() * 4;
        // 存储为二进制流
        ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
        try {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.flush();
            baos.close();
            // toByteArray still works after close, because closing a ByteArrayOutputStream has no
            // effect.
            return baos.toByteArray();
        } catch (IOException e) {
            Debug.i_MrFu("Could not write icon");
            return null;
        }
    }
}
