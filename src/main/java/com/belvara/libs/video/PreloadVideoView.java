/*
 * A video view that remembers the address it was given but hands the player whatever address
 * CacheManager picks, either a local cache proxy address or the original.
 */
package com.belvara.libs.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvara.libs.video.cache.CacheManager;

import xyz.doikki.videoplayer.player.VideoView;

public class PreloadVideoView extends VideoView {

    private String rawUrl;

    public PreloadVideoView(@NonNull Context context) {
        super(context);
    }

    public PreloadVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PreloadVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getRawUrl() {
        return rawUrl;
    }

    /**
     * 设置原始url，有可用缓存时播放缓存地址
     */
    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;

        // getPlayUrl first pauses any cache task stored for this address and then checks the cache
        // files. getRawUrl keeps returning the original address even while the proxy address
        // plays.
        setUrl(CacheManager.getInstance(getContext()).getPlayUrl(rawUrl));
    }
}
