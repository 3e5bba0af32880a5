package aj;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;

import s.UserSession;
import u.AppState;

/** Helpers of the web screens: the window they run in, arguments and user data for JavaScript. */
public class WindowUtils {

	private static final Gson GSON = new Gson();

	private static WindowManager windowManager;

	/**
	 * The window manager of the web screen (null when it closes); the screen size in AppState is
	 * taken from it.
	 */
	public static void setWindowManager(WindowManager wm) {
		windowManager = wm;
		if (wm != null) {
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			if (dm.widthPixels > 0 && dm.heightPixels > 0) {
				AppState.screenWidth = dm.widthPixels;
				AppState.screenHeight = dm.heightPixels;
			}
		}
	}

	/**
	 * The arguments as a JavaScript argument list: strings quoted and escaped, numbers and booleans
	 * as they are, null as null, anything else as JSON. E.g. ("a'b", 3, true) gives "a'b",3,true.
	 */
	public static String toJsArgs(Object... params) {
		if (params == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < params.length; i++) {
			if (i > 0) {
				b.append(',');
			}
			Object p = params[i];
			if (p == null) {
				b.append("null");
			} else if (p instanceof Number || p instanceof Boolean) {
				b.append(p);
			} else if (p instanceof CharSequence) {
				b.append(GSON.toJson(p.toString()));
			} else {
				b.append(GSON.toJson(p));
			}
		}
		return b.toString();
	}

	/** The logged-in user as JSON for the web page; "{}" when nobody is logged in. */
	public static String getUserJson() {
		Object user = UserSession.getUserInfo();
		return user == null ? "{}" : GSON.toJson(user);
	}
}
