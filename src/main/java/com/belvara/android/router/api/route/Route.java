package com.belvara.android.router.api.route;

/**
 * A path and the class it leads to; the handler name is filled in once a handler is chosen.
 */
public class Route {

    private final String path;
    private final Class<?> targetClass;
    private String handlerName;

    public Route(String path, Class<?> targetClass) {
        this.path = path;
        this.targetClass = targetClass;
    }

    public String getPath() {
        return path;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }
}
