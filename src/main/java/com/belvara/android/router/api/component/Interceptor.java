package com.belvara.android.router.api.component;

import com.belvara.android.router.api.Request;
import com.belvara.android.router.api.callback.InterceptorCallback;

/**
 * Looks at a request before its handler runs, and lets it go on or stops it through the callback.
 */
public interface Interceptor {

    void intercept(Request request, InterceptorCallback callback);
}
