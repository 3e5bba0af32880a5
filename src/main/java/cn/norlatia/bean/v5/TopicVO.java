/*
 * Holds a product's topic as a serializable bean: a boxed id that may be null, a title and a list
 * of image strings.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The review topic of a product. */
public class TopicVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer topicId;
	private String title;
	/**
	 * Starts empty, so getTopicImage returns an empty list rather than null until the setter
	 * replaces it.
	 */
	private List<String> topicImage = new ArrayList<String>();

	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getTopicImage() {
		return topicImage;
	}

	public void setTopicImage(List<String> topicImage) {
		this.topicImage = topicImage;
	}
}
