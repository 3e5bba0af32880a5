package cn.solmevia.application;

import java.io.File;

import al.AppCacheDirs;
import cn.solmevia.IKanApplication;

/**
 * Start-up work off the main thread: removes camera photos and compressed copies (made for
 * comments) older than a week.
 */
public class StartupTask {

	private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

	public static void start() {
		final String cameraDir = AppCacheDirs.cameraDir;
		final String imageDir = AppCacheDirs.getImageCacheDir(IKanApplication.getContext());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				long oldest = System.currentTimeMillis() - MAX_AGE;
				deleteOlder(cameraDir, oldest);
				deleteOlder(imageDir, oldest);
			}
		}, "startup-task");
		t.setDaemon(true);
		t.start();
	}

	private static void deleteOlder(String dir, long oldest) {
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile() && f.lastModified() < oldest) {
				f.delete();
			}
		}
	}
}
