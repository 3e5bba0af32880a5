package logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import al.AppCacheDirs;
import an.LogConfig;

/**
 * Appends time-stamped lines to ikan_log.txt in the app's log folder, while LogConfig.debugEnabled
 * is set (timings worth keeping across runs).
 */
public class FileLog {

	private static final String FILE_NAME = "ikan_log.txt";

	public static synchronized void write(String msg) {
		if (!LogConfig.debugEnabled || AppCacheDirs.logDir == null) {
			return;
		}
		File dir = new File(AppCacheDirs.logDir);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		Writer w = null;
		try {
			w = new FileWriter(new File(dir, FILE_NAME), true);
			w.write(time + " " + msg + "\n");
		} catch (IOException e) {
			// a log line that cannot be written is dropped
		} finally {
			if (w != null) {
				try {
					w.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
