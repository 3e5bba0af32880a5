package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

import tab.TabPage;

/**
 * Pages of a ViewPager, with optional titles (titles.get(i) names pages.get(i)). The lists are
 * the caller's own: later changes show after notifyDataSetChanged.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<TabPage> pages;
    private final List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<TabPage> pages) {
        this(fm, pages, null);
    }

    public TabPagerAdapter(FragmentManager fm, List<TabPage> pages, List<String> titles) {
        super(fm);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    /** After a restore the manager hands back its own fragment for a page: the list holds that one. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TabPage page = (TabPage) super.instantiateItem(container, position);
        pages.set(position, page);
        return page;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
