/*
 * Loads images for ImageViews off the calling thread. Each request records its URL as the image
 * the view now wants. It then tries a per-instance, weakly held byte cache, then
 * ImageDownloadUtil.getBitmapBytesByImageUrl. As a last resort it downloads with downloadImg and
 * saves the bytes when storage is mounted. Decoded bitmaps go to a static Handler, which sets one
 * only if the view is shown and still maps to that URL, so results for reused views are dropped. A
 * TaskMonitor handed to MyHandlerThread waits up to ten seconds per task and interrupts the worker
 * on timeout; destroyBitmap later clears a view and recycles its bitmap.
 */
package com.renvitro.utils.loadimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.norlatia.constants.Constants;

import com.renvitro.utils.MyHandlerThread;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Loads bitmaps from the Internet and sets them to their appropriate
 * ImageViews.
 */
public class DrawableBackgroudDownloader {
	public static final int THREAD_POOL_SIZE = 5;
	/**
	 * The core size is min(2, THREAD_POOL_SIZE) = 2 and the maximum is 5. With an unbounded
	 * LinkedBlockingQueue, a ThreadPoolExecutor only adds threads beyond the core size when the
	 * queue is full, so at most two loads run at once.
	 */
	private static ExecutorService mThreadPool = new ThreadPoolExecutor(
			THREAD_POOL_SIZE > 2 ? 2 : THREAD_POOL_SIZE, THREAD_POOL_SIZE, 2000L,
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * Weak keys let views be garbage-collected. Each value is the URL most recently requested for
	 * that view, which the handler compares against.
	 */
	private static final Map<ImageView, String> mImageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	// 记录每个ImageView当前显示的Bitmap，供destroyBitmap回收
	private static final Map<ImageView, WeakReference<Bitmap>> map4desdroy = new WeakHashMap<ImageView, WeakReference<Bitmap>>();
	/**
	 * A Handler built without a Looper binds to the thread that initializes this class. Each
	 * message carries {bitmap, view, url}.
	 */
	private static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object[] objs = (Object[]) msg.obj;
			ImageView imageView = (ImageView) objs[1];
			Bitmap lb = (Bitmap) objs[0];
			String url = (String) objs[2];
			Log.d("video", "handleMessage " + url);
			String tag = mImageViews.get(imageView);
			// If the view was given another URL before this result arrived, the tag no longer
			// matches and the late bitmap is discarded.
			if (tag != null && tag.equals(url)) {
				Log.d("video", "tag != null && tag.equals(url): " + url);
				if (imageView.isShown() && msg.obj != null) {
					// 存在就要设置变换大小的缩放方式，保证的总是这时由于异步回调加载回来的图像复原
					Object o = imageView.getTag();
					if (o != null && o instanceof ScaleType) {
						ScaleType scaleType = (ScaleType) o;
						imageView.setScaleType(scaleType);
					}
					if (lb != null) {
						imageView.setImageBitmap(lb);
					}
					// The entry is recorded even when lb is null, replacing the view's earlier
					// entry.
					map4desdroy.put(imageView, new WeakReference<Bitmap>(lb));
				}
			}
		}
	};
	/**
	 * Unlike the static pool and view map, this cache belongs to the instance. It holds the
	 * encoded bytes weakly, so entries can vanish at any garbage collection, and each hit is
	 * decoded again.
	 */
	private final Map<String, WeakReference<byte[]>> mCache = new HashMap<String, WeakReference<byte[]>>();

	private int pixels = 10;

	public int getPixels() {
		return pixels;
	}

	public void setPixels(int pixels) {
		this.pixels = pixels;
	}

	/**
	 * shutdownNow interrupts running tasks and drops queued ones. Clearing mImageViews makes the
	 * handler discard any result still in flight, because its tag lookup returns null.
	 */
	public synchronized void Reset() {
		ExecutorService oldThreadPool = mThreadPool;
		oldThreadPool.shutdownNow();
		mCache.clear();
		mImageViews.clear();

		mThreadPool = new ThreadPoolExecutor(THREAD_POOL_SIZE > 2 ? 2 : THREAD_POOL_SIZE,
				THREAD_POOL_SIZE, 2000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * 显示到ImageView上后，可以释放掉里面的Bitmap对象，为了释放Bitmap对象所占的内存。
	 * 
	 * @param imageView
	 */
	public void destroyBitmap(ImageView imageView) {
		try {
			// The view lets go of its bitmap before any recycle, so it never draws a recycled
			// bitmap. Any exception here is only logged.
			imageView.setImageBitmap(null);
			if (map4desdroy.get(imageView) != null) {
				Bitmap bm = map4desdroy.get(imageView).get();
				map4desdroy.remove(imageView);
				// 只存在自己的才Recycle
				if (bm != null && !map4desdroy.values().contains(bm)) {
					bm.recycle();
				}
			}
		} catch (Exception e) {
			Log.e(Constants.TAG, "map4desdroy error " + e.getMessage());
		}
	}

	/**
	 * 
	 * @param url
	 * @param imageView
	 * @param scale
	 *            注意，只能是2的n次方,否则不起作用
	 */
	public void loadLocalImageAndDrawable(final String url, final ImageView imageView,
			final int scale) {
		imageView.setWillNotCacheDrawing(true);
		// This overwrites any earlier URL for the view, which marks results of older requests for
		// it as stale.
		mImageViews.put(imageView, url);
		final TaskMonitor monitor = new TaskMonitor();
		// 把任务提交到线程池并监视任务的终止
		monitor.future = mThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// The worker thread is recorded so the monitor can interrupt it on timeout.
				monitor.thread = Thread.currentThread();
				Bitmap lb = getDrawableFromCache(url, scale);
				// The lookup by URL only runs when external storage is mounted. If it is skipped
				// or finds nothing, lb stays null and queueJob downloads the image.
				if (lb == null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					try {
						byte[] bytes = ImageDownloadUtil.getBitmapBytesByImageUrl(url);
						if (bytes != null && bytes.length > 0) {
							if (scale == 1) {
								lb = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							} else {
								Options opts = new Options();
								// inSampleSize scales both dimensions. For example, scale 2
								// decodes at half width and half height, which is a quarter of the
								// pixels.
								opts.inSampleSize = scale;
								lb = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
							}
							// 加入缓存
							putDrawableInCache(url, bytes);
						}
					} catch (OutOfMemoryError e) {
						// After an OutOfMemoryError, lb stays null, so the download path in
						// queueJob is tried next on this same thread.
						Log.e(Constants.TAG, "first OutOfMemoryError###::" + url + "   scale:" + scale);
					}
				}
				if (lb != null) {
					Message message = Message.obtain();
					Object[] objs = new Object[] { lb, imageView, url };
					message.obj = objs;
					handler.sendMessage(message);
				} else {
					// queueJob runs synchronously on the same pool thread, so it still counts
					// toward the monitor's ten-second limit.
					queueJob(url, imageView, scale);
				}
			}
		});
		// 提交到任务监视器
		MyHandlerThread.getInstance().submit(monitor, 0);
	}

	/**
	 * 
	 * @param url
	 * @param imageView
	 */
	public void loadLocalImageAndDrawable(final String url, final ImageView imageView) {
		// Scale 1 decodes at full size without Options.
		loadLocalImageAndDrawable(url, imageView, 1);
	}

	/**
	 * Only the map lookup holds the lock; decoding happens outside it. The cache holds the
	 * original encoded bytes, so one entry serves every scale.
	 */
	private Bitmap getDrawableFromCache(String url, int scale) {
		Bitmap bitmap;
		WeakReference<byte[]> ref;
		synchronized (this) {
			ref = mCache.get(url);
		}
		byte[] bytes = ref != null ? ref.get() : null;
		if (bytes != null) {
			if (scale == 1) {
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} else {
				Options opts = new Options();
				opts.inSampleSize = scale;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	private synchronized void putDrawableInCache(String url, byte[] bytes) {
		mCache.put(url, new WeakReference<byte[]>(bytes));
	}

	private void queueJob(final String url, final ImageView imageView, int scale) {
		Bitmap bmp = downloadDrawable(url, scale);
		// A result for a view that is not shown is not posted, although its bytes have already
		// been cached and saved.
		if (imageView.isShown()) {
			Message message = Message.obtain();
			Object[] objs = new Object[] { bmp, imageView, url };
			message.obj = objs;
			Log.d("video", "Item downloaded: " + url);
			handler.sendMessage(message);
		}
	}

	private Bitmap downloadDrawable(final String url, int scale) {
		byte[] bytes = ImageDownloadUtil.downloadImg(url);
		Bitmap bmp = null;
		if (bytes != null && bytes.length > 0) {
			if (scale == 1) {
				bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} else {
				Options opts = new Options();
				opts.inSampleSize = scale;
				bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			}
			// The original downloaded bytes are saved, not the scaled bitmap, so a later load can
			// decode them at any scale.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				try {
					// 保存最原始的
					ImageDownloadUtil.saveBitmap(url, bytes);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 加入缓存
			putDrawableInCache(url, bytes);
		}
		return bmp;
	}

	// 自定义的任务监视器，任务超时后中断执行任务的线程
	class TaskMonitor implements Runnable {
		// Runnable产生的线程和future
		Future future;
		Thread thread;

		public void run() {
			try {
				// This waits up to ten seconds. A normal finish, an interruption of the wait or an
				// exception from the task all end the monitor quietly.
				future.get(10, TimeUnit.SECONDS);
			} catch (InterruptedException | ExecutionException e) {
				// 什么都不做
			} catch (TimeoutException e) {
				Log.e(Constants.TAG, "被InterruptedException");
				// 任务可能仍在队列中尚未开始执行
				if (thread != null) {
					thread.interrupt();// 被监视线程若被阻塞可抛出InterruptedException异常
				}
			}
		}
	}
}
