package s;

import android.content.Context;

/**
 * Start of statistics. This build has no analytics SDK: statistics go to the server as commands
 * (s.StatsTracker, the old page-view commands); here the application context is kept.
 */
public class StatisticsService {

	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
