/*
 * Decides, for a remote video address, whether playback goes through the local caching proxy or
 * straight to the network. getPlayUrl first pauses any cache task stored under that address.
 * hasUsableCache then checks the proxy's finished cache file and, failing that, its partial one. A
 * file counts only when it holds at least 1024 bytes. The single instance takes its proxy from
 * ProxyFactory, so every caller shares that one proxy's cache.
 */
package com.belvara.libs.video.cache;

import android.content.Context;

import com.belvara.taofen8.sdk.util.TBSdkLog;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p/>   缓存管理器
 */

public class CacheManager {

    private static final String TAG = "a";

    private HttpProxyCacheServer proxy;    // 代理
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    // 缓存任务
    private LinkedHashMap<String, CacheTask> tasks = new LinkedHashMap<>();


    private CacheManager(Context context) {
        this.proxy = ProxyFactory.getProxy(context);
    }


    // 单例

    private static CacheManager instance;

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    // Built from the application context so that the long-lived singleton keeps no
                    // activity alive.
                    instance = new CacheManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * 判断缓存文件是否可用
     */
    private boolean hasUsableCache(String raw) {
        File cacheFile = proxy.getCacheFile(raw);
        if (cacheFile.exists()) {
            TBSdkLog.withTag(TAG).log("已有缓存文件：" + raw);
            // A finished file under 1024 bytes, for example 900 bytes, is deleted and reported
            // unusable, so getPlayUrl returns the raw address.
            if (cacheFile.length() < 1024) {
                TBSdkLog.withTag(TAG).log("缓存文件不可用");
                // 文件过小 删除
                cacheFile.delete();
                return false;
            } else {
                TBSdkLog.withTag(TAG).log("缓存文件可用");
                return true;
            }
        } else {
            // 临时缓存文件
            cacheFile = proxy.getTempCacheFile(raw);
            if (cacheFile.exists()) {
                TBSdkLog.withTag(TAG).log("已有临时缓存文件：" + raw);
                // 临时缓存文件能否用
                boolean temp = cacheFile.length() < 1024 ? false : true;
                TBSdkLog.withTag(TAG).log("临时缓存文件可用：" + temp);
                return temp;
            } else {
                return false;
            }
        }
    }

    /**
     * 有可用缓存时返回代理url，否则返回原始url
     */
    public String getPlayUrl(String raw) {
        CacheTask task = tasks.get(raw);
        if (task != null) {
            task.pause();
        }
        if (hasUsableCache(raw)) {
            return proxy.getProxyUrl(raw);
        } else {
            return raw;
        }
    }

}
