/*
 * Turns a typed or handed-in code into a coupon of the user. exchange checks and sends the code;
 * on success it either prices the held order with the new coupon (priceOrder) or looks the coupon
 * up among the user's unused ones (findCoupon). Both paths end in exchanged, which clears the
 * field, shows the result, posts the event and, when fromOrder is set, closes the activity. The
 * exchanging flag spans this whole chain of calls and is cleared at each of its end points, so a
 * second tap is ignored until the first finishes. A failed exchange or failed pricing stops at a
 * message in resultText and posts nothing.
 */
package coupon;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.norlatia.bean.v5.CouponItem;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.solmevia.R;
import cn.solmevia.bean.req.ReqCouponListBean;
import cn.solmevia.bean.rsp.RspCouponExchangeBean;
import cn.solmevia.bean.rsp.RspMineCouponAvailableBean;
import cn.solmevia.bean.rsp.RspOrderConfirmBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import api.OrderPriceApi;
import event.CouponExchangeEvent;
import s.CouponApi;
import tab.TabPage;
import w.ApiCallback;

/**
 * "兑换" tab: exchanges a coupon code for a coupon of the user and posts a CouponExchangeEvent
 * (coupon = the new coupon, data = the RspCouponExchangeBean). From the order screen
 * (setFromOrder(true)) the order held in the request bean is first priced with the new coupon;
 * the event then carries the new prices and this screen closes, so the order takes the coupon.
 */
public class CouponExchangeFragment extends TabPage {

    /**
     * Set before the page loads. With a request bean it sends a successful exchange through
     * pricing, and with or without one it makes exchanged finish the activity.
     */
    private boolean fromOrder;
    private ReqCouponListBean requestBean;
    /** A code handed in from outside (a link), exchanged once when the page is first shown. */
    private String pendingCode;
    private boolean exchanging;

    private EditText codeEdit;
    private TextView resultText;

    public void setFromOrder(boolean fromOrder) {
        this.fromOrder = fromOrder;
    }

    /** The order (cart lines, goods total, shipping) that an exchanged coupon is priced against. */
    public void setRequestBean(ReqCouponListBean requestBean) {
        this.requestBean = requestBean;
    }

    public void setRequestContext(int pageType, String location) {
        init(pageType, location);
    }

    /**
     * Fills the field at once when the view exists. The code stays pending either way, so the next
     * loadData still exchanges it.
     */
    public void setExchangeCode(String code) {
        this.pendingCode = code;
        if (codeEdit != null) {
            codeEdit.setText(code);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shopui1_fragment_coupon_exchange, container, false);
        codeEdit = (EditText) view.findViewById(R.id.et_coupon_code);
        resultText = (TextView) view.findViewById(R.id.tv_coupon_exchange_result);
        // A code set before the view existed is only shown here; loadData is what sends it.
        if (!TextUtils.isEmpty(pendingCode)) {
            codeEdit.setText(pendingCode);
        }
        view.findViewById(R.id.tv_coupon_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange(codeEdit.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void loadData() {
        // The view (codeEdit) must exist so the outcome can be shown. The code is cleared before
        // exchange so a later loadData does not send it a second time.
        if (!TextUtils.isEmpty(pendingCode) && codeEdit != null) {
            String code = pendingCode;
            pendingCode = null;
            exchange(code);
        }
    }

    private void exchange(String code) {
        // A null code counts as empty, and surrounding blanks are trimmed off before the code is
        // checked or sent.
        final String serial = code == null ? "" : code.trim();
        // This is checked before the busy flag, so an empty field gets the prompt even while a
        // request is running.
        if (serial.length() == 0) {
            showResult("请输入优惠券兑换码");
            return;
        }
        if (exchanging) {
            return;
        }
        exchanging = true;
        CouponApi.exchange(pageType, location, serial, new ApiCallback<RspCouponExchangeBean>() {
            @Override
            public void onSuccess(RspCouponExchangeBean data) {
                // A missing body, a false result or data that fails isValidatedData all count as
                // failure; the server's msg is shown when it has one.
                if (data == null || !data.result || !data.isValidatedData()) {
                    exchanging = false;
                    showResult(data == null || TextUtils.isEmpty(data.msg) ? "兑换失败" : data.msg);
                    return;
                }
                // From the order screen without a request bean there is nothing to price, so the
                // coupon is looked up instead. exchanged still finishes the activity because
                // fromOrder is set.
                if (fromOrder && requestBean != null) {
                    priceOrder(data);
                } else {
                    findCoupon(data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                exchanging = false;
                showResult(TextUtils.isEmpty(msg) ? "兑换失败" : msg);
            }
        });
    }

    /** Prices the order with the new coupon and hands both to the order screen. */
    private void priceOrder(final RspCouponExchangeBean exchange) {
        // The cart lines are copied into a new list, and a null list becomes an empty one, so the
        // pricing call never receives null for them.
        ArrayList<ShoppingCartItem> items = requestBean.cartItems == null
                ? new ArrayList<ShoppingCartItem>() : new ArrayList<ShoppingCartItem>(requestBean.cartItems);
        OrderPriceApi.calculatePrice(pageType, location, exchange.couponId, requestBean.totalPrice,
                requestBean.shipping, items, new ApiCallback<RspOrderConfirmBean>() {
                    @Override
                    public void onSuccess(RspOrderConfirmBean price) {
                        // Cleared before either outcome, since neither branch sends another
                        // request.
                        exchanging = false;
                        if (price == null || !price.result) {
                            // The coupon is the user's now, but this order does not meet it.
                            showResult("兑换成功，该优惠券不适用于本订单");
                            return;
                        }
                        // The order's new prices overwrite the exchange bean, so the event's data
                        // carries them. exchanged also takes its fallback coupon's reduce fee from
                        // the couponReduceFee set here.
                        exchange.couponReduceFee = price.couponReduceFee;
                        exchange.payPrice = price.payPrice;
                        exchange.useCredits = price.useCredits;
                        exchange.shipping = price.shipping;
                        exchange.totalPrice = price.totalPrice;
                        exchanged(exchange);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        exchanging = false;
                        // The coupon is already exchanged, but no event is posted and the screen
                        // stays open.
                        showResult("兑换成功，价格计算失败");
                    }
                });
    }

    /** The new coupon with all its terms, from the user's unused coupons. */
    private void findCoupon(final RspCouponExchangeBean exchange) {
        CouponApi.getMyCoupons(pageType, location, CouponApi.MINE_UNUSED, new ApiCallback<RspMineCouponAvailableBean>() {
            @Override
            public void onSuccess(RspMineCouponAvailableBean mine) {
                exchanging = false;
                List<CouponItem> all = new ArrayList<>();
                CouponUsableFragment.addAll(all, mine == null ? null : mine.reduceCoupons);
                CouponUsableFragment.addAll(all, mine == null ? null : mine.cashCoupons);
                CouponItem found = null;
                // The loop does not stop at a match, so with duplicate ids the last one wins. With
                // no match, found stays null and exchanged builds a coupon from the exchange bean.
                for (CouponItem item : all) {
                    if (item.getId() == exchange.couponId) {
                        found = item;
                    }
                }
                exchanged(exchange, found);
            }

            @Override
            public void onError(int code, String msg) {
                exchanging = false;
                // A failed lookup still completes the exchange, using a coupon built from the
                // exchange bean alone.
                exchanged(exchange, null);
            }
        });
    }

    private void exchanged(RspCouponExchangeBean data) {
        exchanged(data, null);
    }

    private void exchanged(RspCouponExchangeBean data, CouponItem found) {
        CouponItem coupon = found;
        // The built coupon has only an id, a name and a reduce fee; terms such as its threshold or
        // dates stay unset.
        if (coupon == null) {
            coupon = new CouponItem();
            coupon.setId(data.couponId);
            coupon.setCouponName(data.couponName);
            coupon.setReduceFee(data.couponReduceFee);
        }
        if (codeEdit != null) {
            codeEdit.setText("");
        }
        // A null name leaves just the success prefix.
        showResult("兑换成功：" + (data.couponName == null ? "" : data.couponName));
        // The event is posted before the activity is finished. A detached fragment (getActivity()
        // null) still posts it but closes nothing.
        EventBus.getDefault().post(new CouponExchangeEvent(coupon, data));
        Activity activity = getActivity();
        if (fromOrder && activity != null) {
            // No result: the order screen keeps the coupon the event gave it.
            activity.finish();
        }
    }

    /**
     * Text for a result that arrives before the view exists is dropped.
     */
    private void showResult(String text) {
        if (resultText != null) {
            resultText.setText(text);
        }
    }
}
