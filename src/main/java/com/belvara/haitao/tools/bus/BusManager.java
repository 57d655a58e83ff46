/*
 * Holds one process-wide Otto Bus, created when the class loads, and forwards post, register and
 * unregister to it. The constructor always sets bus, so the null checks never skip a call.
 */
package com.belvara.haitao.tools.bus;

import com.squareup.otto.Bus;

/**
 * Bus Manager
 */
public class BusManager {
    private Bus bus;
    private static BusManager instance = new BusManager();

    private BusManager() {
        bus = new Bus();
    }


    public static BusManager getInstance() {
        return instance;
    }

    public void post(Object object) {
        if (bus != null) {
            bus.post(object);
        }
    }

    public void register(Object object) {
        if (bus != null) {
            bus.register(object);
        }
    }

    public void unregister(Object object) {
        if (bus != null) {
            bus.unregister(object);
        }
    }
}
