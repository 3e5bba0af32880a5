package cn.solmevia.bean;

import java.util.List;

/**
 * EventBus: 相册选中, the photos of the chosen album and its name as the page title.
 */
public class PhotoEvent {

	private String title;
	private List<PhotoInfo> photoInfos;

	public PhotoEvent(String title, List<PhotoInfo> photoInfos) {
		this.title = title;
		this.photoInfos = photoInfos;
	}

	public String getTitle() {
		return title;
	}

	public List<PhotoInfo> getPhotoInfos() {
		return photoInfos;
	}
}
