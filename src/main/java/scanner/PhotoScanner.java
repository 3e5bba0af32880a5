package scanner;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.solmevia.R;
import cn.solmevia.bean.PhotoInfo;
import cn.solmevia.bean.album.AlbumInfo;

/**
 * 扫描本地照片: reads the device's images from the media store (newest first) and groups them by
 * folder. init(context) once, scan() off the main thread, then getPhotos() / getAlbums().
 */
public class PhotoScanner {

	private static Context context;
	private static List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	private static List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/**
	 * Reads the images again. The first album holds every photo (最近照片), then one album per
	 * folder in the order of their newest photo. Images whose file is gone are left out.
	 */
	public static synchronized void scan() {
		List<PhotoInfo> all = new ArrayList<PhotoInfo>();
		Map<String, AlbumInfo> byFolder = new LinkedHashMap<String, AlbumInfo>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					MediaStore.Images.Media.SIZE + ">?", new String[] { "0" },
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null || !new File(path).exists()) {
					continue;
				}
				String folder = cursor.getString(1);
				if (folder == null) {
					folder = new File(path).getParentFile().getName();
				}
				PhotoInfo photo = new PhotoInfo(path);
				all.add(photo);
				AlbumInfo album = byFolder.get(folder);
				if (album == null) {
					album = new AlbumInfo(folder);
					byFolder.put(folder, album);
				}
				album.addPhoto(photo);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		AlbumInfo recent = new AlbumInfo(context.getString(R.string.recent_photos));
		for (PhotoInfo photo : all) {
			recent.addPhoto(photo);
		}
		List<AlbumInfo> list = new ArrayList<AlbumInfo>();
		list.add(recent);
		list.addAll(byFolder.values());
		photos = all;
		albums = list;
	}

	public static synchronized List<PhotoInfo> getPhotos() {
		return photos;
	}

	public static synchronized List<AlbumInfo> getAlbums() {
		return albums;
	}
}
