/*
 * Shows one order and lets the user pay for it. The "order" extra carries either a full OrderVO,
 * shown at once, or only an id; in both cases the detail is then reloaded from the server and
 * redrawn by showOrder. Paying goes through startPayment: Alipay reports back through a callback,
 * while WeChat Pay reports through a PayResultEvent or, failing that, a status query scheduled in
 * onRestart. A confirmed payment updates the local order, posts PaySuccessEvent, sets this
 * activity's result and redraws. EventBus registration happens in initData and ends in onDestroy,
 * so the two onEventMainThread handlers only run between them.
 */
package cn.solmevia.ui.activity.user.order;

import util.AppContextHolder;
import util.ConfirmDialog;
import aj.StringUtils;
import util.ToastUtils;
import dialog.DialogFactory;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norlatia.bean.v5.OrderDetailVO;
import cn.norlatia.bean.v5.OrderVO;
import cn.norlatia.bean.v5.UserAddressVO;
import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.enums.EnumType;
import cn.solmevia.bean.enums.PayTypeEnum;
import cn.solmevia.bean.rsp.RspBuyPrepareBean;
import cn.solmevia.bean.rsp.RspEbClientPaySuccessBean;
import cn.solmevia.bean.rsp.RspMemberBean;
import cn.solmevia.bean.rsp.RspOrderDetailBean;
import cn.solmevia.bitmap.ImageLoader;
import cn.solmevia.ui.activity.pay.AliPayResult;
import cn.solmevia.ui.activity.pay.PaymentLauncher;
import cn.solmevia.ui.activity.pay.SelectPayTypeActivity;
import cn.solmevia.ui.activity.pay.WxPayHelper;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.user.comment.CommentActivity;

import com.renvitro.bean.enums.v5.OrderStatusEnum;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import api.PurchaseApi;
import s.UserSession;

import state.CommentStatusHolder;

import event.OrderDetailEvent;
import event.OrderUpdateEvent;
import event.PayResultEvent;
import event.PaySuccessEvent;
import event.VipChangedEvent;

import w.ApiCallback;
import callback.ApiResultCallback;

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends IkanToolBarActivity {

    /**
     * Null until the intent supplies an OrderVO or the server load returns; the payment paths and
     * the event handlers dereference it.
     */
    OrderVO order;

    TextView statusView;
    TextView orderIdView;
    TextView orderDateView;
    TextView expressCompanyView;
    TextView courierNumberView;
    TextView consigneeView;
    TextView phoneView;
    TextView addressView;

    TextView payStyleView;

    TextView totalPriceView;
    TextView vipDiffView;
    TextView reduceView;
    TextView postPriceView;
    TextView shouldPayView;
    TextView couponView;// 优惠券
    TextView creditView;
    TextView realPayView;

    TextView countView;
    LinearLayout goodsListLayout;

    TextView payButton, commentButton;
    View expressInfoView;
    View addressLayout;

    /**
     * Stays 0 when the intent holds neither an OrderVO nor a long id, and then nothing is loaded
     * from the server.
     */
    private long orderId;
    /**
     * Comes from the order in showOrder or from the pay-type screen; while null the pay button
     * only shows a toast.
     */
    private PayTypeEnum payType;
    /**
     * Set when a payment is launched and read in onRestart to decide whether to check the outcome;
     * onPaySuccess clears it, so a payment already confirmed by the Alipay callback is not
     * confirmed a second time.
     */
    private boolean pendingPayCheck;
    /**
     * Reset before a WeChat payment and set by the PayResultEvent handler; the delayed poll only
     * queries the server while it is still false.
     */
    private boolean payResultReceived;
    Runnable pollTask;
    private static final int REQUEST_SELECT_PAY_TYPE = 30002;

    /**
     * Compared with the "base_intent_from" extra; only in this case is a changed payment type also
     * sent to the server.
     */
    private static final int FROM_CHECKOUT = 1;
    private int fromType;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public void initViews() {
        expressInfoView = findViewById(R.id.llExpressInfo);
        addressLayout = findViewById(R.id.order_ll_address);
        goodsListLayout = (LinearLayout) findViewById(R.id.ll_order_detail_goods_list);

        payButton = (TextView) findViewById(R.id.id_txt_order_detail_pay);
        commentButton = (TextView) findViewById(R.id.id_txt_order_detail_comment);

        statusView = (TextView) findViewById(R.id.txt_status_name);
        orderIdView = (TextView) findViewById(R.id.txt_orderId);
        orderDateView = (TextView) findViewById(R.id.txt_orderDate);
        expressCompanyView = (TextView) findViewById(R.id.id_txt_express);
        courierNumberView = (TextView) findViewById(R.id.id_txt_courier_number);
        consigneeView = (TextView) findViewById(R.id.txt_order_detail_name);
        phoneView = (TextView) findViewById(R.id.txt_order_detail_telephone);
        addressView = (TextView) findViewById(R.id.txt_order_details_address);
        payStyleView = (TextView) findViewById(R.id.txt_order_detail_pay_style);

        totalPriceView = (TextView) findViewById(R.id.txt_order_detail_total_price);
        vipDiffView = (TextView) findViewById(R.id.txt_order_detail_VIP_different);
        reduceView = (TextView) findViewById(R.id.txt_order_detail_reduce);
        postPriceView = (TextView) findViewById(R.id.txt_order_detail_post_price);
        shouldPayView = (TextView) findViewById(R.id.txt_order_detail_should_pay);
        couponView = (TextView) findViewById(R.id.txt_order_detail_coupon);
        creditView = (TextView) findViewById(R.id.txt_order_detail_credit);
        realPayView = (TextView) findViewById(R.id.txt_order_detail_real);

        realPayView = (TextView) findViewById(R.id.txt_order_detail_real);
        countView = (TextView) findViewById(R.id.tvCount);
    }

    @Override
    public void initData() {

        fromType = getIntent().getIntExtra("base_intent_from", 0);
        EventBus.getDefault().register(this);
        setTitle(getString(R.string.order_detail));
        // The same key holds either a serializable OrderVO or a long id; getLongExtra falls back
        // to 0 when it is neither.
        Serializable result = getIntent().getSerializableExtra("order");
        if (result != null && result instanceof OrderVO) {
            order = (OrderVO) result;
            orderId = order.getOrderId();
            showOrder(order);
        } else {
            orderId = getIntent().getLongExtra("order", 0);
        }

        // The server copy replaces the intent's order, so what was shown from the intent is
        // redrawn with fresh data.
        if (orderId != 0) {
            loadOrderDetail(orderId);
        }
    }

    /**
     * Shows a loading dialog, stores the returned detail as the current order, redraws it and
     * broadcasts it in an OrderDetailEvent; on error an empty message falls back to a generic
     * retry toast.
     */
    private void loadOrderDetail(long orderId){
        showLoadingDialog("加载中…");
        PurchaseApi.getOrderDetail(orderId, new ApiResultCallback<RspOrderDetailBean>() {
            @Override public void onSuccess( RspOrderDetailBean bean) {
                dismissLoadingDialog();
                OrderDetailActivity.this.order = bean.orderDetail;
                showOrder(OrderDetailActivity.this.order);
                OrderDetailEvent e = new OrderDetailEvent();
                e.order = OrderDetailActivity.this.order;
                EventBus.getDefault().post(e);
            }

            @Override public void onError(int errCode, String message) {
                dismissLoadingDialog();
                ToastUtils.showToast(OrderDetailActivity.this, StringUtils.isEmpty(message) ? "请求失败, 请稍后重试" : message);
            }
        });
    }

    /**
     * Redraws the whole screen from detail and is called again after every local status change, so
     * each visibility that can change must be set on every call.
     */
    private void showOrder(final OrderVO detail) {

        if (detail == null) return;
        // Hidden first so that only status 4 below turns it back on.
        commentButton.setVisibility(View.GONE);

        int status = detail.getOrderStatus();
        // For statuses 0, 1 and -2 the courier lines are hidden; nothing in this method shows them
        // again, so they stay hidden for the rest of this screen's life.
        if (status == 0
                || status == 1
                || status == -2) {
            expressCompanyView.setVisibility(View.GONE);
            courierNumberView.setVisibility(View.GONE);
        }
        // Only status 0 offers payment: the pay-type row gets this activity as its click listener
        // and the pay button appears. Every other status detaches the listener and hides the
        // selector so the method can no longer change.
        if (status == 0) {
            findViewById(R.id.id_rl_select_pay_type).setOnClickListener(this);
            payButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setVisibility(View.GONE);
            // 禁止修改支付方式
            findViewById(R.id.id_rl_select_pay_type).setOnClickListener(null);
            findViewById(R.id.id_select_pay_type).setVisibility(View.GONE);
        }
        if (status == 4) {
            commentButton.setVisibility(View.VISIBLE);
        }

        AppContextHolder.setText(statusView, detail.getStatusName());
        // setLabeledText puts the label in front of the value; prices are run through formatPrice,
        // and the deduction lines use a "-¥ " prefix.
        AppContextHolder.setLabeledText(orderIdView, "订单号：", detail.getOrderId() + "");
        AppContextHolder.setLabeledText(orderDateView, "订单日期：", detail.getOrderDate());
        AppContextHolder.setLabeledText(expressCompanyView, "快递公司：", detail.getExpressCompany());
        AppContextHolder.setLabeledText(courierNumberView, "快递单号：", detail.getExpLogistics());
        AppContextHolder.setLabeledText(totalPriceView, "¥ ", StringUtils.formatPrice(detail.getTotalPrice()) + "");
        AppContextHolder.setLabeledText(vipDiffView, "-¥ ", StringUtils.formatPrice(detail.getVipReduceFee()) + "");
        AppContextHolder.setLabeledText(couponView, "-¥ ", StringUtils.formatPrice(detail.getCouponReduceFee()) + "");
        AppContextHolder.setLabeledText(reduceView, "-¥ ", StringUtils.formatPrice(detail.getPromotionReduceFee()) + "");
        AppContextHolder.setLabeledText(postPriceView, "¥ ", StringUtils.formatPrice(detail.getShipping()) + "");
        AppContextHolder.setLabeledText(creditView, "-¥ ", StringUtils.formatPrice(detail.getCreditsPrice()) + "");
        AppContextHolder.setLabeledText(realPayView, "¥ ", StringUtils.formatPrice(detail.getPayPrice()) + "");
        AppContextHolder.setLabeledText(shouldPayView, "¥ ", StringUtils.formatPrice(detail.getDuePrice()) + "");

        UserAddressVO addressVO = detail.getAddress();
        if (addressVO != null) {
            AppContextHolder.setText(phoneView, StringUtils.isEmpty(addressVO.getCellphone()) ? "无" : addressVO.getCellphone());
            AppContextHolder.setLabeledText(consigneeView, "收货人：", StringUtils.isEmpty(addressVO.getUserName()) ? "无" : addressVO.getUserName());
            // The parts are joined with no separator and empty parts are skipped; for example
            // province "A", city "B" and street "C" give "ABC", and if all four are empty the line
            // shows "无".
            String addressStr = "";
            if (!StringUtils.isEmpty(addressVO.getProvinceName())) addressStr += addressVO.getProvinceName();
            if (!StringUtils.isEmpty(addressVO.getCityName())) addressStr += addressVO.getCityName();
            if (!StringUtils.isEmpty(addressVO.getAreaName())) addressStr += addressVO.getAreaName();
            if (!StringUtils.isEmpty(addressVO.getAddress())) addressStr += addressVO.getAddress();
            AppContextHolder.setLabeledText(addressView, "收货地址：", StringUtils.isEmpty(addressStr) ? "无" : addressStr);
        } else {
            addressView.setText("收货地址：无");
        }

        // If the code is not recognised the exception is only printed: payType either keeps its
        // earlier value or ends up null, and the label is left as it was.
        try {
            payType = PayTypeEnum.getPayEnum(detail.getPayType());
            payStyleView.setText(payType.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 订单类型 3 不显示快递和收货地址
        if (detail.getOrderType() == EnumType.OrderType.type_vip) {
            expressInfoView.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        }

        List<OrderDetailVO> goodsList = detail.getOrderDetails();
        // The count comes from getProductAmount, not from the number of rows, so the two can
        // differ.
        countView.setText(String.format("共%d件", detail.getProductAmount()));
        if (goodsList != null && goodsList.size() > 0) {
            // Old rows are removed before refilling so that a redraw does not duplicate them; when
            // the new list is empty the previous rows stay on screen.
            goodsListLayout.removeAllViews();
            for (int i = 0; i < goodsList.size(); i++) {
                final OrderDetailVO item = goodsList.get(i);
                View itemView = View.inflate(this, R.layout.order_detail_goods_item, null);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (detail.getOrderType() != EnumType.OrderType.type_vip) {
                            Intent intent = new Intent(OrderDetailActivity.this, ProductActivity.class);
                            intent.putExtra("productCode", item.getProductCode());
                            // The product page is opened with pageType 57, the same value this
                            // screen passes to prepareBuy for WeChat Pay.
                            intent.putExtra("pageType", 57);
                            startActivity(intent);
                        }
                    }
                });
                ImageView iv = (ImageView) itemView.findViewById(R.id.img_order_detail_goods);
                ImageLoader.load(iv, item.getImageSrc());
                ((TextView) itemView.findViewById(R.id.txt_order_detail_goods_name)).setText(item.getProductName());
                TextView category = (TextView) itemView
                    .findViewById(R.id.txt_order_detail_goods_color);

                // A gift is labelled "赠品"; otherwise color and size are joined by a space with
                // empty ones blanked, so color "红" with no size gives "型号： 红 ", and with both
                // empty the text is "型号： 默认".
                if (!item.isGift()) {
                    if (!TextUtils.isEmpty(item.getColor()) || !TextUtils.isEmpty(item.getSize())) {
                        category.setVisibility(View.VISIBLE);
                        category.setText("型号： " +
                                (TextUtils.isEmpty(item.getColor()) ? "" : item.getColor()) +
                                " " +
                                (TextUtils.isEmpty(item.getSize()) ? "" : item.getSize()));
                    }else{
                        category.setVisibility(View.VISIBLE);
                        category.setText("型号： 默认");
                    }
                }else{
                    category.setVisibility(View.VISIBLE);
                    category.setText("赠品");
                }

                ((TextView) itemView.findViewById(R.id.txt_order_detail_goods_price))
                    .setText("¥" + String.format("%.2f", item.getPrice()));
                ((TextView) itemView.findViewById(R.id.txt_order_detail_goods_amount)).setText("x"
                    + item.getAmount());

                goodsListLayout.addView(itemView);
            }
        }
    }

    @Override
    public void initListeners() {
        commentButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        lockClick(v);
        Intent intent;

        switch (v.getId()) {
            case R.id.id_txt_order_detail_pay:

                // Without a payment method nothing is started and the user is asked to choose one.
                if (payType == null) {
                    showToast("请选择支付方式");
                    break;
                }
                // Disabled to stop repeated taps while a payment starts; onPause and onResume
                // enable it again.
                payButton.setEnabled(false);
                startPayment();

                break;
            case R.id.id_txt_order_detail_comment:
                intent = new Intent(OrderDetailActivity.this, CommentActivity.class);
                intent.putExtra("data", order);
                startActivity(intent);
                break;

            case R.id.id_rl_select_pay_type:
                intent = new Intent(this, SelectPayTypeActivity.class);
                if (payType != null) {
                    // The current method is passed along so the selection screen can mark it; the
                    // answer comes back in onActivityResult.
                    intent.putExtra("intent_pay_type", payType.getValue());
                }
                startActivityForResult(intent, REQUEST_SELECT_PAY_TYPE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        payButton.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payButton.setEnabled(true);
    }

    /**
     * Sets pendingPayCheck first so that returning from the payment app triggers a check in
     * onRestart. Alipay codes are handled in the callback: "8000" means the result is still being
     * confirmed, so the local status becomes -8, and redrawing with a status other than 0 hides
     * the pay button. Any other code only shows a failure toast.
     */
    private void startPayment() {
        pendingPayCheck = true;
        switch (payType) {
            case ALI_PAY:

                PaymentLauncher.payAlipay(this, "" + orderId, "" + order.getPayPrice(),
                        getString(R.string.app_name), getString(R.string.app_name),
                        new PaymentLauncher.PayCallback() {
                            @Override public void onResult(Object obj) {
                                AliPayResult aliPayResult = new AliPayResult(obj.toString());
                                // 解析结果
                                aliPayResult.parse();
                                String resultStatus = aliPayResult.getResultStatus();
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    onPaySuccess(order.getOrderId());
                                } else if (TextUtils.equals(resultStatus, "8000")) {
                                    showToast("支付结果确认中");
                                    order.setOrderStatus(-8);
                                    showOrder(order);
                                } else {
                                    showToast("支付失败");
                                }
                            }
                        });
                break;
            case WX_PAY:
                // When WeChat is missing the user is prompted to install it and no order is
                // prepared.
                if ( WxPayHelper.isWxInstalled() ){
                    payResultReceived = false;
                    showDefaultLoadingDialog();
                    // The server prepares the WeChat request; the loading dialog closes as soon as
                    // the request has been handed over, and the real result arrives later as a
                    // PayResultEvent.
                    PurchaseApi.prepareBuy(57, location, orderId, payType.getValue(), new ApiCallback<RspBuyPrepareBean>() {
                        @Override
                        public void onSuccess(RspBuyPrepareBean result) {
                            // An empty prepay id means no request can be made, so only a toast is
                            // shown.
                            if (StringUtils.isEmpty(result.payreqData.getPrepayid())) {
                                showToast("支付失败，prepay_id null");
                            } else {
                                PaymentLauncher.payWxRequest(result.payreqData);
                            }
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            super.onError(errCode, errMsg);
                            dismissLoadingDialog();
                        }
                    });
                }else {
                    WxPayHelper.promptInstall(this);
                }
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending status query so that none runs while the screen is stopped.
        if (pollTask != null) {
            AppContextHolder.getHandler().removeCallbacks(pollTask);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only once per launched payment because the flag is cleared below. For WeChat a
        // query is scheduled 1000 ms later and skipped if a PayResultEvent has already arrived;
        // for Alipay the server confirmation starts at once, unless the Alipay callback already
        // confirmed and cleared the flag.
        if (pendingPayCheck) {
            if (payType == PayTypeEnum.WX_PAY) {
                // 未收到支付结果时主动查询
                pollTask = new Runnable() {

                    @Override public void run() {
                        if (!payResultReceived) {
                            checkPayStatus(orderId);
                        }
                    }
                };

                AppContextHolder.postDelayed(pollTask, 1000);
            }else {
                onPaySuccess(orderId);
            }
            pendingPayCheck = false;
        }
    }

    /**
     * resultCode 0 asks the server for the real status; -2 is treated as cancelled; any other code
     * offers a dialog whose retry runs startPayment again with the same payment type.
     */
    public void onEventMainThread(PayResultEvent e) {
        payResultReceived = true;
        if (e.resultCode == 0) {
            checkPayStatus(order.getOrderId());
        } else {
            dismissLoadingDialog();
            if (e.resultCode == -2) {
                showToast("支付取消");
            } else {
                showConfirmDialog(DialogFactory.create("微信支付失败，请重试或选择其他支付方式","取消","重试"), new ConfirmDialog.DialogCallback(){

                    @Override
                    public void onRetry() {
                        startPayment();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    /**
     * Sets the result to the current order before the server call, so the caller gets the order
     * even if confirmation fails. When the server confirms, the order is marked status 1,
     * PaySuccessEvent is posted and the screen is redrawn; status 1 hides the pay button and the
     * courier lines.
     */
    private void onPaySuccess(final long orderId) {
        pendingPayCheck = false;
        setResult(RESULT_OK, new Intent().putExtra("data", order));
        PurchaseApi.confirmPaySuccess(orderId, new ApiCallback<RspEbClientPaySuccessBean>() {
            @Override
            public void onSuccess(RspEbClientPaySuccessBean result) {
                if (result.result) {
                    order.setOrderStatus(1);
                    order.setStatusName("支付成功（出库中）");
                    showToast("支付成功");
                    // Set again so that the result carries the updated status.
                    setResult(RESULT_OK, new Intent().putExtra("data", order));
                    EventBus.getDefault().post(new PaySuccessEvent().withOrderId(orderId));

                    if (order.getOrderType() == EnumType.OrderType.type_vip) {
                        refreshMemberInfo();
                        // The status name is set after refreshMemberInfo is started but before
                        // showOrder, so the redraw already shows the VIP wording.
                        order.setStatusName("已完成（已评论）");
                    }
                    showOrder(order);
                } else {
                    dismissLoadingDialog();
                    showToast("支付失败");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                dismissLoadingDialog();
            }
        });

    }

    /**
     * 刷新会员信息
     */
    private void refreshMemberInfo() {

        UserSession.refreshMember(new ApiCallback<RspMemberBean>() {

            @Override
            public void onSuccess(RspMemberBean result) {

                UserSession.saveMember(result);
                CommentStatusHolder.commentDone = true;
                EventBus.getDefault().post(new VipChangedEvent());
                setResult(RESULT_OK);
                dismissLoadingDialog();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                dismissLoadingDialog();
            }

        });
    }

    // 查询订单支付结果
    private void checkPayStatus(final long orderId) {
        // Same success handling as onPaySuccess, but it asks the server for the status through
        // checkPayResult, and the result set here keeps the order as it was before the update.
        setResult(RESULT_OK, new Intent().putExtra("data", order));
        PurchaseApi.checkPayResult(orderId, new ApiCallback<RspEbClientPaySuccessBean>() {
            @Override
            public void onSuccess(RspEbClientPaySuccessBean result) {
                dismissLoadingDialog();
                if (result.result) {
                    order.setOrderStatus(1);
                    order.setStatusName("支付成功（出库中）");
                    showToast("支付成功");
                    EventBus.getDefault().post(new PaySuccessEvent().withOrderId(orderId));

                    if (order.getOrderType() == EnumType.OrderType.type_vip) {
                        refreshMemberInfo();
                        order.setStatusName("已完成（已评论）");
                    }
                    showOrder(order);
                } else {
                    showToast("支付失败");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The chosen type is read from the "address_RES_DATA" key. Only a real change updates the
        // local order and its label, and the change is sent to the server only when this screen
        // was opened from checkout.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_SELECT_PAY_TYPE:
                    Serializable payType = data.getSerializableExtra("address_RES_DATA");

                    if (payType != null && payType instanceof PayTypeEnum) {

                        PayTypeEnum newPayType = (PayTypeEnum) payType;

                        if (this.payType != newPayType) {

                            this.payType = newPayType;
                            order.setPayType(this.payType.getValue());
                            payStyleView.setText(this.payType.getText());

                            if (fromType == FROM_CHECKOUT) {
                                sendNewPayType();
                            }
                        }
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendNewPayType() {

        // Resends the order with the new payment type through prepareBuy, using the inherited
        // pageType and location; the response is not used.
        PurchaseApi.prepareBuy(pageType, location, orderId, payType.getValue(), new ApiCallback<RspBuyPrepareBean>() {
            @Override
            public void onSuccess(RspBuyPrepareBean result) {
            }
        });
    }

    private void setOrderResult() {
        setResult(RESULT_OK, new Intent().putExtra("data", order));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData; after this no events reach this screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * When the updated order has this order's id, the local copy is marked with the COMMENT status
     * and its description, then redrawn; orders with any other id are ignored.
     */
    public void onEventMainThread(OrderUpdateEvent e) {

        if (e.order != null) {

            OrderVO orderVO = (OrderVO) e.order;

            if (order.getOrderId() == orderVO.getOrderId()) {
                order.setOrderStatus(OrderStatusEnum.COMMENT.getValue());
                order.setStatusName(OrderStatusEnum.COMMENT.getDescription());
                showOrder(order);
            }
        }
    }
}
