package event;

/** The server confirmed that an order is paid. */
public class PaySuccessEvent {

	public long orderId;

	public PaySuccessEvent withOrderId(long orderId) {
		this.orderId = orderId;
		return this;
	}
}
