/*
 * Runs the shopping cart screen. On each resume it fetches member data and then the cart, copies
 * the user's check marks from the previous cart into the new one, recalculates all totals locally
 * and hands the cart to a ShoppingCartAdapter. Items carry two flags: checked, which marks items
 * to buy and is sent to the server, and checkedInEdit, which marks items to delete and stays
 * local. Checkout runs a chain of requests (order confirm, addresses, coupons, credits), each
 * started from the previous success callback, and ends by opening SettleAccountActivity. EventBus
 * events can reload the cart, drop removed items, or redraw it after a VIP change.
 */
package cn.solmevia.ui.activity.user.order;

import util.ConfirmDialog;
import aj.StringUtils;
import util.ToastUtils;

import log.Logger;

import dialog.DialogFactory;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.norlatia.bean.v5.CouponVO;
import cn.norlatia.bean.v5.GiftItem;
import cn.norlatia.bean.v5.PromotionItem;
import cn.norlatia.bean.v5.PromotionVO;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.enums.EnumType;
import cn.solmevia.bean.rsp.RspCouponListBean;
import cn.solmevia.bean.rsp.RspCreditPolicyListGetBean;
import cn.solmevia.bean.rsp.RspEbUserAddressListBean;
import cn.solmevia.bean.rsp.RspMemberBean;
import cn.solmevia.bean.rsp.RspOrderConfirmBean;
import cn.solmevia.bean.rsp.RspShoppingCartCheckBean;
import cn.solmevia.bean.rsp.RspShoppingCartEditBean;
import cn.solmevia.bean.rsp.RspShoppingCartListBean;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;
import cn.solmevia.ui.activity.web.IkanWebActivity;

import com.renvitro.bean.AddressInfo;

import de.greenrobot.event.EventBus;

import j.ShoppingCartAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import s.AddressApi;
import s.CouponApi;
import s.CreditApi;
import s.OrderApi;
import s.ShoppingCartApi;
import s.UserSession;

import v.CartItemsRemovedEvent;
import v.CartRefreshEvent;
import event.VipChangedEvent;

import w.ApiCallback;

public class ShoppingCartActivity extends IkanToolBarActivity
        implements
            CompoundButton.OnCheckedChangeListener,
            ShoppingCartAdapter.OnCheckListener,
            ShoppingCartAdapter.OnAmountListener,
            ShoppingCartAdapter.OnPromotionListener,
            ShoppingCartAdapter.OnItemClickListener,
            ShoppingCartAdapter.OnVipRechargeListener {
    /**
     * Latest cart response, which is also passed to the adapter's constructor. Deletes, check
     * flags and totals are written into it in place, and refreshCart then asks the adapter to
     * redraw. Most handlers dereference it without a null check, so they expect a cart to have
     * loaded.
     */
    private RspShoppingCartListBean cartBean;
    /**
     * Created only when a loaded cart is not empty. refreshCart uses it without a null check,
     * while onMenuAction and the VIP event handler check for null first.
     */
    private ShoppingCartAdapter cartAdapter;
    /**
     * True while the delete layout is shown. It decides which flag, checkedInEdit or checked, the
     * check handlers, refreshSelectAll and recalculateTotals read and write.
     */
    private boolean editMode;

    /**
     * Filled by the confirm step of the checkout chain and read by openSettleAccount, which also
     * sets its totalCount.
     */
    private RspOrderConfirmBean orderConfirm;//订单对象

    /**
     * Set from the confirm response's ebProducts rather than from the locally checked items. It is
     * then sent with the coupon request and passed to the settle screen.
     */
    private ArrayList<ShoppingCartItem> selectedCartItems;//选中的购物车项
    private ArrayList<GiftItem> selectedGiftItems;//选中的礼品
    private CouponVO coupon;//优惠券对象
    /**
     * Cleared and refilled by each address response rather than replaced.
     */
    private ArrayList<AddressInfo> addresses = new ArrayList<AddressInfo>();//地址集合
    /**
     * Credits value from the last step of the checkout chain, passed to the settle screen as an
     * extra.
     */
    private int credits;

    View editLayout;
    View listLayout;

    CheckBox checkAllEdit;
    CheckBox checkAllList;
    RecyclerView recyclerView;
    private TextView priceTotalView;
    private TextView priceReduceView;
    private View emptyView;

    @Override
    protected void setupViews() {
        this.setContentView(R.layout.activity_shoping_cart);
    }

    /**
     * The layout manager is set here, before loadCart can attach an adapter to the RecyclerView.
     */
    @Override
    public void initViews() {
        checkAllEdit = (CheckBox) findViewById(R.id.checkEdit);
        checkAllList = (CheckBox) findViewById(R.id.checkList);
        emptyView = findViewById(R.id.llEmptyView);

        priceTotalView = (TextView) findViewById(R.id.tvPriceTotal);
        priceReduceView = (TextView) findViewById(R.id.tvPriceReduce);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        editLayout = findViewById(R.id.rlEdit);
        listLayout = findViewById(R.id.rlList);
    }

    /**
     * Registers for EventBus so that the onEventMainThread handlers receive events; onDestroy
     * unregisters. The menu stays hidden until updateCartCount sees a non-zero count. The loading
     * state set here is cleared by hideLoadingView in loadCart's callbacks.
     */
    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        u.AppState.cartUpdated = false;
        setTitle(getString(R.string.shopping_cart));
        setRightMenu(1, 0, getString(R.string.edit));
        setMenuVisibility(View.GONE);
        showStateLoading();
    }

    /**
     * Reloads on every resume, so returning from the product, login or settle screens shows the
     * server's current cart. mergeCheckedState keeps the user's selection across the reload.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadCart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Both select-all boxes route to onCheckedChanged. The three bottom buttons route to onClick.
     */
    @Override
    public void setClickListeners() {
        checkAllEdit.setOnCheckedChangeListener(this);
        checkAllList.setOnCheckedChangeListener(this);

        findViewById(R.id.tvDeleteAll).setOnClickListener(this);
        findViewById(R.id.tvDeleteSelect).setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    @Override
    protected void onRetry() {
        showStateLoading();
        loadCart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 63479 is the request code used when starting LoginActivity from the submit button. The
        // cart is reloaded whenever login succeeded, whatever resultCode says.
        switch (requestCode) {
            case 63479 :
                if (UserSession.isLogin()) {
                    loadCart();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadCart() {
        // Reloads the cart. Member data is saved first because the totals read
        // UserSession.isVip(). The cart request is issued only from the member success callback;
        // a failed member request ends the loading as a failed cart request does.
        UserSession.fetchMember(new ApiCallback<RspMemberBean>() {
            @Override
            public void onSuccess(RspMemberBean response) {
                UserSession.saveMember(response);
                ShoppingCartApi.getCartList(ShoppingCartActivity.this.pageType, ShoppingCartActivity.this.requestTag,
                        new ApiCallback<RspShoppingCartListBean>() {
                            @Override
                            public void onSuccess(RspShoppingCartListBean bean) {
                                hideLoadingView();

                                Logger.d("购物车成功了。" + bean.shoppingCartVO.getCartItems());

                                // Must run before cartBean is replaced, because it reads the old
                                // bean's flags.
                                mergeCheckedState(bean);
                                cartBean = bean;
                                // Runs before the adapter is built. In normal mode it also clears
                                // the checked flag on items whose amount exceeds their stock.
                                recalculateTotals();

                                // When the cart is empty no new adapter is created, so cartAdapter
                                // keeps whatever an earlier load set, which is null on the first
                                // load.
                                if (isCartEmpty()) {
                                    // 购物车无内容
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    //购物车有内容
                                    cartAdapter = new ShoppingCartAdapter(bean, ShoppingCartActivity.this);
                                    // The new adapter takes the current mode, so a reload while
                                    // editing keeps the edit checkboxes.
                                    cartAdapter.editMode = editMode;
                                    recyclerView.setAdapter(cartAdapter);
                                }

                                // Sets the select-all box of the active mode from the merged
                                // flags.
                                refreshSelectAll();
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                super.onFailure(code, message);
                                hideLoadingView();
                            }
                        });
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                hideLoadingView();
            }
        });
    }

    /**
     * Copies both check flags from old items to new items with the same id (compared with ==), so
     * a reload keeps the selection. It returns at once when there is no previous cart, as on the
     * first load. Items inside promotions are matched only within the promotion that has the same
     * promotion id. An item that moves between promotions, or between the loose list and a
     * promotion, keeps the server's flags. Example: old promotion 7 holds item 12 checked, and the
     * new promotion 7 holds item 12, so the new item 12 becomes checked.
     */
    private void mergeCheckedState(RspShoppingCartListBean newBean){
        if(cartBean == null || cartBean.shoppingCartVO == null || newBean == null || newBean.shoppingCartVO == null){
            return;
        }
        List<PromotionVO> newPromotions = newBean.shoppingCartVO.getPromotions();
        List<PromotionVO> promotions = cartBean.shoppingCartVO.getPromotions();
        if(newPromotions != null && promotions != null){
            for(PromotionVO newPromotion : newPromotions){
                for(PromotionVO oldPromotion : promotions){
                    if(newPromotion.getPromotionId() == oldPromotion.getPromotionId()){
                        List<ShoppingCartItem> newItems = newPromotion.getCartItems();
                        List<ShoppingCartItem> oldItems = oldPromotion.getCartItems();
                        if(newItems != null && oldItems != null){
                            for(ShoppingCartItem newItem : newItems){
                                for(ShoppingCartItem oldItem : oldItems){
                                    if(newItem.getId() == oldItem.getId()){
                                        newItem.setChecked(oldItem.isChecked());
                                        newItem.setCheckedInEdit(oldItem.isCheckedInEdit());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Loose items, outside any promotion, are matched the same way against the old loose list
        // only.
        List<ShoppingCartItem> newItems = newBean.shoppingCartVO.getCartItems();
        List<ShoppingCartItem> oldItems = cartBean.shoppingCartVO.getCartItems();
        if(newItems != null && oldItems != null){
            for(ShoppingCartItem newItem : newItems){
                for(ShoppingCartItem oldItem : oldItems){
                    if(newItem.getId() == oldItem.getId()){
                        newItem.setChecked(oldItem.isChecked());
                        newItem.setCheckedInEdit(oldItem.isCheckedInEdit());
                    }
                }
            }
        }
    }

    /**
     * True only when both the loose list and the promotion list are null or empty. A promotion
     * whose item list is empty still counts as content. It reads cartBean, so it must be called
     * after the new bean is assigned.
     */
    private boolean isCartEmpty() {
        List<ShoppingCartItem> cartItems = cartBean.shoppingCartVO.getCartItems();
        List<PromotionVO> promotions = cartBean.shoppingCartVO.getPromotions();

        boolean clear = (cartItems == null || cartItems.size() == 0)
                && (promotions == null || promotions.size() == 0);
        if (clear) {
            return true;
        } else {
            return false;
        }
    }

    //刷新购物车的数量
    private void updateCartCount(final int amount) {
        int newCount = cartBean.shoppingCartVO.getTotalCount() + amount;
        if (newCount < 0) {
            newCount = 0;
        }
        cartBean.shoppingCartVO.setTotalCount(newCount);
        setTitle(String.format("购物车(%d)", newCount));

        if (newCount == 0) {
            emptyView.setVisibility(View.VISIBLE);
            setMenuVisibility(View.GONE);
        } else {
            setMenuVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class's handleClick sees every click before the cases below.
        handleClick(v);
        switch (v.getId()) {
            // 去结算
            case R.id.tvSubmit :
                if (UserSession.isLogin()) {
                    // This list is iterated without a null check, so it expects the cart to have a
                    // promotion list.
                    List<PromotionVO> promotions = cartBean.shoppingCartVO.getPromotions();
                    // Stays true unless a full-gift promotion reaches a tier whose optional gifts
                    // have none checked while some are in stock.
                    boolean hasGift = true;
                    for (int i = 0; i < promotions.size(); i++) {
                        PromotionVO pVo = promotions.get(i);
                        if (pVo.getPromotionType() == EnumType.Promotion.ENOUGH_GIFT) {
                            // Sums price times amount over the checked items only. Example: items
                            // 30×2 checked and 50×1 unchecked give 60. With tiers at 50 and 100,
                            // only the 50 tier is reached.
                            double total = 0;
                            List<ShoppingCartItem> cartItems = pVo.getCartItems();
                            for (ShoppingCartItem sItem : cartItems) {
                                if (sItem.isChecked()) {
                                    total += sItem.getPrice() * sItem.getAmount();
                                }
                            }
                            PromotionItem maxPromotionItem = null;
                            List<PromotionItem> promotionItems = pVo.getPromotionItems();
                            for (int j = 0; promotionItems != null && j < promotionItems.size(); j++) {
                                PromotionItem promotionItem = promotionItems.get(j);
                                // Here a tier counts once the checked total reaches its threshold,
                                // and among equal thresholds the later tier wins. submitOrder
                                // instead keeps the first.
                                if (total >= promotionItem.getStandardPrice()) {
                                    if (maxPromotionItem == null) {
                                        maxPromotionItem = promotionItem;
                                    } else if (maxPromotionItem.getStandardPrice() <= promotionItem
                                            .getStandardPrice()) {//提取使用条件最大的一个
                                        maxPromotionItem = promotionItem;
                                    }
                                }
                            }
                            // When no tier is reached, the promotion needs no gift and passes.
                            if (maxPromotionItem != null) {
                                List<GiftItem> optionalGifts = maxPromotionItem
                                        .getOptionalGifts();
                                boolean isChecked = false;
                                int totalStorageNum = 0;
                                for (int k = 0; optionalGifts != null && k < optionalGifts.size(); k++) {
                                    GiftItem giftItem = optionalGifts.get(k);
                                    if (giftItem.isChecked()) {
                                        isChecked = true;
                                    }
                                    totalStorageNum += giftItem.getStorageNum();
                                }
                                // The prompt appears only when gifts are in stock but none is
                                // chosen. If every optional gift has zero stock, totalStorageNum
                                // stays 0 and checkout goes ahead.
                                if (!isChecked && totalStorageNum > 0) {
                                    hasGift = false;
                                    // Exits only the tier loop; the outer promotion loop keeps
                                    // running, but hasGift stays false.
                                    break;
                                }
                            }
                        }
                    }
                    if (hasGift) {
                        submitOrder();
                    } else {
                        String contentYes = "选赠品";
                        String contentNo = "放弃";
                        // onRightClick goes on to submitOrder without a chosen gift. onLeftClick
                        // does nothing here, so the user stays on the cart.
                        showConfirmDialog(DialogFactory.create("请选择赠品", contentYes, contentNo),
                                new ConfirmDialog.DialogCallback() {

                                    @Override
                                    public void onLeftClick() {
                                    }

                                    @Override
                                    public void onRightClick() {
                                        submitOrder();
                                    }
                                });
                    }
                } else {
                    // Uses the same request code that onActivityResult checks, so the cart reloads
                    // after login.
                    startActivityForResult(new Intent(ShoppingCartActivity.this, LoginActivity.class),
                            63479);
                }
                break;
            // 删除所有
            case R.id.tvDeleteAll :
                String contentYes = "是";
                String contentNo = "否";
                // The server-side clear starts only from onRightClick of this dialog.
                showConfirmDialog(DialogFactory.create("确认要清空购物车吗？", contentNo, contentYes),
                        new ConfirmDialog.DialogCallback() {

                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                clearCartOnServer();
                            }
                        });
                break;
            // 删除
            case R.id.tvDeleteSelect :
                confirmDeleteSelected();
                break;
        }
    }

    /**
     * On a true result it empties the local lists in place and calls refreshCart. The recalculated
     * count of 0 then shows the empty view and hides the menu. A false result only hides the
     * loading indicator and leaves the cart unchanged.
     */
    private void clearCartOnServer() {
        showLoading();
        ShoppingCartApi.clearCart(19, requestTag,
                new ApiCallback<RspShoppingCartEditBean>() {
                    @Override
                    public void onSuccess(RspShoppingCartEditBean rspShopingCartDeleteBean) {
                        hideLoading();
                        if (rspShopingCartDeleteBean.result) {
                            ToastUtils.show(ShoppingCartActivity.this, "清空成功");
                            cartBean.shoppingCartVO.getCartItems().clear();
                            cartBean.shoppingCartVO.getPromotions().clear();
                            refreshCart();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideLoading();
                    }
                });
    }

    /**
     * Collects, at click time, the ids of every item marked in edit mode, both loose and inside
     * promotions. It also keeps the same item objects so that deleteItems can remove exactly those
     * instances after the server agrees. The map gets an entry for every promotion, even one with
     * an empty list, so the lookup in deleteItems finds a list for each promotion present now.
     * With nothing marked it shows a toast and opens no dialog.
     */
    private void confirmDeleteSelected() {
        final List<Integer> selectedIds = new ArrayList<>();
        List<ShoppingCartItem> cartItems = cartBean.shoppingCartVO.getCartItems();
        List<PromotionVO> promotions = cartBean.shoppingCartVO.getPromotions();
        final List<ShoppingCartItem> selectedItems = new ArrayList<ShoppingCartItem>();
        final Map<Integer, List<ShoppingCartItem>> selectedPromotionItems = new HashMap<Integer, List<ShoppingCartItem>>();
        for (int i = 0; i < cartItems.size(); i++) {
            ShoppingCartItem sItem = cartItems.get(i);
            if (sItem.isCheckedInEdit()) {
                selectedIds.add(sItem.getId());
                selectedItems.add(sItem);
            }
        }
        for (int i = 0; i < promotions.size(); i++) {
            List<ShoppingCartItem> promotionCartItems = promotions.get(i).getCartItems();
            List<ShoppingCartItem> promotionSelectedCartItems = new ArrayList<ShoppingCartItem>();
            for (ShoppingCartItem sItem : promotionCartItems) {
                if (sItem.isCheckedInEdit()) {
                    selectedIds.add(sItem.getId());
                    promotionSelectedCartItems.add(sItem);
                }
            }
            selectedPromotionItems.put(promotions.get(i).getPromotionId(),
                    promotionSelectedCartItems);
        }

        if (selectedIds.isEmpty()) {
            showToast("请选择商品");
        } else {
            String contentYes = "是";
            String contentNo = "否";
            showConfirmDialog(DialogFactory.create("确认要删除商品吗？", contentNo, contentYes),
                    new ConfirmDialog.DialogCallback() {

                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            deleteItems(selectedIds, selectedItems, selectedPromotionItems);
                        }
                    });
        }
    }

    /**
     * selectedIds goes only into the request; the local removal uses the collected objects. On
     * success, promotions left with no items are dropped, so isCartEmpty and the adapter do not
     * treat them as content.
     */
    private void deleteItems(List<Integer> selectedIds, final List<ShoppingCartItem> selectedItems,
            final Map<Integer, List<ShoppingCartItem>> selectedPromotionItems) {
        showLoading();
        ShoppingCartApi.deleteItems(19, "",
                selectedIds, new ApiCallback<RspShoppingCartEditBean>() {
                    @Override
                    public void onSuccess(RspShoppingCartEditBean rspShopingCartDeleteBean) {
                        hideLoading();
                        if (rspShopingCartDeleteBean.result) {
                            cartBean.shoppingCartVO.getCartItems().removeAll(selectedItems);
                            List<PromotionVO> allpromotions = cartBean.shoppingCartVO
                                    .getPromotions();
                            List<PromotionVO> noCartItemPromotions = new ArrayList<
                                    PromotionVO>();
                            for (int i = 0; i < allpromotions.size(); i++) {
                                PromotionVO pVo = allpromotions.get(i);
                                pVo.getCartItems().removeAll(
                                        selectedPromotionItems.get(pVo.getPromotionId()));
                                if (pVo.getCartItems().size() == 0) {
                                    noCartItemPromotions.add(pVo);
                                }
                            }
                            if (noCartItemPromotions.size() > 0) {
                                allpromotions.removeAll(noCartItemPromotions);
                            }
                            refreshCart();
                            ToastUtils.show(ShoppingCartActivity.this, "删除成功");
                        } else {
                            ToastUtils.show(ShoppingCartActivity.this, "删除失败");
                        }
                        // Runs for both a true and a false result and redraws the title from the
                        // stored count.
                        updateCartCount(0);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideLoading();
                    }
                });
    }

    // 重新请求购物车数据
    public void onEventMainThread(CartRefreshEvent event) {
        loadCart();
    }

    // 购物车商品被删除后，刷新购物车
    public void onEventMainThread(CartItemsRemovedEvent event) {
        // The removed items come from elsewhere, so they are matched by id rather than by object.
        // Example: a removed item with id 5 takes out the cart's own item 5 in whichever list
        // holds it.
        List<ShoppingCartItem> removedItems = (List<ShoppingCartItem>) event.data;

        List<ShoppingCartItem> cartItems = cartBean.shoppingCartVO.getCartItems();
        List<PromotionVO> promotions = cartBean.shoppingCartVO.getPromotions();

        List<ShoppingCartItem> removeItems = new ArrayList<>();
        for (ShoppingCartItem sItem : cartItems) {
            for (ShoppingCartItem rItem : removedItems) {
                if (sItem.getId() == rItem.getId()) {
                    removeItems.add(sItem);
                }
            }
        }
        cartItems.removeAll(removeItems);
        List<PromotionVO> noCartItemPromotions = new ArrayList<PromotionVO>();
        for (PromotionVO promotion : promotions) {
            // The same scratch list is reused for each promotion, so it is cleared before each
            // one.
            removeItems.clear();
            List<ShoppingCartItem> promotionCartItems = promotion.getCartItems();
            for (ShoppingCartItem sItem : promotionCartItems) {
                for (ShoppingCartItem rItem : removedItems) {
                    if (sItem.getId() == rItem.getId()) {
                        removeItems.add(sItem);
                    }
                }
            }
            promotionCartItems.removeAll(removeItems);
            if (promotionCartItems.size() == 0) {
                noCartItemPromotions.add(promotion);
            }
        }
        // Promotions left empty are dropped, as in deleteItems, before totals are recalculated and
        // the list is redrawn.
        promotions.removeAll(noCartItemPromotions);

        recalculateTotals();
        refreshCart();
    }

    /**
     * The last step of the checkout chain. totalCount comes from the select count stored by the
     * most recent recalculateTotals. Every extra here was filled by an earlier step of the chain.
     */
    private void openSettleAccount() {
        orderConfirm.totalCount = cartBean.shoppingCartVO.getTotalSelectCount();
        Intent intent = new Intent(ShoppingCartActivity.this,
                SettleAccountActivity.class);
        intent.putExtra("coupons", coupon);
        intent.putExtra("data", orderConfirm);
        intent.putExtra("cartItems", selectedCartItems);
        intent.putExtra("giftItems", selectedGiftItems);
        intent.putExtra("addressInfo", addresses);
        intent.putExtra("credits", credits);
        startActivity(intent);
    }

    /**
     * Collects checked loose and promotion items. For each full-gift promotion it also collects
     * the checked optional gifts of the highest tier that the checked total reaches. Unlike the
     * submit check, strict < keeps the first of several tiers with equal thresholds. The loading
     * indicator shown below stays up through the addresses, coupons and credits steps until the
     * credits step succeeds or any step fails.
     */
    private void submitOrder() {
        final ArrayList<ShoppingCartItem> checkedItems = new ArrayList<ShoppingCartItem>();
        final ArrayList<GiftItem> checkedGifts = new ArrayList<GiftItem>();
        List<ShoppingCartItem> cartItems = cartBean.shoppingCartVO.getCartItems();
        List<PromotionVO> promotions = cartBean.shoppingCartVO.getPromotions();
        for (int i = 0; cartItems != null && i < cartItems.size(); i++) {
            ShoppingCartItem sItem = cartItems.get(i);
            if (sItem.isChecked()) {
                checkedItems.add(sItem);
            }
        }
        for (int i = 0; promotions != null && i < promotions.size(); i++) {
            PromotionVO pVo = promotions.get(i);
            double total = 0;
            List<ShoppingCartItem> items = pVo.getCartItems();
            // A promotion's item list is iterated without a null check, so each promotion is
            // expected to carry one.
            for (ShoppingCartItem sItem : items) {
                if (sItem.isChecked()) {
                    checkedItems.add(sItem);
                    total += sItem.getPrice() * sItem.getAmount();
                }
            }
            PromotionItem maxPromotionItem = null;
            List<PromotionItem> promotionItems = pVo.getPromotionItems();
            if (pVo.getPromotionType() == EnumType.Promotion.ENOUGH_GIFT) {
                for (int j = 0; promotionItems != null && j < promotionItems.size(); j++) {
                    PromotionItem promotionItem = promotionItems.get(j);
                    if (total >= promotionItem.getStandardPrice()) {
                        if (maxPromotionItem == null) {
                            maxPromotionItem = promotionItem;
                        } else if (maxPromotionItem.getStandardPrice() < promotionItem
                                .getStandardPrice()) {//提取使用条件最大的一个
                            maxPromotionItem = promotionItem;
                        }
                    }
                }
            }
            if (maxPromotionItem != null) {
                List<GiftItem> optionalGifts = maxPromotionItem.getOptionalGifts();
                for (int k = 0; optionalGifts != null && k < optionalGifts.size(); k++) {
                    GiftItem giftItem = optionalGifts.get(k);
                    if (giftItem.isChecked()) {
                        checkedGifts.add(giftItem);
                    }
                }
            }
        }
        // Confirms when at least one item or gift was collected; otherwise it shows a toast and
        // sends nothing.
        if (checkedItems.size() != 0 || checkedGifts.size() != 0) {
            showLoading();
            OrderApi.confirmOrder(18, this.requestTag,
                    checkedItems, checkedGifts, new ApiCallback<RspOrderConfirmBean>() {
                        @Override
                        public void onSuccess(RspOrderConfirmBean rspOrderConfirmBean) {
                            if (rspOrderConfirmBean.result) {
                                orderConfirm = rspOrderConfirmBean;
                                selectedCartItems = rspOrderConfirmBean.ebProducts;
                                // Gifts are kept from the local selection; items come from the
                                // response.
                                selectedGiftItems = checkedGifts;
                                loadAddresses();
                            } else {
                                // A false result ends the chain with no message shown.
                                hideLoading();
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            super.onFailure(code, message);
                            hideLoading();
                        }
                    });
        } else {
            ToastUtils.show(this, "请选择商品");
        }
    }

    private void loadAddresses() {
        // 请求用户可用地址
        AddressApi.getAddressList(18, "",
                new ApiCallback<RspEbUserAddressListBean>() {
                    @Override
                    public void onSuccess(RspEbUserAddressListBean myAddress) {
                        addresses.clear();
                        if (myAddress.ebUserAddressList != null) {
                            addresses.addAll(myAddress.ebUserAddressList);
                        }
                        loadCoupons();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideLoading();
                    }
                });
    }

    private void loadCoupons() {
        // 根据订单获取可用优惠券列表
        CouponApi.getCouponList(18, requestTag,
                selectedCartItems, new ApiCallback<RspCouponListBean>() {
                    @Override
                    public void onSuccess(RspCouponListBean rspCouponListBean) {
                        coupon = rspCouponListBean.couponVO;
                        loadCredits();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideLoading();
                    }
                });
    }

    private void loadCredits() {
        // 获取可用积分
        CreditApi.getCredits(18, requestTag,
                new ApiCallback<RspCreditPolicyListGetBean>() {
                    @Override
                    public void onSuccess(RspCreditPolicyListGetBean rspPointGet) {
                        hideLoading();
                        credits = rspPointGet.credits;
                        openSettleAccount();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onMenuAction() {
        // Ignored until a non-empty cart has created the adapter. Toggling the mode makes
        // refreshCart recompute totals from the other flag, so totals in edit mode reflect the
        // items marked for deletion.
        if (cartAdapter != null) {
            editMode = !editMode;
            cartAdapter.editMode = editMode;
            refreshCart();

            //控制底部多选框的显示
            if (editMode) {
                setMenuText("完成");
                editLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                setMenuText("编辑");
                editLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In edit mode only the local flag changes. In normal mode the item is synced alone and the
     * loading indicator stays until the check request answers.
     */
    @Override
    public void onItemChecked(ShoppingCartItem cartItem, boolean isChecked) {
        if (editMode) {
            cartItem.setCheckedInEdit(isChecked);
        } else {
            cartItem.setChecked(isChecked);
            showLoading();
            updateItemChecked(cartItem.getId(), isChecked);
        }

        refreshCart();
        refreshSelectAll();
    }

    /**
     * Also called after a quantity change to mark the item bought. A false result shows the
     * server's RESPONSE_CODE_INFO; a null response shows a generic error.
     */
    private void updateItemChecked(int id, boolean isChecked) {
        ShoppingCartApi.checkItem(18, requestTag,
                isChecked, id, new ApiCallback<RspShoppingCartCheckBean>() {
                    @Override
                    public void onSuccess(RspShoppingCartCheckBean rspShoppingCartCheckBean) {
                        hideLoading();
                        if (rspShoppingCartCheckBean != null) {
                            if (!rspShoppingCartCheckBean.result) {
                                ToastUtils.showError(ShoppingCartActivity.this,
                                        rspShoppingCartCheckBean.RESPONSE_CODE_INFO);
                            }
                        } else {
                            ToastUtils.showError(ShoppingCartActivity.this, "请求失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideLoading();
                    }
                });
    }

    @Override
    public void onPromotionChecked(PromotionVO promotion, boolean isChecked) {
        // Sets the active mode's flag on every item in the group, whatever its stock, and collects
        // all their ids. In normal mode refreshCart then clears checked again on items whose
        // amount exceeds stock.
        List<ShoppingCartItem> cartItems = promotion.getCartItems();
        List<Integer> cartItemIds = new ArrayList<>();
        for (ShoppingCartItem item : cartItems) {
            cartItemIds.add(item.getId());
            if (editMode) {
                item.setCheckedInEdit(isChecked);
            } else {
                item.setChecked(isChecked);
            }
        }

        refreshCart();
        refreshSelectAll();

        if (!editMode) {
            syncCheckedItems(isChecked, cartItemIds);
        }
    }

    /**
     * Sends the ids with no loading indicator. Success only logs, and nothing local is rolled back
     * when the request fails.
     */
    private void syncCheckedItems(boolean isChecked, List<Integer> cartItemIds) {
        // 同步选中状态
        ShoppingCartApi.checkItems(18, requestTag,
                isChecked, cartItemIds, new ApiCallback<RspShoppingCartCheckBean>() {
                    @Override
                    public void onSuccess(RspShoppingCartCheckBean rspShoppingCartCheckBean) {
                        Logger.d("选中" + rspShoppingCartCheckBean.result);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                    }
                });
    }

    /**
     * Sets the select-all box when every item has the active mode's flag. In normal mode, items
     * whose amount exceeds stock are skipped, since they cannot be checked. If nothing is counted
     * the box is cleared, so a cart of only out-of-stock items shows unchecked. Example: A is
     * checked, B has amount 3 and stock 1 and is unchecked; B is skipped, count is 1, and the box
     * is checked.
     */
    private void refreshSelectAll() {
        List<ShoppingCartItem> cartItems = cartBean.shoppingCartVO.getCartItems();
        List<PromotionVO> promotions = cartBean.shoppingCartVO.getPromotions();
        boolean checked = true;
        int count = 0;
        for (ShoppingCartItem item : cartItems) {
            if (editMode) {
                if (item.isCheckedInEdit()) {
                    count++;
                } else {
                    checked = false;
                    break;
                }
            } else {
                if (item.isChecked()) {
                    count++;
                } else if (item.getAmount() > item.getStorageNum()) {
                    // 缺货，继续
                } else {
                    checked = false;
                    break;
                }
            }
        }
        if (checked) {
            for (PromotionVO promotion : promotions) {
                List<ShoppingCartItem> itemPromotions = promotion.getCartItems();
                for (ShoppingCartItem item : itemPromotions) {
                    if (editMode) {
                        if (item.isCheckedInEdit()) {
                            count++;
                        } else {
                            checked = false;
                            // Exits only this promotion's loop; later promotions are still
                            // scanned, but checked stays false.
                            break;
                        }
                    } else {
                        if (item.isChecked()) {
                            count++;
                        } else if (item.getAmount() > item.getStorageNum()) {
                            // 缺货，继续
                        } else {
                            checked = false;
                            break;
                        }
                    }
                }
            }
        }
        if (checked && count == 0) {
            checked = false;
        }
        if (editMode) {
            // The listener is detached while the box is set, so onCheckedChanged does not fire and
            // rewrite every item's flag.
            checkAllEdit.setOnCheckedChangeListener(null);
            checkAllEdit.setChecked(checked);
            checkAllEdit.setOnCheckedChangeListener(this);
        } else {
            checkAllList.setOnCheckedChangeListener(null);
            checkAllList.setChecked(checked);
            checkAllList.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onAmountChanged(final ShoppingCartItem cartItem, final int delta) {
        // The new amount must stay between 1 and 10. Example: amount 10 with delta +1 gives 11 and
        // shows the limit toast; amount 1 with delta -1 gives 0 and shows the minimum toast.
        // Neither sends a request.
        int amount = cartItem.getAmount() + delta;
        if (amount == 0) {
            showToast("至少选择一件");
            return;
        }

        if (amount > 10) {
            showToast("最多选择10件");
            return;
        }

        if (delta > 0) {
            // An increase is checked against local stock before any request; a decrease has no
            // stock check.
            if (amount > cartItem.getStorageNum()) {
                ToastUtils.show(ShoppingCartActivity.this, "库存不足");
            } else {
                showLoading();
                ShoppingCartApi.addItem(18, null,
                        cartItem.getId(), new ApiCallback<RspShoppingCartEditBean>() {
                            @Override
                            public void onSuccess(RspShoppingCartEditBean result) {
                                // A response carrying oos is treated as success. Otherwise an
                                // empty msg gets a default stock text, so that a failed result
                                // shows it in applyAmountChange.
                                if (result.oos != null) {
                                    result.result = true;
                                } else if (StringUtils.isEmpty(result.msg)) {//库存不足
                                    result.msg = "库存不足";
                                }
                                applyAmountChange(result, cartItem, delta);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                super.onFailure(code, message);
                                hideLoading();
                            }
                        });
            }
        } else {
            showLoading();
            ShoppingCartApi.reduceItem(18, requestTag,
                    cartItem.getId(), new ApiCallback<RspShoppingCartEditBean>() {
                        @Override
                        public void onSuccess(RspShoppingCartEditBean result) {
                            applyAmountChange(result, cartItem, delta);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            super.onFailure(code, message);
                            hideLoading();
                        }
                    });
        }
    }

    /**
     * On success the local amount is moved by delta rather than read from the server. The item is
     * marked checked in either mode, redrawn, and synced as checked. A false result shows
     * result.msg; a null result shows a generic error.
     */
    private void applyAmountChange(RspShoppingCartEditBean result,
            ShoppingCartItem cartItem, int delta) {
        hideLoading();
        if (result != null) {
            if (result.result) {
                cartItem.setAmount(cartItem.getAmount() + delta);
                cartItem.setChecked(true);
                refreshCart();
                refreshSelectAll();
                updateItemChecked(cartItem.getId(), true);
            } else {
                ToastUtils.showError(ShoppingCartActivity.this, result.msg);
            }
        } else {
            ToastUtils.showError(ShoppingCartActivity.this, "请求失败");
        }
    }

    @Override
    public void onPromotionClick(PromotionVO promotion) {
        // The uri's fragment is a JSON command object carrying this promotion's special id, given
        // to the web screen.
        Intent specialIntent = new Intent(this, IkanWebActivity.class);
        specialIntent
                .putExtra("uri",
                        "ikan_specialPerformanceDetail.html#{\"command\":5018,\"params\":{\"ebSpecialId\":"
                                + promotion.getSpecialId() + "}}");
        specialIntent.putExtra("scheme", "ikan");
        specialIntent.putExtra("pageType", 18);
        startActivity(specialIntent);
    }

    /**
     * Handles both select-all boxes. In edit mode every item's edit flag is set. In normal mode
     * only items whose amount is within stock are changed and collected. When checking finds no
     * eligible item, the box is set back to false, which calls this method again with false.
     * Example: all items out of stock, the user checks the box, the id list is empty, the box
     * resets, the rerun collects nothing, and no request is sent.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        List<ShoppingCartItem> cartItems = cartBean.shoppingCartVO.getCartItems();
        List<PromotionVO> promotions = cartBean.shoppingCartVO.getPromotions();
        List<Integer> cartItemIds = new ArrayList<>();
        for (ShoppingCartItem item : cartItems) {
            if (editMode) {
                cartItemIds.add(item.getId());
                item.setCheckedInEdit(isChecked);
            } else {
                if (item.getAmount() <= item.getStorageNum()) {
                    item.setChecked(isChecked);
                    cartItemIds.add(item.getId());
                }
            }
        }
        for (PromotionVO promotion : promotions) {
            List<ShoppingCartItem> itemPromotions = promotion.getCartItems();
            for (ShoppingCartItem item : itemPromotions) {
                if (editMode) {
                    cartItemIds.add(item.getId());
                    item.setCheckedInEdit(isChecked);
                } else {
                    if (item.getAmount() <= item.getStorageNum()) {
                        item.setChecked(isChecked);
                        cartItemIds.add(item.getId());
                    }
                }
            }
        }
        if (isChecked && cartItemIds.size() == 0) {
            buttonView.setChecked(false);
        }
        refreshCart();
        // Only normal-mode changes reach the server, and only when at least one id was collected.
        if (!editMode && cartItemIds.size() > 0) {
            syncCheckedItems(isChecked, cartItemIds);
        }
    }

    /**
     * Needs cartAdapter to exist. recalculateTotals then rewrites the totals, the price labels and
     * the title.
     */
    private void refreshCart() {
        cartAdapter.refresh();
        recalculateTotals();
    }

    /**
     * Recomputes every cart total from the flag of the current mode. totalCount counts all items,
     * while the prices and totalSelectCount use only flagged ones. In normal mode a checked item
     * whose amount exceeds stock is unchecked first, so it never counts. A loose item adds
     * marketPrice to the original price and price to the pay price, and (price − vipPrice) to the
     * VIP saving. For each promotion, the largest reducePrice among tiers whose standardPrice is
     * within its VIP-aware subtotal is added to the activity reduction.
     */
    private void recalculateTotals() {
        int totalCount = 0;
        double originPrice = 0;
        double payPrice = 0;
        double totalReduceActivity = 0;
        double totalVIPReduceFee = 0;
        int totalSelectCount = 0;
        List<ShoppingCartItem> cartItems = cartBean.shoppingCartVO.getCartItems();
        for (int i = 0; cartItems != null && i < cartItems.size(); i++) {
            ShoppingCartItem cartItem = cartItems.get(i);
            int amount = cartItem.getAmount();
            totalCount += amount;
            if (!editMode) {
                if (cartItem.isChecked()) {
                    if (cartItem.getAmount() > cartItem.getStorageNum()) {
                        cartItem.setChecked(false);
                    }
                }
            }
            if ((!editMode && cartItem.isChecked())
                    || (editMode && cartItem.isCheckedInEdit())) {
                originPrice += cartItem.getMarketPrice() * amount;
                payPrice += cartItem.getPrice() * amount;
                totalVIPReduceFee += (cartItem.getPrice() - cartItem.getVipPrice()) * amount;
                totalSelectCount += amount;
            }
        }
        double tempPrice = 0;
        List<PromotionVO> promotions = cartBean.shoppingCartVO.getPromotions();
        for (int i = 0; promotions != null && i < promotions.size(); i++) {
            PromotionVO promotion = promotions.get(i);
            double promotionOriginPrice = 0;
            double promotionPayPrice = 0;
            List<ShoppingCartItem> promotionCartItems = promotion.getCartItems();
            for (ShoppingCartItem cartItem : promotionCartItems) {
                int amount = cartItem.getAmount();
                totalCount += amount;
                if (!editMode) {
                    if (cartItem.isChecked()) {
                        if (cartItem.getAmount() > cartItem.getStorageNum()) {
                            cartItem.setChecked(false);
                        }
                    }
                }
                if ((!editMode && cartItem.isChecked())
                        || (editMode && cartItem.isCheckedInEdit())) {
                    // Adds at the regular price; this subtotal goes into payPrice. The next sum
                    // uses the VIP price when the user is a VIP, and only that one picks the
                    // reduction tier.
                    promotionOriginPrice += cartItem.getPrice() * amount;
                    promotionPayPrice += UserSession.isVip()
                            ? (cartItem.getVipPrice() * amount)
                            : (cartItem.getPrice() * amount);
                    originPrice += cartItem.getMarketPrice() * amount;
                    totalVIPReduceFee += (cartItem.getPrice() - cartItem.getVipPrice()) * amount;
                    totalSelectCount += amount;
                }
            }
            payPrice += promotionOriginPrice;
            double maxReduceActivity = 0;
            List<PromotionItem> promotionItems = promotion.getPromotionItems();
            // Iterated without a null check, so each promotion is expected to have a tier list.
            for (PromotionItem promotionItem : promotionItems) {
                double standardPrice = promotionItem.getStandardPrice();
                double reducePrice = promotionItem.getReducePrice();
                if (standardPrice <= promotionPayPrice) {
                    maxReduceActivity = Math.max(maxReduceActivity, reducePrice);
                }
            }
            tempPrice += maxReduceActivity;
            // Holds the running sum of the best reduction of each promotion handled so far.
            totalReduceActivity = tempPrice;
        }

        // Example for a VIP with one promotion item at price 60, VIP price 50, amount 2, checked:
        // regular subtotal 120, VIP subtotal 100. With tiers 100→20 and 150→40, the reduction is
        // 20 and the VIP saving is 20, so the fee is 40 and the total is 120−40=80. For a non-VIP
        // the subtotal is 120, the tier is still 20, and the total is 100.
        double totalReduceFee = totalReduceActivity
                + (UserSession.isVip() ? totalVIPReduceFee : 0d);
        // Keeps the regular-price sum from before reductions as a separate stored total.
        double totalIkanPrice = payPrice;
        payPrice = payPrice - totalReduceFee;

        cartBean.shoppingCartVO.setTotalCount(totalCount);
        cartBean.shoppingCartVO.setTotalReduceActivity(totalReduceActivity);
        cartBean.shoppingCartVO.setTotalReduceFee(totalReduceFee);
        cartBean.shoppingCartVO.setTotalMarketPrice(originPrice);
        cartBean.shoppingCartVO.setTotalPrice(payPrice);
        cartBean.shoppingCartVO.setTotalVIPReduceFee(totalVIPReduceFee);
        cartBean.shoppingCartVO.setTotalIkanPrice(totalIkanPrice);
        cartBean.shoppingCartVO.setTotalSelectCount(totalSelectCount);

        priceTotalView.setText(String.format("总计:¥%s", StringUtils.formatPrice(payPrice)));
        priceReduceView.setText(String.format("已优惠:¥%s", StringUtils.formatPrice(totalReduceFee)));
        // Redraws the title and the empty or menu state from the totalCount stored just above.
        updateCartCount(0);
    }

    @Override
    public void onVipRechargeClick() {
        // Opens the VIP recharge page in the web screen, using the application context.
        Intent intent = new Intent(getApplicationContext(), IkanWebActivity.class);
        intent.putExtra("uri", "/act/vipRechange/vipRecharge.html");
        intent.putExtra("host", "http://entrance.shop.example");
        intent.putExtra("scheme", "http");
        startActivity(intent);
    }

    /**
     * Totals depend on UserSession.isVip(), so a membership change redraws and recomputes them
     * once the adapter exists.
     */
    public void onEventMainThread(VipChangedEvent event) {
        if (cartAdapter != null) {
            refreshCart();
        }
    }

    @Override
    public void onGiftClick(GiftItem gift) {
        openProduct(gift.getProductCode());
    }

    @Override
    public void onCartItemClick(ShoppingCartItem item) {
        openProduct(item.getProductCode());
    }

    /**
     * A gift tap and a cart item tap both open the product screen by product code.
     */
    private void openProduct(int productCode) {
        Intent productIntent = new Intent(this, ProductActivity.class);
        productIntent.putExtra("productCode", productCode);
        startActivity(productIntent);
    }
}
