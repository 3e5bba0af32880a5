package u;

/**
 * App-wide state of the newer screens: the values every request head carries (filled at start-up
 * by ak.DataServices / s.ChannelService and kept current by the session) and the flags screens set
 * for one another (cart, collection, cache, home refresh).
 */
public class AppState {

	// ---- request head (cn.solmevia.bean.ReqHeadBean reads these)
	public static double ver = 0;
	public static String version = "0.0.0";
	public static String versionName = "";
	public static String platform = "gphone";
	/** Channel, sent as otherInfo. */
	public static String otherInfo = "";
	public static int uid = 0;
	public static String sessionId = "";
	/** Id of the last request head built. */
	public static String uniqueId = "";
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static String systemVersion = "";
	public static String H5Version = "";
	public static String deviceManufacturer = "";
	public static String deviceModel = "";
	public static String imsi = "";
	/** "1" for a member, "0" otherwise (as the head sends it). */
	public static String isVip = "0";
	public static String userAccount = "";
	public static String userCreateTime = "";

	// ---- flags between screens
	/** Set when the home screen should go back to its first tab and reload. */
	public static boolean homeRefreshNeeded = false;
	/** Something was put into the cart; the product page shows the cart as full. */
	public static boolean cartDirty = false;
	/** The cart changed and the cart list should load again. */
	public static boolean cartUpdated = false;
	/** Set by the web page's add-to-cart; the page asks for it. */
	public static boolean shoppingCartAdded = false;
	public static boolean collectionDirty = false;
	public static boolean collectionPending = false;
	/** A download was added that the user has not looked at yet (red point). */
	public static boolean hasNewCache = false;
	public static boolean isDownloading = false;
	/** A download task is running. */
	public static boolean taskRunning = false;
	/** Uid of the account whose password is being set. */
	public static int currentUid = 0;
	/** Screen that started the find-password flow. */
	public static Class findPasswordSource;
	/** Screen to return to when the find-password flow ends (null: login). */
	public static Class returnActivityClass;
}
