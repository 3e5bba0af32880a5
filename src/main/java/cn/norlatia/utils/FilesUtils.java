/*
 * Gives external-storage paths for cached media: each getter creates its folder under the storage
 * root if it is missing, then appends the URL's last path segment as the file name.
 */
package cn.norlatia.utils;

import android.os.Environment;

import java.io.File;

public class FilesUtils {

	public static boolean isHasSD() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}
	
	public static String getVideoFilePath(String url) {
        String sub = new File(Environment.getExternalStorageDirectory()+"/ikan/.video/").toString();
        File f = new File(sub);
        if (!f.exists()) f.mkdirs();
        // For example, a/b/c.mp4 gives c.mp4, and a URL with no '/' is used whole because
        // lastIndexOf returns -1.
        return Environment.getExternalStorageDirectory()+"/ikan/.video/"+url.substring(url.lastIndexOf('/') + 1);
    }
	
	public static String getImageFilePath(String url) {
        String sub = new File(Environment.getExternalStorageDirectory()+"/ikan/.AlbumCache/").toString();
        File f = new File(sub);
        if (!f.exists()) f.mkdirs();
        return Environment.getExternalStorageDirectory()+"/ikan/.AlbumCache/" + url.substring(url.lastIndexOf('/') + 1);
    }
}
