package event;

/** How many products and albums the user's favourites hold. */
public class CollectionCountEvent {

	private final int productCount;
	private final int albumCount;

	public CollectionCountEvent(int productCount, int albumCount) {
		this.productCount = productCount;
		this.albumCount = albumCount;
	}

	public int getProductCount() {
		return productCount;
	}

	public int getAlbumCount() {
		return albumCount;
	}
}
