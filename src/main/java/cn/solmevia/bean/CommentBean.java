package cn.solmevia.bean;

import java.util.ArrayList;

/** The images (local files) to upload for the comment on one product. */
public class CommentBean {

	private final int productCode;
	private final ArrayList<String> imagePaths;

	public CommentBean(int productCode, ArrayList<String> imagePaths) {
		this.productCode = productCode;
		this.imagePaths = imagePaths;
	}

	public int getProductCode() {
		return productCode;
	}

	public ArrayList<String> getImagePaths() {
		return imagePaths;
	}
}
