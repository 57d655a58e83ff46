/*
 * Shows one long image full screen. createIntent puts the image URL in the intent, and initIntent
 * reads it back. initViews then downloads that URL to a file and hands the file to the large-image
 * view. initViews uses the URL that initIntent stored, so initIntent must run first. A tap on the
 * image or a photo or view tap closes the screen.
 */
package com.belvara.haitao.discovery.longimagepreview;

import app.image.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import uk.co.senab.photoview.PhotoViewAttacher;
import com.belvara.haitao.R;
import com.belvara.haitao.discovery.view.largeimage.LargeImageView;
import com.belvara.haitao.discovery.view.largeimage.source.FileImageSource;
import com.belvara.haitao.ui.BaseActivity;

import java.io.File;

public class LongImagePreviewActivity extends BaseActivity implements PhotoViewAttacher.OnPhotoTapListener,
        PhotoViewAttacher.OnViewTapListener {

    /**
     * Extra key shared by createIntent and initIntent; if the two differ, the URL reads back as
     * null.
     */
    private static final String LONG_IMAGE_URL	= "long_image_url";
    private String      mLongImageUrl;

    private LargeImageView large_image_view;

    /**
     * Callback for the download; a null file leaves the view empty instead of loading anything.
     */
    private void showImage(File file) {
        if (file != null) {
            large_image_view.setImage(new FileImageSource(file));
        }
    }

    /**
     * The URL is stored as given without any check, so a null URL reaches fetchFile unchanged.
     */
    public static Intent createIntent(Context context, String longImageUrl) {
        final Intent intent = new Intent(context, LongImagePreviewActivity.class);
        intent.putExtra(LONG_IMAGE_URL, longImageUrl);
        return intent;
    }

    @Override
    protected void initIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, which leaves mLongImageUrl
            // null.
            mLongImageUrl = intent.getStringExtra(LONG_IMAGE_URL);
        }
    }

    @Override
    protected void initViews() {
        large_image_view = findViewById(R.id.large_image_view);

        // Download the image to a file, then hand it to the large image view
        ImageLoader.fetchFile(this, mLongImageUrl, this::showImage);

        // A click anywhere on the image closes the preview.
        large_image_view.setOnClickListener(view -> finish());
    }




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_long_image_preview);

        // The translucent bar flags only exist from KitKat on, so older systems get plain
        // fullscreen. Newer ones keep the bars but draw content behind translucent status and
        // navigation bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        large_image_view = null;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Taps on the photo and on the surrounding view both close the screen, matching the click
        // listener.
        finish();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }
}
