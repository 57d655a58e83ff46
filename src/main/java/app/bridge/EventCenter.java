/*
 * Process-wide JSON event broadcaster; publish calls setChanged first because Observable's
 * notifyObservers otherwise skips registered observers.
 */
package app.bridge;

import java.util.Observable;

import org.json.JSONObject;

/**
 * 事件中心
 */
public class EventCenter extends Observable {
    private static EventCenter instance = null;

    public synchronized static EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public void publish(JSONObject entity) {
        setChanged();
        notifyObservers(entity);
    }
}
