package com.belvara.android.router.api;

import android.os.Bundle;

import com.belvara.android.router.api.component.RouteHandler;
import com.belvara.android.router.core.Router;

/**
 * One navigation to a path: the caller's context, the extras for the handler, and what routing
 * found (the handler, or the error).
 */
public class Request {

    /** Makes the Request instances that Router.newRoute hands out. */
    public interface RouteFactory {
        Request create(Object context, String path);
    }

    private final Object context;
    private final String path;
    private final Bundle extras = new Bundle();
    private RouteHandler routeHandler;
    private Throwable error;

    public Request(Object context, String path) {
        this.context = context;
        this.path = path;
    }

    public Object getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Request putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public RouteHandler getRouteHandler() {
        return routeHandler;
    }

    public void setRouteHandler(RouteHandler routeHandler) {
        this.routeHandler = routeHandler;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    /** Hands this request to its handler; failures are dropped. */
    public void navigate() {
        Router.navigate(this, null);
    }
}
