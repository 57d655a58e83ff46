/*
 * Package-wide static tables used by RouteManager and Router: routes by path, handler classes by
 * target type name, cached handler instances by class name, interceptors, and an optional Request
 * factory.
 */
package com.belvara.android.router.core;

import com.belvara.android.router.api.Request;
import com.belvara.android.router.api.component.Interceptor;
import com.belvara.android.router.api.component.RouteHandler;
import com.belvara.android.router.api.route.Route;

import java.util.List;
import java.util.Map;

class RouterRegistry {

    static Map<String, Route> routes;

    static List<Interceptor> interceptors;

    static Map<String, Class<? extends RouteHandler>> handlerClasses;

    static Map<String, RouteHandler> handlerInstances;

    static Request.RouteFactory instanceFactory;

}
