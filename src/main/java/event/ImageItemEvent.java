package event;

/** An image cell of a comment line was clicked: data is the line, index the line's index, position the cell. */
public class ImageItemEvent {

	public Object data;
	public int index;
	public int position;

	public ImageItemEvent(Object data, int index, int position) {
		this.data = data;
		this.index = index;
		this.position = position;
	}
}
