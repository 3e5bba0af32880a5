/*
 * Describes one promotion: an id and name, standard and reduced prices, an optional gift list or a
 * single gift, a flag for which one applies, and the cart items under it. The seven-argument
 * constructor sets the private fields, while cartItems and hasHeader are public and are filled or
 * toggled directly by other code.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionItem implements Serializable{
    private int promotionItemId;
    private String promotionItemName;
    /**
     * Prices are doubles, so sums of many values can pick up binary rounding error.
     */
    private double standardPrice;
    private double reducePrice;
    private List<GiftItem> optionalGifts;
    private GiftItem gitf;
    private boolean isOptional;
    /**
     * Starts as an empty list the constructors never replace, so callers can add items without a
     * null check.
     */
    public  List<ShoppingCartItem> cartItems=new ArrayList<ShoppingCartItem>();
    /**
     * Defaults to false and is set by neither constructor.
     */
    public boolean hasHeader;
    public PromotionItem() {
        super();
    }
    /**
     * Sets only the seven private fields; cartItems keeps its empty list and hasHeader stays
     * false.
     */
    public PromotionItem(int promotionItemId, String promotionItemName,
            double standardPrice, double reducePrice,
            List<GiftItem> optionalGifts, GiftItem gitf,
            boolean isOptional) {
        super();
        this.promotionItemId = promotionItemId;
        this.promotionItemName = promotionItemName;
        this.standardPrice = standardPrice;
        this.reducePrice = reducePrice;
        this.optionalGifts = optionalGifts;
        this.gitf = gitf;
        this.isOptional = isOptional;
    }
    public int getPromotionItemId() {
        return promotionItemId;
    }
    public void setPromotionItemId(int promotionItemId) {
        this.promotionItemId = promotionItemId;
    }
    public String getPromotionItemName() {
        return promotionItemName;
    }
    public void setPromotionItemName(String promotionItemName) {
        this.promotionItemName = promotionItemName;
    }
    public double getStandardPrice() {
        return standardPrice;
    }
    public void setStandardPrice(double standardPrice) {
        this.standardPrice = standardPrice;
    }
    public double getReducePrice() {
        return reducePrice;
    }
    public void setReducePrice(double reducePrice) {
        this.reducePrice = reducePrice;
    }
    public List<GiftItem> getOptionalGifts() {
        return optionalGifts;
    }
    public void setOptionalGifts(List<GiftItem> optionalGifts) {
        this.optionalGifts = optionalGifts;
    }
    /**
     * Accessor names keep the field's spelling gitf, so callers must use getGitf and setGitf.
     */
    public GiftItem getGitf() {
        return gitf;
    }
    public void setGitf(GiftItem gitf) {
        this.gitf = gitf;
    }
    public boolean isOptional() {
        return isOptional;
    }
    public void setOptional(boolean isOptional) {
        this.isOptional = isOptional;
    }

}
