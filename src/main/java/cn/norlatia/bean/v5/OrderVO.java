/*
 * Carries one order as a serializable bean: status and type codes, pay type, the date as text, a
 * set of money fields, shipping details, the delivery address and its lines as OrderDetailVO. The
 * class does no arithmetic of its own. Each price and reduction field is stored exactly as set, so
 * no relation between them is checked here, such as the payable amount following from the total
 * and the reductions. Status, type and pay type are plain ints with no range check, and statusName
 * is set independently of orderStatus.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An order with its lines. */
public class OrderVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long orderId;
	private int orderStatus;
	private String statusName;
	private int orderType;
	private int payType;
	/**
	 * Stored as text, not as a date type, so no parsing or format check happens here.
	 */
	private String orderDate;
	private double totalPrice;
	private double payPrice;
	private double duePrice;
	private double couponReduceFee;
	private double promotionReduceFee;
	private double vipReduceFee;
	private double creditsPrice;
	private double shipping;
	/**
	 * Set independently of orderDetails; nothing here keeps it equal to the sum of the line
	 * amounts.
	 */
	private int productAmount;
	private String expressCompany;
	private String expLogistics;
	/**
	 * Null until set; the address has no default object.
	 */
	private UserAddressVO address;
	/**
	 * Starts empty, so an order without lines returns an empty list rather than null; the getter
	 * hands out this same list, so changes made through it show up here.
	 */
	private List<OrderDetailVO> orderDetails = new ArrayList<OrderDetailVO>();

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}

	public double getDuePrice() {
		return duePrice;
	}

	public void setDuePrice(double duePrice) {
		this.duePrice = duePrice;
	}

	public double getCouponReduceFee() {
		return couponReduceFee;
	}

	public void setCouponReduceFee(double couponReduceFee) {
		this.couponReduceFee = couponReduceFee;
	}

	public double getPromotionReduceFee() {
		return promotionReduceFee;
	}

	public void setPromotionReduceFee(double promotionReduceFee) {
		this.promotionReduceFee = promotionReduceFee;
	}

	public double getVipReduceFee() {
		return vipReduceFee;
	}

	public void setVipReduceFee(double vipReduceFee) {
		this.vipReduceFee = vipReduceFee;
	}

	public double getCreditsPrice() {
		return creditsPrice;
	}

	public void setCreditsPrice(double creditsPrice) {
		this.creditsPrice = creditsPrice;
	}

	public double getShipping() {
		return shipping;
	}

	public void setShipping(double shipping) {
		this.shipping = shipping;
	}

	public int getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(int productAmount) {
		this.productAmount = productAmount;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public String getExpLogistics() {
		return expLogistics;
	}

	public void setExpLogistics(String expLogistics) {
		this.expLogistics = expLogistics;
	}

	public UserAddressVO getAddress() {
		return address;
	}

	public void setAddress(UserAddressVO address) {
		this.address = address;
	}

	public List<OrderDetailVO> getOrderDetails() {
		return orderDetails;
	}

	public void setOrderDetails(List<OrderDetailVO> orderDetails) {
		this.orderDetails = orderDetails;
	}
}
