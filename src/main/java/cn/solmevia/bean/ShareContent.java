/*
 * Carries the four strings of a share request, set once in the constructor and read back through
 * getters; nothing checks them, so any may be null or empty.
 */
package cn.solmevia.bean;

/** What a page asks to share: title, text, link and image. */
public class ShareContent {

	private final String title;
	private final String content;
	private final String url;
	private final String imageUrl;

	public ShareContent(String title, String content, String url, String imageUrl) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
