package pager;

import android.support.v4.app.FragmentManager;

import java.util.List;

import adapter.TabPagerAdapter;
import tab.TabPage;

/**
 * The two pages of "my favourites" (products, albums), in the order given.
 */
public class CollectionPagerAdapter extends TabPagerAdapter {

    public CollectionPagerAdapter(FragmentManager fm, List<TabPage> pages) {
        super(fm, pages);
    }
}
