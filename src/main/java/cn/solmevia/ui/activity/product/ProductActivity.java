/*
 * Shows one product and lets the user add it to the cart or buy it now. initData9 reads the
 * product code from the launching intent, then loadDetail fetches the product, and bindProduct
 * fills the image carousel, prices, promotions, stock state, review or topic area and the three
 * detail tabs. Taps go through onClick and the SKU popup. skuSelectListener then follows
 * purchaseMode and either adds to the cart or starts the buy-now chain. That chain is confirmOrder
 * → loadAddresses → loadCoupons → loadCredits → openSettleAccount, and each step fills shared
 * fields that the last step bundles into an intent. initViews must run before initData9 and
 * setClickListeners, because both use the widget fields it assigns.
 */
package cn.solmevia.ui.activity.product;

import aj.SpaceItemDecoration;

import aj.StringUtils;

import util.ToastUtils;

import log.Logger;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialog.DialogFactory;

import cn.norlatia.bean.v5.CouponVO;
import cn.norlatia.bean.v5.GiftItem;
import cn.norlatia.bean.v5.ProductImageVO;
import cn.norlatia.bean.v5.ProductPromotionVO;
import cn.norlatia.bean.v5.ProductReturnVO;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.norlatia.bean.v5.SkuVO;
import cn.solmevia.R;
import cn.solmevia.base.activity.IBaseActivity;
import cn.solmevia.base.activity.LoadingActivity;
import cn.solmevia.bean.ScanPicList;
import cn.solmevia.bean.product.ProductDetail;
import cn.solmevia.bean.product.ProductGuarantee;
import cn.solmevia.bean.rsp.RspCouponListBean;
import cn.solmevia.bean.rsp.RspCreditPolicyListGetBean;
import cn.solmevia.bean.rsp.RspEbUserAddressListBean;
import cn.solmevia.bean.rsp.RspOrderConfirmBean;
import cn.solmevia.bean.rsp.RspProductBean;
import cn.solmevia.bean.rsp.RspShoppingCartEditBean;
import cn.solmevia.ui.activity.photo.ScanPicActivity;
import cn.solmevia.ui.activity.user.order.SettleAccountActivity;
import cn.solmevia.ui.activity.user.order.ShoppingCartActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;
import cn.solmevia.ui.activity.web.IkanWebActivity;
import cn.solmevia.view.FixedSpeedScroller;
import cn.solmevia.view.JazzyViewPager;
import cn.solmevia.view.SkuPopup;
import cn.solmevia.view.sticknav.SimpleViewPagerIndicator;
import cn.solmevia.view.sticknav.StickyNavLayout;

import com.renvitro.bean.AddressInfo;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import de.greenrobot.event.EventBus;

import ed.ScreenUtils;

import j.ImageGridAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import k.DetailPagerAdapter;
import k.ProductImageAdapter;

import s.AddressApi;
import s.CollectionApi;
import s.CouponApi;
import s.CreditApi;
import api.PurchaseApi;
import s.ShoppingCartApi;
import s.TrackingApi;
import s.UserSession;
import api.VipOrderApi;

import w.ApiCallback;
import w.ApiCallback2;
import w.CollectionBean;
import w.OnItemClickListener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import m.LayoutManagerFactory;
import tab.TabPage;
import q.SchemeRouter;
import q.ShareManager;
import t.AppFlags;
import u.AppState;
import state.CommentStatusHolder;
import v.CartChangedEvent;

import ah.CommentTabFactory;
import ah.DetailTabFactory;
import ah.GuaranteeTabFactory;

/**
 * Receives carousel image taps through ImageClickListener. It also serves as the click listener
 * for its own widgets and for the settings popup, since all of them pass this to
 * setOnClickListener and are dispatched by id in onClick.
 */
public class ProductActivity extends LoadingActivity
        implements ProductImageAdapter.ImageClickListener {
    
    // =============================================================================================
    //   REQ CODES
    // =============================================================================================
    
    private static final int REQUEST_LOGIN = 30001;
    
    // =============================================================================================
    //   WIDGETS
    // =============================================================================================
    
    private ImageView shareButton;
    private TextView vipPrice;
    private TextView salePrice;
    private TextView marketPrice;
    private LinearLayout promotionInfoLayout;
    private LinearLayout promotionItemsLayout;
    private RelativeLayout skuSelectorLayout;
    private TextView skuSelectorText;
    private RelativeLayout reviewLayout;
    private TextView reviewContent;
    private ImageView reviewButton;
    private LinearLayout evaluationLayout;
    private TextView evaluationTitle;
    private ImageView evaluationButton;
    private LinearLayout evaluationImageLayout;
    private SimpleViewPagerIndicator tabIndicator;
    private JazzyViewPager pagerView;
    private ImageView settingButton;
    private ImageView cartButton;
    private LinearLayout buttonLayout;
    private TextView addCartButton;
    private TextView buyNowButton;
    private TextView outOfStockText;
    private LinearLayout popupIndexLayout;
    private LinearLayout popupFootLayout;
    /**
     * Built fresh on each showSettingPopup call and null before the first one, which is why
     * onClick checks it for null before dismissing.
     */
    PopupWindow popupWindow;
    private LinearLayout popupShareLayout;
    private StickyNavLayout stickyNavLayout;
    private View quickButtonLayout;
    private ImageView scrollTopButton;
    private ImageView backButton;
    private RelativeLayout evaluationEntry;
    /**
     * Installed into imagePager's private scroller field by initPagerScroller. It stays null if
     * that reflection fails.
     */
    private FixedSpeedScroller pagerScroller;
    /**
     * Replaced by a new popup on every showSkuSelector call. Only the latest instance is kept.
     */
    private SkuPopup skuPopup;
    private ImageView skuAnimCart;
    private Animation cartAnimation;
    private ImageView collectionButton;
    private ImageView titleBackButton;
    private LinearLayout topView;
    private JazzyViewPager imagePager;
    private LinearLayout imageIndicatorLayout;
    private TextView productNameText;
    
    // =============================================================================================
    //   FIELDS
    // =============================================================================================

    private String[] tabTitles = {"商品详情", "购买评论", "正品保障"};
    /**
     * Null until loadDetail succeeds. The share, cart, collection and SKU handlers return early
     * while it is null.
     */
    private RspProductBean productBean;
    private List<ProductImageVO> productImages;
    /**
     * Collection state as last confirmed by the server or by the loaded product. Only the success
     * callbacks of addCollection and cancelCollection change it, so error handlers can restore the
     * icon from it.
     */
    private boolean collected;
    
    /**
     * Set by loadCredits and passed on by openSettleAccount.
     */
    private int credits;
    /**
     * Set by loadCoupons and passed on by openSettleAccount.
     */
    private CouponVO coupon;
    /**
     * Set by buyNow from the order confirmation, with its total count overwritten by the selected
     * quantity.
     */
    private RspOrderConfirmBean orderConfirm;

    /**
     * Select mode behaves like add-to-cart once a SKU is chosen: skuSelectListener sends both
     * modes to addToCart.
     */
    final int modeSelect = 0;
    final int modeBuyNow = 1;
    final int modeAddCart= 2;
    /**
     * Set by each button handler just before showSkuSelector, so the popup's callback knows which
     * action to finish.
     */
    int purchaseMode = modeSelect;
    /**
     * Last SKU and quantity from the popup. They persist so that buyNow can rerun after login
     * without asking again.
     */
    SkuVO selectedSku = null;
    int selectedQuantity = 1;

    /**
     * Second segment of the "uri" extra, or the "params" extra, which may be null. trackParams
     * only sends it when it is non-empty.
     */
    private String extraParams = "";
    private String uri = "";

    /**
     * 0 means no usable product code, and initData9 closes the screen in that case.
     */
    private int productCode = 0;

    /**
     * Tab pages built in bindTabs, in the order of tabTitles: detail, comments, guarantee.
     */
    private List<TabPage> detailFragments = new ArrayList<>();

    /**
     * Delay in milliseconds between automatic carousel page advances.
     */
    private final int autoScrollDelay = 5000;

    // =============================================================================================
    //   UI SETUP
    // =============================================================================================

    @Override
    protected void setupViews() {
        // The layout must be set before initViews looks up any view.
        setContentView(R.layout.activity_product);
        
        // Hands the root frame to the base class as its content container.
        setContainerView(findViewById(R.id.fl_root));
    }

    /**
     * Looks up every widget, sizes the carousel and clears placeholder text so nothing shows until
     * bindProduct fills it.
     */
    @Override
    public void initViews() {
        stickyNavLayout = (StickyNavLayout) findViewById(R.id.snl_view);
        quickButtonLayout = findViewById(R.id.rl_quick_button);
        scrollTopButton = (ImageView) findViewById(R.id.iv_top);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleBackButton = (ImageView) findViewById(R.id.id_btn_back);

        topView = (LinearLayout) findViewById(R.id.id_stickynavlayout_topview);

        imagePager = (JazzyViewPager) findViewById(R.id.id_product_images);
        // Height is set to the screen width, so the carousel is square. For example, a 1080 px
        // wide screen gives a 1080 × 1080 pager.
        int screenWidth = ScreenUtils.getScreenWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth);
        imagePager.setLayoutParams(params);

        imageIndicatorLayout = (LinearLayout) findViewById(R.id.id_product_images_indicator);

        productNameText = (TextView) findViewById(R.id.id_product_name);
        productNameText.setText("");

        shareButton = (ImageView) findViewById(R.id.id_btn_share);

        vipPrice = (TextView) findViewById(R.id.id_product_vprice);
        vipPrice.setText("");
        salePrice = (TextView) findViewById(R.id.id_product_svprice);
        salePrice.setText("");
        marketPrice = (TextView) findViewById(R.id.id_product_price);
        marketPrice.setText("");

        promotionInfoLayout = (LinearLayout) findViewById(R.id.id_product_promotion_info_ly);
        promotionItemsLayout = (LinearLayout) findViewById(R.id.llPromotionItems);

        skuSelectorLayout = (RelativeLayout) findViewById(R.id.id_product_sku_selector_layout);
        skuSelectorText = (TextView) findViewById(R.id.id_product_sku_selector_txt);

        reviewLayout = (RelativeLayout) findViewById(R.id.id_ikan_review_layout);
        reviewContent = (TextView) findViewById(R.id.id_ikan_review_content);
        reviewContent.setText("");
        reviewButton = (ImageView) findViewById(R.id.id_ikan_review_btn);

        evaluationLayout = (LinearLayout)findViewById(R.id.id_evaluation_layout);
        evaluationTitle = (TextView) findViewById(R.id.id_evaluation_txt_title);
        evaluationButton = (ImageView) findViewById(R.id.id_evaluation_btn);
        evaluationEntry = (RelativeLayout)findViewById(R.id.ry_ceping);
        evaluationImageLayout = (LinearLayout)findViewById(R.id.id_evaluation_img_layout);

        tabIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        // Titles must be set before bindTabs retitles tab 1 and attaches the pager adapter.
        tabIndicator.setTitles(tabTitles);
        pagerView = (JazzyViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

        settingButton = (ImageView) findViewById(R.id.id_product_btn_set);
        cartButton = (ImageView) findViewById(R.id.id_product_btn_cart);
        buttonLayout = (LinearLayout) findViewById(R.id.id_product_btn_layout);
        addCartButton = (TextView) findViewById(R.id.id_product_btn_add_cart);
        buyNowButton = (TextView) findViewById(R.id.id_product_btn_buy_now);

        collectionButton = (ImageView) findViewById(R.id.id_product_collection);

        outOfStockText = (TextView) findViewById(R.id.id_product_oos);
        // Hidden until bindStockState decides between the out-of-stock label and the buy buttons.
        outOfStockText.setVisibility(View.GONE);
    }

    /**
     * Runs the startup sequence. It rejects a missing product code, restores the cart icon,
     * refreshes the session, reports tracking params and then starts the detail request.
     */
    @Override
    public void initData9() {
        // parseProductCode also fills productCode and extraParams, so it must run before
        // trackParams and loadDetail.
        if (parseProductCode() == 0) {
            showToast("商品码错误！");
            finish();
            return;
        }

        // cartDirty is set by addToCart on success. A screen opened afterwards shows the filled
        // cart icon straight away.
        if (AppState.cartDirty) {
            cartButton.setImageResource(R.mipmap.ic_product_btn_cart);
        }

        refreshSession();

        trackParams();

        loadDetail();
    }

    /**
     * Builds a new popup on every call. Its three entries are handled by id in onClick: home,
     * footprint and share.
     */
    private void showSettingPopup() {

        View view = LayoutInflater.from(ProductActivity.this).inflate(R.layout.product_set_pop_layout, null);
        popupIndexLayout = (LinearLayout) view.findViewById(R.id.id_product_set_btn_index);
        popupFootLayout = (LinearLayout) view.findViewById(R.id.id_product_set_btn_foot);
        popupShareLayout = (LinearLayout) view.findViewById(R.id.id_product_set_btn_share);

        popupFootLayout.setOnClickListener(this);
        popupIndexLayout.setOnClickListener(this);
        popupShareLayout.setOnClickListener(this);

        // Measuring with 0 specs (unspecified) gives the wrapped height before the popup exists,
        // and that height is used as the popup height.
        view.measure(0, 0);

        popupWindow = new PopupWindow(view, ScreenUtils.dpToPx(120),
                view.getMeasuredHeight());
        // A background drawable lets the popup be dismissed by touches outside it on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int offsetY = 10;
        // Above API 23 the vertical offset flips from 10 to -10 pixels relative to the settings
        // button.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            offsetY = -10;
        }
        popupWindow.showAsDropDown(settingButton, 10, offsetY);
        // Focus and outside-touch settings changed after showAsDropDown only take effect after
        // update().
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     *uri格式："productCode/params"
     */
    private int parseProductCode() {
        // The "uri" extra wins over the separate extras. For example, "1234/abc" gives productCode
        // 1234 and extraParams "abc", and segments after the second are ignored. A non-numeric
        // first segment throws NumberFormatException, which is not caught here. Returns 1 when a
        // non-zero code was found and 0 otherwise.
        Intent intent = getIntent();

        int isContainsKey = 0;
        uri = intent.getStringExtra("uri");
        if (!TextUtils.isEmpty(uri)) {
            String[] split = uri.split("/");
            if (split.length > 0) {
                productCode = Integer.parseInt(split[0]);
            }
            if (split.length > 1) {
                extraParams = split[1];
            }
        } else {
            productCode = intent.getIntExtra("productCode", 0);
            extraParams = intent.getStringExtra("params");
        }

        if (productCode != 0) {
            isContainsKey = 1;
        }

        return isContainsKey;
    }

    /**
     * Asks the session holder to refresh before the product is loaded.
     */
    private void refreshSession() {
        UserSession.refresh();
    }

    /**
     * Only non-empty params are reported. A null from getStringExtra passes TextUtils.isEmpty and
     * is skipped.
     */
    private void trackParams() {
        if (!TextUtils.isEmpty(extraParams)) {
            TrackingApi.track(extraParams,null);
        }
    }

    /**
     * Requests the product for productCode. Success binds it and enables the four action buttons,
     * which disableBuyButtons turns off again on error. onRetry calls this again after a network
     * error.
     */
    private void loadDetail() {
        VipOrderApi.getProduct(sourcePageType, requestTag, productCode, new ApiCallback2<RspProductBean>() {
            @Override
            public void onStart() {
                showStateLoading();
            }

            @Override
            public void onSuccess(RspProductBean response) {
                // A null response, or one whose result flag is false, is not bound and the buttons
                // are not enabled.
                if (response == null || !response.result) {
                    return;
                }
                
                hideLoadingView();
                
                settingButton.setEnabled(true);
                cartButton.setEnabled(true);
                addCartButton.setEnabled(true);
                buyNowButton.setEnabled(true);
                bindProduct(response);
            }

            @Override
            public void onError(int errno, String errorMsg) {
                hideLoadingView();
                disableBuyButtons();

                // Posted so the hide runs after any pending layout pass on topView.
                topView.post(new Runnable() {
                    @Override
                    public void run() {
                        topView.setVisibility(View.INVISIBLE);
                    }
                });

                // errno -1 gets the retry view, which leads to onRetry. Any other code shows the
                // server message as a tip instead.
                if (errno != -1) {
                    showErrorMessage(errorMsg);
                }
                if (errno == -1) {
                    showNetErrorRetryView();
                }
            }
        });
    }

    /**
     * Called from the base class's retry view and reloads the whole detail.
     */
    @Override
    protected void onRetry() {
        loadDetail();
    }

    /**
     * Wraps the message in a dialog from the factory and shows it as an error tip.
     */
    private void showErrorMessage(String errorMsg) {
        showErrorTip(DialogFactory.create(getApplicationContext(), errorMsg),null);
    }

    /**
     * Keeps the response and binds each section in order. bindTabs comes last, after the top area
     * is filled. Nothing is shown when productReturnVO is null.
     */
    private void bindProduct(RspProductBean productBean) {
        this.productBean = productBean;
        ProductReturnVO returnVO = this.productBean.productReturnVO;
        if (returnVO != null) {
            topView.setVisibility(View.VISIBLE);

            bindImages(returnVO);
            bindPriceInfo(returnVO);
            bindPromotions(returnVO);
            bindStockState(returnVO);
            bindTopicAndComment(returnVO);

            bindTabs(returnVO);

            // 是否打开购买浮层
            if (getIntent().getBooleanExtra("open_sku", false)) {
                if (!isOutOfStock(returnVO)) {
                    purchaseMode = modeSelect;
                    showSkuSelector();
                }
            }
        }
    }

    /**
     * Fills the name, the three prices and the collection heart. Prices use two decimals, so 12.5
     * shows as "¥12.50".
     */
    private void bindPriceInfo(ProductReturnVO returnVO) {
        skuSelectorText.setText("选择型号、数量...");

        productNameText.setText(returnVO.getProductName());
        vipPrice.setText(String.format("¥%.2f", returnVO.getVprice()));
        salePrice.setText(String.format("¥%.2f", returnVO.getSvprice()));
        SpannableStringBuilder content = new SpannableStringBuilder(
                "市场价格 " + String.format("¥%.2f", returnVO.getPrice()));

        StrikethroughSpan span = new StrikethroughSpan();
        // The 4-character label plus a space gives index 5, so the strikethrough covers only the
        // price. For example, "市场价格 ¥12.50" has length 11, and the span 5..11 strikes "¥12.50".
        content.setSpan(span, 5, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        marketPrice.setText(content);

        // Seeds the collection state that the heart button toggles in onClick.
        collected = returnVO.isCollectionStatus();
        collectionButton.setImageResource((returnVO.isCollectionStatus()) ? R.mipmap.ic_heart_red_38px : R.mipmap.ic_heart_white_38px);
    }

    /**
     * Sets up the carousel. One image gets a fixed pager with no dots or auto-scroll. Several
     * images get one indicator dot each, the page listener and the auto-scroll loop.
     */
    private void bindImages(ProductReturnVO returnVO) {
        /**商品图片*/
        productImages = returnVO.getImgs();

        if (productImages != null && productImages.size() > 0) {
            int imageCount = productImages.size();
            Logger.log("product_image : size = " + imageCount);

            // Must run before the adapter is set, so paging uses the custom scroller speed.
            initPagerScroller();

            ProductImageAdapter adapter = new ProductImageAdapter(getApplicationContext(), productImages, imagePager, this);
            imagePager.setAdapter(adapter);

            if (imageCount == 1) {
                imagePager.setScrollEnable(false);
            } else {
                // The start index is a multiple of imageCount, so it maps to image 0 and dot 0
                // under the modulo in setupImagePageListener. For example, with 3 images, 1000 / 3
                // * 3 = 999, and 999 % 3 = 0.
                imagePager.setCurrentItem(1000 / imageCount * imageCount);

                imageIndicatorLayout.removeAllViews();
                for (int i = 0; i < imageCount; i++) {
                    View view = new View(ProductActivity.this);
                    view.setBackgroundResource(R.drawable.product_img_indicator);
                    // Each dot is 16 × 16 px. Every dot after the first gets a 16 px left margin.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
                    if (i != 0) {
                        params.leftMargin = 16;
                    }
                    view.setLayoutParams(params);
                    view.setSelected(false);
                    imageIndicatorLayout.addView(view);
                }
                imageIndicatorLayout.getChildAt(0).setSelected(true);

                setupImagePageListener();

                // Starts the self-rescheduling message loop in autoScrollHandler. onDestroy stops
                // it.
                autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollDelay);
            }
        }
    }

    /*Pager图片点击*/
    @Override
    public void onImageClick(View view, int position) {
        Intent intent = new Intent(getApplicationContext(), ScanPicActivity.class);
        intent.putExtra("image_list", new ScanPicList().setList(getImageUrls()));
        intent.putExtra("current_position", position);
        intent.putExtra("show_loading", true);
        startActivity(intent);
    }

    //获得Url数组
    private ArrayList<String> getImageUrls() {
        ArrayList<String> imageUrlList = new ArrayList<String>();
        if (productImages != null) {
            for (ProductImageVO image : productImages) {
                imageUrlList.add(image.getImageSrc());
            }
        }
        return imageUrlList;
    }

    //改变滑动速度
    private void initPagerScroller() {
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            pagerScroller = new FixedSpeedScroller(imagePager.getContext());
            mScroller.set(imagePager, pagerScroller);

        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Merges price-cut, gift and coupon promotions, in that order, into one numbered list. Each
     * row opens that promotion's special page. The section is hidden when all three lists are null
     * or empty.
     */
    private void bindPromotions(ProductReturnVO returnVO) {
        List<ProductPromotionVO> promotionVOs = new ArrayList<>();
        if (returnVO.getReducePromotion() != null) {//减价促销
            promotionVOs.addAll(returnVO.getReducePromotion());
        }
        if (returnVO.getGiftPromotion() != null) {//赠品促销
            promotionVOs.addAll(returnVO.getGiftPromotion());
        }
        if (returnVO.getCouponPromotion() != null) {//优惠券
            promotionVOs.addAll(returnVO.getCouponPromotion());
        }
        if (promotionVOs.size() > 0) {
            promotionInfoLayout.setVisibility(View.VISIBLE);
            promotionItemsLayout.removeAllViews();
            for (int i = 0; i < promotionVOs.size(); i++) {

                // A final local per row lets each click listener capture its own promotion.
                final ProductPromotionVO promotion = promotionVOs.get(i);
                TextView text = new TextView(ProductActivity.this);
                text.setTextSize(15);
                text.setPadding(5, 5, 5, 5);
                text.setTextColor(Color.parseColor("#FF7170"));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent intent = new Intent(ProductActivity.this, IkanWebActivity.class);
                        intent.putExtra("uri", SchemeRouter.buildSpecialUri(promotion.getSpecialId()));
                        intent.putExtra("scheme", "ikan");
                        intent.putExtra("pageType", 18);
                        startActivity(intent);
                    }
                });
                // Numbering starts at 1, so the second promotion reads "2、 name".
                text.setText(String.format("%d、 %s", i + 1, promotion.getPromotionItemName()));

                promotionItemsLayout.addView(text);
            }
        } else {
            promotionInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Out of stock hides the buy buttons, shows the label and disables the SKU selector row.
     * Otherwise it does the reverse.
     */
    private void bindStockState(ProductReturnVO returnVO) {
        if (isOutOfStock(returnVO)) {
            buttonLayout.setVisibility(View.GONE);
            outOfStockText.setVisibility(View.VISIBLE);
            skuSelectorLayout.setEnabled(false);
        } else {
            outOfStockText.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            skuSelectorLayout.setEnabled(true);
        }
    }

    /**
     * Storage is summed over all SKUs, so one SKU with stock is enough. For example, 0 and 3 give
     * 3 (in stock), while 0 and -1 give -1 (out of stock). A null product or no SKUs counts as out
     * of stock. A null storage number would throw on intValue().
     */
    private boolean isOutOfStock(ProductReturnVO returnVO) {
        if (returnVO == null) {
            return true;
        }
        List<SkuVO> skus = returnVO.getSkus();
        if (skus == null || skus.size() == 0) {
            return true;
        }

        int totalStorage = 0;
        for (SkuVO skuVO : skus) {
            totalStorage += skuVO.getStorageNum().intValue();
        }
        return totalStorage <= 0;
    }

    /**
     * A topic takes priority: its title and images are shown, and the review text is hidden.
     * Without a topic, a non-empty review comment is shown, collapsed to four lines once it has
     * been laid out. In every case topView's height is fixed after the first layout.
     */
    private void bindTopicAndComment(ProductReturnVO returnVO) {
        if (returnVO.getTopic() != null) {//有评测专题时显示评测
            reviewLayout.setVisibility(View.GONE);
            evaluationLayout.setVisibility(View.VISIBLE);
            evaluationTitle.setText(returnVO.getTopic().getTitle());
            bindEvaluationImages(returnVO.getTopic().getTopicImage());
        } else {
            evaluationLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(returnVO.getiKanComment())) {
                reviewLayout.setVisibility(View.GONE);
            } else {
                reviewLayout.setVisibility(View.VISIBLE);
                final String comment = returnVO.getiKanComment();
                reviewContent.setText(comment);

                // Line count is only known after layout, so the setup waits for a global layout
                // with a count above 0.
                reviewContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The full line count is captured so that expanding can restore exactly
                        // that many lines.
                        final int lineCount = reviewContent.getLineCount();
                        if (lineCount > 0) {
                            // More than four lines gets the expand toggle. The text starts
                            // collapsed to four lines with an end ellipsis.
                            if (lineCount > 4) {
                                reviewButton.setVisibility(View.VISIBLE);
                                reviewContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Both listeners flip reviewButton's selected state, so
                                        // tapping either the text or the arrow keeps the two in
                                        // step.
                                        reviewButton.setSelected(!reviewButton.isSelected());
                                        if (reviewButton.isSelected()) {
                                            reviewContent.setLines(lineCount);
                                            reviewContent.setText(comment);
                                        } else {
                                            reviewContent.setLines(4);
                                            reviewContent.setEllipsize(TextUtils.TruncateAt.END);
                                        }
                                        // topView has an explicit pixel height, so it must be
                                        // recomputed whenever the review grows or shrinks.
                                        updateTopViewHeight();
                                    }
                                });
                                reviewButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        view.setSelected(!view.isSelected());
                                        if (view.isSelected()) {
                                            reviewContent.setLines(lineCount);
                                            reviewContent.setText(comment);
                                        } else {
                                            reviewContent.setLines(4);
                                            reviewContent.setEllipsize(TextUtils.TruncateAt.END);
                                        }
                                        updateTopViewHeight();
                                    }
                                });
                            } else {
                                reviewButton.setVisibility(View.GONE);
                            }
                            reviewContent.setEllipsize(TextUtils.TruncateAt.END);
                            reviewContent.setLines(4);
                            // The listener removes itself, so this setup runs once per bind.
                            reviewContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        }

        // Waits until topView's first child has a non-zero measured height, then sets topView's
        // height once.
        topView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int measuredHeight = topView.getChildAt(0).getMeasuredHeight();
                if (measuredHeight > 0) {
                    topView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    updateTopViewHeight();
                }
            }
        });
    }

    /**
     * Shows the topic images in a grid. Tapping any image opens the topic page, whatever image was
     * tapped.
     */
    private void bindEvaluationImages(List<String> imageList) {
        evaluationImageLayout.removeAllViews();
        if (imageList != null && imageList.size() > 0) {
            evaluationImageLayout.setVisibility(View.VISIBLE);

            View view = View.inflate(ProductActivity.this, R.layout.product_grid_view, null);
            RecyclerView productGridView = (RecyclerView) view.findViewById(R.id.coment_gridview);
            productGridView.addItemDecoration(SpaceItemDecoration.create(ProductActivity.this.getApplicationContext(), 0, 5, 0, 0));
            productGridView.setLayoutManager(LayoutManagerFactory.create(ProductActivity.this.getApplicationContext()));

            ImageGridAdapter imageGridAdapter = new ImageGridAdapter(getApplicationContext(), imageList);
            productGridView.setAdapter(imageGridAdapter);
            imageGridAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, String url, int position) {
                    Intent intent = new Intent(getApplicationContext(), IkanWebActivity.class);
                    // Reads the topic from productBean rather than from the list passed in. This
                    // relies on bindProduct having stored productBean first.
                    intent.putExtra("uri", SchemeRouter.buildTopicUri(productBean.productReturnVO.getTopic().getTopicId().intValue()));
                    intent.putExtra("scheme", "ikan");
                    startActivity(intent);
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            evaluationImageLayout.addView(view, params);

            // The grid adds height to topView, so its explicit height must be recomputed.
            updateTopViewHeight();
        } else {
            evaluationImageLayout.setVisibility(View.GONE);
        }
    }

    // Re-measures the visible children of the top view and sets its height to their sum
    private void updateTopViewHeight() {
        int totalHeight = 0;
        for (int i = 0; i < topView.getChildCount(); i++) {
            View child = topView.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int measuredHeight = child.getMeasuredHeight();
                // Each child is re-measured at exactly the screen width with unlimited height. If
                // that measure returns 0, its previous measured height is used. For example,
                // visible children of 300 and 120 px with one GONE child give 420.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                child.measure(widthMeasureSpec, heightMeasureSpec);
                if (child.getMeasuredHeight() == 0) {
                    totalHeight += measuredHeight;
                } else {
                    totalHeight += child.getMeasuredHeight();
                }
            }
        }

        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = totalHeight;
        topView.setLayoutParams(params);
        topView.invalidate();
        topView.requestLayout();
    }

    /**
     * Retitles the comment tab and builds the three tab pages in tabTitles order. getCommentInfo
     * must be non-null, since it is read without a check.
     */
    private void bindTabs(ProductReturnVO returnVO) {
        int commentCount = returnVO.getCommentInfo().getCommentCount();
        // "#" in the string resource is replaced by the count. For example, a count of 12 turns
        // "#" into "12".
        String title = getString(R.string.buy_comment_title).replace("#", String.valueOf(commentCount));
        tabIndicator.setTabTitle(1, title);

        ProductDetail detail = new ProductDetail(returnVO.getDetailImgs(),
                returnVO.getProductParams(), returnVO.getExtendParams());
        detailFragments.add(DetailTabFactory.create(detail));
        detailFragments.add(CommentTabFactory.create(returnVO.getCommentInfo(), returnVO.getProductCode().intValue()));
        ProductGuarantee productGuarantee = new ProductGuarantee(
                returnVO.getQualityGuaranteeImageVOs(),
                returnVO.getQualityGuaranteeTextVOs()
        );
        detailFragments.add(GuaranteeTabFactory.create(productGuarantee));

        DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager(), detailFragments);
        pagerView.setAdapter(adapter);
        pagerView.setCurrentItem(0);

        // Highlights tab 0 to match the pager's starting page.
        tabIndicator.setCurrentTalTitleColor(0);

        setupPageListeners();
    }

    /**
     * Links the tab pager with the indicator, the sticky header and the floating buttons.
     * Scrolling the pager moves the indicator. Tapping a tab switches the page and scrolls the
     * header up by the indicator's screen y, bringing the indicator to the top.
     */
    private void setupPageListeners() {
        pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabIndicator.setTabSelectListener(new SimpleViewPagerIndicator.TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                quickButtonLayout.setVisibility(View.VISIBLE);
                titleBackButton.setVisibility(View.GONE);
                ProductActivity.this.titleBackButton.setVisibility(View.GONE);
                pagerView.setCurrentItem(position);

                int[] location = new int[2];
                tabIndicator.getLocationOnScreen(location);
                stickyNavLayout.scrollBy(0, location[1]);
            }
        });

        stickyNavLayout.setOnTopStateChangeListener(new StickyNavLayout.OnTopStateChangeListener() {
            @Override
            public void onTopStateChanged(int deltaY) {
                int[] location = new int[2];
                tabIndicator.getLocationOnScreen(location);
                // The quick buttons appear once the indicator is above half of deltaY. For
                // example, with deltaY 200 and the indicator at y 80, 80 < 100, so the quick
                // buttons show and the title back button hides.
                if (location[1] < deltaY / 2) {
                    quickButtonLayout.setVisibility(View.VISIBLE);
                    titleBackButton.setVisibility(View.GONE);
                } else {
                    quickButtonLayout.setVisibility(View.GONE);
                    titleBackButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTopStateReset(int deltaY) {
            }
        });

        // This back arrow finishes directly. The title back button instead goes through onClick to
        // exit2.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops any running fling first, so it cannot override the jump to the top.
                stickyNavLayout.stopFling();
                stickyNavLayout.scrollContentToTop();
                stickyNavLayout.scrollTo(0, 1);
            }
        });
    }

    /**
     * Looks up the cart image each time and plays the fly-to-cart animation. Alpha 1 at the start
     * and 0 at the end means the image is only visible while it animates.
     */
    private void playCartAnimation() {

        skuAnimCart = (ImageView) findViewById(R.id.id_sku_anim_cart);

        cartAnimation = AnimationUtils.loadAnimation(ProductActivity.this, R.anim.cart_anim);
        cartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                skuAnimCart.setAlpha(0f);
            }
        });
        skuAnimCart.setAlpha(1f);
        skuAnimCart.startAnimation(cartAnimation);

    }

    /**
     * 点击事件
     */
    @Override
    public void setClickListeners() {
        titleBackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        skuSelectorLayout.setOnClickListener(this);
        evaluationEntry.setOnClickListener(this);
        evaluationButton.setOnClickListener(this);
        evaluationImageLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        cartButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
    }

    /**
     * Disables the same four buttons that the success path of loadDetail enables.
     */
    private void disableBuyButtons() {
        settingButton.setEnabled(false);
        cartButton.setEnabled(false);
        addCartButton.setEnabled(false);
        buyNowButton.setEnabled(false);
    }

    /**
     * The pager index keeps growing as the user swipes, so it is mapped to a dot by modulo. For
     * example, with 3 dots, position 1001 selects dot 1001 % 3 = 2, the third dot.
     */
    private void setupImagePageListener() {
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < imageIndicatorLayout.getChildCount(); i++) {
                    imageIndicatorLayout.getChildAt(i).setSelected(false);
                }
                imageIndicatorLayout.getChildAt(position % imageIndicatorLayout.getChildCount()).setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class's lockClick runs before any action for every clicked view.
        lockClick(view);
        switch (view.getId()) {
            case R.id.id_btn_share://分享
                share();
                break;
            case R.id.id_product_sku_selector_layout:
                purchaseMode = modeSelect;
                showSkuSelector();
                break;
            case R.id.ry_ceping:
                openTopic();
                break;
            case R.id.id_evaluation_btn:
                openTopic();
                break;
            case R.id.id_evaluation_img_layout:
                openTopic();
                break;
            case R.id.id_product_btn_set://商品详情页点击进入设置
                showSettingPopup();
                break;
            case R.id.id_product_btn_cart://进入购物车
                // Opening the cart resets the icon to the empty-cart image.
                if (productBean != null) {
                    cartButton.setImageResource(R.mipmap.ic_product_btn_cart_empty);
                    Intent intent = new Intent(ProductActivity.this, ShoppingCartActivity.class);
                    intent.putExtra("pageType", 16);
                    startActivity(intent);
                }
                break;
            case R.id.id_product_collection:
                if (productBean != null) {
                    // A logged-out user is sent to login, and nothing is toggled.
                    if (!UserSession.isLoggedIn()) {
                        showToast(getString(R.string.collection_need_login_tips));
                        startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 63479);
                        return;
                    }

                    // The heart flips right away. The request's callbacks then confirm it or
                    // restore it from collected.
                    if (collected) {
                        showToast(getString(R.string.cancel_collection));
                        collectionButton.setImageResource(R.mipmap.ic_heart_white_38px);
                        cancelCollection();
                    } else {
                        showToast(getString(R.string.add_collection_success));
                        collectionButton.setImageResource(R.mipmap.ic_heart_red_38px);
                        addCollection();
                    }
                }
                break;
            case R.id.id_product_btn_add_cart:
                purchaseMode = modeAddCart;
                showSkuSelector();
                break;
            case R.id.id_product_btn_buy_now:
                purchaseMode = modeBuyNow;
                showSkuSelector();
                break;
            case R.id.iv_back: //点击箭头
            case R.id.id_btn_back: //点击回退按钮
                exit2();
                break;
            case R.id.id_product_set_btn_index://点击首页
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Sets the global refresh flag before closing this screen.
                AppFlags.needRefresh = true;
                finish();
                break;
            case R.id.id_product_set_btn_foot://点击足迹
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), IkanWebActivity.class);
                // A fixed local page uri with its own embedded command payload.
                intent.putExtra("uri", "ikan_scanRecond.html#{\"command\":5030,\"params\":{\"page\":0,\"pageSize\":12}}");
                intent.putExtra("scheme", "ikan");
                intent.putExtra("pageType", 16);
                startActivity(intent);
                break;
            case R.id.id_product_set_btn_share://点击分享
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                share();
                break;
        }
    }

    /**
     * Marks the collection as changed before the request, so the flag is set whether the call
     * succeeds or not. On error the heart is redrawn from collected, which still holds the state
     * from before the toggle.
     */
    private void cancelCollection() {
        AppState.collectionDirty = true;
        CollectionApi.remove(getPageType(), requestTag,1 , productCode, new ApiCallback2<CollectionBean>() {
            @Override
            public void onSuccess(CollectionBean data) {
                collectionButton.setImageResource(R.mipmap.ic_heart_white_38px);
                collected = false;
            }

            @Override
            public void onError(int errno, String errorMsg) {
                collectionButton.setImageResource(collected ? R.mipmap.ic_heart_red_38px : R.mipmap.ic_heart_white_38px);
            }
        });
    }

    /**
     * Mirrors cancelCollection: it flags the change, sets collected only on success and restores
     * the heart from collected on error.
     */
    private void addCollection() {
        AppState.collectionDirty = true;
        CollectionApi.add(getPageType(), requestTag,1 ,productCode, new ApiCallback2<CollectionBean>() {
            @Override
            public void onSuccess(CollectionBean data) {
                collectionButton.setImageResource(R.mipmap.ic_heart_red_38px);
                collected = true;
            }

            @Override
            public void onError(int errno, String errorMsg) {
                collectionButton.setImageResource(collected ? R.mipmap.ic_heart_red_38px : R.mipmap.ic_heart_white_38px);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK gets every result first, so it can finish its own login or share flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (UserSession.isLoggedIn()) {
                    buyNow();
                }
                break;
        }
        // After any result the keyboard is hidden and the window is set back to pan mode, before
        // the base class handles the result.
        hideKeyboard(ProductActivity.this);
        setSoftInputAdjustPan();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Drops pending auto-scroll messages, so the handler stops advancing the pager after the
        // screen is destroyed.
        autoScrollHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Shares only once product details are loaded, with shareListener receiving the outcome.
     */
    private void share() {
        if (productBean == null || productBean.productReturnVO == null)
            return;
        ProductReturnVO product = productBean.productReturnVO;
        ShareManager.getInstance().share(this, product, shareListener);
    }

    /**
     * Opens the topic web page only when the loaded product has a topic.
     */
    private void openTopic() {
        if (productBean != null && productBean.productReturnVO != null &&
                productBean.productReturnVO.getTopic() != null) {
            Intent intent = new Intent(ProductActivity.this, IkanWebActivity.class);
            intent.putExtra("uri", SchemeRouter.buildTopicUri(productBean.productReturnVO.getTopic().getTopicId().intValue()));
            intent.putExtra("scheme", "ikan");
            startActivity(intent);
        }
    }

    /**
     * Creates a new popup anchored at the bottom centre of the main layout. What happens after a
     * choice depends on purchaseMode, which the caller sets first.
     */
    private void showSkuSelector() {
        if (productBean == null)
            return;

        skuPopup = new SkuPopup(this, productBean.productReturnVO, skuSelectListener);
        skuPopup.showAtLocation((View) findViewById(R.id.id_main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Stores the choice, updates the selector label and then adds to the cart (select or add-cart
     * mode) or starts buying (buy-now mode). A null SKU or a quantity of 0 or less is ignored.
     */
    SkuPopup.SkuSelectListener skuSelectListener = new SkuPopup.SkuSelectListener() {
        @Override
        public void onSkuSelected(SkuVO sku, int quantity) {
            if (sku == null || quantity <= 0)
                return;

            selectedSku = sku;
            selectedQuantity = quantity;
            // Colour and size are joined with no separator. For example, "Red" and "XL" give
            // "RedXL", and the default label is used only when the result is empty.
            String colorSize = sku.getCOLOR() + sku.getSIZE();
            if (TextUtils.isEmpty(colorSize)) {
                colorSize = "默认";
            }
            skuSelectorText.setText(
                    "已选择型号：" + colorSize + "、数量：" + selectedQuantity);

            if (purchaseMode == modeAddCart || purchaseMode == modeSelect) {
                addToCart();

            } else if (purchaseMode == modeBuyNow) {
                buyNow();
            }
        }
    };

    @Override
    public int getPageType() {
        return 16;
    }

    /**
     * Sends the selected SKU and quantity to the cart. It refuses a missing or disabled SKU, a SKU
     * with no storage or a quantity of 0 or less. On success it plays the animation, posts a cart
     * event and sets cartDirty for later screens. On failure it shows the server message, or a
     * fallback when that is empty.
     */
    private void addToCart() {
        if (selectedSku == null || selectedQuantity <= 0 ||
                selectedSku.getStatus() == 0 || selectedSku.getStorageNum() <= 0) {
            showTip("请先选择需要购买的型号");
            return;
        }

        showLoading();

        ShoppingCartApi.addItem(getPageType(), null, selectedSku.getSkuCode(), selectedQuantity, new ApiCallback2<RspShoppingCartEditBean>() {
            @Override
            public void onSuccess(RspShoppingCartEditBean data) {
                dismissLoadingDialog();
                playCartAnimation();

                EventBus.getDefault().post(new CartChangedEvent());
                cartButton.setImageResource(R.mipmap.ic_product_btn_cart);
                AppState.cartDirty = true;
            }

            @Override
            public void onError(int errno, String errorMsg) {
                dismissLoadingDialog();

                ToastUtils.show(ProductActivity.this, StringUtils.isEmpty(errorMsg) ? "添加失败" : errorMsg);
            }
        });
    }

    /**
     * Starts the buy-now chain after the same SKU checks as addToCart. When logged out, it sends
     * the user to login with REQUEST_LOGIN, and onActivityResult calls this again. The loading
     * dialog stays up through every step and is dismissed by loadCredits on success or by
     * whichever step fails.
     */
    private void buyNow() {
        if (selectedSku == null || selectedQuantity <= 0 ||
                selectedSku.getStatus() == 0 || selectedSku.getStorageNum() <= 0) {
            showTip("请先选择需要购买的型号");
            return;
        }

        if (!UserSession.isLoggedIn()) {
            startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), REQUEST_LOGIN);
            return;
        }

        showLoading();

        PurchaseApi.confirmOrder(16, null, selectedQuantity, selectedSku.getSkuCode(), new ApiCallback<RspOrderConfirmBean>() {
            @Override
            public void onSuccess(RspOrderConfirmBean data) {
                // Without a gift, giftItems is empty.
                giftItems = new ArrayList<GiftItem>();
                // The confirmation holds at most one gift, which becomes a one-element list.
                if (data.giftItem != null) {
                    List<GiftItem> gifts = new ArrayList<GiftItem>();
                    gifts.add(data.giftItem);
                    giftItems = (ArrayList<GiftItem>) gifts;
                }

                // The cart list is reset to just this product, so loadCoupons and the settle
                // screen see only the item being bought.
                cartItems.clear();
                cartItems.add(data.ebProduct);

                orderConfirm = data;
                // The total is overwritten with the quantity chosen in the popup.
                orderConfirm.totalCount = selectedQuantity;

                loadAddresses();
            }

            @Override
            public void onError(int errno, String errorMsg) {
                // Each error in the chain reports through the base callback, closes the dialog and
                // stops, so later steps do not run.
                super.onError(errno, errorMsg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Second step of the chain. It replaces addressList, so a repeated purchase does not pile up
     * old entries, and a null list from the server leaves it empty.
     */
    private void loadAddresses() {
        AddressApi.getAddressList(18, null, new ApiCallback<RspEbUserAddressListBean>() {
            @Override
            public void onSuccess(RspEbUserAddressListBean data) {
                addressList.clear();
                if (data.ebUserAddressList != null) {
                    addressList.addAll(data.ebUserAddressList);
                }

                loadCoupons();
            }

            @Override
            public void onError(int errno, String errorMsg) {
                super.onError(errno, errorMsg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Third step. It asks for coupons that fit cartItems, so it must run after buyNow has filled
     * that list.
     */
    private void loadCoupons() {
        CouponApi.getCouponList(16, null, cartItems, new ApiCallback<RspCouponListBean>() {
            @Override
            public void onSuccess(RspCouponListBean obj) {
                coupon = obj.couponVO;
                loadCredits();
            }

            @Override
            public void onError(int errno, String errorMsg) {
                super.onError(errno, errorMsg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Last request of the chain. Only its success closes the loading dialog, just before the
     * settle screen opens.
     */
    private void loadCredits() {
        CreditApi.getCredits(16, null, new ApiCallback<RspCreditPolicyListGetBean>() {
            @Override
            public void onSuccess(RspCreditPolicyListGetBean data) {
                dismissLoadingDialog();

                credits = data.credits;

                openSettleAccount();
            }

            @Override
            public void onError(int errno, String errorMsg) {
                super.onError(errno, errorMsg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * These three lists are filled by the buy-now chain and handed to the settle screen. They stay
     * empty until a purchase runs.
     */
    private ArrayList<ShoppingCartItem> cartItems = new ArrayList<>();
    private ArrayList<GiftItem> giftItems = new ArrayList<>();
    private ArrayList<AddressInfo> addressList = new ArrayList<>();

    /**
     * Bundles every result of the buy-now chain into the settle-account screen's intent.
     */
    private void openSettleAccount() {
        Intent intent = new Intent(ProductActivity.this, SettleAccountActivity.class);
        intent.putExtra("coupons", coupon);
        intent.putExtra("data", orderConfirm);
        intent.putExtra("cartItems", cartItems);
        intent.putExtra("giftItems", giftItems);
        intent.putExtra("addressInfo", addressList);
        intent.putExtra("credits", credits);
        startActivity(intent);
    }

    /**
     * Message 0 advances the carousel one page and then schedules itself again. The loop only
     * stops when onDestroy removes the messages.
     */
    private IBaseActivity.ActivityHandler autoScrollHandler = new IBaseActivity.ActivityHandler(this) {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int position = imagePager.getCurrentItem() + 1;
                    imagePager.setCurrentItem(position);
                    autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollDelay);
                    break;
            }
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The bundle is cleared before the base call, so no saved state (pager positions, for
        // example) is restored after recreation.
        savedInstanceState.clear();
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * A successful share reports the share-product trigger for logged-in users only. An error is
     * just logged, and a cancel also shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA shareResult) {
            Logger.log("Share Success");
            String trigger = CreditPolicyTriggerEnum.SHAREPRODUCT.getText();
            if (UserSession.isLoggedIn()) {
                CommentStatusHolder.update(trigger, null, getPageType(),null,false);
            }
        }

        @Override
        public void onError(SHARE_MEDIA shareResult, Throwable throwable) {
            Logger.log("Failure");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareResult) {
            showToast("分享取消");
            Logger.log("Cancel");
        }
    };
}
