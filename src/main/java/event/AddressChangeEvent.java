package event;

/** The delivery address chosen for the order being settled has changed (or was deleted). */
public class AddressChangeEvent {
}
