/*
 * Stand-in for the EasyPhotos photo picker library (com.huantansheng.easyphotos), which no
 * registry serves. Only what the app calls is here. Instead of showing an album or a camera, a
 * picker hands back the newest image files found in the app's own pictures folder
 * (Context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)), or cancels when there is none.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {

    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return new AlbumBuilder(activity);
    }
}
