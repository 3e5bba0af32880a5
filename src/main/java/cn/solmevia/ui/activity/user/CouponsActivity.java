/*
 * Shows coupons in four pages, unused, used, expired and exchange, in a ViewPager tied to a
 * TabLayout. initData builds the titles and pages in matching order and gives each page the
 * activity's request info. It then either fills the exchange page with a code passed as the
 * "exchangeCoupon" extra and shows that page, or loads the first page after a post. Each page
 * selection replaces that page's request info, allows swipe-back only on the first page, loads the
 * page and hides the soft keyboard. A CouponExchangeEvent hands the new coupon to the unused page
 * and selects its tab, and the menu opens the coupon rules in IkanWebActivity.
 */
package cn.solmevia.ui.activity.user;

import coupon.ExpiredCouponFragment;
import coupon.UnusedCouponFragment;
import coupon.UsedCouponFragment;

import aj.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.ui.activity.web.IkanWebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import pager.CouponPagerAdapter;

import event.CouponExchangeEvent;

import coupon.CouponExchangeFragment;

import tab.TabPage;

/**
 * 优惠券
 * 
 */
public class CouponsActivity extends IkanToolBarActivity{

	private TabLayout tabLayout;
	private ViewPager viewPager;

	private CouponPagerAdapter pagerAdapter;

	/**
	 * Positions matter: index 0 is cast to UnusedCouponFragment in onEventMainThread and the last
	 * index to CouponExchangeFragment in initData, so reordering the pages breaks those casts.
	 */
	private List<TabPage> pages;

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_coupons);
	}

	@Override
	public void findViews() {
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	public void initData() {
		// Registration here is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		setTitle(getString(R.string.coupons));
		setRightMenu(1, 0, getString(R.string.coupons_option));
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// Titles are added in the same order as the pages below, so each tab label lines up with
		// its page.
		List<String> titles = new ArrayList<String>();
		titles.add("未使用");
		titles.add("已使用");
		titles.add("已过期");
		titles.add("兑换");
		pages = new ArrayList<TabPage>();
		pages.add(new UnusedCouponFragment());
		pages.add(new UsedCouponFragment());
		pages.add(new ExpiredCouponFragment());
		pages.add(new CouponExchangeFragment());
		// A limit equal to the page count, 4, keeps every page's fragment alive while the screen
		// is open.
		viewPager.setOffscreenPageLimit(pages.size());
		setPagesRequestInfo();
		pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager(),pages,titles);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabsFromPagerAdapter(pagerAdapter);
		String couponNo = getIntent().getStringExtra("exchangeCoupon");
		// With an exchange code the pager jumps to the last page; otherwise page 0 is loaded after
		// a post, because setting the adapter does not select the initial page through the
		// listener.
		if (!StringUtils.isEmpty(couponNo)) {
			((CouponExchangeFragment) pages.get(pages.size()-1)).setExchangeCode(couponNo);
			viewPager.setCurrentItem(pages.size() - 1);
		}else {
			viewPager.post(new Runnable() {

				@Override
				public void run() {
					pages.get(0).loadData();
				}
			});
		}
		
	}

	private void setPagesRequestInfo() {
		// Every page gets the activity's requestCode and requestTag before the adapter is built.
		for (TabPage tab : pages) {
			tab.setRequestInfo(requestCode, requestTag);
		}
	}

	@Override
	public void bindListeners() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every selection replaces the page's request info with 43 and null, overriding
				// what setPagesRequestInfo set.
				pages.get(position).setRequestInfo(43, null);	
				// Swipe-back is enabled only on the first page and turned off for all others.
				if (position == 0) {
					CouponsActivity.this.setSwipeBackEnabled(true);
				}else {
					CouponsActivity.this.setSwipeBackEnabled(false);
				}
				pages.get(position).loadData();
				// peekDecorView may return null when the window has no decor yet, so the keyboard
				// is hidden only when a view exists to take the window token from.
				View view = CouponsActivity.this.getWindow().peekDecorView();
				if (view != null) {    
					InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);                       
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);                  
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onMenuAction(){
		Intent intent = new Intent(CouponsActivity.this,IkanWebActivity.class);
		intent.putExtra("uri", "mobile/app_CouponRules.html");
		intent.putExtra("host", "http://portal.example");
		intent.putExtra("scheme", "http");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

	}
	
	public void onEventMainThread(CouponExchangeEvent event){
		// The work is posted to the pager; selecting tab 0 moves the pager through
		// setupWithViewPager, so onPageSelected also reloads the unused page.
		viewPager.post(new Runnable() {
			
			@Override
			public void run() {
				((UnusedCouponFragment)pages.get(0)).onCouponExchanged(event.coupon);
				tabLayout.getTabAt(0).select();				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
