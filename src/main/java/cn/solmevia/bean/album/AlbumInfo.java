package cn.solmevia.bean.album;

import java.util.ArrayList;
import java.util.List;

import cn.solmevia.bean.PhotoInfo;

/**
 * 相册: a folder of photos, newest first; its cover is the newest photo.
 */
public class AlbumInfo {

	private String name;
	private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();

	public AlbumInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<PhotoInfo> getPhotos() {
		return photos;
	}

	public void addPhoto(PhotoInfo photo) {
		photos.add(photo);
	}

	/** Path of the cover image; null for an empty album. */
	public String getCoverPath() {
		return photos.isEmpty() ? null : photos.get(0).getPath();
	}

	public int getCount() {
		return photos.size();
	}
}
