/*
 * Stand-in for EasyPhotos' AlbumBuilder (no registry serves EasyPhotos): start() returns at once,
 * through the callback, the newest image files (at most the set count) of the app's pictures
 * folder, Context.getExternalFilesDir(Environment.DIRECTORY_PICTURES); with none it cancels.
 */
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Picks without showing any screen, unlike EasyPhotos, whose start opens an album to choose from;
 * the authority and menu settings are ignored, and a count below 1 still yields one file.
 */
public class AlbumBuilder {

    private final Activity activity;
    private int count = 1;

    public AlbumBuilder(Activity activity) {
        this.activity = activity;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setCount(int selectorMaxCount) {
        count = selectorMaxCount;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean shouldShow) {
        return this;
    }

    public void start(SelectCallback callback) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles(f -> f.isFile() && isImage(f.getName()));
        if (files == null || files.length == 0) {
            callback.onCancel();
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 0; i < files.length && i < Math.max(count, 1); i++) {
            photos.add(new Photo(files[i].getName(), Uri.fromFile(files[i]), files[i].getAbsolutePath()));
        }
        callback.onResult(photos, false);
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".gif");
    }
}
