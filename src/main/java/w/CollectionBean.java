package w;

import base.ResponseBean;

/** Answer to adding or removing a favourite: whether it is now collected. */
public class CollectionBean extends ResponseBean {

	public boolean result;
	public boolean collectionStatus;
}
