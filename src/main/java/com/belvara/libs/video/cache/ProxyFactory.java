/*
 * Builds one shared caching proxy server on first request, capped at 512 MB of cached files, and
 * returns that same instance on every later call.
 */
package com.belvara.libs.video.cache;

import com.danikula.videocache.HttpProxyCacheServer;

import android.content.Context;

/**
 * <p/>   代理
 */
public class ProxyFactory {

    private static HttpProxyCacheServer proxy;

    public static HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = createProxy(context);
        }
        return proxy;
    }

    /**
     * 创建文件缓存代理
     */
    private static HttpProxyCacheServer createProxy(Context context) {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        // 1024L * 1024 * 512 = 536,870,912 bytes; the L keeps the product in long arithmetic.
        builder.maxCacheSize(1024L * 1024 * 512); // 缓存文件最大
        return builder.build();
    }

}
