package app.image2;

import app.image.ImageTransformation;

import android.graphics.Bitmap;

import com.bumptech.glide.load.q.d.f;

public abstract class BitmapTransformation extends f implements ImageTransformation<Bitmap> {


}
