/*
 * A serializable user coupon whose two derived getters turn its fields into what the screens show.
 * getCouponPrice gives the amount off, and getUseCondition gives the text for when the coupon
 * applies.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

/** A coupon of the user (type 1: reduce when the order reaches standardPrice, 2: cash). */
public class CouponItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String couponName;
	private int couponType;
	private double reduceFee;
	private double standardPrice;
	private String startTime;
	private String endTime;
	private int status;
	private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public double getReduceFee() {
		return reduceFee;
	}

	public void setReduceFee(double reduceFee) {
		this.reduceFee = reduceFee;
	}

	public double getStandardPrice() {
		return standardPrice;
	}

	public void setStandardPrice(double standardPrice) {
		this.standardPrice = standardPrice;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Face value of the coupon (the amount it takes off). */
	public double getCouponPrice() {
		// Returns reduceFee for both coupon types.
		return reduceFee;
	}

	/** When the coupon can be used, as text. */
	public String getUseCondition() {
		// Type 2, or a threshold of 0 or less, gives the no-threshold text.
		if (couponType == 2 || standardPrice <= 0) {
			return "无门槛使用";
		}
		// Rounded to whole numbers: standardPrice 49.9 gives "满50元可用", and 100 gives "满100元可用".
		return String.format("满%.0f元可用", standardPrice);
	}
}
