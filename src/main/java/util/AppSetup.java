package util;

import al.AppCacheDirs;

/** Set-up when the home screen starts: the app's folders exist (they may have been removed). */
public class AppSetup {

	public static void init() {
		AppCacheDirs.create();
	}
}
