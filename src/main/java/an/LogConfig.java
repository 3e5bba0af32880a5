package an;

/** Switch for logging.DebugLog and logging.FileLog; set from the application's debug state. */
public class LogConfig {

	public static boolean debugEnabled = false;
}
