package event;

import java.util.ArrayList;

import cn.norlatia.bean.v5.ShoppingCartItem;

/** Cart lines were ordered: they have left the cart. */
public class CartChangeEvent {

	public ArrayList<ShoppingCartItem> items;

	public CartChangeEvent setItems(ArrayList<ShoppingCartItem> items) {
		this.items = items;
		return this;
	}
}
