/*
 * Gathers the data of one product page into a single serializable bean: code, name and
 * description, three prices plus shipping, two image lists, parameter texts, guarantee images and
 * texts, three promotion lists, the SKUs, a topic, comment data and a favourite flag. It holds the
 * other beans of this package, ProductImageVO, ProductPromotionVO, SkuVO, TopicVO and
 * CommentInfoVO, by reference. Unlike OrderVO and TopicVO, none of its lists gets a starting list.
 * Every list, the topic and the comment info therefore stay null until their setters are called,
 * so readers must check for null before iterating.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.List;

/** The product page: prices, images, SKUs, promotions, guarantee, topic and comments. */
public class ProductReturnVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so it can be null, unlike the int productCode in ProductCollectionVO and
	 * ShoppingCartItem.
	 */
	private Integer productCode;
	private String productName;
	private String description;
	private double price;
	private double vprice;
	private double svprice;
	private double shipping;
	/**
	 * imgs and detailImgs are two separate lists of the same type; nothing here moves images
	 * between them or orders them by sortNum.
	 */
	private List<ProductImageVO> imgs;
	private List<ProductImageVO> detailImgs;
	/**
	 * Both parameter fields are single strings stored without parsing.
	 */
	private String productParams;
	private String extendParams;
	/**
	 * The guarantee comes as two lists, images and texts, set separately; nothing ties their sizes
	 * together.
	 */
	private List<ProductImageVO> qualityGuaranteeImageVOs;
	private List<String> qualityGuaranteeTextVOs;
	/**
	 * Three promotion lists of one type, each set on its own; a promotion sits only in the list
	 * the caller puts it in.
	 */
	private List<ProductPromotionVO> reducePromotion;
	private List<ProductPromotionVO> giftPromotion;
	private List<ProductPromotionVO> couponPromotion;
	private List<SkuVO> skus;
	private TopicVO topic;
	private String iKanComment;
	private CommentInfoVO commentInfo;
	private boolean collectionStatus;

	public Integer getProductCode() {
		return productCode;
	}

	public void setProductCode(Integer productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getVprice() {
		return vprice;
	}

	public void setVprice(double vprice) {
		this.vprice = vprice;
	}

	public double getSvprice() {
		return svprice;
	}

	public void setSvprice(double svprice) {
		this.svprice = svprice;
	}

	public double getShipping() {
		return shipping;
	}

	public void setShipping(double shipping) {
		this.shipping = shipping;
	}

	public List<ProductImageVO> getImgs() {
		return imgs;
	}

	public void setImgs(List<ProductImageVO> imgs) {
		this.imgs = imgs;
	}

	public List<ProductImageVO> getDetailImgs() {
		return detailImgs;
	}

	public void setDetailImgs(List<ProductImageVO> detailImgs) {
		this.detailImgs = detailImgs;
	}

	public String getProductParams() {
		return productParams;
	}

	public void setProductParams(String productParams) {
		this.productParams = productParams;
	}

	public String getExtendParams() {
		return extendParams;
	}

	public void setExtendParams(String extendParams) {
		this.extendParams = extendParams;
	}

	public List<ProductImageVO> getQualityGuaranteeImageVOs() {
		return qualityGuaranteeImageVOs;
	}

	public void setQualityGuaranteeImageVOs(List<ProductImageVO> qualityGuaranteeImageVOs) {
		this.qualityGuaranteeImageVOs = qualityGuaranteeImageVOs;
	}

	public List<String> getQualityGuaranteeTextVOs() {
		return qualityGuaranteeTextVOs;
	}

	public void setQualityGuaranteeTextVOs(List<String> qualityGuaranteeTextVOs) {
		this.qualityGuaranteeTextVOs = qualityGuaranteeTextVOs;
	}

	public List<ProductPromotionVO> getReducePromotion() {
		return reducePromotion;
	}

	public void setReducePromotion(List<ProductPromotionVO> reducePromotion) {
		this.reducePromotion = reducePromotion;
	}

	public List<ProductPromotionVO> getGiftPromotion() {
		return giftPromotion;
	}

	public void setGiftPromotion(List<ProductPromotionVO> giftPromotion) {
		this.giftPromotion = giftPromotion;
	}

	public List<ProductPromotionVO> getCouponPromotion() {
		return couponPromotion;
	}

	public void setCouponPromotion(List<ProductPromotionVO> couponPromotion) {
		this.couponPromotion = couponPromotion;
	}

	public List<SkuVO> getSkus() {
		return skus;
	}

	public void setSkus(List<SkuVO> skus) {
		this.skus = skus;
	}

	public TopicVO getTopic() {
		return topic;
	}

	public void setTopic(TopicVO topic) {
		this.topic = topic;
	}

	/**
	 * The getter and setter keep the lower-case i right after get and set, following the field
	 * name iKanComment as written.
	 */
	public String getiKanComment() {
		return iKanComment;
	}

	public void setiKanComment(String iKanComment) {
		this.iKanComment = iKanComment;
	}

	public CommentInfoVO getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(CommentInfoVO commentInfo) {
		this.commentInfo = commentInfo;
	}

	public boolean isCollectionStatus() {
		return collectionStatus;
	}

	public void setCollectionStatus(boolean collectionStatus) {
		this.collectionStatus = collectionStatus;
	}
}
