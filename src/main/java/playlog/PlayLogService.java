package playlog;

import android.content.Context;

/**
 * Play logs (ids the server gives with a play URL, durations reported against them). Keeps the
 * application context for the reports.
 */
public class PlayLogService {

	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
