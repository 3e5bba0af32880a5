/*
 * Caches remote images as files in a hidden album-cache folder on external storage, each named
 * after the last path segment of its URL, so two URLs ending in the same segment share one file.
 * downloadImgAndSave fetches the bytes through getInputStream and downloadImg, writes them with
 * the byte-array saveBitmap, and then confirms the write with isExist. getBitmapByImageUrl reads a
 * cached file back through getBitmapBytesByImageUrl and decodes it, optionally subsampled. Both
 * saveBitmap variants return without writing when under 5 MB is free.
 */
package com.renvitro.utils.loadimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import cn.norlatia.constants.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloadUtil {
	/**
	 * Writes the bitmap as quality-100 JPEG. A FileNotFoundException is only printed, while other
	 * IOExceptions reach the caller.
	 */
	public static void saveBitmap(String imgUrl, Bitmap mergedBitmap)
			throws IOException {
		try {
			File f2 = new File(Environment.getExternalStorageDirectory()
					+ "/ikan/.AlbumCache/");
			if (!f2.exists()) {
				f2.mkdirs();
			}
			// Skip caching when less than 5 MB is free
			if (f2.getFreeSpace() < 1024 * 1024 * 5) {
				return;
			}
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/ikan/.AlbumCache//"
					+ imgUrl.substring(imgUrl.lastIndexOf('/') + 1));
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any failure, including a bad URL substring, is rethrown as an IOException whose message is
	 * the original exception's text; the stream is closed in finally.
	 */
	public static void saveBitmap(String imgUrl, byte[] mergedBitmap)
			throws IOException {
		BufferedOutputStream bos = null;
		try {
			File f2 = new File(Environment.getExternalStorageDirectory()
					+ "/ikan/.AlbumCache/");
			if (!f2.exists()) {
				f2.mkdirs();
			}
			// Skip caching when less than 5 MB is free
			if (f2.getFreeSpace() < 1024 * 1024 * 5) {
				return;
			}
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/ikan/.AlbumCache//"
					+ imgUrl.substring(imgUrl.lastIndexOf('/') + 1));
			f.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(f));
			bos.write(mergedBitmap);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(String.valueOf(e));
		} finally {
			if (bos != null)
				bos.close();
		}
	}

	/**
	 * For 1000x600 with maxSize 300, the candidates are 3 and 2, so candidate starts at 3. 1000/3
	 * = 333 is not below 300, but 600/3 = 200 is, so the result is 2. Each dimension can lower the
	 * result by at most one. maxSize must be nonzero.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int maxSize) {
		int w = options.outWidth;
		int h = options.outHeight;
		int candidateW = w / maxSize;
		int candidateH = h / maxSize;
		int candidate = Math.max(candidateW, candidateH);

		if (candidate == 0) {
			// Both dimensions are below maxSize, so the image is not subsampled.
			return 1;
		}

		if (candidate > 1) {
			if ((w > maxSize) && (w / candidate) < maxSize) {
				candidate -= 1;
			}
		}

		if (candidate > 1) {
			if ((h > maxSize) && (h / candidate) < maxSize) {
				candidate -= 1;
			}
		}

		return candidate;
	}

	/**
	 * Returns the whole cached file as an array of exactly its length, or null when the file is
	 * absent or reading fails.
	 */
	public static byte[] getBitmapBytesByImageUrl(String imgaeUrl) {
		FileInputStream fis = null;
		try {
			byte[] bytes = new byte[256 * 1000];
			File f1 = new File(Environment.getExternalStorageDirectory()
					+ "/ikan/.AlbumCache//"
					+ imgaeUrl.substring(imgaeUrl.lastIndexOf('/') + 1));
			if (f1.exists()) {
				fis = new FileInputStream(f1);
				int len;
				int i = 0;
				byte[] buffer = new byte[1024];
				while ((len = fis.read(buffer)) > 0) {
					// One doubling is always enough, because a chunk is at most 1024 bytes and the
					// buffer starts at 256,000.
					if (i + len > bytes.length) {
						byte[] tmpbts = new byte[bytes.length * 2];
						System.arraycopy(bytes, 0, tmpbts, 0, bytes.length);
						bytes = tmpbts;
					}
					System.arraycopy(buffer, 0, bytes, i, len);
					i += len;
				}
				// Reading 300,000 bytes grows the buffer to 512,000 and then trims it to a
				// 300,000-byte copy.
				if (bytes.length > i) {
					byte[] btmpimg = new byte[i];
					System.arraycopy(bytes, 0, btmpimg, 0, i);
					return btmpimg;
				} else {
					return bytes;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * widthHeightSize goes straight into inSampleSize, and 1 decodes at full size. Returns null
	 * when nothing is cached or the bytes don't decode.
	 */
	public static Bitmap getBitmapByImageUrl(String imgaeUrl,
			int widthHeightSize) {
		Bitmap bitmap = null;
		byte[] bts = getBitmapBytesByImageUrl(imgaeUrl);
		if (bts != null && bts.length > 0) {
			if (widthHeightSize == 1) {
				bitmap = BitmapFactory.decodeByteArray(bts, 0, bts.length);
			} else {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inSampleSize = widthHeightSize;
				bitmap = BitmapFactory.decodeByteArray(bts, 0, bts.length, op);
			}
		}
		return bitmap;
	}

	public static boolean isExist(String imgUrl) {
		String sdCardStatus = Environment.getExternalStorageState();
		boolean isExist = false;
		// When storage isn't mounted, the method returns false without looking for the file.
		if (Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/ikan/.AlbumCache//"
					+ imgUrl.substring(imgUrl.lastIndexOf('/') + 1));
			isExist = file.exists();
		}
		return isExist;
	}

	/**
	 * True only when bytes arrived, storage is mounted and the file exists afterwards. Because
	 * saveBitmap returns silently on low space, isExist is what reveals a skipped write, unless an
	 * older file of the same name is already there.
	 */
	public static boolean downloadImgAndSave(String imgUrl) {
		byte[] bts = downloadImg(imgUrl);
		if (bts != null && bts.length > 0) {
			String sdCardStatus = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
				try {
					saveBitmap(imgUrl, bts);
					return isExist(imgUrl);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same growable buffer as getBitmapBytesByImageUrl. An empty response yields a
	 * zero-length array; malformed URLs and I/O errors are logged and give null.
	 */
	public static byte[] downloadImg(String imgUrl) {
		InputStream inputStream = null;
		try {
			inputStream = new FlushedInputStream(getInputStream(imgUrl));
			byte[] bytes = new byte[256 * 1000];
			int len;
			int i = 0;
			byte[] buffer = new byte[1024];
			while ((len = inputStream.read(buffer)) > 0) {
				if (i + len > bytes.length) {
					byte[] tmpbts = new byte[bytes.length * 2];
					System.arraycopy(bytes, 0, tmpbts, 0, bytes.length);
					bytes = tmpbts;
				}
				System.arraycopy(buffer, 0, bytes, i, len);
				i += len;
			}
			if (bytes.length > i) {
				byte[] btmpimg = new byte[i];
				System.arraycopy(bytes, 0, btmpimg, 0, i);
				return btmpimg;
			} else {
				return bytes;
			}

		} catch (MalformedURLException e) {
			Log.e(Constants.TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(Constants.TAG, e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static InputStream getInputStream(String imgUrl)
			throws MalformedURLException, IOException {
		URL url = new URL(imgUrl);
		// The caller owns the returned stream and must close it. Connecting times out after 30
		// seconds.
		URLConnection urlConn = url.openConnection();
		urlConn.setUseCaches(true);
		urlConn.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727)");
		urlConn.setRequestProperty("Accept","text/html");
		urlConn.setConnectTimeout(30000);
		urlConn.connect();
		InputStream stream = urlConn.getInputStream();
		// Logs only whether the stream is null.
		Log.i(Constants.TAG, "stream=" + (stream == null) );
		return stream;
	}
}
