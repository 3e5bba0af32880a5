package cn.solmevia.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The newer screens that are alive, oldest first. IBaseActivity pushes each one in onCreate and
 * removes it in finish/onDestroy.
 */
public class AppActivityStack {

    /** The home screen, named so that this class does not depend on it. */
    private static final String HOME = "cn.solmevia.ui.IkanMainActivity";

    private static final AppActivityStack INSTANCE = new AppActivityStack();

    private final List<Activity> activities = new ArrayList<Activity>();

    private AppActivityStack() {
    }

    public static AppActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Takes the screen off the stack and closes it.
     */
    public void removeActivity(Activity activity) {
        remove(activity);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Closes every screen except the given one and the home screen, so that only they remain.
     */
    public void clearTo(Activity keep) {
        for (Activity activity : snapshot()) {
            if (activity != keep && !HOME.equals(activity.getClass().getName())) {
                removeActivity(activity);
            }
        }
    }

    /**
     * A web page asked to go back to the index (request 30583 answered RESULT_OK): every screen
     * above the home screen closes, the one that received the result included.
     */
    public void handleResult(Activity activity) {
        clearTo(null);
    }

    /**
     * Closes every screen, newest first (used when the application exits).
     */
    public void finishAll() {
        List<Activity> list = snapshot();
        for (int i = list.size() - 1; i >= 0; i--) {
            removeActivity(list.get(i));
        }
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<Activity>(activities);
    }
}
