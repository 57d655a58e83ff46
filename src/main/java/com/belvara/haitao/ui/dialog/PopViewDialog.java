/*
 * Shows a pop-up holding one image from popView.image, which navigates to popView.action when
 * tapped. show() displays a static image directly, but for a GIF it first downloads the drawable
 * and calls super.show only once the drawable arrives. Three flags gate those delayed shows:
 * cancelled drops them, paused turns them into pendingShow, and resumeShow performs a pending one.
 * Each click logs the track id passed in for the image or the close button.
 */
package com.belvara.haitao.ui.dialog;

import app.image.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belvara.haitao.R;
import com.belvara.haitao.network.OkHttpDownLoader;
import com.belvara.haitao.network.Downloader;
import com.belvara.haitao.data.models.PopViewEntity;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.ui.views.imageview.GifAspectRateImageView;
import com.belvara.haitao.utils.EventLogger;

import okhttp3.OkHttpClient;
import pl.droidsonroids.gif.GifDrawable;

public class PopViewDialog extends Dialog {
    private Context context;
    private PopViewEntity popView;
    private final GifAspectRateImageView imageView;
    int imageTrackId;
    int closeTrackId;
    boolean paused;
    boolean pendingShow;
    boolean cancelled;

    @SuppressLint("InflateParams")
    public PopViewDialog(Context context, PopViewEntity popView, int imageTrackId, int closeTrackId) {
        super(context, R.style.hh_Theme_UserDialog);
        setCanceledOnTouchOutside(false);

        this.context = context;
        this.popView = popView;

        this.imageTrackId = imageTrackId;
        this.closeTrackId = closeTrackId;

        LinearLayout mSupportSdkDialog = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.hh_home_popview, null);
        setContentView(mSupportSdkDialog);

        mSupportSdkDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventLogger.logEvent(PopViewDialog.this.closeTrackId);
            }
        });

        imageView = (GifAspectRateImageView) mSupportSdkDialog.findViewById(R.id.img);
        int width = 0;
        int height = 0;
        // Width and height arrive as strings and are parsed only when non-empty and all digits;
        // anything else leaves 0.
        if (popView.image != null && !TextUtils.isEmpty(popView.image.width) && TextUtils.isDigitsOnly(popView.image.width)) {
            width = Integer.valueOf(popView.image.width);
        }
        if (popView.image != null && !TextUtils.isEmpty(popView.image.height) && TextUtils.isDigitsOnly(popView.image.height)) {
            height = Integer.valueOf(popView.image.height);
        }

        // With both sizes positive, the view keeps the image's ratio as height over width. For
        // example, width "750" and height "1000" give 1000 * 1f / 750 ≈ 1.33. If either size is 0,
        // no ratio is applied.
        if (width > 0 && height > 0) {
            imageView.setAspectRate(height * 1f / width);
        } else {
            imageView.dontNeedRate();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an action the tap does nothing: no navigation, no dismissal and no log.
                if (PopViewDialog.this.popView == null || PopViewDialog.this.popView.action == null) {
                    return;
                }
                NavigatorManager.dispatch2(PopViewDialog.this.context, PopViewDialog.this.popView.action);
                dismiss();
                EventLogger.logEvent(PopViewDialog.this.imageTrackId);
            }
        });
    }

    private GifDrawable gifDrawable;
    /**
     * Shows only when a bitmap arrived and the show has not been cancelled; while paused it
     * records pendingShow so resumeShow can show it later.
     */
    private void showBitmap(Bitmap bitmap) {
        if (imageView != null && bitmap != null && !cancelled) {
            imageView.setImageBitmap(bitmap);
            if (!paused) {
                super.show();
            } else {
                pendingShow = true;
            }
        }
    }

    /**
     * Same gating as showBitmap, applied to the downloaded GIF drawable.
     */
    private void showGifDrawable() {
        if (imageView != null && gifDrawable != null && !cancelled) {
            imageView.setImageDrawable(gifDrawable);
            if (!paused) {
                super.show();
            } else {
                pendingShow = true;
            }
        }
    }

    private void loadGif() {
        // A drawable kept from an earlier download is shown at once; the GIF is still downloaded
        // again and shown when it arrives.
        if (gifDrawable != null) {
            showGifDrawable();
        }
        new OkHttpDownLoader(new OkHttpClient()).downloadGifDrawable(popView.image.image_url, new Downloader.GifDrawableListener() {
            @Override
            public void getGifDrawable(GifDrawable gifDrawable) {
                PopViewDialog.this.gifDrawable = gifDrawable;
                showGifDrawable();
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    public void loadImage() {
        // The ".gif" suffix on the URL alone decides the path; non-GIF images are fetched as a
        // bitmap and pass through showBitmap.
        if (popView.image.image_url.endsWith(".gif")) {
            loadGif();
        } else {
            ImageLoader.fetchBitmap(getContext(), popView.image.image_url, bitmap -> showBitmap(bitmap));
        }
    }

    /**
     * 取消显示
     */
    public void cancelShow() {
        // Only blocks later delayed shows; a dialog already on screen stays open.
        cancelled = true;
    }

    public void destroy() {
        cancelShow();
    }

    public void pauseShow() {
        paused = true;
    }

    public void resumeShow() {
        paused = false;
        // Performs a show that was deferred while paused, once, then clears the flag.
        if (pendingShow) {
            super.show();
            pendingShow = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Before KitKat the window is made fullscreen; from KitKat on, the status and
            // navigation bars are made translucent instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    @Override
    public void show() {
        // gif 需要先加载
        if (popView.image.image_url.endsWith(".gif")) {
            loadImage();
        } else {
            ImageLoader.display(imageView, popView.image.image_url);
            super.show();
        }
    }
}
