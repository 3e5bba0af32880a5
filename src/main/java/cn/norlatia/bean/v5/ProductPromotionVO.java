/*
 * Plain holder for a promotion link: boxed ids that may be null, a name, a URL and an int id that
 * reads 0 until set. Unlike most sibling types, it is not Serializable.
 */
package cn.norlatia.bean.v5;

public class ProductPromotionVO {
	private Integer promotionId;
	private String promotionItemName;
	private String url;
	private Integer promotionItemId;
	/**
	 * Primitive, so an unset value reads 0 rather than null.
	 */
	private int specialId;
	public int getSpecialId() {
		return specialId;
	}
	public void setSpecialId(int specialId) {
		this.specialId = specialId;
	}
	public Integer getPromotionId() {
		return promotionId;
	}
	public void setPromotionId(Integer promotionId) {
		this.promotionId = promotionId;
	}
	public String getPromotionItemName() {
		return promotionItemName;
	}
	public void setPromotionItemName(String promotionItemName) {
		this.promotionItemName = promotionItemName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Integer getPromotionItemId() {
		return promotionItemId;
	}
	public void setPromotionItemId(Integer promotionItemId) {
		this.promotionItemId = promotionItemId;
	}
}
