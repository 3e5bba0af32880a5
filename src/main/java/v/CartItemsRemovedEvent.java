package v;

import java.util.List;

/** Cart lines were removed: data holds them (ShoppingCartItem). */
public class CartItemsRemovedEvent {

	public List<?> data;

	public CartItemsRemovedEvent(List<?> data) {
		this.data = data;
	}
}
