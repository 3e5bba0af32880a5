/*
 * Serializable request to create an order: address, cart lines, coupon, credits, gifts and pay
 * type. Unlike the list fields in the other beans here, cartItems and gifts start null until set.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What the client sends to create an order. */
public class OrderConfirm implements Serializable {

	private static final long serialVersionUID = 1L;

	private int addressId;
	/**
	 * Declared as ArrayList rather than List, so setCartItems only takes an ArrayList.
	 */
	private ArrayList<ShoppingCartItem> cartItems;
	/**
	 * An int, so an unset coupon or credits value goes out as 0.
	 */
	private int couponId;
	private int credits;
	private List<GiftItem> gifts;
	private int payType;

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public ArrayList<ShoppingCartItem> getCartItems() {
		return cartItems;
	}

	public void setCartItems(ArrayList<ShoppingCartItem> cartItems) {
		this.cartItems = cartItems;
	}

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public List<GiftItem> getGifts() {
		return gifts;
	}

	public void setGifts(List<GiftItem> gifts) {
		this.gifts = gifts;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
