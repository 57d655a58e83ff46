/*
 * Image view that loads a URL through the app's ImageLoader; the placeholder and error drawables
 * default to the same resource. A null or empty URL shows the error drawable at once. If the view
 * has no size yet, the load is posted to run later so the loader can be given a target size. When
 * the hosting Activity is finishing the load is skipped and the error drawable is shown, and an
 * exception during loading shows the error drawable too.
 */
package com.belvara.taofen8.widget;

import app.image.ImageLoader;
import app.image.LoadOptions;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.belvara.taofen8.sdk.R;

public class NetworkImageView extends AppCompatImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, R.drawable.taofen8, R.drawable.taofen8);
    }

    public void setImageUrl(String url, int loadingImgResId, int errorImgResId) {
        // TextUtils.isEmpty is true for both null and "", so both cases show the error drawable.
        if (TextUtils.isEmpty(url)) {
            try {
                setImageResource(errorImgResId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (getWidth() <= 0 || getHeight() <= 0) {
                // The posted load runs after the current message, usually after layout. If the
                // view still has no size then, it loads without a size hint.
                post(() -> loadImageAfterLayout(url, loadingImgResId, errorImgResId));
            } else {
                loadImageUrl(url, loadingImgResId, errorImgResId);
            }
        }
    }

    private void loadImageAfterLayout(String url, int loadingImgResId, int errorImgResId) {
        loadImageUrl(url, loadingImgResId, errorImgResId);
    }

    private void loadImageUrl(String url, int loadingImgResId, int errorImgResId) {
        try {
            if (getContext() != null) {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    if (activity.isFinishing()) {
                        setImageResource(errorImgResId);
                        return;
                    }
                }

                LoadOptions.Builder builder = LoadOptions.Builder.create();
                builder.placeholder(loadingImgResId);
                builder.error(errorImgResId);
                builder.scaleType(1);
                // A target size is passed only when both dimensions are positive.
                if (getWidth() > 0 && getHeight() > 0) {
                    builder.size(getWidth(), getHeight());
                }
                ImageLoader.displayWithOptions(NetworkImageView.this, url, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            setImageResource(errorImgResId);
        }
    }
}
