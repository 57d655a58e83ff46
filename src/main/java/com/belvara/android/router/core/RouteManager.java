/*
 * Resolves a Request to a RouteHandler using the static tables in RouterRegistry. It finds the
 * Route by the request's path, then settles on a handler class name: the route's own, or else the
 * single registered handler whose type accepts the route's target class. It then takes a cached
 * handler instance or creates one by reflection and caches it, and attaches it to the request. A
 * missing path, route or handler, or an ambiguous match, is thrown as RouterException, which
 * RouterCore.executeRoute records on the request. The handler cache is a plain HashMap filled on
 * first use, without locking.
 */
package com.belvara.android.router.core;

import android.text.TextUtils;

import com.belvara.android.router.api.Request;
import com.belvara.android.router.api.component.RouteHandler;
import com.belvara.android.router.api.route.Route;
import com.belvara.android.router.exception.RouterException;
import com.belvara.android.router.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

enum RouteManager {

    INSTANCE;

    /**
     * A null route gives "", which route() treats as having no handler.
     */
    private String resolveHandlerName(Route route) {
        if (route == null) {
            return "";
        }

        String handlerName = route.getHandlerName();

        // A handler name already set on the route wins, and the scan runs only when none is set.
        // Keys in handlerClasses are class names of target types, and values are handler classes.
        if (TextUtils.isEmpty(handlerName)) {
            if (!CollectionUtils.isEmpty(RouterRegistry.handlerClasses)) {
                // pick the handler whose registered type matches the route's target class
                for (Map.Entry<String, Class<? extends RouteHandler>> entry : RouterRegistry.handlerClasses.entrySet()) {
                    try {
                        // isAssignableFrom lets a handler registered for a supertype or interface
                        // match any subclass target. For example, a key of android.app.Activity
                        // matches a target class that extends it.
                        if (Class.forName(entry.getKey()).isAssignableFrom(route.getTargetClass())) {
                            // A second match throws instead of picking one. The check works
                            // because the first match has already set handlerName.
                            if (!TextUtils.isEmpty(handlerName)) {
                                throw new RouterException(String.format("More than one routeHandler canHandle same route [%s], They are [%s] and [%s]", route.getPath(), handlerName, entry.getValue()));
                            } else {
                                handlerName = entry.getValue().getName();
                            }
                        }
                    } catch (ClassNotFoundException e1) {
                        // A key that cannot be loaded is skipped, and the scan goes on to the next
                        // entry.
                        e1.printStackTrace();
                    }
                }
            }
        }
        return handlerName;
    }

    public <T extends Request> T route(T executor) {

        if (executor == null) {
            throw new RouterException("RouteExecutor can not null");
        }

        String path = executor.getPath();
        if (TextUtils.isEmpty(path)) {
            throw new RouterException("path can not null");
        }

        Route route = findRoute(path);
        if (route == null) {
            throw new RouterException("There is no route match the path [" + path + "]");
        }

        String handlerName = resolveHandlerName(route);
        if (TextUtils.isEmpty(handlerName)) {
            throw new RouterException("There is no routeHandler can handler the path [" + path + "]");
        }

        // The route object comes straight from the registry map, so storing the name there lets
        // later requests for the same path skip the scan.
        route.setHandlerName(handlerName);

        RouteHandler routeHandler = null;
        if (!CollectionUtils.isEmpty(RouterRegistry.handlerInstances)) {
            routeHandler = RouterRegistry.handlerInstances.get(handlerName);
        }

        if (routeHandler == null) {
            // create the handler reflectively and cache it
            try {
                // Needs a public no-argument constructor. Any reflection failure leaves
                // routeHandler null, which leads to the exception below.
                routeHandler = (RouteHandler) Class.forName(handlerName).getConstructor().newInstance();
                // The cache map is created on first use, because the registry field may not be set
                // yet.
                if (RouterRegistry.handlerInstances == null) {
                    RouterRegistry.handlerInstances = new HashMap<>();
                }
                RouterRegistry.handlerInstances.put(handlerName, routeHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (routeHandler == null) {
            throw new RouterException("There is no routeHandler can handler the path [" + path + "]");
        } else {
            executor.setRouteHandler(routeHandler);
        }

        return executor;
    }

    public Route findRoute(String path) {
        if (!CollectionUtils.isEmpty(RouterRegistry.routes)) {

            // Exact string match on the path. An unknown path gives null.
            return RouterRegistry.routes.get(path);
        } else {
            return null;
        }
    }
}
