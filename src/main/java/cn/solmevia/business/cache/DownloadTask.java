package cn.solmevia.business.cache;

import android.os.Handler;
import android.os.Message;

import com.renvitro.download.VideoDownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import log.Logger;
import u.AppState;

/**
 * 下载一个视频: fetches the video's URL over HTTP into its cache file, going on from the bytes
 * already there (Range). Runs on DownloadService's worker thread and reports to the service's
 * handler: MSG_STARTED, MSG_PROGRESS (at most once per percent), MSG_FINISHED, MSG_CHANGED when
 * the status changed without finishing, MSG_SAVE when the record should be written.
 * Status: 0 waiting, 1 downloading, 2 paused, 3 complete, 4 failed (GlobalConstans).
 */
public class DownloadTask implements Runnable {

	public static final int MSG_FINISHED = 11;
	public static final int MSG_PROGRESS = 12;
	public static final int MSG_STARTED = 14;
	public static final int MSG_SAVE = 15;
	public static final int MSG_CHANGED = 16;

	public static final int STATUS_WAITING = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_COMPLETE = 3;
	public static final int STATUS_FAILED = 4;

	private static final int STOP_NONE = 0;
	private static final int STOP_PAUSE = 1;
	private static final int STOP_NO_SAVE = 2;
	private static final int STOP_CANCEL = 3;

	private static final int TIMEOUT_MS = 20000;

	private final VideoDownloadInfo info;
	private final Handler handler;
	private volatile int stop = STOP_NONE;
	private volatile boolean done;

	public DownloadTask(VideoDownloadInfo info, Handler handler) {
		this.info = info;
		this.handler = handler;
	}

	public VideoDownloadInfo getInfo() {
		return info;
	}

	public VideoDownloadInfo getDownloadInfo() {
		return info;
	}

	/** 暂停: stops after the current block; the status becomes paused and the record is saved. */
	public synchronized void pause() {
		if (!done) {
			stop = STOP_PAUSE;
			info.setStatus(STATUS_PAUSED);
		}
	}

	/** Stops without telling anyone or saving: the download is being deleted. */
	public synchronized void pauseDownloadNoSave() {
		if (!done) {
			stop = STOP_NO_SAVE;
			info.setStatus(STATUS_PAUSED);
		}
	}

	/** Stops and puts the download back to waiting (e.g. the network is gone). */
	public synchronized void cancel() {
		if (!done) {
			stop = STOP_CANCEL;
			info.setStatus(STATUS_WAITING);
		}
	}

	@Override
	public void run() {
		try {
			if (stop == STOP_NONE) {
				download();
			}
		} catch (IOException e) {
			Logger.log("download_task : " + info.getVideoUrl() + " failed: " + e.getMessage());
			if (stop == STOP_NONE) {
				info.setStatus(STATUS_FAILED);
				send(MSG_CHANGED);
				send(MSG_SAVE);
			}
		} finally {
			AppState.isDownloading = false;
			done = true;
		}
		if (stop == STOP_PAUSE) {
			send(MSG_CHANGED);
			send(MSG_SAVE);
		} else if (stop == STOP_CANCEL) {
			send(MSG_CHANGED);
		}
	}

	private void download() throws IOException {
		File file = getFile();
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		long have = file.exists() ? file.length() : 0;
		synchronized (this) {
			// a pause or cancel that came first keeps its status
			if (stop == STOP_NONE) {
				info.setStatus(STATUS_DOWNLOADING);
			}
		}
		info.setDownSize((int) have);
		AppState.isDownloading = true;
		send(MSG_STARTED);

		HttpURLConnection conn = (HttpURLConnection) new URL(info.getVideoUrl()).openConnection();
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			long total;
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				total = have + conn.getContentLength();
			} else if (code == HttpURLConnection.HTTP_OK) {
				// The server sends the whole file: start over.
				have = 0;
				total = conn.getContentLength();
			} else if (code == 416 && have > 0 && have >= info.getFileSize()) {
				// Nothing left past what the file already holds.
				finish(have);
				return;
			} else {
				throw new IOException("HTTP " + code);
			}
			info.setFileSize((int) total);
			info.setDownSize((int) have);
			in = conn.getInputStream();
			out = new FileOutputStream(file, have > 0);
			byte[] buffer = new byte[8 * 1024];
			int lastPercent = percent(have, total);
			int count;
			while (stop == STOP_NONE && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				have += count;
				info.setDownSize((int) have);
				int p = percent(have, total);
				if (p != lastPercent) {
					lastPercent = p;
					send(MSG_PROGRESS);
				}
			}
			out.flush();
			if (stop == STOP_NONE) {
				if (total > 0 && have < total) {
					throw new IOException("connection closed at " + have + " of " + total);
				}
				finish(have);
			}
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}

	private void finish(long size) {
		synchronized (this) {
			done = true;
			info.setFileSize((int) size);
			info.setDownSize((int) size);
			info.setStatus(STATUS_COMPLETE);
		}
		send(MSG_PROGRESS);
		send(MSG_FINISHED);
	}

	private File getFile() {
		String dir = info.getDestPath() != null ? info.getDestPath() : CacheUtils.getDestPath();
		String name = info.getDestFileName() != null ? info.getDestFileName()
				: CacheUtils.getFileName(info.getVideoUrl());
		return new File(dir, name);
	}

	private static int percent(long have, long total) {
		return total > 0 ? (int) (have * 100 / total) : 0;
	}

	private void send(int what) {
		Message msg = handler.obtainMessage(what, info);
		handler.sendMessage(msg);
	}
}
