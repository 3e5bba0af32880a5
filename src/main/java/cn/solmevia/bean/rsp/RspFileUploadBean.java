package cn.solmevia.bean.rsp;

import java.util.ArrayList;
import java.util.List;

import base.ResponseBean;

/** Answer to the comment image upload: the URL the server gave each uploaded image. */
public class RspFileUploadBean extends ResponseBean {

	public List<FileDesc> content = new ArrayList<FileDesc>();

	public List<FileDesc> getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "RspFileUploadBean" + content;
	}

	/** One uploaded image: the product it belongs to, its place among that product's images, its URL. */
	public static class FileDesc {
		public int productCode;
		public int sortNum;
		public String imageUrl;

		public int getProductCode() {
			return productCode;
		}

		public int getSortNum() {
			return sortNum;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		@Override
		public String toString() {
			return productCode + "#" + sortNum + "=" + imageUrl;
		}
	}
}
