/*
 * Stores a debug switch set through setDebugEnabled.
 */
package ak;

/** Build configuration switches. */
public class ConfigManager {

	private static boolean debugEnabled;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}
}
