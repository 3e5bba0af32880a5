package cn.solmevia.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/** Shows images in ImageViews: from a URL (through the shared loader) or from a local file. */
public class ImageLoader {

	/** Loads the image at url in the background and shows it when it arrives. */
	public static void load(ImageView view, String url) {
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}
		BitmapCache.loader().loadLocalImageAndDrawable(url, view);
	}

	/** Shows the image file at path now; nothing happens when it is missing or unreadable. */
	public static void displayFile(ImageView view, String path) {
		if (view == null || TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
