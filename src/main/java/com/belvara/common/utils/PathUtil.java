/*
 * Builds path strings for app storage. It prefers a "haitao" folder on mounted external storage
 * and falls back to the context's internal cache directory. getHaitaoPath makes that choice and
 * creates the folder when it is missing. The image-cache getters append a fixed suffix to its
 * result or to the internal cache path, but they never create the images/cache subfolder itself.
 */
package com.belvara.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class PathUtil {

    private PathUtil() {
    }


    /**
     * Starts and ends with a separator, so it can be appended to an absolute path that has no
     * trailing slash.
     */
    public static final String STORE_NAME = "/haitao/";
    public static final String IMAGES_CACHE = "/images/cache/";

    /**
     * 获取缓存路径
     */
    public static String getCachePath(Context context) {
        // Gives the same result as getImagesCachePath. An external base "/sdcard/haitao/" yields
        // "/sdcard/haitao//images/cache/", which java.io.File treats as a single separator.
        return getHaitaoPath(context) + IMAGES_CACHE;
    }

    /**
     * 获取图片缓存路径
     */
    public static String getImagesCachePath(Context context) {
        return getHaitaoPath(context) + IMAGES_CACHE;
    }

    /**
     * 获取SD卡缓存路径
     */
    public static String getCacheSdCardPath() {
        // Unlike getHaitaoPath, this has no internal fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + STORE_NAME;
            File appDir = new File(storePath);
            if (!appDir.exists()) {
                // Returns null when the folder cannot be created, so callers must handle null here
                // as well as the unmounted case.
                return appDir.mkdirs() ? storePath + IMAGES_CACHE : null;

            }
            return storePath + IMAGES_CACHE;

        }

        return null;
    }


    /**
     * 获取APP缓存路径
     */
    public static String getCacheAppImagePath(Context context) {
        return getAppCacheDir(context) + IMAGES_CACHE;
    }


    /**
     * 获取APP相关路径
     */
    public static String getHaitaoPath(Context context) {
        // Either returns the external folder or falls through to the internal cache. If mkdirs
        // fails, the outer branch ends and the internal path is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {// 优先保存到SD卡中
            String storePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + STORE_NAME;
            File appDir = new File(storePath);
            if (!appDir.exists()) {
                boolean ret = appDir.mkdirs();
                if (ret) {
                    return storePath;
                }
            } else {
                return storePath;
            }
        }
        return getAppCacheDir(context);
    }

    /**
     * 获取缓存Cache目录
     */
    private static String getAppCacheDir(Context context) {
        // Has no trailing slash, so appending IMAGES_CACHE gives "<cacheDir>/images/cache/".
        return context.getCacheDir().getAbsolutePath();
    }

}
