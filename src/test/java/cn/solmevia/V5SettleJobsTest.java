package cn.solmevia;

import static cn.solmevia.V5ShopJobsTest.list;
import static cn.solmevia.V5ShopJobsTest.next;
import static cn.solmevia.V5ShopJobsTest.product;
import static cn.solmevia.V5ShopJobsTest.row;
import static cn.solmevia.V5ShopJobsTest.text;
import static cn.solmevia.V5ShopJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.BackendServer.seen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import api.PurchaseApi;
import cn.norlatia.service.EbUserAdressService;
import cn.solmevia.bean.rsp.RspCouponExchangeBean;
import cn.solmevia.bean.rsp.RspEbClientPaySuccessBean;
import cn.solmevia.ui.activity.pay.SelectPayTypeActivity;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.user.address.AddAddressActivity;
import cn.solmevia.ui.activity.user.address.AddressActivity;
import cn.solmevia.ui.activity.user.order.OrderDetailActivity;
import cn.solmevia.ui.activity.user.order.SelectCouponsActivity;
import cn.solmevia.ui.activity.user.order.SettleAccountActivity;

import coupon.CouponUnusableFragment;
import coupon.CouponUsableFragment;

import com.alipay.android.app.sdk.AliPay;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import s.CouponApi;
import w.ApiCallback;

/** The newer shop: order confirmation (address, pay type, coupon, credits) and payment. */
@RunWith(AppRunner.class)
public class V5SettleJobsTest {

	private static ActivityController<SettleAccountActivity> settle;

	/** The settle screen of "buy now" of the product's first SKU, as the product page opens it. */
	static SettleAccountActivity buyNow(int code) {
		ProductActivity p = product(code);
		V5ShopJobsTest.sku(p, R.id.id_product_btn_buy_now, 0);
		settle = Robolectric.buildActivity(SettleAccountActivity.class, next(p)).setup();
		return settle.get();
	}

	/** The screens start nothing within 500 ms (wall clock) of their last start (FilterActivity): a person takes a moment. */
	static void moment() {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen the settle screen starts (for a result) and builds it. */
	static <T extends Activity> T open(SettleAccountActivity s, String rowText, Class<T> screen) {
		moment();
		row(list(s), rowText).performClick();
		Intent it = shadowOf(s).getNextStartedActivity();
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	/** Hands the finished screen's result back to the settle screen, as the host does. */
	static void back(SettleAccountActivity s, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(s).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static void payType(SettleAccountActivity s, int button) {
		SelectPayTypeActivity pt = open(s, "支付方式", SelectPayTypeActivity.class);
		pt.findViewById(button).performClick();
		back(s, pt);
	}

	/** Pays and returns the order the settle screen then shows. */
	static long pay(SettleAccountActivity s) {
		int orders = seen(5223);
		moment();
		s.findViewById(R.id.tvPayIM).performClick();
		Intent detail = next(s);
		assertEquals(orders + 1, seen(5223));
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(s.isFinishing());
		// the host ends the finished screen (it stops listening for pay results)
		settle.pause().stop().destroy();
		return detail.getLongExtra("order", 0);
	}

	/** Whether the server holds the order as paid (5226, the program's own query). */
	static boolean paid(long order) {
		Boolean[] r = new Boolean[1];
		PurchaseApi.checkPayResult(order, new ApiCallback<RspEbClientPaySuccessBean>() {
			@Override
			public void onSuccess(RspEbClientPaySuccessBean b) {
				r[0] = b.result;
			}
		});
		assertTrue(Host.runUntil(() -> r[0] != null, 10000));
		return r[0];
	}

	static void userWithAddress() {
		OrderJobsTest.newUser();
		EbUserAdressService.addAddress("李四", "幸福路1号", "100000", "13900000000", "朝阳区", "北京市", "北京");
	}

	@Test
	public void settleTakesANewAddressPayTypeExchangedCouponAndCreditsThenCreatesAnUnpaidOrder() {
		OrderJobsTest.newUser();
		SettleAccountActivity s = buyNow(1001);
		row(list(s), "请添加收货地址");
		s.findViewById(R.id.tvPayIM).performClick();
		assertEquals("请完善收货地址", toast());

		// no address yet: the address row opens the new address screen with its area picker
		AddAddressActivity add = open(s, "请添加收货地址", AddAddressActivity.class);
		((EditText) add.findViewById(R.id.et_my_address_name)).setText("张三");
		((EditText) add.findViewById(R.id.et_my_address_phone)).setText("13800138000");
		((EditText) add.findViewById(R.id.et_my_address_detail)).setText("某路1号");
		add.findViewById(R.id.tv_show_select_address).performClick();
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnSure)).performClick();
		add.findViewById(R.id.menu_text).performClick();
		assertTrue(Host.runUntil(add::isFinishing, 10000));
		back(s, add);
		assertTrue(Host.runUntil(() -> { V5ShopJobsTest.layout(list(s)); return Host.shows(list(s), "收货人：张三  13800138000"); }, 10000));
		row(list(s), "北京 北京 东城区 某路1号");

		payType(s, R.id.id_pay_type_select_pop_btn_alipay);
		row(list(s), "支付宝支付 >");

		// the coupon screen: a wrong code is refused, a right one gives the coupon and the new price
		SelectCouponsActivity sc = open(s, "优惠券", SelectCouponsActivity.class);
		((ViewPager) sc.findViewById(R.id.pager)).setCurrentItem(2);
		Host.run(300);
		((EditText) sc.findViewById(R.id.et_coupon_code)).setText("NOPE");
		sc.findViewById(R.id.tv_coupon_exchange).performClick();
		assertTrue(Host.runUntil(() -> text(sc, R.id.tv_coupon_exchange_result).equals("兑换码无效"), 10000));
		((EditText) sc.findViewById(R.id.et_coupon_code)).setText("IKAN20");
		sc.findViewById(R.id.tv_coupon_exchange).performClick();
		assertTrue(Host.runUntil(sc::isFinishing, 10000));
		row(list(s), "满99减20元券 >");
		assertEquals("实付金额：¥79.00", text(s, R.id.tvMoney));

		// 100 credits of the new user: 50 of them take 0.50 off
		((EditText) row(list(s), "积分").findViewById(R.id.et_settle_credits)).setText("50");
		assertEquals("实付金额：¥78.50", text(s, R.id.tvMoney));

		// the Alipay stand-in answers "not paid": the order stays unpaid on the server
		long order = pay(s);
		assertTrue(Host.runUntil(() -> "支付失败".equals(toast()), 5000));
		assertFalse(paid(order));
	}

	@Test
	public void anEmptyAddressListSaysSoAndItsAddButtonOpensTheNewAddressScreen() {
		OrderJobsTest.newUser();
		AddressActivity a = Robolectric.buildActivity(AddressActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> Host.shows(a, "暂无收货地址"), 5000));
		assertTrue(Host.shows(a.findViewById(R.id.tv_add_address), "新增收货地址"));
		moment();
		a.findViewById(R.id.tv_add_address).performClick();
		assertEquals(AddAddressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alipayPaidMakesTheOrderPaid() {
		userWithAddress();
		SettleAccountActivity s = buyNow(2001);
		row(list(s), "收货人：李四  13900000000");
		payType(s, R.id.id_pay_type_select_pop_btn_alipay);
		int notified = seen(5225);
		AliPay.setNextResultStatus(9000);
		long order = pay(s);
		assertEquals(notified + 1, seen(5225));
		assertTrue(paid(order));
	}

	@Test
	public void wechatPayCancelledLeavesTheOrderUnpaidAndPaidMakesItPaid() {
		userWithAddress();
		SettleAccountActivity s = buyNow(2001);
		payType(s, R.id.id_pay_type_select_pop_btn_weixin);
		row(list(s), "微信支付 >");
		int notified = seen(5225);
		long unpaid = pay(s);
		assertEquals("支付取消", toast());
		assertEquals(seen(5225), notified);
		assertFalse(paid(unpaid));

		SettleAccountActivity again = buyNow(2001);
		payType(again, R.id.id_pay_type_select_pop_btn_weixin);
		WXAPIFactory.setNextPayResult(0);
		long order = pay(again);
		assertTrue(paid(order));
		assertFalse(paid(unpaid));
	}

	@Test
	public void exchangedCouponsSplitIntoUsableAndUnusableAndTheChosenOneGetsTheServersPrice() {
		OrderJobsTest.newUser();
		// the user's coupons, exchanged as the coupon screens do: 99 of goods meet the first only
		for (String code : new String[] {"IKAN20", "BIG50"}) {
			Boolean[] done = new Boolean[1];
			CouponApi.exchange(20, "", code, new ApiCallback<RspCouponExchangeBean>() {
				@Override
				public void onSuccess(RspCouponExchangeBean b) {
					done[0] = b.result;
				}
			});
			assertTrue(Host.runUntil(() -> done[0] != null, 10000));
			assertTrue(done[0]);
		}
		SettleAccountActivity s = buyNow(1001);
		assertEquals("实付金额：¥99.00", text(s, R.id.tvMoney));
		SelectCouponsActivity sc = open(s, "优惠券", SelectCouponsActivity.class);
		((ViewPager) sc.findViewById(R.id.pager)).setCurrentItem(1);
		RecyclerView usable = coupons(sc, CouponUsableFragment.class, "满99减20元券");
		RecyclerView unusable = coupons(sc, CouponUnusableFragment.class, "满200减50元券");
		assertFalse(Host.shows(usable, "满200减50元券"));
		assertFalse(Host.shows(unusable, "满99减20元券"));

		int prices = seen(5222);
		row(usable, "满99减20元券").performClick();
		sc.findViewById(R.id.tvConfirm).performClick();
		back(s, sc);
		assertTrue(Host.runUntil(() -> seen(5222) == prices + 1, 10000));
		assertTrue(Host.runUntil(() -> "实付金额：¥79.00".equals(text(s, R.id.tvMoney)), 10000));
		row(list(s), "满99减20元券 >");
	}

	/** The coupon list of the tab's fragment, once it shows the coupon. */
	static RecyclerView coupons(SelectCouponsActivity sc, Class<?> tab, String shown) {
		for (android.support.v4.app.Fragment f : sc.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.rv_coupons);
				assertTrue(Host.runUntil(() -> { V5ShopJobsTest.layout(rv); return Host.shows(rv, shown); }, 10000));
				return rv;
			}
		}
		throw new AssertionError("no tab " + tab);
	}
}
