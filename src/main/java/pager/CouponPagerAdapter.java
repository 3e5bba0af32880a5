package pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import tab.CommentTab;

/**
 * Tab pages with titles (coupon lists, order lists); titles.get(i) names pages.get(i), and the
 * TabLayout takes its tab texts from getPageTitle.
 */
public class CouponPagerAdapter extends FragmentPagerAdapter {

    private final List<CommentTab> pages;
    private final List<String> titles;

    public CouponPagerAdapter(FragmentManager fm, List<CommentTab> pages, List<String> titles) {
        super(fm);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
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
