package v;

/** The cart should be loaded again. */
public class CartRefreshEvent {
}
