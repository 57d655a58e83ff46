package com.belvara.libs.video.cache;

/**
 * A preload of one video into the cache; CacheManager pauses it when that video starts playing.
 */
public class CacheTask {

    private volatile boolean paused;

    public void pause() {
        paused = true;
    }
}
