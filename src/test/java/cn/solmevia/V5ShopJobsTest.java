/*
 * Drives the product page, its SKU popup and the shopping cart through Robolectric against a stub
 * backend. Each step is judged by the text on screen and by the stub server's per-request counts
 * from seen(). The helpers build on each other: product() opens a page and waits for its name,
 * sku() works the popup that the page's buttons open, and addToCart() joins the two and waits for
 * the server count to rise. Tests that need a signed-in shopper call OrderJobsTest.newUser() or
 * AccountJobsTest.login() first. The list helpers lay a RecyclerView out before reading its rows.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.BackendServer.seen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norlatia.service.UserService;
import cn.solmevia.ui.activity.photo.ScanPicActivity;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.user.order.SettleAccountActivity;
import cn.solmevia.ui.activity.user.order.ShoppingCartActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import q.ShareManager;

/** The newer shop: product page, SKU popup, cart. Settle and payment: V5SettleJobsTest. */
@RunWith(AppRunner.class)
public class V5ShopJobsTest {

	static ProductActivity product(int code) {
		ProductActivity p = Robolectric.buildActivity(ProductActivity.class, new Intent().putExtra("productCode", code)).setup().get();
		// The page fills its name asynchronously, so an empty name means the product has not
		// loaded yet; the test fails if it is still empty after 10 seconds.
		assertTrue(Host.runUntil(() -> !text(p, R.id.id_product_name).isEmpty(), 10000));
		return p;
	}

	/** Clicks the product's button (add to cart / buy now), taps + in the SKU popup, confirms. */
	static void sku(ProductActivity p, int button, int plus) {
		p.findViewById(button).performClick();
		// The popup opened by the click is the latest one the application shadow recorded, so this
		// must run right after the click and before any other popup appears.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup starts at an amount of one, so each tap adds one to it: plus 2 gives 3, as the
		// selector text "数量：3" checks later.
		for (int i = 0; i < plus; i++) {
			pop.findViewById(R.id.tv_sku_plus).performClick();
		}
		pop.findViewById(R.id.tv_sku_confirm).performClick();
	}

	/** Puts the product's first SKU into the cart through its page. */
	static void addToCart(int code, int amount) {
		// The count is read before the clicks so the wait below can tell that exactly one more
		// 5201 request arrived; amount 2 becomes a single tap on +.
		int adds = seen(5201);
		sku(product(code), R.id.id_product_btn_add_cart, amount - 1);
		assertTrue(Host.runUntil(() -> seen(5201) == adds + 1, 10000));
		// Lets the page finish handling the server's answer before the caller opens another
		// screen.
		Host.run(300);
	}

	/**
	 * A RecyclerView only creates child views for rows that fit its height, so the tall 720 by
	 * 5000 pixel box keeps every row of these short lists on screen where getChildAt can reach it.
	 */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 720, 5000);
	}

	/** The row of the list that shows the text (laid out first). */
	static View row(RecyclerView rv, String text) {
		// Only attached children are searched; if the text is not on any laid-out row, the
		// AssertionError below names it.
		layout(rv);
		for (int i = 0; i < rv.getChildCount(); i++) {
			if (Host.shows(rv.getChildAt(i), text)) {
				return rv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	static Intent next(Activity a) {
		// A lambda can only capture effectively final locals, so the one-element array carries the
		// found intent out of the polling condition.
		Intent[] it = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call consumes one started
		// screen; the poll gives the page up to 30 seconds to start it.
		Host.runUntil(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null, 30000);
		assertNotNull(it[0]);
		return it[0];
	}

	static ShoppingCartActivity cart() {
		ShoppingCartActivity c = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		RecyclerView rv = (RecyclerView) c.findViewById(R.id.recyclerView);
		// The title gains its "购物车(" prefix with the count once the cart has loaded, which is the
		// signal that the list is ready.
		assertTrue(Host.runUntil(() -> text(c, R.id.tv_toolbar_title).startsWith("购物车("), 10000));
		// An empty or refused cart may leave the list without an adapter, and only a list with an
		// adapter gets laid out here.
		if (rv.getAdapter() != null) {
			layout(rv);
		}
		return c;
	}

	static RecyclerView list(Activity a) {
		return (RecyclerView) a.findViewById(R.id.recyclerView);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Confirms the newest dialog, as the delete and clear flows in the cart need.
	 */
	static void positive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void productShowsImagesPricesPromotionsAndTabsAndAnImageOpensFullScreen() {
		// Product 1001 has three images, a promotion and a price shown both in the VIP and the
		// plain variant.
		ProductActivity p = product(1001);
		assertEquals("百变积木桶(120粒)", text(p, R.id.id_product_name));
		assertEquals("¥99.00", text(p, R.id.id_product_vprice));
		assertEquals("¥89.00", text(p, R.id.id_product_svprice));
		assertEquals("市场价格 ¥129.00", text(p, R.id.id_product_price));
		assertTrue(Host.shows(p.findViewById(R.id.llPromotionItems), "1、 满150元送泡泡机"));
		// The indicator holds one dot per image, and the first is selected while the first image
		// shows.
		ViewGroup dots = (ViewGroup) p.findViewById(R.id.id_product_images_indicator);
		assertEquals(3, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		// the detail, comment and guarantee tabs, the indicator switches the page
		View pages = p.findViewById(R.id.id_stickynavlayout_viewpager);
		assertTrue(Host.shows(pages, "大颗粒积木"));
		assertTrue(Host.shows(pages, "共0条评论"));
		((ViewGroup) p.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(2).performClick();
		// A click on the third indicator tab moves the pager to index 2.
		assertEquals(2, ((android.support.v4.view.ViewPager) pages).getCurrentItem());

		// a tap on the shown image opens the images full screen at that image
		View root = p.findViewById(R.id.id_main_layout);
		// The pager's children only get their positions after layout, and the loop below needs
		// those positions.
		layout(root);
		ViewGroup images = (ViewGroup) p.findViewById(R.id.id_product_images);
		for (int i = 0; i < images.getChildCount(); i++) {
			// The child whose left edge equals the pager's scroll offset is the image now in view;
			// only that one is clicked.
			if (images.getChildAt(i).getLeft() == images.getScrollX()) {
				images.getChildAt(i).performClick();
			}
		}
		Intent it = next(p);
		assertEquals(ScanPicActivity.class.getName(), it.getComponent().getClassName());
		ScanPicActivity scan = Robolectric.buildActivity(ScanPicActivity.class, it).setup().get();
		Host.run(300);
		// The full-screen viewer opens at the tapped image, the first of three, hence "1/3".
		assertEquals("1/3", text(scan, R.id.tv_scan_state));

		// a product without stock offers no buttons
		ProductActivity none = product(1003);
		assertTrue(none.findViewById(R.id.id_product_oos).isShown());
		assertFalse(none.findViewById(R.id.id_product_btn_layout).isShown());
	}

	@Test
	public void collectingNeedsALoginThenCollectsAndUncollectsAndSharingAwardsCredits() {
		// Logged out, the collect button opens the login screen and sends nothing, so the 5240
		// count stays where it was.
		UserService.logout();
		int adds = seen(5240);
		ProductActivity out = product(1002);
		out.findViewById(R.id.id_product_collection).performClick();
		assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
		assertEquals(adds, seen(5240));

		OrderJobsTest.newUser();
		ProductActivity p = product(1002);
		// After signing in the same button sends one request that raises the 5240 count.
		p.findViewById(R.id.id_product_collection).performClick();
		assertTrue(Host.runUntil(() -> seen(5240) == adds + 1, 10000));
		// the server holds it: a new page of the product shows the red heart
		ProductActivity again = product(1002);
		// heart() reads which drawable resource the button shows, so the page built afresh proves
		// the state came from the server.
		assertEquals(R.mipmap.ic_heart_red_38px, heart(again));
		int removes = seen(5241);
		again.findViewById(R.id.id_product_collection).performClick();
		assertTrue(Host.runUntil(() -> seen(5241) == removes + 1, 10000));
		assertEquals(R.mipmap.ic_heart_white_38px, heart(product(1002)));

		int awards = seen(4039);
		// The share button opens a chooser dialog; item 0 is picked, the share manager records the
		// product URL built from PRODUCT_URL and the code, and one 4039 request follows.
		p.findViewById(R.id.id_btn_share).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(0);
		assertEquals(ShareManager.PRODUCT_URL + 1002, ShareManager.getInstance().getLastShare().content.getUrl());
		assertTrue(Host.runUntil(() -> seen(4039) == awards + 1, 10000));
	}

	static int heart(ProductActivity p) {
		// The Robolectric drawable shadow remembers the resource id a drawable was created from,
		// which tells the red heart from the white one.
		return shadowOf(((ImageView) p.findViewById(R.id.id_product_collection)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void skuPopupPutsTheChosenAmountIntoTheCartAndBuyNowOpensTheConfirmedOrder() {
		UserService.logout();
		ProductActivity out = product(1001);
		// Buy-now with no one signed in leads to the login screen before any order is made.
		sku(out, R.id.id_product_btn_buy_now, 0);
		assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
		// a guest's cart: the member request is refused, and the loading ends
		ShoppingCartActivity guest = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		// The guest cart removes its loading view once the server refuses, and a null lookup here
		// shows that it has gone.
		assertTrue(Host.runUntil(() -> guest.findViewById(R.id.iv_loading) == null, 10000));

		OrderJobsTest.newUser();
		ProductActivity p = product(1001);
		int adds = seen(5201);
		// Two taps on + give an amount of 3; the page's selector text then echoes the chosen model
		// and amount.
		sku(p, R.id.id_product_btn_add_cart, 2);
		assertEquals("已选择型号：彩色120粒、数量：3", text(p, R.id.id_product_sku_selector_txt));
		assertTrue(Host.runUntil(() -> seen(5201) == adds + 1, 10000));
		ShoppingCartActivity c = cart();
		View line = row(list(c), "百变积木桶");
		assertEquals("3", ((TextView) line.findViewById(R.id.tv_cart_item_amount)).getText().toString());

		// One tap gives an amount of 2, so the settle screen shows x2 and pays 2 × ¥99.00 =
		// ¥198.00, the price that product() showed for 1001.
		sku(p, R.id.id_product_btn_buy_now, 1);
		Intent it = next(p);
		assertEquals(SettleAccountActivity.class.getName(), it.getComponent().getClassName());
		SettleAccountActivity s = Robolectric.buildActivity(SettleAccountActivity.class, it).setup().get();
		assertTrue(Host.shows(row(list(s), "百变积木桶"), "x2"));
		assertEquals("实付金额：¥198.00", text(s, R.id.tvMoney));
	}

	@Test
	public void cartChecksAndAmountsChangeTheTotalsAndTheServerCart() {
		OrderJobsTest.newUser();
		addToCart(1001, 2);
		addToCart(1002, 1);
		addToCart(2002, 1);
		ShoppingCartActivity c = cart();
		// Three lines are added with amounts 2, 1 and 1; the total includes the promotion, the
		// gift row and the VIP offer row that the next three lookups require.
		assertEquals("总计:¥422.00", text(c, R.id.tvPriceTotal));
		row(list(c), "积木满150送泡泡机");
		row(list(c), "[赠品] 泡泡机");
		row(list(c), "开通VIP会员");

		int checks = seen(5206);
		// Unchecking a line changes the total at once on the device, while the server is told
		// through a 5206 request.
		row(list(c), "磁力片").findViewById(R.id.cb_cart_item).performClick();
		assertEquals("总计:¥263.00", text(c, R.id.tvPriceTotal));
		assertTrue(Host.runUntil(() -> seen(5206) == checks + 1, 10000));
		// one more doll reaches 100: the promotion takes 15 off
		int plus = seen(5202);
		// The plus sends a 5202 request, and the total is only redrawn after its answer, hence the
		// wait and the extra 300 ms.
		row(list(c), "星星公主").findViewById(R.id.tv_cart_item_plus).performClick();
		assertTrue(Host.runUntil(() -> seen(5202) == plus + 1, 10000));
		Host.run(300);
		assertEquals("总计:¥313.00", text(c, R.id.tvPriceTotal));
		assertEquals("已优惠:¥15.00", text(c, R.id.tvPriceReduce));
		// 磁力片 is at amount 1, and minus refuses to go below one with a toast.
		row(list(c), "磁力片").findViewById(R.id.tv_cart_item_minus).performClick();
		assertEquals("至少选择一件", toast());

		// the server kept both: a new cart screen shows the same
		ShoppingCartActivity again = cart();
		assertEquals("总计:¥313.00", text(again, R.id.tvPriceTotal));
		assertEquals("2", ((TextView) row(list(again), "星星公主").findViewById(R.id.tv_cart_item_amount)).getText().toString());

		// a VIP pays the VIP prices
		AccountJobsTest.login("vipdemo", "123456");
		addToCart(2001, 1);
		ShoppingCartActivity vip = cart();
		assertFalse(Host.shows(vip, "开通VIP会员"));
		assertTrue(Host.shows(row(list(vip), "小熊乐乐"), "¥59.00"));
		assertEquals("已优惠:¥10.00", text(vip, R.id.tvPriceReduce));
	}

	@Test
	public void cartAsksForTheGiftThenSettlesTheCheckedLinesWithTheGift() {
		OrderJobsTest.newUser();
		addToCart(1001, 2);
		addToCart(1002, 1);
		ShoppingCartActivity c = cart();
		int confirms = seen(5220);
		// With a gift on offer and none chosen, submit asks for one, and cancelling sends no 5220
		// request.
		c.findViewById(R.id.tvSubmit).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择赠品", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(confirms, seen(5220));

		// Ticking the gift row lets submit go straight to the settle screen.
		row(list(c), "[赠品] 泡泡机").findViewById(R.id.cb_gift).performClick();
		c.findViewById(R.id.tvSubmit).performClick();
		Intent it = next(c);
		assertEquals(SettleAccountActivity.class.getName(), it.getComponent().getClassName());
		SettleAccountActivity s = Robolectric.buildActivity(SettleAccountActivity.class, it).setup().get();
		RecyclerView rv = list(s);
		assertTrue(Host.shows(row(rv, "百变积木桶"), "x2"));
		assertTrue(Host.shows(row(rv, "磁力片"), "x1"));
		row(rv, "[赠品] 泡泡机");
		// The summary row counts four items: 2 + 1 + the gift; the paid amount differs from the
		// goods amount shown in that row.
		assertTrue(Host.shows(row(rv, "共4件商品"), "商品金额：¥357.00"));
		assertEquals("实付金额：¥367.00", text(s, R.id.tvMoney));
	}

	@Test
	public void cartEditDeletesTheChosenLinesAndClearsTheCart() {
		OrderJobsTest.newUser();
		addToCart(1001, 1);
		addToCart(2001, 1);
		addToCart(3001, 1);
		ShoppingCartActivity c = cart();
		// The toolbar menu text switches the cart into edit mode, which shows the edit bar.
		c.findViewById(R.id.menu_text).performClick();
		assertTrue(c.findViewById(R.id.rlEdit).isShown());
		// Delete with nothing checked only shows a toast.
		c.findViewById(R.id.tvDeleteSelect).performClick();
		assertEquals("请选择商品", toast());

		// In edit mode the row checkbox marks a line for deletion.
		row(list(c), "小熊乐乐").findViewById(R.id.cb_cart_item).performClick();
		c.findViewById(R.id.tvDeleteSelect).performClick();
		positive();
		// The count is read after the dialog is confirmed, and the wait looks for one more 5204
		// request after that point.
		int deletes = seen(5204);
		assertTrue(Host.runUntil(() -> seen(5204) == deletes + 1, 10000));
		Host.run(300);
		// The list is laid out again because the removed row's view stays attached until the next
		// layout.
		layout(list(c));
		assertFalse(Host.shows(c, "小熊乐乐"));
		ShoppingCartActivity again = cart();
		// The fresh screen's title counts the two lines left of three.
		assertEquals("购物车(2)", text(again, R.id.tv_toolbar_title));
		assertFalse(Host.shows(again, "小熊乐乐"));

		again.findViewById(R.id.menu_text).performClick();
		// Delete-all with a confirmation empties the cart, and a freshly built cart shows the
		// empty view too.
		again.findViewById(R.id.tvDeleteAll).performClick();
		positive();
		assertTrue(Host.runUntil(() -> again.findViewById(R.id.llEmptyView).isShown(), 10000));
		assertTrue(cart().findViewById(R.id.llEmptyView).isShown());
	}
}
