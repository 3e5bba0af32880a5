package al;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

import cn.solmevia.IKanApplication;
import web.WebConfig;

/**
 * The app's folders. On external storage they are the old version's folders under ikan/ (images
 * cached by com.renvitro.utils.loadimage, videos as cn.norlatia.utils.FilesUtils names them);
 * without external storage the same names under the app's files folder.
 */
public class AppCacheDirs {

	/** Images cached by the image loader. */
	public static String imageDir;
	/** Cached (downloaded) videos. */
	public static String videoDir;
	/** Log files (logging.FileLog). */
	public static String logDir;
	/** Photos taken with the camera for the app. */
	public static String cameraDir;
	/** file:// address of the unpacked web pages; a page path is appended after "/". */
	public static String localBaseUrl;

	/** Path of the last camera photo asked for (createCameraFile). */
	private static String lastCameraPath;

	/** Names the folders and creates them. Needs the application context (IKanApplication). */
	public static void create() {
		Context context = IKanApplication.getContext();
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = new File(Environment.getExternalStorageDirectory(), "ikan");
		} else {
			root = new File(context.getFilesDir(), "ikan");
		}
		imageDir = mkdirs(new File(root, ".AlbumCache"));
		videoDir = mkdirs(new File(root, ".video"));
		logDir = mkdirs(new File(root, "log"));
		cameraDir = mkdirs(new File(root, "camera"));
		WebConfig.init(context);
		localBaseUrl = "file://" + WebConfig.webDir;
	}

	private static String mkdirs(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** The cache folder: external cache when there is one, else the internal one. */
	public static String getDiskCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/** Folder (in the cache) for images the app makes, e.g. compressed photos; created here. */
	public static String getImageCacheDir(Context context) {
		return mkdirs(new File(getDiskCacheDir(context), "images"));
	}

	/** A new, empty file for a camera photo; its path is then the one getLastCameraPath returns. */
	public static File createCameraFile(Activity activity) {
		String dir = cameraDir != null ? cameraDir
				: mkdirs(new File(activity.getFilesDir(), "camera"));
		File file = new File(mkdirs(new File(dir)), "IMG_" + System.currentTimeMillis() + ".jpg");
		lastCameraPath = file.getAbsolutePath();
		return file;
	}

	/** Path of the last camera photo (see createCameraFile). */
	public static String getLastCameraPath() {
		return lastCameraPath;
	}

	/** Deletes what the cache folder and the image folder hold; the folders stay. */
	public static void clearCache(Context context) {
		clear(new File(getDiskCacheDir(context)));
		if (imageDir != null) {
			clear(new File(imageDir));
		}
	}

	private static void clear(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				clear(f);
			}
			f.delete();
		}
	}
}
