/*
 * Lottie animation view that accepts either an animation URL or an image URL. A null or empty URL
 * shows the error drawable. A URL ending in .zip or .json is loaded as a Lottie animation, with
 * listeners that show the error drawable on failure and start playback once the composition loads.
 * Any other URL goes to the app's ImageLoader with placeholder and error drawables, unless the
 * host Activity is finishing.
 */
package com.belvara.taofen8.widget;

import app.image.ImageLoader;
import app.image.LoadOptions;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieComposition;
import com.belvara.common.lottie.TfLottieAnimationView;
import com.belvara.taofen8.sdk.R;

public class TfLottieNetImageView extends TfLottieAnimationView {

    public static final String SUFFIX_OF_ZIP = ".zip";
    public static final String SUFFIX_OF_JSON = ".json";
    public static final String SUFFIX_OF_WEBP_IMAGE = "";

    public TfLottieNetImageView(Context context) {
        super(context);
    }

    public TfLottieNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TfLottieNetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, R.drawable.taofen8, R.drawable.taofen8);
    }

    public void setImageUrl(String url, int loadingImgResId, int errorImgResId) {
        if (TextUtils.isEmpty(url)) {
            try {
                setImageResource(errorImgResId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (url.endsWith(SUFFIX_OF_ZIP) || url.endsWith(SUFFIX_OF_JSON)) {
                    try {
                        setAnimationFromUrl(url);
                        // The listeners are registered after the load starts: a failure swaps in
                        // the error drawable, and a loaded composition starts playback.
                        addLottieOnFailureListener(throwable -> showFallbackImage(errorImgResId, throwable));
                        addLottieOnCompositionLoadedListener(composition -> playLoadedAnimation(composition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if(url.endsWith(SUFFIX_OF_WEBP_IMAGE)){
                            url = url.substring(0, url.lastIndexOf(SUFFIX_OF_WEBP_IMAGE));
                        }
                    }
                    if (getContext() != null) {
                        if (getContext() instanceof Activity) {
                            Activity activity = (Activity) getContext();
                            if (activity.isFinishing()) {
                                setImageResource(errorImgResId);
                                return;
                            }
                        }

                        // Unlike NetworkImageView, no target size is passed to the loader here.
                        LoadOptions.Builder builder = LoadOptions.Builder.create();
                        builder.placeholder(loadingImgResId);
                        builder.error(errorImgResId);
                        builder.scaleType(1);

                        ImageLoader.displayWithOptions(TfLottieNetImageView.this, url, builder.build());
                    }
                }
            } catch (Exception e) {
                // An exception that escapes either branch falls back to the error drawable.
                e.printStackTrace();
                setImageResource(errorImgResId);
            }
        }
    }

    private void showFallbackImage(int resid, Throwable throwable) {
        setImageResource(resid);
    }

    /**
     * A running animation is cancelled first, so the newly loaded composition starts playback from
     * a stopped state.
     */
    private void playLoadedAnimation(LottieComposition composition) {
        if (TfLottieNetImageView.this.isAnimating()) {
            TfLottieNetImageView.this.cancelAnimation();
        }
        TfLottieNetImageView.this.playAnimation();
    }
}
