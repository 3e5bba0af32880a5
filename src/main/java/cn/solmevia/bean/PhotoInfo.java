package cn.solmevia.bean;

import java.io.Serializable;

/**
 * 本地照片: one image of the device's media store.
 */
public class PhotoInfo implements Serializable {

	/** Absolute path of the image file. */
	private String path;

	public PhotoInfo(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
