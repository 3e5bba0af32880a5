package event;

/** The image at index was removed from the comment line being edited. */
public class ImageRemoveEvent {

	public int index;

	public ImageRemoveEvent(int index) {
		this.index = index;
	}
}
