/*
 * Holds one eagerly created Otto event bus for the whole process and forwards post, register and
 * unregister to it, so every caller shares the same subscriber set.
 */
package com.belvara.haitao.bus;

public class BusManager {

    private static BusManager instance = new BusManager();
    private com.squareup.otto.Bus bus = new com.squareup.otto.Bus();

    public static BusManager getInstance() {
        return instance;
    }

    private BusManager() {
    }

    public void post(Object event) {
        if (bus != null) bus.post(event);
    }

    public void register(Object subscriber) {
        if (bus != null) bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        if (bus != null) bus.unregister(subscriber);
    }
}
