package r;

/** What the user typed into the image code dialog (onImageCode; onInput is the same call under its other name). */
public abstract class ImageCodeCallback {

	public void onImageCode(String imageCode) {
		onInput(imageCode);
	}

	public void onInput(String imageCode) {
	}
}
