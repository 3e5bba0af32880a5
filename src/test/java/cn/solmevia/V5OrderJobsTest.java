/*
 * Drives the order, comment, coupon, favourite and VIP screens under Robolectric against a stub
 * backend, checking both what each screen shows and what it sends. Helpers make a logged-in
 * shopper with an address, then create, pay and complete orders straight through the program's API
 * by way of await. Screens start through start or next, so every controller lands in the shared
 * screens list, which the @After hook tears down along with the session. Moving between screens is
 * replayed by taking the intent a screen started and starting it by hand, and results are fed back
 * with receiveResult. Stub-server counters read before and after an action show how many calls it
 * made.
 */
package cn.solmevia;

import static cn.solmevia.AccountJobsTest.text;
import static cn.solmevia.V5ProfileJobsTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.BackendServer.seen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.CommentApi;
import api.PurchaseApi;
import cn.norlatia.bean.v5.OrderConfirm;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.norlatia.service.EbUserAdressService;
import cn.norlatia.service.MemberService;
import cn.solmevia.bean.enums.PayTypeEnum;
import cn.solmevia.bean.rsp.RspEbClientPaySuccessBean;
import cn.solmevia.bean.rsp.RspHaveCommentListBean;
import cn.solmevia.bean.rsp.RspMineCouponAvailableBean;
import cn.solmevia.bean.rsp.RspOrderCompleteBean;
import cn.solmevia.bean.rsp.RspOrderCreateBean;
import cn.solmevia.inter.ikan.WebInterface;
import cn.solmevia.ui.activity.pay.SelectPayTypeActivity;
import cn.solmevia.ui.activity.photo.SelectPhotoActivity;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.user.CollectionActivity;
import cn.solmevia.ui.activity.user.CouponsActivity;
import cn.solmevia.ui.activity.user.account.VIPActivity;
import cn.solmevia.ui.activity.user.comment.CommentActivity;
import cn.solmevia.ui.activity.user.comment.MyCommentActivity;
import cn.solmevia.ui.activity.user.order.OrderActivity;
import cn.solmevia.ui.activity.user.order.OrderDetailActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;
import collection.AlbumFragment;
import collection.ProductFragment;
import com.alipay.android.app.sdk.AliPay;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import coupon.UnusedCouponFragment;
import coupon.UsedCouponFragment;
import fragment.HasCommentFragment;
import fragment.WaitCommentFragment;
import orderlist.AllOrdersFragment;
import orderlist.CancelledOrdersFragment;
import orderlist.WaitingCommentFragment;
import orderlist.WaitingPayFragment;
import orderlist.WaitingReceiveFragment;
import s.CollectionApi;
import s.CouponApi;
import s.OrderApi;
import s.UserSession;
import w.ApiCallback;
import w.CollectionBean;

/** Newer client: orders and their payment, comments, coupons, favourites, VIP. */
@RunWith(AppRunner.class)
public class V5OrderJobsTest {

	/**
	 * Id of the address made by shopper(); order() puts it into every OrderConfirm, so shopper
	 * must run before order. It is static, and each shopper call overwrites it.
	 */
	private static int address;
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** The screens of a test close at its end (they listen on the process-wide event bus). */
	@After
	public void closeScreensAndLogout() {
		// Runs each controller through the full teardown order. Clearing the list afterwards keeps
		// the next test from destroying the same screens a second time.
		for (ActivityController<?> s : screens) {
			s.pause().stop().destroy();
		}
		screens.clear();
		// Logs out, so each test begins logged out; the VIP test's first step relies on that to
		// reach the sign-in screen.
		UserSession.clear();
	}

	static <T extends Activity> T start(Class<T> type, Intent it) {
		ActivityController<T> c = Robolectric.buildActivity(type, it).setup();
		screens.add(c);
		return c.get();
	}

	/** The host destroys a screen that has finished or that the user left. */
	static void close(Activity a) {
		// Matches the screen by identity. Returning right after the remove means the for-each
		// never advances its iterator past the change, which would otherwise throw. A screen not
		// started through start is not in the list and is left alone.
		for (ActivityController<?> s : screens) {
			if (s.get() == a) {
				s.pause().stop().destroy();
				screens.remove(s);
				return;
			}
		}
	}

	/** Waits until the screen starts the next one, and starts it with the screen's intent, as the host would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Peeking lets the wait end without taking the intent off the queue. The following get
		// then takes it off, so a later next on the same screen sees the screen started after it.
		// The assert fails if nothing starts within 5 s.
		assertTrue(Host.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
		Intent it = shadowOf(from).getNextStartedActivity();
		// Comparing class names makes a wrong destination fail here, with both names shown, rather
		// than later in a cast.
		assertEquals(type.getName(), it.getComponent().getClassName());
		return start(type, it);
	}

	/** A fresh logged-in user with one delivery address. */
	static void shopper() {
		V5ProfileJobsTest.newUser();
		// A positive returned id is taken as a stored address.
		address = EbUserAdressService.addAddress("张三", "和平街2号", "200000", "13800000000", "黄浦区", "上海市", "上海");
		assertTrue(address > 0);
	}

	/** Calls one of the program's API methods and waits for its answer (of that type) on the main thread. */
	static <T> T await(Class<T> answer, Consumer<ApiCallback<T>> request) {
		// One-element array so the callback can write the answer. An error is stored as an
		// AssertionError, so the wait ends on either outcome and the failure is rethrown on the
		// test thread with its code and message.
		Object[] out = new Object[1];
		request.accept(new ApiCallback<T>() {
			@Override
			public void onSuccess(T data) {
				out[0] = data;
			}

			@Override
			public void onError(int code, String message) {
				out[0] = new AssertionError(code + " " + message);
			}
		});
		// A callback that never fires, or an onSuccess given null, leaves the slot empty and fails
		// this assert after 10 s.
		assertTrue(Host.runUntil(() -> out[0] != null, 10000));
		if (out[0] instanceof AssertionError) {
			throw (AssertionError) out[0];
		}
		// An answer of another type fails here with a ClassCastException.
		return answer.cast(out[0]);
	}

	/** An order of one SKU, created as the settle screen creates it (address, Alipay, coupon). */
	static RspOrderCreateBean order(int sku, int amount, int couponId) {
		ShoppingCartItem item = new ShoppingCartItem();
		item.setSkuCode(sku);
		item.setAmount(amount);
		OrderConfirm c = new OrderConfirm();
		c.setAddressId(address);
		c.setCartItems(new ArrayList<ShoppingCartItem>(Arrays.asList(item)));
		c.setPayType(PayTypeEnum.ALI_PAY.getValue());
		// Callers pass 0 when no coupon is meant; the coupon test passes a real coupon id.
		c.setCouponId(couponId);
		// The order must both reach the callback and carry result == true.
		RspOrderCreateBean r = await(RspOrderCreateBean.class, cb -> PurchaseApi.createOrder(20, null, c, cb));
		assertTrue(r.result);
		return r;
	}

	/**
	 * Marks the order paid on the backend directly, without any pay screen.
	 */
	static void paid(long orderId) {
		assertTrue(await(RspEbClientPaySuccessBean.class, cb -> PurchaseApi.notifyPaySuccess(orderId, cb)).result);
	}

	/**
	 * Returns the backend's answer rather than asserting it, so tests can check either state.
	 */
	static boolean isPaid(long orderId) {
		return await(RspEbClientPaySuccessBean.class, cb -> PurchaseApi.checkPayResult(orderId, cb)).result;
	}

	/**
	 * Matches the exact fragment class among the attached fragments, so a subclass does not count.
	 * It throws, naming the type, when that tab's fragment does not exist yet.
	 */
	static <T extends Fragment> View tab(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == type) {
				return f.getView();
			}
		}
		throw new AssertionError(type);
	}

	static ListView list(FragmentActivity a, Class<? extends Fragment> type) {
		// All the list screens here use the same list id inside their tab fragment.
		return (ListView) tab(a, type).findViewById(R.id.ui2_list);
	}

	/** The list's rows once it is laid out on the screen. */
	static View row(ListView l, int position) {
		// A ListView has no child rows until it is measured and laid out. Fixed 480x1600 bounds
		// give it room, so getChildAt finds the row. The index counts visible children, so it
		// equals the adapter position only while the list is at its top.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 1600);
		return l.getChildAt(position);
	}

	static boolean rows(FragmentActivity a, Class<? extends Fragment> type, int count) {
		// Polls the adapter count for up to 5 s and returns false, not throwing, if it never
		// matches.
		return Host.runUntil(() -> list(a, type).getCount() == count, 5000);
	}

	/**
	 * Index is the tab's place on screen. In the order screen 0 is all, 1 waiting pay, 2 waiting
	 * receive, 3 waiting comment and 4 cancelled, as the first test uses them.
	 */
	static void selectTab(Activity a, int index) {
		((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(index).select();
	}

	static void confirm() {
		// Idling the main looper runs the work the positive button posted before the caller checks
		// anything.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toastAfter(Runnable click) {
		// Counts the toasts shown so far first, so an older toast is not taken for this action's
		// toast. It then waits up to 10 s for a new one and returns the newest toast's text.
		int shown = ShadowToast.shownToastCount();
		click.run();
		assertTrue(Host.runUntil(() -> ShadowToast.shownToastCount() > shown, 10000));
		return ShadowToast.getTextOfLatestToast();
	}

	// ---------------------------------------------------------------- orders

	@Test
	public void orderTabsListByStateAndRowsCancelReceiveAndOpen() {
		shopper();
		// Two orders, of which only the second gets paid, so each lands on a different state tab.
		long unpaid = order(10011, 2, 0).orderId;
		long shipped = order(10021, 1, 0).orderId;
		paid(shipped);

		OrderActivity o = start(OrderActivity.class, new Intent());
		assertTrue(rows(o, AllOrdersFragment.class, 2));
		// The order created second is expected in the first row.
		assertTrue(Host.shows(row(list(o, AllOrdersFragment.class), 0), "订单号：" + shipped));
		assertTrue(Host.shows(row(list(o, AllOrdersFragment.class), 1), "百变积木桶(120粒)"));

		// waiting pay: the unpaid one, with cancel and pay; cancelling asks first
		selectTab(o, 1);
		assertTrue(rows(o, WaitingPayFragment.class, 1));
		View r = row(list(o, WaitingPayFragment.class), 0);
		assertTrue(Host.shows(r, "订单号：" + unpaid));
		assertFalse(r.findViewById(R.id.ui2_order_receive).isShown());
		r.findViewById(R.id.ui2_order_pay).performClick();
		// The pay button opens the detail with the order object itself under "order"; only its id
		// is compared.
		assertEquals(unpaid, ((cn.norlatia.bean.v5.OrderVO) next(o, OrderDetailActivity.class).getIntent()
				.getSerializableExtra("order")).getOrderId());
		r.findViewById(R.id.ui2_order_cancel).performClick();
		// Cancelling first raises a dialog, and the toast appears only after the positive button.
		assertEquals("订单已取消", toastAfter(V5OrderJobsTest::confirm));
		assertTrue(rows(o, WaitingPayFragment.class, 0));
		assertTrue(Host.shows(tab(o, WaitingPayFragment.class), "暂无订单"));
		selectTab(o, 4);
		assertTrue(rows(o, CancelledOrdersFragment.class, 1));

		// waiting receive: the paid one; receipt moves it to waiting comment; its detail opens the comment form
		selectTab(o, 2);
		assertTrue(rows(o, WaitingReceiveFragment.class, 1));
		View p = row(list(o, WaitingReceiveFragment.class), 0);
		// A paid order's row has no cancel button, just as an unpaid one has no receive button.
		assertFalse(p.findViewById(R.id.ui2_order_cancel).isShown());
		p.findViewById(R.id.ui2_order_receive).performClick();
		assertEquals("已确认收货", toastAfter(V5OrderJobsTest::confirm));
		assertTrue(rows(o, WaitingReceiveFragment.class, 0));
		selectTab(o, 3);
		assertTrue(rows(o, WaitingCommentFragment.class, 1));
		later();
		row(list(o, WaitingCommentFragment.class), 0).performClick();
		OrderDetailActivity d = next(o, OrderDetailActivity.class);
		View comment = d.findViewById(R.id.id_txt_order_detail_comment);
		// The comment button shows only once the detail has loaded, so the test waits for it
		// before clicking.
		assertTrue(Host.runUntil(comment::isShown, 5000));
		comment.performClick();
		CommentActivity form = next(d, CommentActivity.class);
		assertTrue(Host.shows(form, "磁力片建构套装"));
	}

	static OrderDetailActivity detail(long orderId) {
		// Here "order" carries a bare id, whereas the list's pay button puts an order object under
		// the same key. The wait for the order number marks the load as finished.
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("order", orderId));
		assertTrue(Host.runUntil(() -> Host.shows(d, "订单号：" + orderId), 5000));
		return d;
	}

	@Test
	public void orderDetailShowsTheOrderAndAlipayPaysItOnlyWhenAlipaySaysPaid() {
		shopper();
		RspOrderCreateBean made = order(10011, 2, 0);
		OrderDetailActivity d = detail(made.orderId);
		assertTrue(Host.shows(d, "百变积木桶(120粒)"));
		assertTrue(Host.shows(d, "型号： 彩色 120粒"));
		assertTrue(Host.shows(d, "x2"));
		assertTrue(Host.shows(d, "赠品"));
		assertEquals("收货人：张三", text(d, R.id.txt_order_detail_name));
		assertEquals("收货地址：上海上海市黄浦区和平街2号", text(d, R.id.txt_order_details_address));
		assertEquals("支付宝支付", text(d, R.id.txt_order_detail_pay_style));
		// The price uses two decimals taken from the create answer, for example 59.9 shown as ¥
		// 59.90.
		assertEquals(String.format("¥ %.2f", made.payPrice), text(d, R.id.txt_order_detail_real));

		// Alipay answers unpaid: the order stays to be paid
		View pay = d.findViewById(R.id.id_txt_order_detail_pay);
		// With Alipay's default answer the tap ends in a failure toast, the button stays, and the
		// backend still has the order unpaid.
		assertEquals("支付失败", toastAfter(pay::performClick));
		assertTrue(pay.isShown());
		assertFalse(isPaid(made.orderId));

		// After the next result status is set, the same tap ends in success: the status text
		// changes, the button hides and the backend reports paid.
		AliPay.setNextResultStatus(9000);
		later();
		assertEquals("支付成功", toastAfter(pay::performClick));
		assertTrue(Host.shows(d, "支付成功（出库中）"));
		assertFalse(pay.isShown());
		assertTrue(isPaid(made.orderId));
	}

	@Test
	public void orderDetailPaysWithWeChatChosenOnThePayTypeScreen() {
		shopper();
		long id = order(10021, 1, 0).orderId;
		OrderDetailActivity d = detail(id);
		d.findViewById(R.id.id_rl_select_pay_type).performClick();
		// The pay type row starts its screen for a result. The test starts that screen with the
		// asked intent and hands the result back through receiveResult, so the detail sees the
		// request it made.
		IntentForResult asked = shadowOf(d).getNextStartedActivityForResult();
		SelectPayTypeActivity choose = start(SelectPayTypeActivity.class, asked.intent);
		choose.findViewById(R.id.id_pay_type_select_pop_btn_weixin).performClick();
		assertTrue(choose.isFinishing());
		shadowOf(d).receiveResult(asked.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertTrue(Host.shows(d, "微信支付"));

		// the WeChat app answers "cancelled": nothing paid
		View pay = d.findViewById(R.id.id_txt_order_detail_pay);
		// Counter read before the tap: it rises by one even when the WeChat answer is a cancel,
		// and nothing is paid.
		int prepared = seen(5224);
		assertEquals("支付取消", toastAfter(pay::performClick));
		assertEquals(prepared + 1, seen(5224));
		assertFalse(isPaid(id));

		WXAPIFactory.setNextPayResult(0);
		later();
		assertEquals("支付成功", toastAfter(pay::performClick));
		assertTrue(Host.shows(d, "支付成功（出库中）"));
		assertTrue(isPaid(id));
	}

	// ---------------------------------------------------------------- comments

	/** A real photo in the device's camera folder, of the given size. */
	static File picture(String name, int width, int height) throws Exception {
		// Writes under external storage in DCIM/Camera, making the folders first. PNG is lossless,
		// so the quality argument has no effect, and the blank bitmap's size is all that matters.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	static View commentRow(CommentActivity c) {
		// The order has one line, so the comment form's first row is its only row.
		return V5VideoJobsTest.row((RecyclerView) c.findViewById(R.id.recyclerView), 0);
	}

	static ViewGroup cells(CommentActivity c) {
		// The add cell sits after the picked photos, so the count is photos + 1: two photos give 3
		// cells. Child 0 is the add cell only while nothing is picked.
		return (ViewGroup) commentRow(c).findViewById(R.id.ui2_edit_images);
	}

	/** A received order waiting for its comment, opened from my comments' waiting tab. */
	static CommentActivity commentForm(MyCommentActivity mc) {
		// Exactly one order waits, and the header's count must agree with it.
		assertTrue(rows(mc, WaitCommentFragment.class, 1));
		assertTrue(Host.shows(mc, "待评论(1)"));
		row(list(mc, WaitCommentFragment.class), 0).findViewById(R.id.ui2_order_comment).performClick();
		return next(mc, CommentActivity.class);
	}

	static MyCommentActivity receivedOrder() {
		shopper();
		long id = order(10011, 1, 0).orderId;
		paid(id);
		// Paid and then completed, the order becomes one that waits for a comment.
		assertTrue(await(RspOrderCompleteBean.class, cb -> OrderApi.completeOrder(0, null, id, cb)).isValidatedData());
		return start(MyCommentActivity.class, new Intent());
	}

	@Test
	public void commentWithScoreTextAndPickedPhotosIsCompressedUploadedAndListed() throws Exception {
		// Two 2000x1500 photos are made so the upload has to be shrunk. The granted permissions
		// let the picker read them.
		File a = picture("a.png", 2000, 1500);
		File b = picture("b.png", 2000, 1500);
		V5VideoJobsTest.mediaStore(a, b);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		MyCommentActivity mc = receivedOrder();
		CommentActivity c = commentForm(mc);
		((RatingBar) commentRow(c).findViewById(R.id.ui2_edit_score)).setRating(4);
		((EditText) commentRow(c).findViewById(R.id.ui2_edit_comment)).setText("磁力片很好玩，孩子很喜欢，推荐购买！");

		// the add cell opens the picker (five at most); both photos come back as the line's photos
		cells(c).getChildAt(0).performClick();
		IntentForResult asked = shadowOf(c).getNextStartedActivityForResult();
		SelectPhotoActivity picker = start(SelectPhotoActivity.class, asked.intent);
		assertTrue(Host.runUntil(() -> picker.findViewById(R.id.rl_handle_bar).isShown(), 5000));
		View photos = V5VideoJobsTest.page(picker, album.PhotoFragment.class);
		V5VideoJobsTest.row(photos, 0).performClick();
		V5VideoJobsTest.row(photos, 1).performClick();
		// The finish label reads picked/limit, and the comment form's limit is 5.
		assertEquals("2/5", ((TextView) picker.findViewById(R.id.tv_finish)).getText().toString());
		picker.findViewById(R.id.tv_finish).performClick();
		shadowOf(c).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Two photos plus the add cell.
		assertEquals(3, cells(c).getChildCount());
		assertTrue(Host.shows(cells(c), "2/5"));

		// Counter read before submit: one more after it means exactly one save call was made.
		int saved = seen(5251);
		c.findViewById(R.id.btnSubmit).performClick();
		assertTrue(Host.runUntil(c::isFinishing, 10000));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(saved + 1, seen(5251));

		// my comments: nothing waits; the done tab shows the score, text and both photos
		assertTrue(rows(mc, WaitCommentFragment.class, 0));
		mc.findViewById(R.id.rl_has_comment).performClick();
		assertTrue(rows(mc, HasCommentFragment.class, 1));
		View done = row(list(mc, HasCommentFragment.class), 0);
		// A score of 4 out of 5 shows as four filled stars and one empty star.
		assertTrue(Host.shows(done, "★★★★☆"));
		assertTrue(Host.shows(done, "磁力片很好玩，孩子很喜欢，推荐购买！"));
		assertEquals(2, ((ViewGroup) done.findViewById(R.id.ui2_comment_images)).getChildCount());
		assertTrue(Host.shows(mc, "已评论(1)"));

		// what was uploaded is the compressed copy: a JPEG no wider than 1280
		String url = await(RspHaveCommentListBean.class, cb -> CommentApi.getHaveCommentList(0, 10, cb))
				.haveCommentOrders.get(0).getCommentImgs().get(0);
		byte[] up = DownloadJobsTest.served(url);
		// Bytes FF D8 begin every JPEG, so the PNG source was re-encoded before the upload.
		assertEquals((byte) 0xFF, up[0]);
		assertEquals((byte) 0xD8, up[1]);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(up, 0, up.length, o);
		// The 2000 px wide source arrives 1000 px wide, which is half its width.
		assertEquals(1000, o.outWidth);
	}

	@Test
	public void myCommentsRebuiltFromItsSavedStateRefreshesTheShownTabOnItsHeader() {
		shopper();
		long first = order(10011, 1, 0).orderId;
		paid(first);
		assertTrue(await(RspOrderCompleteBean.class, cb -> OrderApi.completeOrder(0, null, first, cb)).isValidatedData());
		// Built directly, not through start, because the test needs the controller to call
		// recreate. It is still added to screens for teardown.
		ActivityController<MyCommentActivity> c = Robolectric.buildActivity(MyCommentActivity.class, new Intent()).setup();
		screens.add(c);
		assertTrue(rows(c.get(), WaitCommentFragment.class, 1));
		c.recreate();
		// The second order waits only after the rebuild. Seeing two rows after the header tap
		// shows that the rebuilt screen's header still refreshes its tab.
		long second = order(10011, 1, 0).orderId;
		paid(second);
		assertTrue(await(RspOrderCompleteBean.class, cb -> OrderApi.completeOrder(0, null, second, cb)).isValidatedData());
		c.get().findViewById(R.id.rl_waiting_comment).performClick();
		assertTrue(rows(c.get(), WaitCommentFragment.class, 2));
	}

	@Test
	public void commentOfFewerThanTenCharactersIsRefusedAndATappedPhotoIsRemoved() throws Exception {
		File a = picture("c.png", 100, 100);
		V5VideoJobsTest.mediaStore(a);
		MyCommentActivity mc = receivedOrder();
		CommentActivity c = commentForm(mc);
		((EditText) commentRow(c).findViewById(R.id.ui2_edit_comment)).setText("太好了");
		int uploads = seen(5250);
		int saves = seen(5251);
		c.findViewById(R.id.btnSubmit).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertNotNull(refused);
		assertTrue(Host.shows(refused.getWindow().getDecorView(), "评价必须在10~500字之间"));
		// Gives any stray request time to arrive. Neither counter moving shows that neither an
		// upload nor a save was sent.
		Host.run(500);
		assertEquals(uploads, seen(5250));
		assertEquals(saves, seen(5251));
		assertFalse(c.isFinishing());

		// a picked photo's cell, tapped, takes the photo off again
		Intent images = new Intent().putStringArrayListExtra("images", new ArrayList<String>(Arrays.asList(a.getAbsolutePath())));
		cells(c).getChildAt(0).performClick();
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK, images);
		// One photo plus the add cell. Tapping the photo, now child 0, removes it and leaves only
		// the add cell, shown as 0/5.
		assertEquals(2, cells(c).getChildCount());
		cells(c).getChildAt(0).performClick();
		assertEquals(1, cells(c).getChildCount());
		assertTrue(Host.shows(cells(c), "0/5"));

		// the picker opened with no selection starts from none
		SelectPhotoActivity picker = start(SelectPhotoActivity.class, new Intent());
		// Started with no extras, the picker shows a limit of 1, whereas the comment form asks for
		// 5.
		assertEquals("0/1", ((TextView) picker.findViewById(R.id.tv_finish)).getText().toString());
	}

	// ---------------------------------------------------------------- coupons

	@Test
	public void couponCodeFromTheCatalogueExchangesOnceAndTheCouponMovesToUsedWithAnOrder() {
		shopper();
		CouponsActivity c = start(CouponsActivity.class, new Intent());
		// A brand-new user has no coupons.
		assertTrue(Host.runUntil(() -> Host.shows(tab(c, UnusedCouponFragment.class), "暂无可用的优惠券"), 5000));

		// Tab 3 holds the code exchange.
		selectTab(c, 3);
		EditText code = (EditText) c.findViewById(R.id.et_coupon_code);
		TextView result = (TextView) c.findViewById(R.id.tv_coupon_exchange_result);
		code.setText("NOPE99");
		c.findViewById(R.id.tv_coupon_exchange).performClick();
		assertTrue(Host.runUntil(() -> "兑换码无效".equals(result.getText().toString()), 5000));
		code.setText("ikan20");
		c.findViewById(R.id.tv_coupon_exchange).performClick();
		// A successful exchange turns the pager back to the unused tab.
		assertTrue(Host.runUntil(() -> ((android.support.v4.view.ViewPager) c.findViewById(R.id.pager)).getCurrentItem() == 0, 5000));
		assertTrue(rows(c, UnusedCouponFragment.class, 1));
		View r = row(list(c, UnusedCouponFragment.class), 0);
		assertTrue(Host.shows(r, "¥20"));
		assertTrue(Host.shows(r, "满99减20元券"));
		assertTrue(Host.shows(r, "满99元可用  全场玩具满99元可用"));
		assertEquals("兑换成功：满99减20元券", result.getText().toString());
		// The same code in upper case is refused as already exchanged, so codes match whatever
		// their case.
		code.setText("IKAN20");
		c.findViewById(R.id.tv_coupon_exchange).performClick();
		assertTrue(Host.runUntil(() -> "该兑换码已兑换过".equals(result.getText().toString()), 5000));

		// an order that takes the coupon: it shows as used
		int id = await(RspMineCouponAvailableBean.class, cb -> CouponApi.getMyCoupons(0, null,
				CouponApi.MINE_UNUSED, cb)).reduceCoupons.get(0).getId();
		order(10021, 1, id);
		selectTab(c, 1);
		assertTrue(rows(c, UsedCouponFragment.class, 1));
		assertTrue(Host.shows(row(list(c, UsedCouponFragment.class), 0), "满99减20元券"));
		selectTab(c, 0);
		assertTrue(rows(c, UnusedCouponFragment.class, 0));
	}

	// ---------------------------------------------------------------- favourites

	@Test
	public void favouritesListProductsAndAlbumsAndEditDeletesTheCheckedOnes() {
		shopper();
		for (int code : new int[] { 1001, 2001 }) {
			// Two products and one album, each added with its own call, which the tab headers then
			// count.
			assertTrue(await(CollectionBean.class, cb -> CollectionApi.add(0, null, CollectionApi.TYPE_PRODUCT, code, cb)).isValidatedData());
		}
		assertTrue(await(CollectionBean.class, cb -> CollectionApi.add(0, null, CollectionApi.TYPE_ALBUM, 101, cb)).isValidatedData());
		CollectionActivity c = start(CollectionActivity.class, new Intent());
		assertTrue(rows(c, ProductFragment.class, 2));
		assertTrue(Host.shows(c, "商品(2)"));
		assertTrue(Host.shows(c, "绘本(1)"));
		assertTrue(Host.shows(row(list(c, ProductFragment.class), 0), "¥"));
		later();
		// Outside edit mode, a row click opens the product screen; only the target class is
		// checked.
		list(c, ProductFragment.class).performItemClick(row(list(c, ProductFragment.class), 1), 1, 0);
		assertEquals(ProductActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

		c.findViewById(R.id.tv_album).performClick();
		assertTrue(rows(c, AlbumFragment.class, 1));
		assertTrue(Host.shows(row(list(c, AlbumFragment.class), 0), "小熊乐乐"));

		// edit: nothing checked is refused; the checked product goes; back leaves edit mode
		c.findViewById(R.id.tv_product).performClick();
		// The menu text toggles edit mode, and its label changes to the finish word.
		c.findViewById(R.id.menu_text).performClick();
		assertTrue(Host.shows(c, "完成"));
		ListView products = list(c, ProductFragment.class);
		assertEquals("请选择要删除的收藏", toastAfter(() -> tab(c, ProductFragment.class).findViewById(R.id.ui2_delete).performClick()));
		// In edit mode a row click checks the row instead of opening it.
		products.performItemClick(row(products, 0), 0, 0);
		// Remembers the unchecked row's name to confirm it is the one left at row 0.
		String kept = ((TextView) row(products, 1).findViewById(R.id.ui2_collection_name)).getText().toString();
		assertEquals("删除成功", toastAfter(() -> tab(c, ProductFragment.class).findViewById(R.id.ui2_delete).performClick()));
		assertTrue(rows(c, ProductFragment.class, 1));
		assertTrue(Host.shows(row(products, 0), kept));
		assertTrue(Host.runUntil(() -> Host.shows(c, "商品(1)"), 3000));
		// In edit mode, back leaves edit mode and the screen stays open.
		c.onBackPressed();
		assertFalse(c.isFinishing());
		assertTrue(Host.shows(c, "编辑"));
	}

	// ---------------------------------------------------------------- VIP

	static WebInterface page(VIPActivity v) {
		ViewGroup box = (ViewGroup) v.findViewById(R.id.rl_container);
		// The WebView is the container's first child. The shadow returns the object registered
		// under "ikanWebInterface", and calling its methods does what the page's script would do.
		return (WebInterface) shadowOf((WebView) box.getChildAt(0)).getJavascriptInterface("ikanWebInterface");
	}

	/** The page's "become VIP" button, then Alipay on the pay type screen: the order detail follows. */
	static OrderDetailActivity buyVip(String productCode) {
		VIPActivity v = start(VIPActivity.class, new Intent());
		page(v).becomeVIP(productCode);
		SelectPayTypeActivity choose = next(v, SelectPayTypeActivity.class);
		// Counter read before the Alipay choice: one more afterwards means one order request. The
		// detail is started from the VIP screen, which then finishes and is closed.
		int orders = seen(5232);
		later();
		choose.findViewById(R.id.id_pay_type_select_pop_btn_alipay).performClick();
		OrderDetailActivity d = next(v, OrderDetailActivity.class);
		assertEquals(orders + 1, seen(5232));
		assertTrue(v.isFinishing());
		close(v);
		return d;
	}

	@Test
	public void vipIsBoughtOnItsPageAndMembershipComesOnlyWithAlipaysYes() {
		// logged out: the page's button asks for the sign-in first
		VIPActivity gate = start(VIPActivity.class, new Intent());
		// Logged out, the button starts the sign-in screen instead.
		page(gate).becomeVIP("9001");
		assertEquals(LoginActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
		close(gate);

		shopper();
		// Counter read before both purchases. The first purchase, without the success status,
		// leaves it unchanged and grants no membership; the second adds exactly one and makes the
		// user VIP.
		int paid = seen(5225);
		buyVip("9001");
		assertEquals(paid, seen(5225));
		assertFalse(UserSession.isVip());
		assertEquals(0, MemberService.checkMember().memberType);

		AliPay.setNextResultStatus(9000);
		OrderDetailActivity d = buyVip("9003");
		assertEquals(paid + 1, seen(5225));
		assertTrue(UserSession.isVip());
		assertTrue(MemberService.checkMember().memberType > 0);
		assertTrue(Host.runUntil(() -> Host.shows(d, "爱看VIP会员3个月"), 5000));
	}
}
