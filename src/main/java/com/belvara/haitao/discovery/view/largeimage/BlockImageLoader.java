package com.belvara.haitao.discovery.view.largeimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.LruCache;

import com.belvara.haitao.discovery.view.largeimage.factory.BitmapDecoderFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Decodes a large image in square blocks on a background thread and keeps the decoded blocks in
 * memory. A block is BLOCK_SIZE decoded pixels wide, so it covers BLOCK_SIZE * sampleSize image
 * pixels. Blocks that are asked for but not decoded yet are queued; the listener hears on the main
 * thread when one is ready. All public methods are for the main thread.
 */
public class BlockImageLoader {

    private static final int BLOCK_SIZE = 512;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OnImageLoadListener listener;
    private final Set<String> pending = new HashSet<>();
    private final LruCache<String, Bitmap> blocks = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private HandlerThread thread;
    private Handler worker;
    private BitmapRegionDecoder decoder;
    private int imageWidth;
    private int imageHeight;

    public BlockImageLoader(OnImageLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the current image and opens the new one. The size is reported through
     * onLoadImageSize, or the failure through onLoadFail.
     */
    public void load(final BitmapDecoderFactory factory) {
        recycle();
        thread = new HandlerThread("BlockImageLoader");
        thread.start();
        final Handler loadWorker = new Handler(thread.getLooper());
        worker = loadWorker;
        loadWorker.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final BitmapRegionDecoder made = factory.made();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A newer load or a recycle came first: this decoder is not wanted.
                            if (worker != loadWorker) {
                                made.recycle();
                                return;
                            }
                            decoder = made;
                            imageWidth = made.getWidth();
                            imageHeight = made.getHeight();
                            listener.onLoadImageSize(imageWidth, imageHeight);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadFail(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * The decoded block, or null while it is not ready yet (it is then queued for decoding).
     */
    public Bitmap getBlock(final int sampleSize, int row, int col) {
        final String key = sampleSize + "_" + row + "_" + col;
        Bitmap bitmap = blocks.get(key);
        if (bitmap == null && decoder != null && pending.add(key)) {
            final BitmapRegionDecoder blockDecoder = decoder;
            final Rect rect = getBlockRect(sampleSize, row, col);
            worker.post(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    Bitmap decoded = null;
                    try {
                        decoded = blockDecoder.decodeRegion(rect, options);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    final Bitmap result = decoded;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pending.remove(key);
                            if (result != null && blockDecoder == decoder) {
                                blocks.put(key, result);
                                listener.onBlockImageLoadFinished();
                            }
                        }
                    });
                }
            });
        }
        return bitmap;
    }

    /**
     * The image pixels one block covers, cut at the image's right and bottom edges.
     */
    public Rect getBlockRect(int sampleSize, int row, int col) {
        int size = getBlockSize(sampleSize);
        return new Rect(col * size, row * size, Math.min((col + 1) * size, imageWidth), Math.min((row + 1) * size, imageHeight));
    }

    public int getBlockSize(int sampleSize) {
        return BLOCK_SIZE * sampleSize;
    }

    public int getWidth() {
        return imageWidth;
    }

    public int getHeight() {
        return imageHeight;
    }

    /**
     * Frees the decoder, the blocks and the decoding thread. The decoder is freed on that thread,
     * after any block it is still decoding.
     */
    public void recycle() {
        if (thread != null) {
            final BitmapRegionDecoder oldDecoder = decoder;
            worker.post(new Runnable() {
                @Override
                public void run() {
                    if (oldDecoder != null) {
                        oldDecoder.recycle();
                    }
                }
            });
            thread.quitSafely();
            thread = null;
            worker = null;
        }
        decoder = null;
        imageWidth = 0;
        imageHeight = 0;
        pending.clear();
        blocks.evictAll();
    }

    public interface OnImageLoadListener {

        void onLoadImageSize(int imageWidth, int imageHeight);

        void onBlockImageLoadFinished();

        void onLoadFail(Exception e);
    }
}
