package base;

/** A home tab with its own page history (the H5 tabs). */
public interface BackableTab {

    /** True when the tab's page can go one step back. */
    boolean canGoBack();

    /** Goes one step back in the tab's page. */
    void goBack();

    /** Called when the tab is hidden because another tab is shown. */
    void onHidden();
}
