/*
 * Static helpers around Glide: most start a load into an ImageView or a callback after guarding
 * against a bad context and often an empty url, some clear, trim, pause or measure Glide's caches,
 * and two block until a File or Bitmap is ready. A context counts as bad when contextInvalid
 * reports null or a finishing Activity, and most network loads keep only the fetched source bytes
 * on disk. The progress load wraps the url in a LoaderUrl that carries its own
 * ProgressModelLoader; a factory registered once per Glide instance sends that model to its
 * loader, which posts read progress to the main thread.
 */
package com.belvara.common.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belvara.common.utils.CacheUtil;

import java.io.File;
import java.io.InputStream;

public class GlideUtils {


	/**
	 * && binds tighter than ||, so this is null OR (an Activity that is finishing); an application
	 * or service context is never invalid, and neither is an Activity that has been destroyed
	 * without finishing.
	 */
	private static boolean contextInvalid(Context context) {
		return context == null || context instanceof Activity
				&& ((Activity) context).isFinishing();
	}

	/**
	 * 普通加载图片
	 *
	 * @param context
	 * @param url
	 * @param imageView
	 */
	public static void load(Context context, String url, ImageView imageView) {
		// An empty url returns before Glide is called, so the ImageView keeps whatever it showed
		// before and no error drawable is set.
		if (TextUtils.isEmpty(url) || contextInvalid(context)) {
			return;
		}

		// DATA stores the downloaded bytes rather than the decoded result, so later loads of the
		// same url at other sizes reuse the one download.
		Glide.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(imageView);
	}

	/**
	 * 加载指定大小的图片
	 *
	 * @param context
	 * @param url
	 * @param imageView
	 */
	public static void load(Context context, String url, ImageView imageView, int width, int height) {
		if (TextUtils.isEmpty(url) || contextInvalid(context)) {
			return;
		}

		// override decodes to width by height instead of the ImageView's measured size.
		Glide.with(context)
				.load(url)
				.override(width, height)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(imageView);
	}

	/**
	 * 普通加载图片
	 *
	 * @param context
	 * @param url
	 * @param imageView
	 * @param errorResId
	 */
	public static void load(Context context, String url, ImageView imageView, int errorResId) {
		if (TextUtils.isEmpty(url) || contextInvalid(context)) {
			return;
		}

		// errorResId is shown only when Glide's load fails; an empty url never reaches this point.
		Glide.with(context)
				.load(url)
				.error(errorResId)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(imageView);
	}

	/**
	 * 普通加载图片
	 *
	 * @param activity
	 * @param url
	 * @param imageView
	 */
	public static void load(Activity activity, String url, ImageView imageView) {
		// Passing an Activity selects this overload over the Context one, and the request is then
		// tied to that Activity's lifecycle.
		if (TextUtils.isEmpty(url) || activity == null || activity.isFinishing()) {
			return;
		}

		Glide.with(activity)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(imageView);
	}


	/**
	 * 普通加载图片
	 *
	 * @param fragment
	 * @param url
	 * @param imageView
	 */
	public static void load(Fragment fragment, String url, ImageView imageView) {
		// A fragment whose getActivity() is null is not attached, so it is skipped as well as a
		// finishing host.
		if (TextUtils.isEmpty(url) || fragment == null || fragment.getActivity() == null
				|| fragment.getActivity().isFinishing()) {
			return;
		}

		Glide.with(fragment)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(imageView);
	}

	/**
	 * 加载本地资源图片
	 *
	 * @param context   上下文
	 * @param drawable  本地资源文件
	 * @param imageView target
	 */
	public static void load(@NonNull Context context, @DrawableRes int drawable, @NonNull ImageView imageView) {
		if (contextInvalid(context)) {
			return;
		}
		// With no strategy set, Glide's default disk strategy applies, unlike loadRes below, which
		// is otherwise the same.
		Glide.with(context).load(drawable).into(imageView);
	}

	/**
	 * 加载本地资源图片
	 *
	 * @param context   上下文
	 * @param drawable  本地资源文件
	 * @param imageView target
	 */
	public static void loadRes(@NonNull Context context, @DrawableRes int drawable, @NonNull ImageView imageView) {
		if (contextInvalid(context)) {
			return;
		}
		Glide.with(context)
				.load(drawable)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(imageView);
	}


	/**
	 * 预加载
	 *
	 * @param context 上下文
	 * @param url     网络图片或者Gif 地址
	 */
	public static void preload(@NonNull Context context, String url) {
		if (contextInvalid(context)) {
			return;
		}

		// preload fetches into Glide's caches with no target; the url is not checked for emptiness
		// here.
		Glide.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.preload();
	}

	/**
	 * 加载原图
	 *
	 * @param context
	 * @param url
	 * @param imageView
	 */
	public static void loadNoTransform(Context context, String url, ImageView imageView) {
		if (TextUtils.isEmpty(url) || contextInvalid(context)) {
			return;
		}

		// asBitmap decodes a GIF as a still first frame, and dontAnimate drops the fade-in when it
		// is set.
		Glide.with(context)
				.asBitmap()
				.load(url)
				.dontAnimate()
				.into(imageView);
	}

	public static void loadOnly(Context context, String url, int width, int height) {
		if (TextUtils.isEmpty(url) || contextInvalid(context)) {
			return;
		}
		// downloadOnly puts the source file in the disk cache; the returned future is dropped, so
		// the caller is not told when it finishes.
		Glide.with(context)
				.downloadOnly()
				.load(url)
				.submit(width, height);
	}

	public static void getBitmap(Context context, String url, final OnImageReadyListener imageReadyListener) {
		if (TextUtils.isEmpty(url) || contextInvalid(context)) {
			// On an empty url or bad context the listener gets null at once, on the caller's
			// thread.
			if (imageReadyListener != null)
				imageReadyListener.onImageReady(null);
			return;
		}

		Glide.with(context)
				.asBitmap()
				.load(url)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
						if (imageReadyListener != null) {
							imageReadyListener.onImageReady(bitmap);
						}
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						if (imageReadyListener != null) {
							imageReadyListener.onImageReady(null);
						}
					}
				});
	}

	/**
	 * A null bitmap means the load was skipped or failed.
	 */
	public interface OnImageReadyListener {
		/**
		 * 该回调运行在UI线程
		 *
		 * @param bitmap
		 */
		void onImageReady(Bitmap bitmap);
	}

	public static void clearAllMemory(final Context context) {
		// Glide requires clearDiskCache off the main thread, so it runs in doInBackground, and the
		// context is checked again because the Activity may finish while the task runs.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (context != null && !contextInvalid(context)) {
					Glide.get(context).clearDiskCache();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

				if (context != null && !contextInvalid(context)) {
					Toast.makeText(context, "缓存清理完成", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();

		// clearMemory must run on the main thread and starts right away, usually before the disk
		// clear is done; unlike the overload below, only null is checked here.
		if (context != null) {
			Glide.get(context).clearMemory();
		}
	}

	/**
	 * 清理缓存，会回调清理完成通知
	 *
	 * @param context
	 * @param listener
	 */
	public static void clearAllMemory(final Context context, final OnClearCacheListener listener) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (context != null && !contextInvalid(context)) {
					Glide.get(context).clearDiskCache();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				if (context != null && !contextInvalid(context)) {
					Toast.makeText(context, "缓存清理完成", Toast.LENGTH_SHORT).show();
				}

				// The listener is called after the toast, on the main thread, even when the
				// context was no longer valid and the disk cache was left alone.
				if (listener != null) {
					listener.onClearFinished();
				}
			}
		}.execute();

		if (context != null && !contextInvalid(context)) {
			Glide.get(context).clearMemory();
		}
	}

	public static void clearCacheMemory(Context context) {
		if (context != null && !contextInvalid(context)) {
			Glide.get(context).clearMemory();
		}
	}


	/**
	 * Returns the formatted size of Glide's photo cache directory, or an empty string when either
	 * step throws.
	 */
	public static String doCalculatorCache(Context context) {
		String dataSize = "";
		try {
			long photoCache = CacheUtil.getFileSize(Glide.getPhotoCacheDir(context));
			dataSize = CacheUtil.getFormatSize(photoCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataSize;
	}

	public static void loadImage(final Context context, String cover, ImageView ivBg) {
		// Only a null context is rejected; an empty cover and a finishing Activity still go on to
		// Glide.
		if (context == null)
			return;
		Glide.with(context)
				.load(cover)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(ivBg);
	}

	public static void pauseLoadImage(Context context) {
		if (contextInvalid(context))
			return;

		try {
			RequestManager manager = Glide.with(context);
			// The isPaused check keeps repeated calls from pausing twice; resumeLoadImage below
			// does the inverse, and exceptions from Glide.with are printed and swallowed.
			if (manager != null && !manager.isPaused()) {
				manager.pauseRequests();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void resumeLoadImage(Context context) {
		if (contextInvalid(context))
			return;
		try {
			RequestManager manager = Glide.with(context);
			if (manager != null && manager.isPaused()) {
				manager.resumeRequests();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直接加载图片资源
	 *
	 * @param context
	 * @param resId
	 * @param imageView
	 */
	public static void loadFromResource(final Context context, int resId, ImageView imageView) {
		if (context == null)
			return;

		Glide.with(context)
				.load(resId)
				.into(imageView);
	}

	private static final String SUFFIX_OF_GIF_IMAGE = ".GIF";

	/**
	 * The check is case-blind: "a.Gif" matches, but "a.gif?w=10" does not, because the suffix must
	 * end the string.
	 */
	private static boolean isGif(String url) {
		if (TextUtils.isEmpty(url))
			return false;

		String suffix = url.toUpperCase();
		return suffix.endsWith(SUFFIX_OF_GIF_IMAGE);
	}

	/**
	 * 加载图片
	 *
	 * @param context 上下文
	 * @param url     网络图片地址
	 */
	public static void loadImageFitCenter(Context context, String url, int width, int height, ImageView imageView) {
		if (contextInvalid(context))
			return;

		// A null url is not a GIF here, so it takes the plain branch; there is no empty-url check
		// in this method.
		if (isGif(url)) {
			if (contextInvalid(context))
				return;

			// The GIF branch applies override but no fitCenter; the other branch scales to fit
			// inside width by height and keeps the aspect ratio.
			Glide.with(context)
					.asGif()
					.load(url)
					.dontAnimate()
					.override(width, height)
					.diskCacheStrategy(DiskCacheStrategy.DATA)
					.into(imageView);
		} else {
			Glide.with(context)
					.load(url)
					.fitCenter()
					.override(width, height)
					.diskCacheStrategy(DiskCacheStrategy.DATA)
					.into(imageView);
		}
	}

	/**
	 * 加载圆角图片
	 *
	 * @param context 上下文
	 * @param radius  圆角大小
	 * @param url     网络图片地址
	 */
	public static void loadRoundImageFitCenter(Context context, float radius, String url, int width, int height, ImageView imageView) {
		if (TextUtils.isEmpty(url) || contextInvalid(context)) {
			return;
		}
		Glide.with(context)
				.load(url)
				.override(width, height)
				.transform(new BitmapTransformation[]{new CenterCrop(), new GlideRoundTransform(context, radius)})
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(imageView);
	}


	/**
	 * 圆形图片
	 *
	 * @param context
	 * @param iconUrl
	 * @param width
	 * @param height
	 * @param imageView
	 */
	public static void loadCircularImageCenterCrop(final Context context, String iconUrl, int width, int height, final ImageView imageView) {
		if (TextUtils.isEmpty(iconUrl) || contextInvalid(context)) {
			return;
		}
		Glide.with(context)
				.asBitmap()
				.load(iconUrl)
				.centerCrop()
				.override(width, height)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						// A null resource is skipped instead of being wrapped in a drawable.
						if (resource == null) {
							return;
						}
						RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						// setCircular sets the corner radius to half the shorter side, so a
						// 100x100 bitmap becomes a full circle of radius 50 and a non-square one
						// becomes a rounded oblong.
						circularBitmapDrawable.setCircular(true);
						imageView.setImageDrawable(circularBitmapDrawable);
					}
				});
	}

	/**
	 * 清理所有内存 （主线程）
	 *
	 * @param context
	 */
	public static void clearAllCache(Context context) {
		try {
			if (!contextInvalid(context)) {
				// Clears memory only; the disk cache is left as it is.
				Glide.get(context).clearMemory();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 合理的释放内存
	 *
	 * @param context
	 * @param level
	 */
	public static void trimCache(Context context, int level) {
		try {
			if (!contextInvalid(context)) {
				// level is an onTrimMemory level, and Glide frees more of its memory caches the
				// higher it is.
				Glide.get(context).trimMemory(level);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadBitmap(Context context, String cover, final OnImageLoadListener onImageLoadListener) {
		// This behaves like getBitmap, with null on an empty cover, a bad context or a failure.
		if (TextUtils.isEmpty(cover) || contextInvalid(context)) {
			if (onImageLoadListener != null)
				onImageLoadListener.onImageLoaded(null);
			return;
		}

		Glide.with(context)
				.asBitmap()
				.load(cover)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
						if (onImageLoadListener != null) {
							onImageLoadListener.onImageLoaded(resource);
						}
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						if (onImageLoadListener != null) {
							onImageLoadListener.onImageLoaded(null);
						}
					}

				});
	}

	/**
	 * 加载GlideDrawable
	 *
	 * @param context
	 * @param cover
	 * @param onGlideDrawableLoadListener
	 */
	public static void loadGlideDrawable(Context context, String cover, final OnGlideDrawableLoadListener onGlideDrawableLoadListener) {
		if (TextUtils.isEmpty(cover) || contextInvalid(context)) {
			// An empty cover or bad context is reported as onResourceReady(null), while a failed
			// load goes to onException.
			if (onGlideDrawableLoadListener != null)
				onGlideDrawableLoadListener.onResourceReady(null);
			return;
		}

		// Without asBitmap the resource is a Drawable, which may be animated for a GIF.
		Glide.with(context)
				.load(cover)
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
						if (onGlideDrawableLoadListener != null) {
							onGlideDrawableLoadListener.onResourceReady(resource);
						}
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						// Glide 4 hands no exception to a target, so the listener gets Glide's own.
						if (onGlideDrawableLoadListener != null) {
							onGlideDrawableLoadListener.onException(new GlideException("Failed to load resource"));
						}
					}
				});
	}


	/**
	 * 从缓存中读取图片
	 *
	 * @param context
	 * @param url
	 * @return
	 */
	public static File getCacheFile(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url))
			return null;

		try {
			// Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the full-size file is
			// returned; get() blocks until it is ready, so call this from a background thread, and
			// any failure or interruption gives null.
			return Glide.with(context).downloadOnly().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Bitmap getCacheBitmap(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url))
			return null;

		try {
			// Glide checks its caches first and otherwise fetches the url, so this can go to the
			// network and block the same way.
			return Glide.with(context)
					.asBitmap()
					.load(url)
					.submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
					.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}



	/**
	 * 加载图片并回调加载进度
	 *
	 * @param context
	 * @param url
	 * @param imageView
	 * @param onImageLoadProgressListener
	 */
	public static void loadDrawableWithProgress(Context context, ImageView imageView, String url, final OnImageLoadProgressListener onImageLoadProgressListener) {
		if (context == null || TextUtils.isEmpty(url)) {
			if (onImageLoadProgressListener != null)
				onImageLoadProgressListener.onImageLoaded(null);
			return;
		}

		// Each call wraps a fresh ProgressModelLoader in the url, so progress for this load goes
		// only to this listener, while caching still follows the plain url.
		Glide.with(context).load(LoaderUrl.using(context, new ProgressModelLoader(onImageLoadProgressListener), url))
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(new DrawableImageViewTarget(imageView) {
					@Override
					public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
						// super puts the drawable into the ImageView before the listener is told.
						super.onResourceReady(resource, transition);
						if (onImageLoadProgressListener != null)
							onImageLoadProgressListener.onImageLoaded(resource);
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						// super shows the error drawable, which is none here, and the listener
						// then gets null.
						super.onLoadFailed(errorDrawable);
						if (onImageLoadProgressListener != null)
							onImageLoadProgressListener.onImageLoaded(null);
					}
				});
	}


	public interface OnImageLoadListener {
		/**
		 * 该回调运行在UI线程
		 *
		 * @param bitmap
		 */
		void onImageLoaded(Bitmap bitmap);
	}

	/**
	 * onLoadProgress is posted to the main thread by ProgressModelLoader.onRead.
	 */
	public interface OnImageLoadProgressListener {
		/**
		 * 该回调运行在UI线程
		 *
		 * @param drawable
		 */
		void onImageLoaded(Drawable drawable);

		/**
		 * @param percentage 加载进度
		 * @param isDone     是否加载完成
		 */
		void onLoadProgress(int percentage, boolean isDone);
	}

	public interface OnGlideDrawableLoadListener {
		/**
		 * @param resource Loaded Drawable
		 */
		void onResourceReady(Drawable resource);

		/**
		 * @param e exception
		 */
		void onException(Exception e);

	}

	public interface OnClearCacheListener {
		void onClearFinished();
	}

	/**
	 * Inside GlideUtils this nested class shadows the top-level ProgressModelLoader of the same
	 * name, which posts nothing to the main thread.
	 */
	private static class ProgressModelLoader implements ModelLoader<GlideUrl, InputStream>, InputStreamReadCallback {
		private OnImageLoadProgressListener mOnImageLoadProgressListener;
		private Handler mMainHandler;

		ProgressModelLoader(OnImageLoadProgressListener onImageLoadProgressListener) {
			mOnImageLoadProgressListener = onImageLoadProgressListener;
		}

		@Override
		public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
			// The GlideUrl model is the LoadData key, so a LoaderUrl keys its cache entries by
			// url; the loader passes itself to ProgressDataFetcher along with the model.
			return new LoadData<>(model, new ProgressDataFetcher(model, this));
		}

		@Override
		public boolean handles(@NonNull GlideUrl model) {
			return true;
		}

		@Override
		public void onRead(String path, final int percent, final boolean isDone) {
			if (mOnImageLoadProgressListener != null) {
				// The Handler is made on first use and tied to the main Looper, so progress
				// callbacks reach the listener on the UI thread whichever thread reads the stream.
				if (mMainHandler == null) {
					mMainHandler = new Handler(Looper.getMainLooper());
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						mOnImageLoadProgressListener.onLoadProgress(percent, isDone);
					}
				});
			}
		}
	}

	/**
	 * Glide 4 has no per-request using(loader): the loader rides on this model, and a factory
	 * registered once on the Glide instance hands each request its own loader.
	 */
	private static class LoaderUrl extends GlideUrl {
		/**
		 * Holds the Glide instance that already has the LoaderUrl factory, so the factory is added
		 * once per instance and again if Glide is rebuilt.
		 */
		private static Glide registeredOn;
		private final ModelLoader<GlideUrl, InputStream> loader;

		private LoaderUrl(String url, ModelLoader<GlideUrl, InputStream> loader) {
			super(url);
			this.loader = loader;
		}

		static synchronized LoaderUrl using(Context context, ModelLoader<GlideUrl, InputStream> loader, String url) {
			Glide glide = Glide.get(context);
			if (registeredOn != glide) {
				// prepend puts this factory ahead of the loaders Glide already has for GlideUrl
				// and its subclasses, so a LoaderUrl reaches the loader it carries and not the
				// plain url loader.
				glide.getRegistry().prepend(LoaderUrl.class, InputStream.class, new ModelLoaderFactory<LoaderUrl, InputStream>() {
					@NonNull
					@Override
					public ModelLoader<LoaderUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
						return new ModelLoader<LoaderUrl, InputStream>() {
							@Override
							public LoadData<InputStream> buildLoadData(@NonNull LoaderUrl model, int width, int height, @NonNull Options options) {
								// The loader travels on the model, so each request uses the one
								// attached by using().
								return model.loader.buildLoadData(model, width, height, options);
							}

							@Override
							public boolean handles(@NonNull LoaderUrl model) {
								return true;
							}
						};
					}

					@Override
					public void teardown() {
					}
				});
				registeredOn = glide;
			}
			return new LoaderUrl(url, loader);
		}
	}
}
