/*
 * Groups the cart lines under one promotion as a serializable bean: the promotion's id, name, type
 * code and a special id, with two lists, the ShoppingCartItem lines and the PromotionItem entries.
 * Both lists start empty, so the getters return an empty list, not null, until a setter replaces
 * it.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A promotion of the cart with the cart lines it holds. */
public class PromotionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int promotionId;
	private String promotionName;
	private int promotionType;
	private int specialId;
	/**
	 * Holds the lines by reference; each ShoppingCartItem also records a promotionId, and nothing
	 * here keeps that field equal to this object's promotionId.
	 */
	private List<ShoppingCartItem> cartItems = new ArrayList<ShoppingCartItem>();
	private List<PromotionItem> promotionItems = new ArrayList<PromotionItem>();

	public int getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}

	public String getPromotionName() {
		return promotionName;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public int getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(int promotionType) {
		this.promotionType = promotionType;
	}

	public int getSpecialId() {
		return specialId;
	}

	public void setSpecialId(int specialId) {
		this.specialId = specialId;
	}

	public List<ShoppingCartItem> getCartItems() {
		return cartItems;
	}

	public void setCartItems(List<ShoppingCartItem> cartItems) {
		this.cartItems = cartItems;
	}

	public List<PromotionItem> getPromotionItems() {
		return promotionItems;
	}

	public void setPromotionItems(List<PromotionItem> promotionItems) {
		this.promotionItems = promotionItems;
	}
}
