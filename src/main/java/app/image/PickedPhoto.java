/*
 * Carries the content Uri of one picked photo; a null Photo leaves uri null.
 */
package app.image;

import android.net.Uri;

import com.huantansheng.easyphotos.models.album.entity.Photo;

public class PickedPhoto {
    public Uri uri;

    public PickedPhoto() {
    }

    public PickedPhoto(Photo photo) {
        if (photo != null) {
            this.uri = photo.uri;
            String name = photo.name;
            String path = photo.path;
        }
    }
}
