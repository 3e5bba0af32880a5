package k;

import android.support.v4.app.FragmentManager;

import java.util.List;

import adapter.TabPagerAdapter;
import tab.TabPage;

/**
 * Pages of the product tabs (detail, comments, guarantee), in the order of the tab titles.
 */
public class DetailPagerAdapter extends TabPagerAdapter {

    public DetailPagerAdapter(FragmentManager fm, List<TabPage> pages) {
        super(fm, pages);
    }
}
