/*
 * Values are set once in the constructor and only read; the list is stored as given, not copied,
 * so later changes to it show here.
 */
package cn.solmevia.bean.product;

import java.io.Serializable;
import java.util.List;

import cn.norlatia.bean.v5.ProductImageVO;

/** The "detail" tab of the product page: detail images, parameters and extended parameters. */
public class ProductDetail implements Serializable {

	/**
	 * Writing this object succeeds only if the list and its ProductImageVO elements are
	 * serializable too.
	 */
	private static final long serialVersionUID = 1L;

	private final List<ProductImageVO> detailImgs;
	private final String productParams;
	private final String extendParams;

	public ProductDetail(List<ProductImageVO> detailImgs, String productParams, String extendParams) {
		this.detailImgs = detailImgs;
		this.productParams = productParams;
		this.extendParams = extendParams;
	}

	public List<ProductImageVO> getDetailImgs() {
		return detailImgs;
	}

	public String getProductParams() {
		return productParams;
	}

	public String getExtendParams() {
		return extendParams;
	}
}
