package com.belvara.android.router.api.callback;

import androidx.annotation.NonNull;

import com.belvara.android.router.api.Request;

/**
 * The answer of an interceptor: go on, or stop the request.
 */
public interface InterceptorCallback {

    void onContinue(@NonNull Request request);

    void onInterrupt(@NonNull Request request, Throwable e);
}
