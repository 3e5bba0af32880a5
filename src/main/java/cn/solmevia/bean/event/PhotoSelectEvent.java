package cn.solmevia.bean.event;

/**
 * EventBus: a photo was ticked (TYPE_ADD) or unticked (TYPE_REMOVE) in the photo grid.
 */
public class PhotoSelectEvent {

	public static final int TYPE_ADD = 1;
	public static final int TYPE_REMOVE = 2;

	private int type;
	private String path;

	public PhotoSelectEvent(int type, String path) {
		this.type = type;
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public String getPath() {
		return path;
	}
}
