package com.belvara.android.photoview.gesture;

import android.content.Context;
import android.os.Build;

/**
 * 手势处理器工厂
 */
public final class GestureDetectorFactory {

    /**
     * 创建 {@link GestureDetector} 并实现给定的监听器回调。
     *
     * @param context  Valid {@link Context} reference
     * @param listener The listener which will be called for any received
     *                 gesture
     * @return A {@link GestureDetector} which will call the given listener.
     */
    @SuppressWarnings("deprecation")
    public static GestureDetector create(Context context, OnGestureListener listener) {
        final GestureDetector detector;

        // Below Eclair (API 5) the base single-pointer detector is used, from Eclair up to before
        // Froyo (API 8) the multi-pointer one, and ScaleDetector from Froyo on.
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new BaseGestureDetector(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new MultiPointerGestureDetector(context);
        } else {
            detector = new ScaleDetector(context);
        }
        // Every branch gets the same listener before it is returned.
        detector.setOnGestureListener(listener);
        return detector;
    }

}
