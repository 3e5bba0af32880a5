/*
 * Lets the user pick a coupon for an order on three tabbed pages (usable, unusable, exchange) and
 * hands the pick back to the calling screen as an activity result. initData reads the cart items,
 * total price and any preselected coupon id from the intent. It builds the three fragments with
 * that data and wires them into a ViewPager, and the usable page reports picks back through
 * onCouponSelected. The chosen CouponItem is returned under COUPON_EXTRA_KEY only from the confirm
 * button. Leaving with no selected id returns RESULT_OK with no data, while leaving with one sets
 * no result.
 */
package cn.solmevia.ui.activity.user.order;

import coupon.CouponExchangeFragment;
import coupon.CouponUnusableFragment;
import coupon.CouponUsableFragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.norlatia.bean.v5.CouponItem;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.req.ReqCouponListBean;
import cn.solmevia.ui.activity.web.IkanWebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import pager.CouponPagerAdapter;

import tab.TabPage;

import event.CouponExchangeEvent;

/**
 * Description:选择优惠券界面
 */
public class SelectCouponsActivity extends IkanToolBarActivity implements CouponUsableFragment.CouponSelectListener {

    private TabLayout tabLayout;
    private View bottomButtonLayout;
    private ViewPager viewPager;
    private View confirmButton;
    /**
     * Extra key for the returned CouponItem; SettleAccountActivity reads the result with this same
     * constant.
     */
    public static final String COUPON_EXTRA_KEY="RES_COUPONS_ITEM";
    /**
     * Id of the current pick, or null when none. It starts from the caller's "item" extra and then
     * follows onCouponSelected, and exitPage and onToolbarBack set a data-less RESULT_OK only
     * while it is null.
     */
    Integer selectedCouponId;
    /**
     * Coupon object returned by the confirm button. Only onCouponSelected sets it, so a
     * preselected id from the intent alone leaves it null, and a confirm tap then returns nothing.
     */
    private CouponItem selectedCoupon;

    /**
     * Cart items from the "data" extra, shared by the usable and unusable pages and by the
     * exchange request bean.
     */
    private ArrayList<ShoppingCartItem> cartItems = new ArrayList<>();

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_coupons);
    }

    @Override
    public void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        bottomButtonLayout = findViewById(R.id.llBottomButton);
        confirmButton = findViewById(R.id.tvConfirm);

        // The confirm bar starts visible; onPageSelected hides it on the last tab.
        bottomButtonLayout.setVisibility(View.VISIBLE);
    }

    private List<TabPage> pages;
    private CouponPagerAdapter pagerAdapter;

    /**
     * 查询各种状态的优惠券
     */
    @Override
    public void initData() {
        EventBus.getDefault().register(this);//相当于注册该类为EventBus一个观察员
        // Price sent with the exchange request; it is 0.00 when the caller passes none.
        double totalPrice = getIntent().getDoubleExtra("totalPrice", 0.00);
        Object cartItemsObject = getIntent().getSerializableExtra("data");
        if (cartItemsObject != null) {
            cartItems.addAll((ArrayList<ShoppingCartItem>) cartItemsObject);
        }

        setToolbarTitle(getString(R.string.coupons));
        setRightMenu(1, 0, getString(R.string.coupons_option));

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        List<String> titles = new ArrayList<>();
        titles.add("可使用");
        titles.add("不可使用");
        titles.add("兑换优惠券");

        pages = new ArrayList<>();

        /*可使用*/
        CouponUsableFragment usableFragment = new CouponUsableFragment();
        usableFragment.setCouponSelectListener(this);
        usableFragment.setCartItems((ArrayList<ShoppingCartItem>) cartItems);
        usableFragment.setRequestContext(requestContext, requestTag);
        pages.add(usableFragment);
        // -1 means no coupon was chosen before. Any other id is handed to the usable page to mark
        // it, stored as the current pick and shown by a green confirm button, as onCouponSelected
        // does for a new pick.
        int currentCouponId = getIntent().getIntExtra("item", -1);
        usableFragment.setSelectedCouponId(currentCouponId);
        if (currentCouponId != -1) {
            selectedCouponId = currentCouponId;
            confirmButton.setBackgroundColor(getResources().getColor(R.color.green));
        }

        /*不可使用*/
        CouponUnusableFragment unusableFragment = new CouponUnusableFragment();
        unusableFragment.setCartItems((ArrayList<ShoppingCartItem>) cartItems);
        unusableFragment.setRequestContext(requestContext, requestTag);
        pages.add(unusableFragment);

        /*兑换优惠券*/
        CouponExchangeFragment exchangeFragment = new CouponExchangeFragment();
        exchangeFragment.setRequestContext(requestContext, requestTag);
        ReqCouponListBean listBean = new ReqCouponListBean();
        listBean.totalPrice = totalPrice;
        listBean.cartItems = cartItems;
        exchangeFragment.setRequestBean(listBean);
        exchangeFragment.setFromOrder(true);
        pages.add(exchangeFragment);

        // A limit equal to the page count (3) means no page is destroyed and rebuilt when the user
        // moves between tabs.
        viewPager.setOffscreenPageLimit(pages.size());
        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager(), pages, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        // Loading of the first page is posted, so it runs after the adapter and tabs set up above
        // are processed; the other pages load when onPageSelected selects them.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pages.get(0).loadData();
            }
        });
    }


    /**
     * The right menu item set in initData opens the coupon rules page in the in-app web activity.
     */
    @Override
    protected void onMenuAction() {
        //查看优惠券使用规则
        Intent intent = new Intent(this, IkanWebActivity.class);
        intent.putExtra("uri", "mobile/shop_CouponRules.html");
        intent.putExtra("host", "http://portal.example");
        intent.putExtra("scheme", "http");
        startActivity(intent);
    }

    @Override
    public void bindListeners() {
        confirmButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pages.get(position).handleAction(43, null);
                if(position==0){
                    setSwipeBackEnabled(true);
                }else{
                    setSwipeBackEnabled(false);
                }
                pages.get(position).loadData();
                View v = getWindow().peekDecorView();
                if (null != v) {
                    InputMethodManager mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // With three pages, only position 2 (the exchange tab) hides the confirm bar.
                bottomButtonLayout.setVisibility(position == pages.size() - 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Shared click handling runs first; then only tvConfirm is handled here.
        onBaseClick(v);//转换为基础交互
        switch (v.getId()) {
            case R.id.tvConfirm:
                // Without a coupon from onCouponSelected the tap does nothing and the screen stays
                // open.
                if(selectedCoupon!=null) {
                    setResult(RESULT_OK, new Intent().putExtra(COUPON_EXTRA_KEY, selectedCoupon));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onToolbarBack() {
        // The toolbar back path sets a data-less RESULT_OK when nothing is selected, which the
        // settle screen takes as removing its coupon.
        if( selectedCouponId == null){
            setResult(RESULT_OK);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exitPage sets the result and finishes before super handles the back key, so the result
        // is in place when the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }

        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void exitPage() {
        // A null id returns RESULT_OK without data, and SettleAccountActivity then clears its
        // coupon. With an id no result is set, so the caller gets RESULT_CANCELED and keeps its
        // coupon.
        if( selectedCouponId == null){
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onCouponSelected(CouponItem ebUserCouponItems) {
        selectedCoupon = ebUserCouponItems;
        if (ebUserCouponItems != null) {
            selectedCouponId = ebUserCouponItems.getId();
        } else {
            selectedCouponId = null;
        }
        confirmButton.setBackgroundColor(getResources().getColor(ebUserCouponItems == null ? R.color.gray : R.color.green));
    }

    public void onEventMainThread(CouponExchangeEvent event) {
    }

    @Override
    protected void onDestroy() {
        // Ends the EventBus subscription made in initData.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



}
