package util;

import android.app.Activity;
import android.util.DisplayMetrics;

import u.AppState;
import web.UnzipState;

/**
 * Head values known once the home screen runs: the size of its display and the H5 version of the
 * web pages it unpacked.
 */
public class ActivitySetup {

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels > 0 && dm.heightPixels > 0) {
			AppState.screenWidth = dm.widthPixels;
			AppState.screenHeight = dm.heightPixels;
		}
		AppState.H5Version = String.valueOf(UnzipState.getH5Version(activity));
	}
}
