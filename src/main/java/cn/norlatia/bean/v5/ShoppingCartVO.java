/*
 * Summarizes a shopping cart: the promotion groups, the loose cart items, counts and several price
 * totals. Every total is a stored value set by a caller, and none is computed here from the lists,
 * so the numbers stay in step with the items only if the producer keeps them so.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartVO implements Serializable{
	public ShoppingCartVO() {
		super();
	}
	/**
	 * Sets the two lists and six totals in parameter order; totalCount, totalSelectCount and
	 * totalReduceActivity stay 0. All the doubles share one type, so swapped arguments still
	 * compile.
	 */
	public ShoppingCartVO(List<PromotionVO> promotions,
			List<ShoppingCartItem> cartItems, double totalIkanPrice,
			double totalPromotionReduceFee, double totalVIPReduceFee,
			double totalPrice, double totalMarketPrice, double totalReduceFee) {
		super();
		// Replaces the empty default list with the argument, so passing null leaves getPromotions
		// returning null.
		this.promotions = promotions;
		this.cartItems = cartItems;
		this.totalIkanPrice = totalIkanPrice;
		this.totalPromotionReduceFee = totalPromotionReduceFee;
		this.totalVIPReduceFee = totalVIPReduceFee;
		this.totalPrice = totalPrice;
		this.totalMarketPrice = totalMarketPrice;
		this.totalReduceFee = totalReduceFee;
	}
	private int totalCount;
	private int totalSelectCount;
	private double totalReduceActivity;
	/**
	 * A no-argument instance gets empty lists, so getPromotions and getCartItems are non-null
	 * until a setter or the full constructor supplies null.
	 */
	private List<PromotionVO> promotions=new ArrayList<PromotionVO>();
	private List<ShoppingCartItem> cartItems=new ArrayList<ShoppingCartItem>();
	private double totalIkanPrice;
	private double totalPromotionReduceFee;
	private double totalVIPReduceFee;
	/**
	 * Package-private rather than private, so code in the same package can change it without
	 * setTotalPrice; the explicit 0 equals the default.
	 */
	double totalPrice = 0;
	private double totalMarketPrice;
	private double totalReduceFee;
	public double getTotalReduceActivity() {
		return totalReduceActivity;
	}
	public void setTotalReduceActivity(double totalReduceActivity) {
		this.totalReduceActivity = totalReduceActivity;
	}
	public int getTotalSelectCount() {
		return totalSelectCount;
	}

	public void setTotalSelectCount(int totalSelectCount) {
		this.totalSelectCount = totalSelectCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<PromotionVO> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<PromotionVO> promotions) {
		this.promotions = promotions;
	}

	public List<ShoppingCartItem> getCartItems() {
		return cartItems;
	}

	public void setCartItems(List<ShoppingCartItem> cartItems) {
		this.cartItems = cartItems;
	}

	public double getTotalIkanPrice() {
		return totalIkanPrice;
	}

	public void setTotalIkanPrice(double totalIkanPrice) {
		this.totalIkanPrice = totalIkanPrice;
	}

	public double getTotalPromotionReduceFee() {
		return totalPromotionReduceFee;
	}

	public void setTotalPromotionReduceFee(double totalPromotionReduceFee) {
		this.totalPromotionReduceFee = totalPromotionReduceFee;
	}

	public double getTotalVIPReduceFee() {
		return totalVIPReduceFee;
	}

	public void setTotalVIPReduceFee(double totalVIPReduceFee) {
		this.totalVIPReduceFee = totalVIPReduceFee;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getTotalMarketPrice() {
		return totalMarketPrice;
	}

	public void setTotalMarketPrice(double totalMarketPrice) {
		this.totalMarketPrice = totalMarketPrice;
	}

	public double getTotalReduceFee() {
		return totalReduceFee;
	}

	public void setTotalReduceFee(double totalReduceFee) {
		this.totalReduceFee = totalReduceFee;
	}
}
