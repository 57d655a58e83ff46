/*
 * Displays the static sBitmap in iv_bitmap, resizing it to 3500 px tall first when its height
 * exceeds 4096 px.
 */
package com.belvara.haitao.discovery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.belvara.haitao.R;
import com.belvara.haitao.ui.BaseActivity;

public class TestActivity extends BaseActivity {

    public static Bitmap sBitmap;

    private ImageView iv_bitmap;

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initViews() {
        iv_bitmap = (ImageView) findViewById(R.id.iv_bitmap);


        if (null != sBitmap) {
            int width = sBitmap.getWidth();
            int height = sBitmap.getHeight();


            Bitmap bitmap = sBitmap;
            // bitmaps taller than 4096 px are scaled down before display
            if (height > 4096) {
                int b = 3780000;
                // Keeps the aspect ratio: for example, 2000x7000 becomes 2000*3500/7000 = 1000
                // wide. The long cast keeps the product from overflowing int, and Math.max keeps a
                // very narrow image at least 1 px wide.
                int scaledWidth = Math.max(1, (int) ((long) width * 3500 / height));
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, 3500, true);
            }


            iv_bitmap.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_test);
    }
}
