package app.lifecycle.page.stack;

import android.app.Activity;

/**
 * The top of the page stack kept by app.framework.base.activity.ActivityTracker (which must be
 * registered as the Application's ActivityLifecycleCallbacks).
 */
public class ActivityTracker {

    public static Page getTop() {
        return new Page(app.framework.base.activity.ActivityTracker.getInstance().getCurrentActivity());
    }

    public static class Page {
        private final Activity activity;

        Page(Activity activity) {
            this.activity = activity;
        }

        /** True when the top page is the main page: the bottom of the stack, the first page still open. */
        public boolean isMainPage() {
            return activity != null
                    && activity == app.framework.base.activity.ActivityTracker.getInstance().getRootActivity();
        }
    }
}
