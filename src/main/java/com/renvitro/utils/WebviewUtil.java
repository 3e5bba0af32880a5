/*
 * Sets a WebView's default zoom from the screen density. High density maps to FAR and low density
 * to CLOSE. Medium density and every other density map to MEDIUM, and each choice is logged.
 */
package com.renvitro.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.renvitro.views.UIWebView;

public class WebviewUtil {
	public static void toBestSize(Context context, UIWebView web) {
		WebSettings webSettings = web.getSettings();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Only the three exact constants match. For example, an xhdpi screen at 320 dpi falls to
		// default and gets MEDIUM.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			Log.i("WebviewUtil", "ZoomDensity.FAR");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			Log.i("WebviewUtil", "ZoomDensity.MEDIUM");
			break;
		case DisplayMetrics.DENSITY_LOW:
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			Log.i("WebviewUtil", "ZoomDensity.CLOSE");
			break;
		default:
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			Log.i("WebviewUtil", "ZoomDensity.MEDIUM");
			break;
		}
	}

}
