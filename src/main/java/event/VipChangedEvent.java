package event;

/** The user's VIP membership changed. */
public class VipChangedEvent {
}
