package tab;

import android.support.v4.app.Fragment;

/**
 * A page of a tabbed screen (orders, coupons, comments, favourites, cache, photo picker,
 * product details). The screen hands each page the page type and location its requests carry,
 * and tells it when to load or reload.
 */
public abstract class TabPage extends Fragment {

    /** Page type and location sent with this page's requests. */
    protected int pageType;
    protected String location;
    /** The location under the name the requests take it as tag. */
    protected String requestTag;

    public void init(int pageType, String location) {
        this.pageType = pageType;
        this.location = location;
        this.requestTag = location;
    }

    public void setRequestInfo(int pageType, String location) {
        init(pageType, location);
    }

    /**
     * The page was selected with the given page type (and location, may be null): later requests
     * carry it.
     */
    public void onEvent(int pageType, Object location) {
        init(pageType, location == null ? this.location : String.valueOf(location));
    }

    public void handleAction(int pageType, Object location) {
        onEvent(pageType, location);
    }

    /** Loads the page's data. */
    public void loadData() {
    }

    /** Loads the page's data again from the start. */
    public void refresh() {
        loadData();
    }

    /** Takes the page type (see onEvent) and loads again. */
    public void refresh(int pageType, Object location) {
        onEvent(pageType, location);
        refresh();
    }
}
