/*
 * Opens the album picker from an Activity and turns its Photo results into PickedPhoto objects for
 * a PickerListener. pickPhotos starts through createCamera, while pickPhotosLimited opens the
 * album with the shared GlideEngine and caps the selection count; pickSinglePhoto is the cap of
 * one. Both use "<package>.provider" as the FileProvider authority, so the manifest must declare a
 * provider with that authority. A result with no non-null photos reaches the listener as null,
 * never as an empty list.
 */
package app.image;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * 统一 照片选择 入口
 */
public class PhotoPicker {

    /**
     * 打开选取，结果转换为 PickedPhoto 回调
     */
    public static void pickPhotos(Activity activity, final PickerListener listener) {
        AlbumBuilder builder = EasyPhotos.createCamera(activity, true);
        // For a package "com.example.app" the authority is "com.example.app.provider".
        builder.setFileProviderAuthority(activity.getPackageName() + ".provider");
        builder.start(new SelectCallback() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                if (listener != null) {
                    // The list is created only once the first non-null photo appears, so an empty
                    // or all-null result is reported as null.
                    ArrayList<PickedPhoto> pickedPhotos = null;
                    // 将 photos 进行 转换
                    if (photos != null) {
                        for (Photo photo : photos) {
                            if (photo != null) {
                                if (pickedPhotos == null) {
                                    pickedPhotos = new ArrayList<>();
                                }
                                pickedPhotos.add(new PickedPhoto(photo));
                            }
                        }
                    }
                    listener.onResult(pickedPhotos);
                }

            }
        });
    }

    /**
     * 限制数量的选取
     */
    public static void pickPhotosLimited(Activity activity, int maxPickNumber, final PickerListener listener) {
        // The album is shown through GlideEngine, so its images load through ImageLoader.
        AlbumBuilder builder = EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance());
        builder.setFileProviderAuthority(activity.getPackageName() + ".provider");
        // Caps how many photos can be selected; pickSinglePhoto passes 1.
        builder.setCount(maxPickNumber);
        // Puzzle and clean menus are turned off for this picker.
        builder.setPuzzleMenu(false);
        builder.setCleanMenu(false);
        builder.start(new SelectCallback() {
                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        if (listener != null) {
                            ArrayList<PickedPhoto> pickedPhotos = null;
                            // 将 photos 进行 转换
                            if (photos != null) {
                                for (Photo photo : photos) {
                                    if (photo != null) {
                                        if (pickedPhotos == null) {
                                            pickedPhotos = new ArrayList<>();
                                        }
                                        pickedPhotos.add(new PickedPhoto(photo));
                                    }
                                }
                            }
                            listener.onResult(pickedPhotos);
                        }

                    }
                });
    }

    /**
     * 单张照片的选取
     */
    public static void pickSinglePhoto(Activity activity, final PickerListener listener) {
        // Uses the limited album picker with a cap of 1; the listener still receives a list.
        pickPhotosLimited(activity, 1, listener);
    }
}
