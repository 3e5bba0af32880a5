/*
 * Drives the H5 page screen through its JavaScript bridge, and also covers the push tick receiver
 * and the page image provider. Each page test opens the special page by intent and calls bridge
 * methods on its WebView. It then reads back the scripts the screen sent to the page with
 * script(). Backend effects are checked through seen(command) counters, taken before and after an
 * action. Login state is shared across tests, so each test that depends on it calls login() or
 * logout() first.
 */
package cn.solmevia;

import static cn.solmevia.V5MainJobsTest.bridge;
import static cn.solmevia.V5MainJobsTest.script;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.BackendServer.seen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import al.AppCacheDirs;

import cache.ImageFileCache;

import cn.norlatia.service.UserService;
import cn.solmevia.business.push.PushMsgNotificationService;
import cn.solmevia.inter.ikan.WebInterface;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;
import cn.solmevia.ui.activity.web.IkanWebActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import q.SchemeRouter;
import q.ShareManager;
import s.UserSession;

/** The newer H5 page screen and its JS bridge, the push tick receiver, the page image provider. */
@RunWith(AppRunner.class)
public class V5WebJobsTest {

	/** The special page as ProductActivity opens it from a promotion. */
	static IkanWebActivity openSpecialPage() {
		// pageType 18 is the same value later passed to the bridge's cart and share calls.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), IkanWebActivity.class).putExtra("scheme", "ikan")
				.putExtra("uri", SchemeRouter.buildSpecialUri(2)).putExtra("pageType", 18);
		// setup() runs create, start and resume, so the WebView is already attached when the
		// helper returns.
		return Robolectric.buildActivity(IkanWebActivity.class, it).setup().get();
	}

	/** The special page, loaded (its onload reports docReady) and filled (JS init). */
	static IkanWebActivity specialPage() {
		IkanWebActivity a = openSpecialPage();
		// docReady must come before reading "init", because the page is filled only after it
		// reports it has loaded.
		bridge(web(a)).docReady("1");
		script(web(a), "init");
		return a;
	}

	static WebView web(IkanWebActivity a) {
		// The WebView is taken as the first child of rl_container; any other first child would
		// fail this cast.
		return (WebView) ((ViewGroup) a.findViewById(R.id.rl_container)).getChildAt(0);
	}

	/** demo logs in on the login screen; the newer screens take the login over (UserSession). */
	static void login() {
		AccountJobsTest.login("demo", "123456");
		// UserSession is refreshed so that it picks up the login just made on the older login
		// screen.
		UserSession.refresh();
	}

	static void logout() {
		// logout is called only when a user is logged in.
		if (UserService.getUserInfo().isLogin()) {
			UserService.logout();
		}
	}

	@Test
	public void specialPageIsFilledWithItsProductsAndOpensTheOneTapped() {
		// The count of 5406 requests is read before the page opens, so the single request made
		// while filling the page can be checked exactly.
		int asked = seen(5406);
		IkanWebActivity a = openSpecialPage();
		WebView w = web(a);
		assertEquals(AppCacheDirs.localBaseUrl + "/special.html", shadowOf(w).getLastLoadedUrl());
		bridge(w).docReady("1");
		String init = script(w, "init");
		assertTrue(init, init.contains("百变积木桶(120粒)") && init.contains("磁力片建构套装") && !init.contains("木质数字拼图"));
		assertEquals(asked + 1, seen(5406));

		bridge(w).startIkanScheme("ikan://product/1002", "true");
		Intent product = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1002", product.getStringExtra("uri"));
	}

	@Test
	public void creditsPageAndAuthorizeAskForTheLoginFirst() throws Exception {
		logout();
		IkanWebActivity special = specialPage();
		// The credits page carries its JSON command, URL-encoded, in the fragment and is started
		// for a result.
		bridge(web(special)).startIkanScheme("ikan://web/credits.html#" + URLEncoder.encode("{\"command\":5410}", "UTF-8"), "true");
		Intent it = shadowOf(special).getNextStartedActivityForResult().intent;
		assertEquals(IkanWebActivity.class.getName(), it.getComponent().getClassName());

		IkanWebActivity a = Robolectric.buildActivity(IkanWebActivity.class, it).setup().get();
		WebView w = web(a);
		bridge(w).docReady("1");
		// With nobody logged in, the loaded page is expected to ask for LoginActivity within 10 s.
		assertTrue(Host.runUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 10000));
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(63479, login.requestCode);
		Thread.sleep(600); // the screen ignores a second start within 0.5 s
		// authorize while still logged out asks for the login screen again instead of answering
		// "mine".
		bridge(w).authorize(5410, "{}", "mine", 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		login();
		// Delivering RESULT_OK for the login request makes the page re-run init, which now carries
		// the user's nickname.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertTrue(script(w, "init").contains("乐乐妈妈"));
		bridge(w).authorize(5410, "{}", "mine", 0);
		// The answer is JSON escaped inside a JS string literal, hence the escaped quotes around
		// credits.
		assertTrue(script(w, "mine").contains("\\\"credits\\\""));
	}

	@Test
	public void bridgeAnswersTheUserTheCreditPolicyAndCommands() {
		login();
		WebView w = web(specialPage());
		WebInterface page = bridge(w);
		page.getAppUser();
		assertTrue(script(w, "returnAppUser").contains("demo"));
		page.getCreditPolicy("SHAREPRODUCT", "onCredit");
		// The policy JSON is passed as an escaped string, followed by the callback name given to
		// getCreditPolicy.
		assertEquals("javascript: returnCreditPolicy(\"{\\\"credits\\\":5}\",\"onCredit\")", script(w, "returnCreditPolicy"));
		// 5403 with limit 1 answers "more" with a product that is missing from the init list.
		page.command(5403, "{\"limit\":1}", "more", 12);
		String more = script(w, "more");
		assertTrue(more, more.contains("小熊乐乐毛绒公仔") && !more.contains("百变积木桶(120粒)"));
		page.command(5405, "{}", "topic", 9);
		assertEquals("javascript: topic(\"{\\\"status\\\":10}\")", script(w, "topic"));
	}

	@Test
	public void pageAddsToTheCartOrOpensTheProductToChooseItsSku() {
		login();
		IkanWebActivity a = specialPage();
		WebView w = web(a);
		// Only a successful add sends a 5201 request, so the count rises by one.
		int adds = seen(5201);
		bridge(w).shoppingAdd("10012", 18);
		assertTrue(script(w, "shoppingAddReturn").contains("\\\"result\\\":true"));
		assertEquals(adds + 1, seen(5201));
		bridge(w).isShoppingCartAdd();
		assertEquals("javascript: returnShoppingCartAdd(\"true\")", script(w, "returnShoppingCartAdd"));
		// An unknown product code such as 99999 is answered with result false.
		bridge(w).shoppingAdd("99999", 18);
		assertTrue(script(w, "shoppingAddReturn").contains("\\\"result\\\":false"));

		// productAddShoppingCart adds nothing; it opens the product with open_sku true so a SKU
		// can be chosen.
		bridge(w).productAddShoppingCart("1001", 18);
		Intent sku = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), sku.getComponent().getClassName());
		assertEquals(1001, sku.getIntExtra("productCode", 0));
		assertTrue(sku.getBooleanExtra("open_sku", false));
	}

	@Test
	public void shareFromThePageAwardsItsCreditsOnlyToALoggedInUser() {
		// Runs logged out first, then logged in; the award is expected only in the second pass.
		for (boolean in : new boolean[] { false, true }) {
			if (in) {
				login();
			} else {
				logout();
			}
			int awards = seen(4039);
			WebView w = web(specialPage());
			bridge(w).share("http://img.example/product/product-1001-1.png", "积木专场", "满150送泡泡机", "http://m.example/special/2", 18);
			// share shows a chooser dialog asynchronously, hence the wait of up to 3 s.
			assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000));
			AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(choose).clickOnItem(0);
			assertEquals("积木专场", ShareManager.getInstance().getLastShare().content.getTitle());
			// When logged out, runUntil waits the full 3 s and returns false, which matches in ==
			// false.
			assertEquals(in, Host.runUntil(() -> seen(4039) == awards + 1, 3000));
			// Reset so that the next pass does not find this pass's dialog.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void pushReceiverStartsThePushServiceAndReportsTheTick() {
		Application app = RuntimeEnvironment.getApplication();
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT }) {
			app.sendBroadcast(new Intent(action));
			Host.run(100);
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(action, PushMsgNotificationService.class.getName(), started.getComponent().getClassName());
			// Each start is run through startCommand. Both are run, yet only one alarm may be
			// scheduled afterwards.
			Robolectric.buildService(PushMsgNotificationService.class, started).create().startCommand(0, 1);
		}
		AlarmManager am = app.getSystemService(AlarmManager.class);
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm tick = shadowOf(am).peekNextScheduledAlarm();
		// 300000 ms is a five-minute repeat.
		assertEquals(300000, tick.getIntervalMs());
		int ticks = seen(5420);
		shadowOf(am).fireAlarm(tick);
		// Firing the alarm must produce one 5420 report within 5 s.
		assertTrue(Host.runUntil(() -> seen(5420) == ticks + 1, 5000));
		// Both earlier starts were taken off the queue in the loop, so null here means the tick
		// started no further service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pageImagesAreCachedAndServedByTheProvider() throws Exception {
		WebView w = web(specialPage());
		String url = "http://img.example/product/product-1001-1.png";
		// asyncLoadImg caches the image, then calls imageLoadCallback with the element id and 1.
		bridge(w).asyncLoadImg(url, "img1");
		assertEquals("javascript: imageLoadCallback(\"img1\",1)", script(w, "imageLoadCallback"));
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// not closed: Robolectric's close of a ParcelFileDescriptor needs java.io opened to it
		InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
				.openInputStream(Uri.parse("content://cn.solmevia.html.image/" + url));
		byte[] b = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(b)) > 0;) {
			served.write(b, 0, n);
		}
		assertTrue(served.size() > 0);
		// The served bytes must equal the cached file for the same URL.
		assertArrayEquals(Files.readAllBytes(ImageFileCache.getInstance().getFile(url).toPath()), served.toByteArray());

		String missing = "http://img.example/product/none.png";
		assertFalse(ImageFileCache.getInstance().getFile(missing).exists());
		// For a URL that is not in the cache, the resolver yields null rather than a stream.
		assertNull(RuntimeEnvironment.getApplication().getContentResolver()
				.openInputStream(Uri.parse("content://cn.solmevia.html.image/" + missing)));
	}
}
