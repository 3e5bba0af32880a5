/*
 * Tests the Album tab inside the launcher and the album detail screen with its episode lists and
 * VIP gate. detail() builds a detail screen and waits for a given text, and episode() finds one
 * episode's name view by exact text. The VIP tests go from logged out through a login to the VIP
 * offer dialog, where the next Alipay result decides whether the payment notice (4025) is sent.
 * After each test the user is logged out and the member flag and credits on the shared user object
 * are reset.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.norlatia.service.UserService;

import com.alipay.android.app.sdk.AliPay;
import com.renvitro.activity.AlbumActivity;
import com.renvitro.activity.AlbumDetailActivity;
import com.renvitro.activity.AlbumDownloadActivity;
import com.renvitro.activity.AlbumPlayRecordActivity;
import com.renvitro.activity.AlbumSearchActivity;
import com.renvitro.activity.MyLoginActivity;
import com.renvitro.activity.PlayerActivity;
import com.renvitro.bean.VideoInfo;
import com.renvitro.views.ScrollViewExtend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The Album tab and the album detail screen. */
@RunWith(AppRunner.class)
public class AlbumJobsTest {

	/**
	 * Member flag and credits are set directly by the VIP tests, so they are reset here along with
	 * the logout.
	 */
	@After
	public void logout() {
		UserService.logout();
		UserService.getUserInfo().setMember(false);
		UserService.getUserInfo().setCredits(0);
	}

	/**
	 * Fails the test if the given text is not shown within ten seconds of building the screen.
	 */
	static AlbumDetailActivity detail(int albumId, String shown) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("albumId", albumId);
		AlbumDetailActivity d = Robolectric.buildActivity(AlbumDetailActivity.class, it).setup().get();
		assertTrue(Host.runUntil(() -> Host.shows(d, shown), 10000));
		return d;
	}

	@Test
	public void albumTabShowsBannerGridCategoriesLoadMoreAndToolbar() {
		Intent ti = new Intent(RuntimeEnvironment.getApplication(), IkanActivity.class).putExtra("tag", "btnAlbum");
		IkanActivity host = Robolectric.buildActivity(IkanActivity.class, ti).setup().get();
		assertTrue(Host.runUntil(() -> Host.shows(host, "周末故事会"), 10000));
		AlbumActivity a = (AlbumActivity) host.getLocalActivityManager().getCurrentActivity();
		// The first child of the scroll-image layout holds three banner images; the grid shows
		// nine albums from the first page.
		assertEquals(3, ((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(cn.solmevia.R.id.layoutScrollImage)).getChildAt(0)).getChildCount());
		assertEquals(9, ((GridView) a.findViewById(cn.solmevia.R.id.albumGV)).getChildCount());

		// scrolled to the bottom: the next page (212 from 9) is asked for, and there is no more
		int lists = BackendServer.seen(212);
		// Scrolling to the bottom and then an ACTION_UP touch starts the load-more check: content
		// 3000 high in an 800 view scrolls to 2200.
		ScrollViewExtend sv = a.findViewById(cn.solmevia.R.id.scrollView);
		sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight());
		sv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// The stub has no second page, so the screen ends with the no-more string after exactly
		// one 212 request.
		assertTrue(Host.runUntil(() -> Host.shows(host, a.getString(cn.solmevia.R.string.no_more)), 8000));
		assertEquals(lists + 1, BackendServer.seen(212));

		// the category popup: education
		a.findViewById(cn.solmevia.R.id.btnAlbumList).performClick();
		// The popup is looked up through the application's shadow, not the activity's.
		android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		View pop = pw.getContentView();
		pop.findViewById(cn.solmevia.R.id.albumEducation).performClick();
		// The switch is proven by an album of the default list vanishing and an education one
		// appearing; the title becomes the category name.
		assertTrue(Host.runUntil(() -> !Host.shows(host, "小熊乐乐") && Host.shows(host, "宝宝学儿歌"), 8000));
		assertEquals("教育", ((TextView) a.findViewById(cn.solmevia.R.id.txtTitle)).getText().toString());
		assertTrue(Host.shows(host, "科学小实验"));

		// the toolbar
		int[] buttons = { cn.solmevia.R.id.btnAlbumDownload, cn.solmevia.R.id.btnAlbumEye, cn.solmevia.R.id.btnAlbumSearch };
		Class<?>[] screens = { AlbumDownloadActivity.class, AlbumPlayRecordActivity.class, AlbumSearchActivity.class };
		// buttons[i] must start screens[i].
		for (int i = 0; i < 3; i++) {
			a.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(host).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void detailShowsAlbumTabsAndEpisodeListsOfEachType() {
		AlbumDetailActivity d = detail(101, "小熊乐乐");
		// Album 101 is an ordinary drama: credits per episode, six episodes, no VIP line.
		assertTrue(Host.shows(d, "观看可获得2积分/集"));
		assertTrue(Host.shows(d, "6全集"));
		// not a VIP album: the VIP line is hidden (A6)
		assertEquals(View.GONE, d.findViewById(cn.solmevia.R.id.tvVipNumber).getVisibility());
		d.findViewById(cn.solmevia.R.id.tabAlbumDetailSummary).performClick();
		assertTrue(Host.shows(d, "小熊乐乐和森林里的朋友们"));
		d.findViewById(cn.solmevia.R.id.tabAlbumDetailPaly).performClick();
		assertFalse(Host.shows(d, "小熊乐乐和森林里的朋友们"));

		// DRAMA: episode numbers; a tap plays that episode
		Host.run(300);
		TextView third = episode(d, "3");
		third.performClick();
		Intent play = shadowOf(d).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		// The episode travels as a Serializable VideoInfo under "video"; episode 3 of album 101
		// has vid 10103.
		assertEquals(10103, ((VideoInfo) play.getSerializableExtra("video")).vid);

		// PROGRAM: names in one column; PERIODICALS: names in two columns
		AlbumDetailActivity p = detail(201, "两只老虎");
		// Program albums list names in one column and periodicals in two.
		assertEquals(1, ((GridView) p.findViewById(cn.solmevia.R.id.videoGV)).getNumColumns());
		AlbumDetailActivity q = detail(301, "第2期 乌鸦喝水");
		assertEquals(2, ((GridView) q.findViewById(cn.solmevia.R.id.videoGV)).getNumColumns());
		assertTrue(Host.shows(q, "更新至") || Host.shows(q, "第1期"));
	}

	@Test
	public void vipEpisodeCostsANonMemberItsCredits() {
		OrderJobsTest.newUser();
		AlbumDetailActivity d = detail(103, "星星王国");
		Host.run(300);
		// the rule costs 10 credits an episode: 9 are too few
		UserService.getUserInfo().setCredits(9);
		episode(d, "1").performClick();
		assertEquals("本片为VIP会员内容，请成为VIP后观看。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		UserService.getUserInfo().setCredits(10);
		episode(d, "1").performClick();
		assertEquals(PlayerActivity.class.getName(), shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/**
	 * Returns the tvVideoName view whose whole text is the given string, or fails with a dump of
	 * the screen.
	 */
	static TextView episode(android.app.Activity a, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view containing the text, ignoring case, so "1" also
		// finds "10"; the id and exact-equality check narrow it.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v.getId() == cn.solmevia.R.id.tvVideoName && ((TextView) v).getText().toString().equals(text)) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no episode " + text + " in\n" + Host.screen(a));
	}

	@Test
	public void vipEpisodeAsksForLoginThenOffersVipPaidOnlyWhenAlipayPays() {
		// Logged out here, so the gate asks for a login instead of credits.
		AlbumDetailActivity d = detail(103, "星星王国");
		assertTrue(Host.shows(d, "VIP会员:免费观看"));
		assertTrue(Host.shows(d, "普通会员：消耗10积分/集"));
		Host.run(300);
		episode(d, "1").performClick();
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本片为VIP会员内容，请登录后观看。", shadowOf(gate).getMessage().toString());
		// The positive button starts the login screen for a result.
		gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(100);
		Intent login = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(MyLoginActivity.class.getName(), login.getComponent().getClassName());

		// the user logs in there, and comes back: the VIP offer with the four products (4041)
		assertTrue(UserService.login("demo", "e10adc3949ba59abbe56e057f20f883e").isSuccess());
		shadowOf(d).receiveResult(login, 10, null);
		// A new showing dialog other than the gate is the VIP offer with its products.
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != gate && ShadowDialog.getLatestDialog().isShowing(), 8000));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("用户状态：普通用户", ((TextView) offer.findViewById(cn.solmevia.R.id.txtUserStatus)).getText().toString());
		assertTrue(((TextView) offer.findViewById(cn.solmevia.R.id.txtVipCharge1)).getText().toString().contains("15"));
		Button goOn = offer.findViewById(cn.solmevia.R.id.btnGoOnDO);
		assertEquals("继续观看", goOn.getText().toString());
		// orange, not the resource id taken as a colour (A7)
		assertEquals(d.getResources().getColor(cn.solmevia.R.color.orange), goOn.getCurrentTextColor());

		// Alipay answers unpaid: an order (4042) but no payment notice (4025)
		int orders = BackendServer.seen(4042);
		int paid = BackendServer.seen(4025);
		// With Alipay's default result the payment fails: one 4042 order request is sent and the
		// 4025 count stays put.
		offer.findViewById(cn.solmevia.R.id.btnVipCharge1).performClick();
		assertTrue(Host.runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
		assertEquals(orders + 1, BackendServer.seen(4042));
		assertEquals(paid, BackendServer.seen(4025));

		// paid: 4025, the membership is checked again and the dialog shows a member
		AliPay.setNextResultStatus(9000);
		offer.findViewById(cn.solmevia.R.id.btnVipCharge1).performClick();
		// The offer gives way to a new dialog once payment is reported and the membership is
		// checked again; it shows the user as a member.
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != offer, 8000));
		assertEquals(paid + 1, BackendServer.seen(4025));
		assertTrue(UserService.getUserInfo().isMember());
		Dialog member = ShadowDialog.getLatestDialog();
		assertEquals("用户状态：会员", ((TextView) member.findViewById(cn.solmevia.R.id.txtUserStatus)).getText().toString());
	}
}
