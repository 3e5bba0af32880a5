package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.norlatia.service.EbOrderService;
import cn.norlatia.service.EbUserAdressService;
import cn.norlatia.service.MemberService;
import cn.norlatia.service.UserService;

import com.alipay.android.app.sdk.AliPay;
import com.renvitro.activity.EbOrderConfirmActivity;
import com.renvitro.activity.EbOrderListActivity;
import com.renvitro.activity.EbOrderWaitingForPay;
import com.renvitro.activity.EbProductDetailActivity;
import com.renvitro.activity.MyVipActivity;
import com.renvitro.service.server.bean.ReqRegistBean;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.BackendServer;

/** Order confirm, order detail and payment, the order list, the VIP purchase. */
@RunWith(AppRunner.class)
public class OrderJobsTest {

	private static int users = 0;

	/** A new account, registered and logged in through the program's UserService. */
	static void newUser() {
		ReqRegistBean r = new ReqRegistBean();
		r.account = "order" + System.nanoTime() % 100000000 + (users++);
		r.password = "e10adc3949ba59abbe56e057f20f883e";
		r.password2 = r.password;
		r.email = r.account + "@mail.example";
		assertTrue(UserService.register(r).isSuccess());
		assertTrue(UserService.getUserInfo().isLogin());
	}

	/** The buy intent of the product screen after choosing its only size and colour. */
	static Intent buy(int code, String... sku) {
		EbProductDetailActivity d = Robolectric.buildActivity(EbProductDetailActivity.class,
				new Intent().putExtra("productCode", code)).setup().get();
		assertTrue(Host.runUntil(() -> Host.shows(d, "商品编号：" + code), 10000));
		d.findViewById(R.id.btnBuy).performClick();
		return shadowOf(d).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> c, Intent it, String text) {
		T a = Robolectric.buildActivity(c, it).setup().get();
		assertTrue(Host.screen(a), Host.runUntil(() -> Host.shows(a, text), 10000));
		return a;
	}

	@Test
	public void confirmOrderThenPayUnpaidThenPaidAndListIt() {
		newUser();
		EbUserAdressService.addAddress("张三", "幸福路1号", "100000", "13800000000", "朝阳区", "北京市", "北京");
		// the first address on the server, shipping, credits offer (8% of 65.00 = 520 credits)
		EbOrderConfirmActivity confirm = start(EbOrderConfirmActivity.class, buy(2002), "收货人：张三");
		assertTrue(Host.shows(confirm, "北京北京市朝阳区幸福路1号"));
		assertTrue(Host.shows(confirm, "￥6.00元"));
		assertTrue(Host.shows(confirm, "是否使用520积分"));
		assertTrue(Host.shows(confirm, "￥71.00元"));
		// a new user holds 100 credits: the discount is refused and the total stays
		confirm.findViewById(R.id.switchCredits).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(confirm.findViewById(R.id.switchCredits).isSelected());
		int orders = BackendServer.seen(4016);
		confirm.findViewById(R.id.btnPay).performClick();
		assertTrue(Host.runUntil(() -> BackendServer.seen(4016) == orders + 1, 10000));
		Host.run(300);
		Intent it = shadowOf(confirm).getNextStartedActivity();
		assertEquals(EbOrderWaitingForPay.class.getName(), it.getComponent().getClassName());
		long orderId = it.getLongExtra("orderId", 0);

		EbOrderWaitingForPay pay = start(EbOrderWaitingForPay.class, it, "待支付订单");
		assertTrue(Host.shows(pay, "实付价：￥ 71.00"));
		assertTrue(Host.shows(pay, "颜色：粉紫"));
		// Alipay answers unpaid: the order stays unpaid here and on the server
		int pays = BackendServer.seen(4020);
		int paid = BackendServer.seen(4025);
		pay.findViewById(R.id.btnPay).performClick();
		assertTrue(Host.runUntil(() -> BackendServer.seen(4020) == pays + 1, 10000));
		Host.run(1000);
		assertEquals(paid, BackendServer.seen(4025));
		assertTrue(Host.shows(pay, "待支付订单"));
		assertEquals(0, EbOrderService.getOrderDetail(orderId).ebOrderInfoBean.status);
		// paid: 4025 marks it paid, the screen offers the share for credits
		AliPay.setNextResultStatus(9000);
		pay.findViewById(R.id.btnPay).performClick();
		assertTrue(Host.runUntil(() -> Host.shows(pay, "已支付"), 10000));
		assertTrue(BackendServer.seen(4025) > paid);
		assertEquals(1, EbOrderService.getOrderDetail(orderId).ebOrderInfoBean.status);
		assertTrue(Host.shows(pay, "分享给好友还可获得10积分"));
		pay.findViewById(R.id.btnPay).performClick();
		assertTrue(Host.runUntil(() -> Host.shows(pay, "获得10积分"), 10000));

		// a seckill order (4024) has no credits offer and is left unpaid
		EbOrderConfirmActivity seckill = start(EbOrderConfirmActivity.class, buy(1009), "收货人：张三");
		assertFalse(seckill.findViewById(R.id.creditsAbleLayout).isShown());
		int seckills = BackendServer.seen(4024);
		seckill.findViewById(R.id.btnPay).performClick();
		assertTrue(Host.runUntil(() -> BackendServer.seen(4024) == seckills + 1, 10000));
		Host.run(300);
		long seckillId = shadowOf(seckill).getNextStartedActivity().getLongExtra("orderId", 0);
		assertTrue(seckillId > orderId);

		// the list: newest first, the unpaid one counts down its 30 minutes
		EbOrderListActivity list = start(EbOrderListActivity.class, new Intent(), "订单号：" + orderId);
		assertTrue(Host.shows(list, "已支付"));
		assertTrue(Host.shows(list, "待支付"));
		assertTrue(Host.shows(list, "分钟"));
		// the 30 minutes run out: the unpaid row turns cancelled
		for (int second = 0; second < 1801; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertFalse(Host.shows(list, "分钟"));
		assertTrue(Host.shows(list, "取消"));
		ListView lv = (ListView) list.findViewById(R.id.orderListLV);
		lv.getChildAt(0).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(seckillId, open.getLongExtra("orderId", 0));
		// the seckill order's row, reused for the order below it, shows that one's colour
		assertTrue(Host.shows(lv.getAdapter().getView(1, lv.getChildAt(0), lv), "颜色：粉紫"));
	}

	@Test
	public void vipPurchaseLeavesMembershipUntilPaid() {
		newUser();
		MyVipActivity vip = start(MyVipActivity.class, new Intent(), "￥15/一个月");
		assertTrue(Host.shows(vip, "￥138/"));
		int vipOrders = BackendServer.seen(4042);
		vip.findViewById(R.id.btnVipCharge3).performClick();
		assertTrue(Host.runUntil(() -> BackendServer.seen(4042) == vipOrders + 1, 10000));
		Host.run(1000);
		assertEquals(0, MemberService.checkMember().memberType);
		assertFalse(UserService.getUserInfo().isMember());
	}
}
