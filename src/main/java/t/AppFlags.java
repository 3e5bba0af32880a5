package t;

import java.util.UUID;

/** Navigation flags shared by the newer screens, and the request id maker. */
public class AppFlags {

	/** Every screen but the home screen finishes when it comes to the front. */
	public static boolean finishOthers = false;
	/** The album page asked to go back to the home screen. */
	public static boolean backToHome = false;
	/** The web page asked to go back to its index page. */
	public static boolean backToIndex = false;
	/** The previous screen should load its data again. */
	public static boolean needRefresh = false;

	/** A new id for one request head. */
	public static String newUniqueId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
