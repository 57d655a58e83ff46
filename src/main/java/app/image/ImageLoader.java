/*
 * Wraps Glide behind static helpers that display images in ImageViews, fetch bitmaps or files
 * through callbacks, download or decode synchronously, and clear caches. Every request first asks
 * getRequestManager for a RequestManager; when it returns null (null context, finishing or
 * destroyed Activity) the call does nothing, or reports null. LoadOptions reach Glide through
 * applyOptions, which applies the scale type and then the RequestOptions from buildRequestOptions.
 * The synchronous methods block on Glide futures, so they belong off the main thread; any failure
 * there is printed and becomes a null result.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentActivity;

import com.belvara.haitao.appconfig.NetworkStateManager;
import com.belvara.haitao.appconfig.PicSuffixManager;
import com.belvara.haitao.data.models.PicSuffixEntity;
import com.belvara.haitao.receiver.NetworkStateReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageLoader {

    /**
     * Glide requires disk-cache clearing on a background thread; the exception it throws otherwise
     * is caught and only printed.
     */
    public static void clearDiskCache(Context context) {
        try {
            Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Glide requires memory clearing on the main thread; a failure is caught and printed rather
     * than propagated.
     */
    public static void clearMemory(Context context) {
        try {
            Glide.get(context).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 封装 RequestOptions 对象的具体数值给 Glide 的 RequestBuilder 对象
     *
     * @param rb      支持的 Glide 的 构造者 对象
     * @param options 支持的 图片请求 参数组合
     * @param <T>     支持 任意类型的 请求 参数类型
     * @return 添加完 options 的构造者
     */
    private static <T extends BaseRequestOptions<T>> T applyOptions(
            Context context,
            T rb,
            LoadOptions options
    ) {
        // scaleType 额外处理
        if (options != null) {
            // Maps 1 to fitCenter and 2 to centerCrop; 0 and any other value leave the builder's
            // scaling as it was. Null options skip this step but still receive
            // buildRequestOptions' original-size defaults.
            switch (options.scaleType) {
                case 0:
                    break;
                case 1:
                    rb = rb.fitCenter();
                    break;
                case 2:
                    rb = rb.centerCrop();
                    break;
                default:
            }
        }
        // 对 Glide 的 RequestOptions 的封装和统一
        return rb.apply(buildRequestOptions(context, options));
    }


    /**
     * 根据 尺寸 同步下载文件
     */
    public static File downloadFile(Context context, String url, int width, int height) {
        // If neither width nor height is positive, the download falls back to the source's
        // original size.
        LoadOptions.Builder builder = LoadOptions.Builder.create();
        builder.size(width, height);
        return downloadFileWithOptions(context, url, builder.build());
    }

    /**
     * 同步下载文件
     */
    public static File downloadFileWithOptions(Context context, String url, LoadOptions options) {
        try {
            RequestManager requestManager = getRequestManager(context);
            if (requestManager != null) {
                RequestBuilder<File> fileRB = requestManager.downloadOnly();

                // 添加扩展 options
                fileRB = applyOptions(context, fileRB, options);
                // Glide treats Integer.MIN_VALUE as its original-size value. If either dimension
                // is positive, both are passed through unchanged, so size(300, 0) becomes
                // submit(300, 0).
                int width = Integer.MIN_VALUE;
                int height = Integer.MIN_VALUE;
                if (options != null && (options.width > 0 || options.height > 0)) {
                    width = options.width;
                    height = options.height;
                }
                if (options != null && options.headers != null) {
                    // The Headers lambda reads options.headers when Glide builds the request, so
                    // every entry of the map is sent with the download.
                    GlideUrl glideUrl = new GlideUrl(url, () -> options.headers);
                    // get() blocks until the file is in Glide's cache; an interruption or load
                    // failure lands in the catch block and the method returns null.
                    return fileRB.load(glideUrl).submit(width, height).get();
                } else {
                    return fileRB.load(url).submit(width, height).get();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据 尺寸 同步加载图片
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int width, int height) {
        // Called by GlideEngine.getCacheBitmap for the picker's synchronous bitmap requests.
        LoadOptions.Builder builder = LoadOptions.Builder.create();
        builder.size(width, height);
        return loadBitmapWithOptions(context, uri, builder.build());
    }

    /**
     * 同步加载图片
     */
    public static Bitmap loadBitmapWithOptions(Context context, Uri uri, LoadOptions options) {
        try {
            RequestManager requestManager = getRequestManager(context);
            if (requestManager != null) {
                RequestBuilder<Bitmap> bitmapRB = requestManager.asBitmap().load(uri);

                // 添加扩展 options
                bitmapRB = applyOptions(context, bitmapRB, options);

                // submit() with no size relies on the override from buildRequestOptions: the
                // requested dimensions if either is positive, otherwise the original size.
                return bitmapRB.submit().get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return 获得 Glide 的 图片缓存目录
     */
    public static File getCacheDir(Context context) {
        // Glide reports null here when its cache directory is unavailable.
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * 封装获取 RequestManager 的逻辑
     */
    @Nullable
    private static synchronized RequestManager getRequestManager(@Nullable Context context) {
        // Every caller treats null as "skip the request", so a null context never reaches Glide.
        if (context == null) {
            return null;
        }
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Glide.with throws for a destroyed Activity; checking first turns that case into
                // a null manager and a silently dropped load.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return null;
                } else {
                    // Uses the FragmentActivity overload when available so requests follow that
                    // activity's lifecycle.
                    if (context instanceof FragmentActivity) {
                        return Glide.with((FragmentActivity) activity);
                    } else {
                        return Glide.with(activity);
                    }
                }
            }
            // Non-Activity contexts, such as the application context, go through
            // Glide.with(Context).
            return Glide.with(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 封装 LoadOptions 对象的具体数值给 Glide 的 RequestOptions 对象
     *
     * @param options 支持的 图片请求 参数组合
     * @return 转化到 Glide 的 构造者 'RequestOptions' 上
     */
    private static RequestOptions buildRequestOptions(@Nullable Context context, LoadOptions options) {
        // Translates LoadOptions into a fresh RequestOptions: memory-cache flag, size override,
        // placeholder, error image, transformations and disk-cache strategy, in that order.
        RequestOptions ro;
        if (options != null) {
            // skipMemoryCache
            ro = new RequestOptions()
                    .skipMemoryCache(options.skipMemoryCache);

            // size
            if (options.width > 0 || options.height > 0) {
                // A positive value in either dimension overrides both as given; otherwise
                // MIN_VALUE requests the source size.
                ro = ro.override(options.width, options.height);
            } else {
                ro = ro.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            }

            // placeholder
            if (options.placeholderResId != 0) {
                // 0 means unset, because Android never assigns 0 as a valid resource id;
                // errorResId below follows the same rule.
                ro = ro.placeholder(options.placeholderResId);
            }

            // error
            if (options.errorResId != 0) {
                ro = ro.error(options.errorResId);
            }

            // transformation
            List<Transformation<Bitmap>> transform = new ArrayList<>();
            // corner
            if (context != null && options.cornerRadius > 0) {
                //转换为我们之前设置的圆角图片
                transform.add(new RoundedCorners(options.cornerRadius));
            }

            // custom
            if (options.transformations != null) {
                // Custom transformations are appended after the rounded-corner one, skipping
                // nulls, so the corners are cut first and the custom steps run in list order.
                for (ImageTransformation t : options.transformations) {
                    if (t != null) {
                        transform.add(t);
                    }
                }
            }

            // transform() is called only when the list has entries, so an empty list leaves the
            // request's transformation untouched.
            if (transform.size() > 0) {
                ro = ro.transform(transform.toArray(new Transformation[0]));
            }
            // true caches both the source data and the transformed result; false keeps Glide's
            // default strategy.
            if (options.diskCache) {
                ro = ro.diskCacheStrategy(DiskCacheStrategy.ALL);
            }
        } else {
            // Without options, the only setting is the original-size override.
            ro = new RequestOptions()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
        return ro;
    }

    /**
     * @param url 判断 url 对应的图片类型是否为 GIF
     * @return true 是 ； false 否
     */
    private static boolean isGif(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Locale.ROOT keeps the uppercasing locale-independent; in a Turkish locale, "gif"
            // would become "GİF" and fail the check. The test is a plain suffix match: "a/b.Gif"
            // passes, but "a/b.gif?v=1" does not.
            return url.toUpperCase(Locale.ROOT).endsWith(".GIF");
        }
        return false;
    }

    /**
     * 异步加载 Uri 图片 到 ImageView
     */
    public static void loadUri(ImageView target, Uri uri, boolean isGif) {
        // target must be non-null; unlike displayWithOptions, this method reads its context
        // without a check.
        RequestManager requestManager = getRequestManager(target.getContext());
        if (requestManager != null) {
            if (isGif) {
                // true forces GIF decoding; false lets Glide choose a decoder from the data.
                requestManager.asGif().load(uri).into(target);
            } else {
                requestManager.load(uri).into(target);
            }
        }
    }

    /**
     * 异步加载 url 或本地 path 的图片到 ImageView
     */
    public static void display(ImageView target, String url) {
        // With null options the image loads at original size with no placeholder, and a ".gif"
        // suffix on the URL picks the animated path.
        displayWithOptions(target, url, null);
    }

    /**
     * Image sizes the server can deliver. loadImage appends the small / middle / large suffix that
     * PicSuffixManager holds for the current network (wifi or mobile) to the url.
     */
    public enum PicSize {
        SMALL, MIDDLE, LARGE
    }

    public static void loadImage(Context context, String url, ImageView target, PicSize size) {
        // The suffix comes from the wifi entity when the network state is NET_WIFI and from the
        // mobile (wwan) entity in every other state.
        PicSuffixManager manager = PicSuffixManager.getInstance(context);
        PicSuffixEntity suffixes = NetworkStateManager.getInstance().getNetworkState() == NetworkStateReceiver.NetworkType.NET_WIFI
                ? manager.getWifiEntity() : manager.getWwanEntity();
        // Picks the suffix for the size. For example, with size MIDDLE and suffixes.middle "S",
        // url "u" becomes "u" + "S". A null entity, an empty suffix or an empty url leaves the url
        // unchanged.
        String suffix = suffixes == null ? null : size == PicSize.SMALL ? suffixes.small : size == PicSize.MIDDLE ? suffixes.middle : suffixes.large;
        display(target, TextUtils.isEmpty(url) || TextUtils.isEmpty(suffix) ? url : url + suffix);
    }

    /**
     * Appends the server's resize suffix for the given width, in the form of the PicSuffixManager
     * suffixes (e.g. "@1c_1e_100w.jpg").
     */
    public static String appendSizeSuffix(String url, int width) {
        return TextUtils.isEmpty(url) ? url : url + "@1c_1e_" + width + "w.jpg";
    }

    /**
     * 按指定尺寸异步加载 url 或本地 path 的图片到 ImageView
     */
    public static void displaySized(ImageView target, String url, int outWidth, int outHeight) {
        // Only the size is set, so scaling, placeholders and caching keep their defaults.
        LoadOptions.Builder builder = LoadOptions.Builder.create();
        builder.size(outWidth, outHeight);
        displayWithOptions(target, url, builder.build());
    }

    /**
     * 按参数组合异步加载 url 或本地 path 的图片到 ImageView，GIF 按动图加载
     */
    public static void displayWithOptions(ImageView target, String url, LoadOptions options) {
        // A null target is ignored quietly instead of failing on getContext().
        if (target == null) {
            return;
        }
        RequestManager requestManager = getRequestManager(target.getContext());
        if (requestManager != null) {
            // The circle path always decodes to a Bitmap, so a GIF shows as a still image. The
            // circle is a drawable mask applied after Glide's transformations (corner radius,
            // custom ones) have run.
            if (options != null && options.circleCrop) {
                // 以 Bitmap 加载后设置为圆形图片
                RequestBuilder<Bitmap> rb = requestManager.asBitmap().load(url);
                rb = applyOptions(target.getContext(), rb, options);
                rb.into(new BitmapImageViewTarget(target) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Returns early on a null resource so the drawable factory never receives
                        // null.
                        if (resource == null) {
                            return;
                        }
                        // view is the ImageView held by BitmapImageViewTarget, which is the target
                        // passed in.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                        drawable.setCircular(true);
                        view.setImageDrawable(drawable);
                    }
                });
            } else {
                // 具体采取哪种图片加载方式 :GIf 、 动态、 静态；
                if (isGif(url)) {
                    // URLs ending in .gif are decoded as animated GIFs; everything else loads as a
                    // Drawable with the same options.
                    applyOptions(target.getContext(), requestManager.asGif().load(url), options).into(target);
                } else {
                    RequestBuilder<Drawable> rb = requestManager.load(url);
                    rb = applyOptions(target.getContext(), rb, options);
                    rb.into(target);
                }
            }
        }
    }


    /**
     * 异步下载 url 图片 本地 Bitmap 文件
     */
    public static void fetchBitmap(Context context, String url, LoadCallback<Bitmap> callback) {
        // Without options the bitmap is decoded at original size.
        fetchBitmapWithOptions(context, url, null, callback);
    }

    /**
     * 请求支持 支持的 图片请求 参数组合 异步下载 url 图片 Bitmap
     */
    public static void fetchBitmapWithOptions(Context context, String url, LoadOptions options, LoadCallback<Bitmap> callback) {
        // The callback receives a result once: the bitmap, or null on failure or clearing. When no
        // manager is available, null is delivered right away on the calling thread.
        RequestManager requestManager = getRequestManager(context);

        if (requestManager != null) {
            RequestBuilder<Bitmap> bitmapRB = requestManager.asBitmap().load(url);
            // 添加扩展 options
            bitmapRB = applyOptions(context, bitmapRB, options);
            // CustomTarget's no-arg constructor asks for the original size, so only the
            // LoadOptions override limits the dimensions.
            bitmapRB.into(new CallbackTarget<>(callback));
        } else {
            if (callback != null) {
                callback.onComplete(null);
            }
        }
    }


    /**
     * 异步下载 url 图片文件
     */
    public static void fetchFile(Context context, String url, LoadCallback<File> callback) {
        fetchFileWithOptions(context, url, null, callback);
    }

    /**
     * 请求支持 支持的 图片请求 参数组合 异步下载 url 图片文件
     */
    public static void fetchFileWithOptions(Context context, String url, LoadOptions options, LoadCallback<File> callback) {
        RequestManager requestManager = getRequestManager(context);

        if (requestManager != null) {
            // asFile yields a File holding the resource, taken from Glide's disk cache for remote
            // URLs.
            RequestBuilder<File> fileRB = requestManager.asFile().load(url);
            // 添加扩展 options
            fileRB = applyOptions(context, fileRB, options);
            fileRB.into(new CallbackTarget<>(callback));
        } else {
            if (callback != null) {
                callback.onComplete(null);
            }
        }
    }

    /**
     * 请求支持预加载图片到 缓存
     */
    public static void preload(Context context, String url) {
        // Fills Glide's caches at original size without a view; callers learn nothing about
        // success or failure.
        RequestManager requestManager = getRequestManager(context);
        if (requestManager != null) {
            RequestBuilder<Drawable> rb = requestManager.load(url)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            rb.preload();
        }
    }


    // 具体 图片下载 加载回调的 目标对象 的 内部类

    private static class CallbackTarget<T> extends CustomTarget<T> {

        /**
         * Set to null after the first delivery, so each callback fires at most once.
         */
        private LoadCallback<T> callback;

        public CallbackTarget(LoadCallback<T> callback) {
            this.callback = callback;
        }

        /**
         * If the resource arrives and the request is later cleared, onLoadCleared finds callback
         * null and does nothing, so the caller never sees a second null result.
         */
        private void deliver(T result) {
            if (this.callback != null) {
                this.callback.onComplete(result);
                // delivered, clear callback
                this.callback = null;
            }
        }

        @Override
        public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
            deliver(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            deliver(null);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // A request cleared before its result arrives still reports null once, so waiting
            // callers are released.
            deliver(null);
        }
    }
}
