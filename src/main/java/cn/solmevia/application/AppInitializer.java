package cn.solmevia.application;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import u.AppState;
import web.UnzipState;

/** Device values of the request head: maker, model, system version, screen, H5 version. */
public class AppInitializer {

	public static void init(Context context) {
		AppState.deviceManufacturer = Build.MANUFACTURER;
		AppState.deviceModel = Build.MODEL;
		AppState.systemVersion = Build.VERSION.RELEASE;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		AppState.screenWidth = dm.widthPixels;
		AppState.screenHeight = dm.heightPixels;
		AppState.H5Version = String.valueOf(UnzipState.getH5Version(context));
	}
}
