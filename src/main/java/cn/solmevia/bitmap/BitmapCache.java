package cn.solmevia.bitmap;

import android.content.ComponentCallbacks2;

import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;

/**
 * The one image loader of the newer screens (the old version's DrawableBackgroudDownloader, which
 * keeps downloaded images in memory and in the ikan/.AlbumCache folder), and its memory upkeep.
 */
public class BitmapCache {

	private static DrawableBackgroudDownloader loader;

	static synchronized DrawableBackgroudDownloader loader() {
		if (loader == null) {
			loader = new DrawableBackgroudDownloader();
		}
		return loader;
	}

	/** When the system asks for memory back, drop the loader's memory cache and pending loads. */
	public static void onTrimMemory(int level) {
		DrawableBackgroudDownloader l;
		synchronized (BitmapCache.class) {
			l = loader;
		}
		if (l != null && level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
			l.Reset();
		}
	}
}
