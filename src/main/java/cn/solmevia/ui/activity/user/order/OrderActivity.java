/*
 * Shows the signed-in user's orders as five swipeable tabs: all, awaiting payment, awaiting
 * receipt, awaiting comment and cancelled. initData sets up the tab strip, then builds the title
 * list and the TabPage list in the same order. It calls init on every page with the inherited
 * pageType and location, and gives both lists to one pager adapter that the TabLayout mirrors.
 * Only the first page is refreshed at start; any other page refreshes each time it is selected.
 */
package cn.solmevia.ui.activity.user.order;

import orderlist.AllOrdersFragment;
import orderlist.CancelledOrdersFragment;
import orderlist.WaitingCommentFragment;
import orderlist.WaitingPayFragment;
import orderlist.WaitingReceiveFragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;

import java.util.ArrayList;
import java.util.List;

import pager.CouponPagerAdapter;
import tab.TabPage;

/**
 * 订单列表activity
 *
 */
public class OrderActivity extends IkanToolBarActivity {

    private CouponPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab order in this list must match the title order in setupPages, because pager
     * positions index straight into it.
     */
    private List<TabPage> fragments = new ArrayList<>();

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_order);
    }

    @Override
    public void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    public void initData() {

        setTitle(getString(R.string.my_order));
        setupTabLayout();
        setupPages();
    }

    private void setupTabLayout() {
        // The limit of 5 is larger than the four neighbours any page can have, so once created
        // every page stays alive while switching tabs; fresh content comes from the refresh in
        // onPageSelected instead.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    private void setupPages() {

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.order_title_all));
        titles.add(getString(R.string.order_title_waiting_pay));
        titles.add(getString(R.string.order_title_waiting_receive));
        titles.add(getString(R.string.order_title_waiting_comment));
        titles.add(getString(R.string.order_title_cancel));

        // A new list replaces the field, and the page-change listener reads the field, so
        // positions always index this list.
        fragments = new ArrayList<>();
        fragments.add(new AllOrdersFragment());
        fragments.add(new WaitingPayFragment());
        fragments.add(new WaitingReceiveFragment());
        fragments.add(new WaitingCommentFragment());
        fragments.add(new CancelledOrdersFragment());
        // init must run on each page before the adapter can show it, so pageType and location are
        // in place before any refresh.
        initFragments();
        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // The post defers the first refresh until the pager has been laid out; the starting page
        // is not reported through onPageSelected, so without this call it would never load.
        viewPager.post(new Runnable() {
            @Override public void run() {
                fragments.get(0).refresh();
            }
        });
    }

    private void initFragments() {

        for (TabPage f : fragments) {
            f.init(pageType, location);
        }
    }

    @Override
    public void initListeners() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // position indexes fragments directly, so the adapter's page count must equal this
                // list's size or get would throw.
                fragments.get(position).onEvent(39 , null);
                fragments.get(position).refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override public void onClick(View v) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything super just saved, including fragment state, so
        // a recreated activity rebuilds fresh pages through setupPages rather than restoring the
        // old ones.
        outState.clear();
    }

}
