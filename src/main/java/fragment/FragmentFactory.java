package fragment;

import tab.TabPage;

/** Builds the "waiting comment" tab of MyCommentActivity for the screen's page type and location. */
public class FragmentFactory {

    public static TabPage create(int pageType, String location) {
        WaitCommentFragment fragment = new WaitCommentFragment();
        fragment.init(pageType, location);
        return fragment;
    }
}
