/*
 * Encodes a bitmap as JPEG, lowering the quality in steps of 10 until the result is at most 32 KB.
 * A null bitmap or any exception gives null.
 */
package com.belvara.android.open.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
    public static byte[] compressToJpegLimit(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, bais);

            // Integer division rounds down, so a size of 33791 bytes still counts as 32 and ends
            // the loop.
            while ((bais.toByteArray().length / 1024) > 32) {
                bais.reset();
                options -= 10;//每次都减少10
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, bais);//这里压缩options%，把压缩后的数据存放到bais中
            }
            return bais.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
