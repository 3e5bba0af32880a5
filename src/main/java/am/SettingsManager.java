/*
 * Keeps one process-wide record of the chosen server mode and the app context, both set by init
 * and defaulting to RELEASE and null.
 */
package am;

import android.content.Context;

/** Holds the server environment chosen at start-up. */
public class SettingsManager {

	private static final SettingsManager INSTANCE = new SettingsManager();

	private SettingsMode mode = SettingsMode.RELEASE;
	private Context context;

	public static SettingsManager getInstance() {
		return INSTANCE;
	}

	public void init(SettingsMode mode, Context context) {
		this.mode = mode;
		// The application context outlives any one screen, so holding it here does not keep an
		// activity alive.
		this.context = context.getApplicationContext();
	}
}
