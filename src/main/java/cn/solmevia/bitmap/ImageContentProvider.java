/*
 * Serves cached image files through a content URI: openFile strips the provider's base prefix,
 * turns the remainder into an absolute http address, looks that address up in ImageFileCache and
 * opens the matching file. Every other provider operation is a stub that returns null, zero or
 * false.
 */
package cn.solmevia.bitmap;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import log.Logger;

import cache.ImageFileCache;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageContentProvider extends ContentProvider {
	private final String logTag = "ImageContentProvider";
	private final String baseUri = "content://cn.solmevia.html.image";
	
	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Log.e(logTag, "query");
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		Logger.log("uri = " + uri + " mode = " + mode);
		// Only the exact base prefix followed by a slash is removed; a URI without it is used
		// whole.
		String strUri = uri.toString().replace(baseUri + "/", "");
		// Android 10+ collapses the "//" of an address in the path (http:/host/...): restore it
		strUri = strUri.replaceFirst("^(https?):/+", "$1://");
		// 判断是否是网址
		String regex = "(http://|https://)?([\\w-]+\\.)+[\\w-]+(/[\\w- \\./?%&" +
				"=]*)?";
		// Anything not shaped like a dotted host is treated as a path on the fixed host, e.g. both
		// "img/a.png" and "/img/a.png" become that host plus "/img/a.png".
		if(strUri.matches(regex) == false) {
			if(strUri.startsWith("/")) 
				strUri = "http://images.example" + strUri;
			else 
				strUri = "http://images.example/" + strUri;
		}
		File file = ImageFileCache.getInstance().getFile(strUri);
		// A file missing from the cache returns null rather than throwing FileNotFoundException.
		if(file.exists() == false) return null;
		// The requested mode is only logged; the descriptor is always read-only.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
