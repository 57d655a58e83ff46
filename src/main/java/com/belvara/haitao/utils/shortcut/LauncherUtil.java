package com.belvara.haitao.utils.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * Finds the home launcher and the content-provider authority of its settings (favorites) table.
 */
public class LauncherUtil {

    /**
     * Authority guarded by the stock launcher's READ_SETTINGS permission.
     */
    public static String getAuthority(Context context) {
        return getAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
    }

    /**
     * Authority of the first installed provider that requires the given permission, or null.
     */
    public static String getAuthorityFromPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return null;
        }
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packs == null) {
            return null;
        }
        for (PackageInfo pack : packs) {
            if (pack.providers == null) {
                continue;
            }
            for (ProviderInfo provider : pack.providers) {
                if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
                    return provider.authority;
                }
            }
        }
        return null;
    }

    /**
     * Package of the current home launcher, or null when none is set as default.
     */
    public static String getLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
        if (res == null || res.activityInfo == null || "android".equals(res.activityInfo.packageName)) {
            return null;
        }
        return res.activityInfo.packageName;
    }
}
