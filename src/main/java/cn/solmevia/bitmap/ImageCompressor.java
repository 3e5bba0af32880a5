package cn.solmevia.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Makes a smaller JPEG copy of a photo before it is uploaded. */
public class ImageCompressor {

	/** Longest side of the copy, in pixels. */
	private static final int MAX_SIDE = 1280;

	/**
	 * Writes src, scaled down so that its longest side is at most MAX_SIDE, as a JPEG of the given
	 * quality (0-100) to dest. Returns dest, or null when src cannot be read or dest written.
	 */
	public static File compress(File src, File dest, int quality) {
		if (src == null || !src.isFile() || dest == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getAbsolutePath(), bounds);
		int longest = Math.max(bounds.outWidth, bounds.outHeight);
		if (longest <= 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		while (longest / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
		if (bitmap == null) {
			return null;
		}
		File dir = dest.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out)) {
				return null;
			}
			return dest;
		} catch (IOException e) {
			return null;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
