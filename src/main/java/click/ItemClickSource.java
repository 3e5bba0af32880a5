package click;

import cn.norlatia.bean.v5.GiftItem;
import cn.norlatia.bean.v5.ShoppingCartItem;

/**
 * Taps on the rows of an order list (SettleAccountAdapter) reported to the screen.
 */
public class ItemClickSource {

    public interface ItemClickListener {

        /** A product row was tapped. */
        void onCartItemClick(ShoppingCartItem item);

        /** A gift row was tapped. */
        void onGiftClick(GiftItem gift);
    }
}
