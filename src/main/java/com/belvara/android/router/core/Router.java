/*
 * Static entry point over RouterCore. init must run first. newRoute builds a Request, through the
 * registered factory when there is one, and resolves its handler straight away. navigate passes
 * the request to RouterCore for interception and dispatch. Resolution errors are stored on the
 * request rather than thrown.
 */
package com.belvara.android.router.core;

import android.app.Application;

import com.belvara.android.router.api.Request;
import com.belvara.android.router.api.callback.RouteCallback;

public final class Router {

    /**
     * Set only after RouterCore.init returns, and volatile so that every thread sees it.
     */
    private static volatile boolean initialized = false;

    /** Gives the router the Application; call once at start, before any routing. */
    public static void init(Application application) {
        RouterCore.init(application);
        initialized = true;
    }

    public static Request newRoute(Object context, String path) {
        if (RouterRegistry.instanceFactory != null) {
            // The factory may return a Request subclass for the given context and path.
            Request request = RouterRegistry.instanceFactory.create(context, path);
            execute(request);
            return request;
        } else {
            Request request = new Request(context, path);
            execute(request);
            return request;
        }
    }

    public static Request newRoute(String path) {
        return Router.newRoute(null, path);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Throws RouterException if init has not run. A failed route lookup is stored in the request's
     * error instead.
     */
    public static <T extends Request> T execute(T request) {
        RouterCore.getInstance().executeRoute(request);
        return request;
    }

    public static void navigate(Request request, RouteCallback callback) {
        RouterCore.getInstance().navigate(request, callback);
    }

    public static Application getApplication() {
        return RouterCore.getApplication();
    }
}
