package com.belvara.android.router.api.callback;

import com.belvara.android.router.api.Request;

/**
 * Told on the main thread when a request could not be routed or was stopped by an interceptor.
 */
public interface RouteCallback {

    void onFail(Request request, Throwable e);

    void onInterrupt(Request request, Throwable e);
}
