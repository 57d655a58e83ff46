/*
 * Holds per-request settings that ImageLoader turns into Glide options. Instances come only from
 * Builder, which mutates a single object in place and returns that same object from build(), so
 * Builder calls made after build() still change the built options. Fields are public:
 * skipMemoryCache, diskCache and headers have no builder method and are assigned directly.
 */
package app.image;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadOptions {

    // 缩放拉伸的方式 0 : none ; 1: fitCenter; 2: centerCrop
    public int scaleType = 0;

    /**
     * If either width or height is positive, both become Glide's override; if both are zero or
     * negative, the image loads at original size.
     */
    public int width;

    public int height;

    public boolean skipMemoryCache;

    public boolean diskCache;

    /**
     * Read only by downloadFileWithOptions.
     */
    public Map<String, String> headers;

    /**
     * Honoured only by displayWithOptions, which then always decodes a Bitmap.
     */
    public boolean circleCrop;

    public List<ImageTransformation> transformations;

    /**
     * Pixel radius for RoundedCorners; applied only when greater than 0.
     */
    public int cornerRadius;

    public int placeholderResId;

    public int errorResId;

    private LoadOptions() {
    }

    /**
     * 图片加载的 构建实例
     */
    public static class Builder {

        private final LoadOptions options;

        private Builder() {
            options = new LoadOptions();
        }

        public static Builder create() {
            return new Builder();
        }

        public LoadOptions build() {
            return options;
        }

        /**
         * 以下是对 Glide的 RequestOptions 某些方法封装和统一
         */

        public Builder size(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        public Builder placeholder(int placeholderResId) {
            options.placeholderResId = placeholderResId;
            return this;
        }

        public Builder cornerRadius(int radius) {
            options.cornerRadius = radius;
            return this;
        }

        /**
         * Creates the list even when called with no arguments. Null entries are dropped, and
         * repeated calls append rather than replace.
         */
        public Builder transform(ImageTransformation... transformations) {
            if (options.transformations == null) {
                options.transformations = new ArrayList<>();
            }
            if (transformations != null && transformations.length > 0) {
                for (ImageTransformation transformation : transformations) {
                    if (transformation != null) {
                        options.transformations.add(transformation);
                    }
                }
            }
            return this;
        }

        public Builder error(int errorResId) {
            options.errorResId = errorResId;
            return this;
        }

        public Builder circleCrop(boolean circleCrop) {
            options.circleCrop = circleCrop;
            return this;
        }

        /**
         * @param scaleType 图片的裁剪方式
         */
        public Builder scaleType(int scaleType) {
            // Values other than 1 (fitCenter) and 2 (centerCrop) leave scaling unchanged, the same
            // as 0.
            options.scaleType = scaleType;
            return this;
        }
    }
}
