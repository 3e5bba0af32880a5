package device;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

import al.AppCacheDirs;

/** Space on the storage that holds the video cache, in MB. */
public class DeviceUtils {

	private static final float MB = 1024f * 1024f;

	/** Free space for the app, in MB. */
	public static float getAvailableSize(Context context) {
		StatFs fs = statFs(context);
		return fs == null ? 0f : fs.getAvailableBytes() / MB;
	}

	/** Size of the storage, in MB. */
	public static float getTotalSize(Context context) {
		StatFs fs = statFs(context);
		return fs == null ? 0f : fs.getTotalBytes() / MB;
	}

	/** Same as {@link #getAvailableSize(Context)}. */
	public static float getAvailableStorageMb(Context context) {
		return getAvailableSize(context);
	}

	private static StatFs statFs(Context context) {
		String dir = AppCacheDirs.videoDir;
		File f = dir == null ? context.getFilesDir() : new File(dir);
		// StatFs needs a path that exists: walk up to the first existing folder.
		while (f != null && !f.exists()) {
			f = f.getParentFile();
		}
		if (f == null) {
			return null;
		}
		try {
			return new StatFs(f.getPath());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
