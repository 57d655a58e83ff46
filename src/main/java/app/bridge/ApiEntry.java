/*
 * Holds one API-table record: the implementing class and exposed name fixed at load time, plus the
 * args and callback ID rewritten for each call. The instance and method name stay null until
 * prepare runs.
 */
package app.bridge;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * API 表中的一条记录
 */
public class ApiEntry {
    public String className;
    public String name;
    public String callbackId;
    private String contextName;
    public ArrayList<Object> args;
    public ArrayList<String> paramKeys;
    private Object instance;

    public String getContextName() {
        return contextName;
    }

    public Object getInstance() {
        return instance;
    }

    public void prepare() throws Exception {
        if (!TextUtils.isEmpty(className)) {
            // Needs an accessible no-argument constructor; each prepare call creates a fresh
            // instance.
            instance = Class.forName(className).newInstance();
        }
        if (!TextUtils.isEmpty(name)) {
            contextName = "NativE_" + name + "_context";
        }
    }
}
