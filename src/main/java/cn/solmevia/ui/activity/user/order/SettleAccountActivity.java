/*
 * Shows an order for confirmation, lets the user change address, pay type, coupon and points, then
 * creates the order and starts payment. initData builds orderConfirm from intent extras and keeps
 * a clone as originalOrderConfirm. It passes orderConfirm and the lists to SettleAccountAdapter,
 * whose listener callbacks open child screens under REQUEST_ADDRESS, REQUEST_PAY_TYPE and
 * REQUEST_COUPON. onActivityResult and the EventBus handlers write the results back into
 * orderConfirm, and every price change goes through updatePayPrices. Paying runs createOrder, then
 * opens the order detail or launches Ali pay or WX pay, and the payment outcomes handled here end
 * by opening OrderDetailActivity and finishing this screen.
 */
package cn.solmevia.ui.activity.user.order;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import util.AppContextHolder;

import log.Logger;

import preference.SettingsStore;

import cn.norlatia.bean.v5.CouponItem;
import cn.norlatia.bean.v5.CouponVO;
import cn.norlatia.bean.v5.GiftItem;
import cn.norlatia.bean.v5.OrderConfirm;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.enums.PayTypeEnum;
import cn.solmevia.bean.rsp.RspCouponExchangeBean;
import cn.solmevia.bean.rsp.RspEbClientPaySuccessBean;
import cn.solmevia.bean.rsp.RspEbUserAddressListBean;
import cn.solmevia.bean.rsp.RspOrderConfirmBean;
import cn.solmevia.bean.rsp.RspOrderCreateBean;
import cn.solmevia.ui.activity.pay.AliPayResult;
import cn.solmevia.ui.activity.pay.PaymentLauncher;
import cn.solmevia.ui.activity.pay.WxPayHelper;
import cn.solmevia.ui.activity.pay.SelectPayTypeActivity;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.user.address.AddAddressActivity;
import cn.solmevia.ui.activity.user.address.AddressActivity;

import com.renvitro.bean.AddressInfo;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import com.umeng.socialize.bean.SHARE_MEDIA;

import click.ItemClickSource;

import settle.SettleAccountAdapter;

import java.util.ArrayList;
import java.util.List;

import s.AddressApi;
import api.OrderPriceApi;
import api.PurchaseApi;

import state.CommentStatusHolder;

import event.AddressChangeEvent;
import event.CartChangeEvent;
import event.CouponExchangeEvent;
import event.PayResultEvent;

import w.ApiCallback;

/**
 * Description:商铺商品结算
 */
public class SettleAccountActivity extends IkanToolBarActivity implements ItemClickSource.ItemClickListener, SettleAccountAdapter.SettleActionListener {
    /**
     * Request codes 30001 to 30003 tell the three child screens' results apart in
     * onActivityResult.
     */
    private static final int REQUEST_ADDRESS = 30001;
    private static final int REQUEST_PAY_TYPE = REQUEST_ADDRESS + 1;
    private static final int REQUEST_COUPON = REQUEST_PAY_TYPE + 1;
    View payButton;
    TextView realPayText, shouldPayText;

    RecyclerView recyclerView;
    SettleAccountAdapter adapter;

    /**
     * Id from a successful createOrder. It is 0 until then, and onRestart queries the pay result
     * only once it is non-zero.
     */
    private long orderId;
    /**
     * Usable and unusable coupon lists from the "coupons" extra; it stays null if the extra is
     * absent, and CouponExchangeEvent appends exchanged coupons to its cash list.
     */
    private CouponVO coupons;//可使用及不可使用优惠券封装对象
    /**
     * orderConfirm is the live state the adapter displays and the handlers change.
     * originalOrderConfirm is a clone taken in initData, before points, gifts, address and pay
     * type are written; it supplies the coupon base price and the values clearCoupon restores.
     */
    private RspOrderConfirmBean orderConfirm, originalOrderConfirm;//传递的结算的基本信息
    private List<GiftItem> gifts = new ArrayList<>();//传递的赠品集合
    private ArrayList<ShoppingCartItem> cartItems = new ArrayList<>();//传递的购物项
    private ArrayList<AddressInfo> addresses = new ArrayList<>();//传递的收货信息


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_shopping_cart_settled);
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        realPayText = (TextView) findViewById(R.id.tvMoney);
        shouldPayText = (TextView) findViewById(R.id.tvMoneySrc);
        payButton = findViewById(R.id.tvPayIM);
    }

    @Override
    public void initData() {

        EventBus.getDefault().register(this);
        setToolbarTitle("订单确认");


        Object couponObject = getIntent().getSerializableExtra("coupons");
        if (couponObject != null) {
            coupons = (CouponVO) couponObject;
        }
        Object confirmObject = getIntent().getSerializableExtra("data");
        if (confirmObject != null) {
            orderConfirm = (RspOrderConfirmBean) confirmObject;
        } else {
            // Without a "data" extra an empty bean is used, so the clone and the fields set below
            // still have an object to work on.
            orderConfirm = new RspOrderConfirmBean();
        }
        //保留一份原始的结算信息
        Object originalObject = orderConfirm.clone();
        if (originalObject != null) {
            originalOrderConfirm = (RspOrderConfirmBean) originalObject;
        }

        int credits = getIntent().getIntExtra("credits", 0);
        // Points the user owns; the pay click refuses a settled_score_used above this.
        orderConfirm.settled_credits = credits;

        //赠品
        Object giftsObject = getIntent().getSerializableExtra("giftItems");
        if (giftsObject != null) {
            gifts.addAll((ArrayList<GiftItem>) giftsObject);
            // Gifts count toward the item total: a totalCount of 3 with 2 gifts becomes 5.
            orderConfirm.totalCount += gifts.size();//加上赠品的個數
        }

        //结算的产品集合
        Object dataObject = getIntent().getSerializableExtra("cartItems");
        if (dataObject != null) {
            cartItems.addAll((ArrayList<ShoppingCartItem>) dataObject);
        }

        /**
         * 默认获取第一个作为订单确认传递的地址
         */
        Object addresObject = getIntent().getSerializableExtra("addressInfo");
        if (addresObject != null) {
            addresses.addAll((ArrayList<AddressInfo>) addresObject);
            // The first address in the passed list becomes the order's address whether or not it
            // is the default one.
            if (addresses != null && addresses.size() > 0) {
                AddressInfo tempInfo =  addresses.get(0);
                if(!tempInfo.isDefault()){
                }
                orderConfirm.settled_address_info = tempInfo;
            }
        }

        // The last pay type stored in settings is preselected; the pay click still checks for a
        // null type before ordering.
        int type = (int) new SettingsStore().getValue(this, SettingsStore.Setting.PAY_TYPE);
        orderConfirm.settled_pay_type = PayTypeEnum.getPayEnum(type);

        adapter = new SettleAccountAdapter(coupons, orderConfirm, gifts, cartItems);
        adapter.setSettleActionListener((SettleAccountAdapter.SettleActionListener) this);
        adapter.setItemClickListener((ItemClickSource.ItemClickListener) this);
        //已处理的数据包装订单数据传递RecyclerView
        recyclerView.setAdapter(adapter);

        // A score of 0 sets no points used and fills both price texts through updatePayPrices
        // before the user acts.
        onScoreChanged(0L);//这里只是刷新价格显示
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables paying whenever the screen comes back after createOrder disabled it.
        payButton.setEnabled(true);
    }

    /**
     * Starts true, is set false only when WX pay is launched, and is set back to true by
     * PayResultEvent. As a result, onRestart queries the server only when the app returns from WX
     * pay with no result event yet.
     */
    private boolean payResultPending = true;

    @Override
    protected void onRestart() {
        super.onRestart();
        // The check runs 100 ms after restart and only for WX pay; if PayResultEvent has set
        // payResultPending back to true by then, no query is sent.
        if (orderConfirm.settled_pay_type == PayTypeEnum.WX_PAY){
            AppContextHolder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!payResultPending && orderId != 0)
                        queryPayResult(orderId);
                }
            }, 100);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void bindListeners() {
        //支付
        findViewById(R.id.tvPayIM).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBaseClick(v);
        switch (v.getId()) {
            case R.id.tvPayIM:
                // The checks run in this order and each stops at a toast: address, points against
                // owned credits, points against the order limit useCredits, pay type, then WX pay
                // support. For example, 500 points with 300 owned stops at the second check.
                if(orderConfirm.settled_address_info==null){
                    showToast((CharSequence)"请完善收货地址");
                    return ;
                }
                if (orderConfirm.settled_score_used > orderConfirm.settled_credits) {
                    showToast((CharSequence) "您没有那么多积分");
                    return;
                }
                if (orderConfirm.settled_score_used > orderConfirm.useCredits) {
                    showToast((CharSequence) String.format("该订单最多使用%d积分",orderConfirm.useCredits));
                    return;
                }
                if(orderConfirm.settled_pay_type==null){
                    showToast((CharSequence) "请选择支付方式");
                    return;
                }

                if(orderConfirm.settled_pay_type==PayTypeEnum.WX_PAY && !WxPayHelper.isWxPaySupported()) {
                    WxPayHelper.showWxPayUnsupported(this);
                    return;
                }

                // The request carries the address id, cart items, gifts, points as an int, the pay
                // type's server value and, when one is applied, the coupon id.
                OrderConfirm payConfirm = new OrderConfirm();
                payConfirm.setAddressId(orderConfirm.settled_address_info.getAddressId());//地址对象
                payConfirm.setCartItems(cartItems);//传递的购物项
                payConfirm.setGifts(gifts);//传递的赠品
                payConfirm.setCredits((int) orderConfirm.settled_score_used);
                payConfirm.setPayType(orderConfirm.settled_pay_type.getValue());//传递服务端需要的

                if (orderConfirm.settled_coupons_info != null) {
                    payConfirm.setCouponId(orderConfirm.settled_coupons_info.getId());
                }

                // Disabled while createOrder runs so a second tap sends no second order; both
                // callbacks and onResume enable it again.
                payButton.setEnabled(false);

                showDefaultLoadingDialog();
                PurchaseApi.createOrder(20, requestTag, payConfirm, new ApiCallback<RspOrderCreateBean>() {
                    @Override
                    public void onSuccess(RspOrderCreateBean tRspBaseInfo) {
                        // A true result stores orderId, then either opens the detail screen or
                        // starts payment, and in both cases posts a CartChangeEvent with the
                        // ordered items. A false result only dismisses the dialog and shows a
                        // toast.
                        if (tRspBaseInfo.result) {
                            CommentStatusHolder.orderChanged = true;//下单成功的时候置为true
                            orderId = tRspBaseInfo.orderId;
                            // A zero payPrice needs no payment, so the detail screen opens at
                            // once, without the base_intent_from extra that openOrderDetail adds.
                            if (tRspBaseInfo.payPrice == 0) {//无需支付，直接进入订单详情
                                Intent intent = new Intent(SettleAccountActivity.this, OrderDetailActivity.class);
                                intent.putExtra("order", tRspBaseInfo.orderId);
                                startActivity(intent);
                                SettleAccountActivity.this.finish();
                            } else {
                                //待支付的订单
                                startPay(tRspBaseInfo);
                            }
                            //通知购物车UI操作
                            EventBus.getDefault().post(new CartChangeEvent().setItems(cartItems));
                        } else {
                            dismissLoadingDialog();
                            showToast((CharSequence) "订单失败");
                        }
                        payButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int statusCode, String msgCode) {
                        super.onFailure(statusCode, msgCode);
                        dismissLoadingDialog();
                        payButton.setEnabled(true);
                    }
                });
                break;
        }
    }

    /**
     * @param tRspBaseInfo 下单返回的订单信息
     */
    private void startPay(final RspOrderCreateBean tRspBaseInfo) {
        // Only ALI_PAY and WX_PAY have branches here.
        switch (orderConfirm.settled_pay_type) {
            case ALI_PAY:
                PaymentLauncher.aliPay(SettleAccountActivity.this, tRspBaseInfo.orderId + "", tRspBaseInfo.payPrice + "", getString(R.string.app_name), getString(R.string.app_name), new PaymentLauncher.PayCallback() {
                    @Override
                    public void onResult(Object o) {
                        // The Ali pay result string is parsed for its status. "9000" leads to
                        // checkPaymentStatus; any other status opens the order detail, with "8000"
                        // showing a pending message and the rest a failure message.
                        String result = o.toString();
                        AliPayResult payResult = new AliPayResult(result);
                        payResult.parse();
                        final String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
                            checkPaymentStatus(tRspBaseInfo.orderId);
                        }else {
                            SettleAccountActivity.this.openOrderDetail(tRspBaseInfo.orderId);
                            if (TextUtils.equals(resultStatus, "8000")) {
                                showToast((CharSequence) "支付结果确认中");
                            }else {
                                showToast((CharSequence) "支付失败");
                            }
                        }
                    }
                });
                break;
            case WX_PAY://微信支付
                // With WX installed, payResultPending becomes false before launching, so onRestart
                // can query the result if no PayResultEvent arrives. Otherwise the created order's
                // detail screen opens.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    payResultPending = false;
                    PaymentLauncher.wxPay(tRspBaseInfo.payreqData);
                } else {
                    dismissLoadingDialog();
                    showToast((CharSequence) getString(R.string.prompt_weixin_uninstall));
                    this.openOrderDetail(SettleAccountActivity.this.orderId);
                }
                break;
        }
    }

    public void onEventMainThread(PayResultEvent event) {
        // Marks the WX result as received, so onRestart sends no extra query.
        payResultPending = true;
        // errCode 0 confirms with the server through queryPayResult, which then opens the detail.
        // -2 and any other code show a toast and open the detail directly.
        if (event.errCode == 0) {
            showToast((CharSequence) "支付成功");
            queryPayResult(orderId);//下单订单后支付成功
        } else {
            if(event.errCode == -2) {
                showToast((CharSequence) "支付取消");
            }else {
                showToast((CharSequence) "支付失败");
            }
            this.openOrderDetail(orderId);//支付失败返回到订单详情
        }
    }

    /**
     * Asks the server whether orderId is paid. A success shows a toast based on its result, and
     * both a response and a failure end in the order detail screen.
     */
    private void queryPayResult(final long orderId) {

        PurchaseApi.checkPayResult(orderId, new ApiCallback<RspEbClientPaySuccessBean>() {
            @Override
            public void onSuccess(RspEbClientPaySuccessBean tRspBaseInfo) {
                dismissLoadingDialog();
                if (tRspBaseInfo.result) {
                    showToast((CharSequence) "支付成功");
                }else {
                    showToast((CharSequence) "支付失败");
                }
                SettleAccountActivity.this.openOrderDetail(orderId);
            }

            @Override
            public void onFailure(int statusCode, String msgCode) {
                super.onFailure(statusCode, msgCode);
                dismissLoadingDialog();
                SettleAccountActivity.this.openOrderDetail(orderId);
            }
        });

    }

    /**
     * Opens the detail for orderId with base_intent_from 1 and finishes, so this screen is no
     * longer on the back stack.
     */
    private void openOrderDetail(long orderId) {
        Intent intent = new Intent(SettleAccountActivity.this, OrderDetailActivity.class);
        intent.putExtra("order", orderId);
        intent.putExtra("base_intent_from", 1);
        startActivity(intent);
        SettleAccountActivity.this.finish();
    }


    /**
     * Called after Ali pay reports success; notifies the server and opens the order detail whether
     * the call succeeds or fails.
     */
    private void checkPaymentStatus(final long orderId) {
        showDefaultLoadingDialog();

        PurchaseApi.notifyPaySuccess(orderId, new ApiCallback<RspEbClientPaySuccessBean>() {
            @Override
            public void onSuccess(RspEbClientPaySuccessBean tRspBaseInfo) {
                dismissLoadingDialog();

                Intent intent = new Intent(SettleAccountActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", orderId);
                intent.putExtra("base_intent_from", 1);
                startActivity(intent);
                SettleAccountActivity.this.finish();
            }

            @Override
            public void onFailure(int statusCode, String msgCode) {
                super.onFailure(statusCode, msgCode);
                dismissLoadingDialog();
                Intent intent = new Intent(SettleAccountActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", orderId);
                intent.putExtra("base_intent_from", 1);
                startActivity(intent);
                SettleAccountActivity.this.finish();
            }
        });
    }

    /**
     * 地址，没有地址时进入新增地址页面
     */
    @Override
    public void onAddressClick() {
        // With no address the intent is redirected to AddAddressActivity; otherwise
        // AddressActivity gets the current id to mark it. Both results come back under
        // REQUEST_ADDRESS.
        Intent intent = new Intent(this, AddressActivity.class);
        if(orderConfirm.settled_address_info == null) {
            intent.setClass(this, AddAddressActivity.class);
        }else{
            intent.putExtra("intent_select_address", orderConfirm.settled_address_info.getAddressId());
        }
        intent.putExtra("intent_from", 1);
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    /**
     * 支付方式
     */
    @Override
    public void onPayTypeClick() {
        Intent keyIntent = new Intent(this, SelectPayTypeActivity.class);
        // The current type is passed so it can be marked; the chosen PayTypeEnum comes back under
        // the "address_RES_DATA" key read in onActivityResult.
        if (orderConfirm.settled_pay_type != null) {
            keyIntent.putExtra("intent_pay_type", orderConfirm.settled_pay_type.getValue());
        }
        startActivityForResult(keyIntent, REQUEST_PAY_TYPE);
    }

    /**
     * 选择优惠券
     */
    @Override
    public void onCouponClick() {
        Intent couponIntent = new Intent(this, SelectCouponsActivity.class);
        // SelectCouponsActivity gets the cart items, the coupon base price and, if a coupon is
        // applied, its id under "item", so that page starts with it selected.
        couponIntent.putExtra("data", cartItems);
        couponIntent.putExtra("totalPrice",couponBasePrice());
        couponIntent.putExtra("pageType", 20);
        if (orderConfirm.settled_coupons_info != null) {//初始已选优惠券，这里为了视觉提示
            couponIntent.putExtra("item", orderConfirm.settled_coupons_info.getId());
        }
        startActivityForResult(couponIntent, REQUEST_COUPON);
    }

    private double couponBasePrice() {
        // The coupon base is the original pay price without shipping: payPrice 120.00 with
        // shipping 10.00 gives 110.00. Taking it from the clone means an already applied coupon
        // does not lower it.
        return originalOrderConfirm.payPrice - originalOrderConfirm.shipping;
    }

    public void onEventMainThread(AddressChangeEvent event) {
        // The address is dropped rather than reloaded, so the pay click is refused until the user
        // picks one again.
        orderConfirm.settled_address_info = null;//这里先置空
        adapter.refresh();
    }

    private void applyCoupon(final CouponItem coupon) {
        showDefaultLoadingDialog();

        double tempPrice= couponBasePrice();

        // The server prices the order from the coupon id, base price, original shipping and cart
        // items. On a true result its coupon fee, shipping, pay price and point limit replace
        // those in orderConfirm; on a false result or a failure clearCoupon restores the
        // originals.
        OrderPriceApi.calculatePrice(20, requestTag, coupon.getId(), tempPrice, originalOrderConfirm.shipping, cartItems, new ApiCallback<RspOrderConfirmBean>() {
            @Override
            public void onSuccess(RspOrderConfirmBean orderPriceRsp) {
                dismissLoadingDialog();
                Logger.debug("res=="+orderPriceRsp);
                if(orderPriceRsp.result){
                    orderConfirm.settled_coupons_info = coupon;
                    orderConfirm.couponReduceFee = orderPriceRsp.couponReduceFee;//优惠的金额
                    orderConfirm.shipping = orderPriceRsp.shipping;//邮费
                    orderConfirm.payPrice= orderPriceRsp.payPrice;//最终的支付价格
                    orderConfirm.useCredits = orderPriceRsp.useCredits;//最多可使用的积分
                    updatePayPrices();

                    //更新视图
                    adapter.refresh();
                }else{
                    clearCoupon();
                }
            }

            @Override
            public void onFailure(int statusCode, String msgCode) {
                super.onFailure(statusCode, msgCode);
                clearCoupon();
                dismissLoadingDialog();
            }
        });
    }

    public void onEventMainThread(CouponExchangeEvent event) {
        // An exchanged coupon arrives with its prices already in the response. It is added to the
        // cash coupon list and made the applied coupon, and its prices are copied without a
        // calculatePrice call.
        if (event.data != null && event.data instanceof RspCouponExchangeBean) {
            RspCouponExchangeBean res = (RspCouponExchangeBean) event.data;
            CouponItem couponItem = new CouponItem();
            couponItem.setId(res.couponId);
            couponItem.setCouponName(res.couponName);

            if (coupons.getCashCoupons() == null) {
                coupons.setCashCoupons(new ArrayList<CouponItem>());
            }

            coupons.getCashCoupons().add(couponItem);
            orderConfirm.settled_coupons_info=  couponItem;
            orderConfirm.couponReduceFee = res.couponReduceFee;
            orderConfirm.shipping = res.shipping;
            orderConfirm.payPrice = res.payPrice;
            orderConfirm.useCredits = res.useCredits;
            updatePayPrices();

            adapter.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a canceled child screen leaves orderConfirm
        // unchanged. For example, leaving the coupon page with a coupon still selected keeps that
        // coupon.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADDRESS:
                    if (data != null && data.getSerializableExtra("intent_res_address") != null) {//成功选择地址
                        Object addressObject = data.getSerializableExtra("intent_res_address");
                        if (addressObject != null) {
                            AddressInfo info = (AddressInfo) addressObject;//结算信息中的地址
                            orderConfirm.settled_address_info = info;
                            adapter.refresh();
                        }
                    } else {//没有选择地址，重新获取地址列表
                        // An OK result without an address drops the current one and takes the
                        // first address from the server list.
                        orderConfirm.settled_address_info = null;
                        reloadFirstAddress();
                    }
                    break;
                case REQUEST_PAY_TYPE:
                    if (data != null) {
                        Object payObject = data.getSerializableExtra("address_RES_DATA");
                        if (payObject != null && payObject instanceof PayTypeEnum) {
                            orderConfirm.settled_pay_type = (PayTypeEnum) payObject;
                            adapter.refresh();
                        }
                    }
                    break;
                case REQUEST_COUPON://返回优惠券界面
                    if (data != null && data.getSerializableExtra(SelectCouponsActivity.COUPON_EXTRA_KEY) != null) {
                        CouponItem couponItem = (CouponItem) data.getSerializableExtra(SelectCouponsActivity.COUPON_EXTRA_KEY);
                        // applyCoupon is asynchronous: the price update below uses the current
                        // values, and its callback updates them again.
                        applyCoupon(couponItem);
                    }else{
                        // An OK result without a coupon, as sent when the coupon page is left with
                        // nothing selected, removes the applied coupon.
                        clearCoupon();
                    }

                    updatePayPrices();
                    adapter.refresh();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets the coupon fee to 0 and restores shipping, pay price and point limit to the original
     * values, then reprices and redraws.
     */
    private void clearCoupon(){
        orderConfirm.couponReduceFee = 0;//优惠的金额
        orderConfirm.settled_coupons_info = null;//优惠券置空
        orderConfirm.shipping = originalOrderConfirm.shipping;//邮费
        orderConfirm.payPrice= originalOrderConfirm.payPrice;//最终的支付价格
        orderConfirm.useCredits = originalOrderConfirm.useCredits;//最多可使用的积分
        updatePayPrices();
        //更新视图
        adapter.refresh();
    }

    private void reloadFirstAddress(){
        // The list is emptied before the request; if the server returns no addresses,
        // settled_address_info stays null as set by the caller.
        addresses.clear();
        AddressApi.getAddressList(18,"",new ApiCallback<RspEbUserAddressListBean>() {

            @Override
            public void onSuccess(RspEbUserAddressListBean tRspBaseInfo) {
                if (tRspBaseInfo.ebUserAddressList != null) {//取列表的第一个
                    addresses.addAll(tRspBaseInfo.ebUserAddressList);
                    if (addresses.size() > 0) {
                        AddressInfo info = addresses.get(0);

                        orderConfirm.settled_address_info = info;//结算信息中的地址
                    }
                }
                adapter.refresh();
            }

            @Override
            public void onFailure(int statusCode, String msgCode) {
                super.onFailure(statusCode, msgCode);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onScoreChanged(long score) {
        // Stores the points reported through SettleActionListener and reprices; updatePayPrices
        // may lower the stored value to useCredits.
        orderConfirm.settled_score_used = score;
        //更新UI显示
        updatePayPrices();
    }

    private void updatePayPrices(){
        // Points are capped at the order's limit: 300 points with useCredits 200 become 200.
        if (orderConfirm.settled_score_used > orderConfirm.useCredits) {
            orderConfirm.settled_score_used = orderConfirm.useCredits;
        }
        //更新UI显示
        orderConfirm.settled_should_pay_price = orderConfirm.totalIkanPrice-orderConfirm.totalVIPReduce-orderConfirm.totalPromotionReduce + orderConfirm.shipping;//应该支付的
        // The real price subtracts points at 100 per currency unit: payPrice 50.00 with 200 points
        // gives 48.00. The should-pay figure is totalIkanPrice minus the VIP and promotion
        // reductions plus shipping, and leaves out the coupon fee and points.
        orderConfirm.settled_real_pay_price = orderConfirm.payPrice - orderConfirm.settled_score_used/100f;//实际支付价格

        realPayText.setText(String.format("实付金额：¥%.2f",orderConfirm.settled_real_pay_price));
        shouldPayText.setText(String.format("应付金额：¥%.2f", orderConfirm.settled_should_pay_price));
    }

    @Override
    public void onGiftClick(GiftItem item) {
        openProduct(item.getProductCode());
    }

    @Override
    public void onCartItemClick(ShoppingCartItem item) {
        openProduct(item.getProductCode());
    }
    /**
     * Gift taps and cart item taps both open ProductActivity by product code.
     */
    private void openProduct(int productCode) {
        Intent iProduct = new Intent(this, ProductActivity.class);
        iProduct.putExtra("productCode", productCode);
        startActivity(iProduct);
    }
}
