/*
 * Receives a PhotoPicker outcome: converted photos, possibly null, or a cancel.
 */
package app.image;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public interface PickerListener {

    /**
     * 选取的选择数据
     */
    void onResult(@Nullable ArrayList<PickedPhoto> pickedPhotos);

    /**
     * 选取 取消的回调
     */
    void onCancel();
}
