/*
 * Groups coupons into four lists of CouponItem, usable and unusable for each of two kinds. The
 * four-argument constructor fills all lists at once; the empty constructor leaves every list null
 * until its setter runs.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.List;

public class CouponVO implements Serializable {
    private List<CouponItem> reduceCoupons;
    private List<CouponItem> cashCoupons;
    private List<CouponItem> unableReduceCoupons;
    private List<CouponItem> unableCashCoupons;
    public List<CouponItem> getReduceCoupons() {
        return reduceCoupons;
    }
    public void setReduceCoupons(List<CouponItem> reduceCoupons) {
        this.reduceCoupons = reduceCoupons;
    }
    public List<CouponItem> getCashCoupons() {
        return cashCoupons;
    }
    public void setCashCoupons(List<CouponItem> cashCoupons) {
        this.cashCoupons = cashCoupons;
    }
    public List<CouponItem> getUnableReduceCoupons() {
        return unableReduceCoupons;
    }
    public void setUnableReduceCoupons(List<CouponItem> unableReduceCoupons) {
        this.unableReduceCoupons = unableReduceCoupons;
    }
    public List<CouponItem> getUnableCashCoupons() {
        return unableCashCoupons;
    }
    public void setUnableCashCoupons(List<CouponItem> unableCashCoupons) {
        this.unableCashCoupons = unableCashCoupons;
    }
    /**
     * Parameters are assigned in declaration order, so swapping two arguments of the same List
     * type compiles but puts coupons in the wrong group.
     */
    public CouponVO(List<CouponItem> reduceCoupons,
            List<CouponItem> cashCoupons,
            List<CouponItem> unableReduceCoupons,
            List<CouponItem> unableCashCoupons) {
        this.reduceCoupons = reduceCoupons;
        this.cashCoupons = cashCoupons;
        this.unableReduceCoupons = unableReduceCoupons;
        this.unableCashCoupons = unableCashCoupons;
    }
    public CouponVO() {
    }
}
