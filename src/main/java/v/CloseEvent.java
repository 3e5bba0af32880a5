package v;

/** EventBus event: the find-password screens close themselves. */
public class CloseEvent {
}
