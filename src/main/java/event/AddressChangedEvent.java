package event;

/** The address list changed (an address was added, edited or deleted). */
public class AddressChangedEvent {
}
