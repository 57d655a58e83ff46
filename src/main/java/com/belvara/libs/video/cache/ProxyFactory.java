package com.belvara.libs.video.cache;

import a.b.a.f;

import android.content.Context;

/**
 * <p/>   代理
 */
public class ProxyFactory {

    private static f proxy;

    /**
     * Built once and shared; the context on later calls is ignored.
     */
    public static f getProxy(Context context) {
        if (proxy == null) {
            proxy = createProxy(context);
        }
        return proxy;
    }

    /**
     * 创建文件缓存代理
     */
    private static f createProxy(Context context) {
        f.b_2 builder = new f.b_2(context);
        // 1024 * 1024 * 512 bytes caps the cache at 512 MiB.
        builder.c(1024L * 1024 * 512); // 缓存文件最大
        return builder.a();
    }

}
