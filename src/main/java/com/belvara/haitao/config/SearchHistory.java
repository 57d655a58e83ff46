/*
 * Keeps up to eight recent search terms in a static list, loaded once from the "search_history"
 * preference as JSON when the class initializes, and rewritten in full to that key after each add.
 * add, clear and getRecent all use one lock around the list. getRecent returns a newest-first
 * copy, so callers cannot change the shared list.
 */
package com.belvara.haitao.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.utils.GsonUtil;

import java.util.ArrayList;

public class SearchHistory {
    private static ArrayList<String> history;
    private static final Object lock = new Object();
    static {
        String json = PrefsWriter.getInstance().getString("search_history");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            history = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        // Covers both an empty preference and JSON that parses to null, so the other methods never
        // see a null list.
        if (history == null) {
            history = new ArrayList<>();
        }
    }

    public static void add(String value) {
        synchronized (lock) {
            // A repeated term is moved to the end instead of being added twice, so it does not
            // count against the cap; e.g. with [a, b], adding a gives [b, a].
            if (history.contains(value)) {
                history.remove(value);
            } else if (history.size() >= 8) {
                history.remove(0);
            }
            history.add(value);
            String json = GsonUtil.toJson(history);
            PrefsWriter.getInstance().saveString("search_history", json);
        }
    }

    public static void clear() {
        synchronized (lock) {
            history.clear();
            PrefsWriter.getInstance().remove2("search_history");
        }

    }

    public static void save(String value) {
        add(value);
    }

    public static ArrayList<String> getAll() {
        return getRecent();
    }

    public static ArrayList<String> getRecent() {
        ArrayList<String> recent = new ArrayList<>();
        synchronized (lock) {
            for (int i = history.size() - 1; i >= 0; i--) {
                recent.add(history.get(i));
            }
        }
        return recent;
    }
}
