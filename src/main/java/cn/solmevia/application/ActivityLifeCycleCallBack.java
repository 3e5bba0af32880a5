package cn.solmevia.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity lifecycle callbacks of the application: counts started activities and tells the
 * listeners when the app comes to the front or goes to the background.
 */
public class ActivityLifeCycleCallBack implements Application.ActivityLifecycleCallbacks {

	/** Told when the first activity starts and when the last one stops. */
	public interface LifeCycleListener {
		void onForeground(Activity activity);

		void onBackground(Activity activity);
	}

	private final List<LifeCycleListener> listeners = new ArrayList<LifeCycleListener>();
	private int started;

	public void addListener(LifeCycleListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(LifeCycleListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		started++;
		if (started == 1) {
			for (LifeCycleListener l : new ArrayList<LifeCycleListener>(listeners)) {
				l.onForeground(activity);
			}
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (started > 0) {
			started--;
		}
		if (started == 0) {
			for (LifeCycleListener l : new ArrayList<LifeCycleListener>(listeners)) {
				l.onBackground(activity);
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
