package cn.solmevia.bean.product;

import java.io.Serializable;
import java.util.List;

import cn.norlatia.bean.v5.ProductImageVO;

/** The "guarantee" tab of the product page: images and lines of text. */
public class ProductGuarantee implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ProductImageVO> images;
	private final List<String> texts;

	public ProductGuarantee(List<ProductImageVO> images, List<String> texts) {
		this.images = images;
		this.texts = texts;
	}

	public List<ProductImageVO> getImages() {
		return images;
	}

	public List<String> getTexts() {
		return texts;
	}
}
