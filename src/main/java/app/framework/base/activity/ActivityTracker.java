package app.framework.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in the order they were created, and the one last resumed.
 * Register it once: application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance()).
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;
    private int startedCount;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** True while at least one of the app's activities is started (visible). */
    public boolean isForeground() {
        return startedCount > 0;
    }

    /** The first live activity, the bottom of the stack; null when there is none. */
    public Activity getRootActivity() {
        return activities.isEmpty() ? null : activities.get(0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
