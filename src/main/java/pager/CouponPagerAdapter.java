package pager;

import android.support.v4.app.FragmentManager;

import java.util.List;

import adapter.TabPagerAdapter;
import tab.TabPage;

/**
 * Tab pages with titles (coupon lists, order lists); titles.get(i) names pages.get(i), and the
 * TabLayout takes its tab texts from getPageTitle.
 */
public class CouponPagerAdapter extends TabPagerAdapter {

    public CouponPagerAdapter(FragmentManager fm, List<TabPage> pages, List<String> titles) {
        super(fm, pages, titles);
    }
}
