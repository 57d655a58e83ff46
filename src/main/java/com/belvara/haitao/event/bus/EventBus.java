/*
 * Routes events named by strings to listeners. register files a listener under an event name
 * together with an owning source object. post calls every listener for that name. unregister drops
 * each entry owned by the given object. One lazily created instance is shared by all callers.
 */
package com.belvara.haitao.event.bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static EventBus instance;
    private HashMap<String, List<Subscriber>> subscribers = new HashMap<>();

    public static EventBus getInstance() {
        if (instance != null)
            return instance;

        synchronized (EventBus.class) {
            if (instance == null)
                instance = new EventBus();
        }

        return instance;
    }

    /**
     * Creates and stores an empty list for an unknown name. A post or unregister for a name never
     * registered therefore also leaves an entry in the map.
     */
    private synchronized List<Subscriber> getSubscribers(String event) {
        List<Subscriber> list = subscribers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(event, list);
        }
        return list;
    }

    /**
     * Null arguments are ignored. Duplicates are not checked, so registering the same listener
     * twice delivers each post to it twice.
     */
    public synchronized void register(Object source, String event, EventListener listener) {
        if (event == null || source == null || listener == null)
            return;

        List<Subscriber> subscribers = getSubscribers(event);
        subscribers.add(new Subscriber(source, listener));
    }

    public void post(String event, Object source, Map<String, Object> args) {
        List<Subscriber> subscribers;
        synchronized (this) {
            // Listeners run on a copy taken under the lock and are called outside it. A listener
            // may register or unregister during post without changing the current delivery round.
            subscribers = new ArrayList<>(getSubscribers(event));
        }
        for (Subscriber subscriber : subscribers) {
            subscriber.listener.onEvent(source, args);
        }
    }

    public synchronized void unregister(Object source, String event) {
        List<Subscriber> subscribers = getSubscribers(event);
        // Walks backwards so a removal does not shift entries still to visit. Matching is by
        // identity (==), not equals.
        for (int i = subscribers.size() - 1; i >= 0; i--) {
            Subscriber subscriber = subscribers.get(i);
            if (source == subscriber.target)
                subscribers.remove(subscriber);
        }
    }

    public interface EventListener {
        void onEvent(Object source, Map<String, Object> args);
    }

    private static class Subscriber {
        public EventListener listener;
        public Object target;

        public Subscriber(Object target, EventListener listener) {
            this.target = target;
            this.listener = listener;
        }
    }
}
