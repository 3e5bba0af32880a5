/*
 * Groups integer constants in nested holders: cart promotion kinds 0 to 2, order types 1 to 3, and
 * Wx_Pay_Result codes where success is 0, error -1 and cancel -2.
 */
package cn.solmevia.bean.enums;

/**
 * 各种枚举
 */
public class EnumType {

    /***
     * 购物车促销活动类型
     */
    public static class Promotion {
        public final static int ENOUGH_REDUCE = 0;
        public final static int ENOUGH_GIFT = 1;
        public final static int ENOUGH_BACK = 2;
    }

    public interface OrderType {
        int type_common    = 1;
        int type_fast      = 2;
        int type_vip       = 3;
    }

    public interface Wx_Pay_Result {
        int SUCCESS        = 0;
        int ERROR          = -1;
        int CANCEL         = -2;
    }
}
