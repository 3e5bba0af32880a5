/*
 * Drives the shop screens under Robolectric against the stub backend: the toy tab's banner pager
 * and zone list, a zone's product rows with the seckill header and its ticking countdown, and the
 * product detail with its SKU dialog, web tabs, share credits and buy flow. Each test builds
 * activities with Robolectric.buildActivity(...).setup() and polls Host.runUntil until the screen
 * shows what the backend answered. Request counts from BackendServer.seen(code), taken before and
 * after an action, prove that exactly one request was sent whatever earlier tests did. The detail
 * test logs in and waits for CreditPolicyConstans.list to fill before it opens a product.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.UserService;

import com.renvitro.activity.EbActivityActivity;
import com.renvitro.activity.EbActivityListActivity;
import com.renvitro.activity.EbOrderConfirmActivity;
import com.renvitro.activity.EbProductDetailActivity;
import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.bean.EbSkuInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The toy tab (banner, zones), a zone's products with the seckill header, the product detail. */
@RunWith(AppRunner.class)
public class ShopJobsTest {

	/**
	 * Opens the detail screen for a product code with the given params extra. It returns only once
	 * the screen shows the product-number line for that code, so callers can read prices and views
	 * at once; if that line does not appear within the 10000 limit, the test fails.
	 */
	private static EbProductDetailActivity product(int code, String params) {
		EbProductDetailActivity d = Robolectric.buildActivity(EbProductDetailActivity.class,
				new Intent().putExtra("productCode", code).putExtra("params", params)).setup().get();
		assertTrue(Host.runUntil(() -> Host.shows(d, "商品编号：" + code), 10000));
		return d;
	}

	/**
	 * Clicks the button in a selector group whose label equals text exactly. flow is a view id
	 * inside the dialog whose children must all be Buttons, or the cast fails. With no match it
	 * throws an AssertionError naming the label, so a renamed option fails loudly instead of
	 * silently picking nothing.
	 */
	private static void pick(Dialog dialog, int flow, String text) {
		ViewGroup g = (ViewGroup) dialog.findViewById(flow);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (((Button) g.getChildAt(i)).getText().toString().equals(text)) {
				g.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void toyTabShowsBannerAndZonesThenZoneShowsProductsAndSeckillCountdown() {
		// Snapshot of the banner request count (4001), so the check after loading can demand
		// exactly one more request.
		int banners = BackendServer.seen(4001);
		EbActivityListActivity tab = Robolectric.buildActivity(EbActivityListActivity.class).setup().get();
		ListView zones = (ListView) tab.findViewById(R.id.ebActivityList);
		// The zone list fills asynchronously; three rows is the number of zones the stub backend
		// returns.
		assertTrue(Host.runUntil(() -> zones.getAdapter().getCount() == 3, 10000));
		assertEquals(banners + 1, BackendServer.seen(4001));
		// the three toy banners (ITOY) as pages, with a dot each
		ViewGroup pager = (ViewGroup) ((FrameLayout) tab.findViewById(R.id.layoutScrollImage)).getChildAt(0);
		assertEquals(3, pager.getChildCount());
		assertEquals(3, ((ViewGroup) tab.findViewById(R.id.layoutDot)).getChildCount());
		assertTrue(Host.shows(tab, "7.5折起"));

		// Clicking the second row (position 1) must start EbActivityActivity. Robolectric only
		// records started activities, so the intent is taken from the shadow and the zone screen
		// is built by hand from it.
		shadowOf(zones).performItemClick(1);
		Intent it = shadowOf(tab).getNextStartedActivity();
		assertEquals(EbActivityActivity.class.getName(), it.getComponent().getClassName());
		EbActivityActivity zone = Robolectric.buildActivity(EbActivityActivity.class, it).setup().get();
		assertTrue(Host.runUntil(() -> Host.shows(zone, "星星公主安抚玩偶"), 10000));
		TextView name = (TextView) zone.findViewById(R.id.txtEbActivityName);
		assertEquals("毛绒玩偶专区", name.getText().toString());
		// two products side by side under the header of the seckill that starts in two hours
		assertEquals("小熊乐乐毛绒公仔", ((TextView) zone.findViewById(R.id.txtEbProductName_left)).getText().toString());
		assertEquals("巨型海豚抱枕(秒杀)", ((TextView) zone.findViewById(R.id.txtSkillProductName)).getText().toString());
		TextView countDown = (TextView) zone.findViewById(R.id.txtSkillProductCountDown);
		// The countdown text is set after loading, so the test waits for it to match. The seckill
		// starts in about two hours, so the hours read 1, followed by minutes and seconds.
		assertTrue(Host.runUntil(() -> countDown.getText().toString().matches("距49.00元秒杀开始还有\\s*1时.*分.*秒"), 3000));
		// Comparing the text before and after Host.run(2000) shows that the countdown ticks rather
		// than staying fixed.
		String before = countDown.getText().toString();
		Host.run(2000);
		assertFalse(before.equals(countDown.getText().toString()));
	}

	@Test
	public void productDetailShowsPricesSkuDialogWebTabsSharesAndBuys() throws Exception {
		// Logs in as demo and waits for the credit policy list before the product opens, so the
		// detail screen sees a session and a filled policy list.
		assertTrue(UserService.login("demo", "e10adc3949ba59abbe56e057f20f883e").isSuccess());
		Host.runUntil(() -> !CreditPolicyConstans.list.isEmpty(), 10000);
		int pushLogs = BackendServer.seen(1620);
		EbProductDetailActivity d = product(1001, "4");
		assertTrue(Host.shows(d, "会员价￥99.00 / VIP价￥89.00"));
		assertTrue(Host.shows(d, "市场价￥129.00"));
		assertTrue(Host.shows(d, "积分可抵10%"));
		assertEquals(3, ((ViewGroup) d.findViewById(R.id.layoutDot)).getChildCount());
		// opened from a push: the open is logged (1620)
		assertTrue(Host.runUntil(() -> BackendServer.seen(1620) == pushLogs + 1, 5000));

		// buying before choosing the colour and size is refused
		d.findViewById(R.id.btnBuy).performClick();
		assertEquals("请选择颜色和款型", ShadowToast.getTextOfLatestToast());

		d.findViewById(R.id.btnSelectSize).performClick();
		// The SKU dialog is the latest dialog shown after tapping the size button; its confirm
		// label follows the stock of the chosen colour and size.
		Dialog sku = ShadowDialog.getLatestDialog();
		Button confirm = (Button) sku.findViewById(R.id.btnConfirm);
		pick(sku, R.id.rgColorSelectors, "粉色");
		pick(sku, R.id.rgSizeSelectors, "240粒");
		// Pink with 240 is out of stock in the stub data, so the confirm button reads as out of
		// stock; switching the size to 120 restores the confirm label.
		assertEquals("缺货", confirm.getText().toString());
		pick(sku, R.id.rgSizeSelectors, "120粒");
		assertEquals("确认", confirm.getText().toString());
		// Confirming closes the dialog after a short run and writes the chosen colour and size
		// back onto the size button.
		confirm.performClick();
		Host.run(200);
		assertFalse(sku.isShowing());
		assertEquals("颜色：粉色、款型：120粒", ((Button) d.findViewById(R.id.btnSelectSize)).getText().toString());

		// the params tab shows the second page, each page has its own address
		d.findViewById(R.id.btnProductParams).performClick();
		ViewPager pages = (ViewPager) d.findViewById(R.id.viewPage);
		// Page index 1 is the params page; index 0 is the detail page checked below.
		assertEquals(1, pages.getCurrentItem());
		assertTrue(d.findViewById(R.id.btnProductParams).isSelected());
		WebView params = (WebView) ((ViewGroup) pages).getChildAt(1);
		assertTrue(shadowOf(params).getLastLoadedUrl().contains("productParam.action?productId=1001"));
		// a detail page under 100 px high is loaded once more, then the pager takes its height
		WebView detail = (WebView) pages.getChildAt(0);
		int reloads = shadowOf(detail).getReloadInvocations();
		// onPageFinished is called twice to show the reload happens only once: the first call
		// reloads, and the second lets the pager take the reported height, which is 0 in this run.
		shadowOf(detail).getWebViewClient().onPageFinished(detail, null);
		shadowOf(detail).getWebViewClient().onPageFinished(detail, null);
		assertEquals(reloads + 1, shadowOf(detail).getReloadInvocations());
		assertEquals(0, pages.getLayoutParams().height);

		// Sharing sends one credit-add request (4039), and the credits line then shows the five
		// points earned.
		int adds = BackendServer.seen(4039);
		d.findViewById(R.id.btnShare).performClick();
		TextView credits = (TextView) d.findViewById(R.id.txtCredits);
		assertTrue(Host.runUntil(() -> "获得5积分".equals(credits.getText().toString()), 10000));
		assertEquals(adds + 1, BackendServer.seen(4039));

		// With a SKU chosen, buying starts order confirmation carrying the chosen SKU (code 10012)
		// and activityId 1.
		d.findViewById(R.id.btnBuy).performClick();
		Intent buy = shadowOf(d).getNextStartedActivity();
		assertEquals(EbOrderConfirmActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(10012, ((EbSkuInfoBean) buy.getSerializableExtra("sku")).getSkuCode());
		assertEquals(1, buy.getIntExtra("activityId", 0));
	}

	@Test
	public void seckillProductShowsStockOrCountdownAndBuysOnlyWhenRunning() {
		// Product 1009 has a running seckill: the screen shows the remaining stock and hides the
		// size selector, and buying goes straight to order confirmation with the seckill attached
		// to the product.
		EbProductDetailActivity running = product(1009, null);
		assertTrue(Host.screen(running).matches("(?s).*剩余\\s*\\d+件.*"));
		assertFalse(running.findViewById(R.id.btnSelectSize).isShown());
		running.findViewById(R.id.btnBuy).performClick();
		Intent buy = shadowOf(running).getNextStartedActivity();
		assertNotNull(((EbProductInfoBean) buy.getSerializableExtra("product")).getEbSecKill());

		// Product 2009's seckill has not begun, so its countdown runs and a buy tap only raises
		// the wait toast.
		EbProductDetailActivity coming = product(2009, null);
		TextView countDown = (TextView) coming.findViewById(R.id.txtSkillProductCountDown);
		assertTrue(Host.runUntil(() -> countDown.getText().toString().contains("秒杀开始还有"), 3000));
		coming.findViewById(R.id.btnBuy).performClick();
		assertEquals("对不起，抢购还没开始请耐心等待", ShadowToast.getTextOfLatestToast());

		// the zone's header of the running seckill shows what is left
		EbActivityActivity zone = Robolectric.buildActivity(EbActivityActivity.class, new Intent().putExtra("ebActivityId", 1)).setup().get();
		// The zone opened directly by ebActivityId 1 must show the remaining-stock line once it
		// has loaded.
		assertTrue(Host.runUntil(() -> Host.screen(zone).matches("(?s).*剩余\\s*\\d+件.*"), 10000));
	}
}
