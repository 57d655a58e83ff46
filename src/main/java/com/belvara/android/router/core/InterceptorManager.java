package com.belvara.android.router.core;

import androidx.annotation.NonNull;

import com.belvara.android.router.api.Request;
import com.belvara.android.router.api.callback.InterceptorCallback;

/**
 * Runs the registered interceptors one after another; the request goes on when the last one lets
 * it, and stops at the first that interrupts it.
 */
enum InterceptorManager {

    INSTANCE;

    void doInterceptions(Request request, InterceptorCallback callback) {
        next(0, request, callback);
    }

    private void next(final int index, Request request, final InterceptorCallback callback) {
        if (RouterRegistry.interceptors == null || index >= RouterRegistry.interceptors.size()) {
            callback.onContinue(request);
            return;
        }
        RouterRegistry.interceptors.get(index).intercept(request, new InterceptorCallback() {
            @Override
            public void onContinue(@NonNull Request request) {
                next(index + 1, request, callback);
            }

            @Override
            public void onInterrupt(@NonNull Request request, Throwable e) {
                callback.onInterrupt(request, e);
            }
        });
    }
}
