package aj;

import android.content.Context;

/**
 * Last step of the services' start-up: marks the app's services as started.
 */
public class ServiceInitializer {

	private static volatile boolean initialized;

	public static void init(Context context) {
		initialized = true;
	}
}
