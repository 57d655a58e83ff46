package com.belvara.haitao.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.data.models.ShareEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Bitmap helpers, plus an in-memory cache of the long images built for sharing (keyed by the
 * uuid that ShareEntity.share_image_uuid carries to the share screen).
 */
public class BitmapUtils {

    private static final Map<String, Bitmap> sCache = new HashMap<>();

    public interface ShareCallback {
        void onComplete();
    }

    /**
     * Scales the bitmap to the given height in dp, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap, float dp) {
        int height = ScreenUtil.dpToPx(context, dp);
        int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scales the bitmap to a square of the given size in dp (centre-cropped) and clips it to a
     * circle.
     */
    public static Bitmap fitCircleBitmap(Context context, Bitmap bitmap, float dp) {
        int size = ScreenUtil.dpToPx(context, dp);
        int edge = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - edge) / 2, (bitmap.getHeight() - edge) / 2, edge, edge);
        Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * Cuts the bitmap into a top part of topHeight pixels and the bottomHeight pixels below it.
     */
    public static Bitmap[] splitBitmap(Bitmap bitmap, int topHeight, int bottomHeight) {
        Bitmap[] parts = new Bitmap[2];
        parts[0] = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), topHeight);
        parts[1] = Bitmap.createBitmap(bitmap, 0, topHeight, bitmap.getWidth(), bottomHeight);
        return parts;
    }

    /**
     * PNG bytes of the bitmap; recycles it afterwards when asked.
     */
    public static byte[] toBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static Bitmap getCachedBitmap(String uuid) {
        return sCache.get(uuid);
    }

    /**
     * Drops (and recycles) every cached share image.
     */
    public static void clearCache() {
        for (Bitmap bitmap : sCache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        sCache.clear();
    }

    public static void clearCacheLongBitmapInMemory() {
        clearCache();
    }

    /**
     * Draws the header view and the list below it into one long image, caches it and opens the
     * share panel for it (share_type 2). The loading dialog is closed and callback called when
     * done, also on failure.
     */
    public static void shareViews(CompositeDisposable disposables, final Context context, View header, RecyclerView list, final ShareCallback callback) {
        final Bitmap top = drawView(header);
        final Bitmap bottom = drawView(list);
        disposables.add(Observable.fromCallable(() -> {
            Bitmap image = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()), top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(top, 0, 0, null);
            canvas.drawBitmap(bottom, 0, top.getHeight(), null);
            top.recycle();
            bottom.recycle();
            return image;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(image -> {
                    String uuid = UUID.randomUUID().toString();
                    sCache.put(uuid, image);
                    ShareEntity share = new ShareEntity();
                    share.share_type = 2;
                    share.share_image_uuid = uuid;
                    UIUtil.cancelDialogProgress();
                    ActionUtils.showShareDialog((Activity) context, share);
                    callback.onComplete();
                }, throwable -> {
                    UIUtil.showError(context, throwable);
                    callback.onComplete();
                }));
    }

    private static Bitmap drawView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
