package com.belvara.android.router.api.component;

import com.belvara.android.router.api.Request;
import com.belvara.android.router.api.callback.RouteCallback;

/**
 * Carries out a routed request (opens the screen, runs the action); called on the main thread.
 */
public interface RouteHandler {

    void handle(Request request, RouteCallback callback);
}
