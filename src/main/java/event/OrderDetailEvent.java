package event;

/** The order detail screen loaded an order (an OrderVO). */
public class OrderDetailEvent {

	public Object order;
}
