package v;

/** Something was added to the cart. */
public class CartChangedEvent {
}
