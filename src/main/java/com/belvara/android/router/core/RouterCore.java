/*
 * Holds the router's process-wide state in static fields and runs requests. init stores the
 * Application and the manager singletons, then sets hasInit, and getInstance refuses to work until
 * then. executeRoute asks RouteManager to attach a handler and records any exception on the
 * request. navigate resolves the request if needed, runs the interceptors, and on continue posts
 * handler.handle to the main thread. Failures and interruptions also reach the callback on the
 * main thread.
 */
package com.belvara.android.router.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.belvara.android.router.api.Request;
import com.belvara.android.router.api.callback.InterceptorCallback;
import com.belvara.android.router.api.callback.RouteCallback;
import com.belvara.android.router.api.component.RouteHandler;
import com.belvara.android.router.exception.RouterException;
import com.belvara.android.router.thread.ThreadUtils;
import com.belvara.android.router.util.RouterLog;

import java.util.concurrent.ThreadPoolExecutor;

public enum RouterCore {

    INSTANCE;

    /**
     * Shared pool, used only by runInBackground.
     */
    private static final ThreadPoolExecutor executor = ThreadUtils.getExecutor();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());

    private static Application mApp;
    private static RouteManager mRouteManager;
    private static InstanceFactoryManager mInstanceFactoryManager;
    private static InterceptorManager mInterceptorManager;
    /**
     * hasInit is written last and is volatile, so a thread that reads it as true also sees the
     * fields set before it.
     */
    private static volatile boolean hasInit = false;

    protected static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    protected static Application getApplication() {
        return mApp;
    }

    protected static synchronized void init(Application application) {
        mApp = application;
        mRouteManager = RouteManager.INSTANCE;
        mInstanceFactoryManager = InstanceFactoryManager.INSTANCE;
        mInterceptorManager = InterceptorManager.INSTANCE;
        hasInit = true;
    }

    protected static RouterCore getInstance() {
        if (!hasInit) {
            throw new RouterException("TRouterCore::Init::Invoke init(context) first!");
        }

        return INSTANCE;
    }

    /**
     * With a null callback the runnable is still posted but does nothing.
     */
    private void notifyFailed(final RouteCallback callback, final Request request, final Throwable e) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(request, e);
                }
            }
        });
    }

    private void notifyInterrupted(final RouteCallback callback, final Request request, final Throwable e) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInterrupt(request, e);
                }
            }
        });
    }

    protected static void postToMain(Runnable runnable) {
        mUiThreadHandler.post(runnable);
    }

    protected <T extends Request> T executeRoute(T request) {
        try {
            // The exception is caught here, so callers must check request.getError() instead of
            // expecting a throw.
            mRouteManager.route(request);
        } catch (Exception e) {
            e.printStackTrace();
            request.setError(e);
        }
        return request;
    }

    protected void navigate(@NonNull final Request request, final RouteCallback callback) {
        try {
            // Resolution is skipped when a handler is already attached, as it is after
            // Router.newRoute, which calls execute.
            if (request.getRouteHandler() == null) {
                executeRoute(request);
            }

            final RouteHandler handler = request.getRouteHandler();
            if (handler != null) {

                // The handler runs only on onContinue, and that path posts it, so handle always
                // runs on the main thread whichever thread the interceptors finish on.
                mInterceptorManager.doInterceptions(request, new InterceptorCallback() {
                    @Override
                    public void onContinue(@NonNull Request request) {
                        postToMain(() -> handler.handle(request, callback));
                    }

                    @Override
                    public void onInterrupt(@NonNull Request request, Throwable e) {
                        // e may be null, in which case the log message ends with an empty string.
                        RouterLog.error("TRouter doInterceptions onInterrupt! " + (e == null ? "" : e.getMessage()));
                        notifyInterrupted(callback, request, e);
                    }
                });
            } else {
                // Uses the error recorded by executeRoute when there is one, and otherwise a
                // generic exception.
                if (request.getError() != null) {
                    notifyFailed(callback, request, request.getError());
                } else {
                    notifyFailed(callback, request, new RouterException("RouteExecutor/IRouteHandler NULL"));
                }
            }
        } catch (Exception e) {
            // Exceptions thrown on this call path, for example by the interceptors, also reach
            // onFail on the main thread.
            e.printStackTrace();
            notifyFailed(callback, request, e);
        }
    }
}
