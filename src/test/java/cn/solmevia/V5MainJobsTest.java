/*
 * Tests the newer main activity end to end under Robolectric: the first-start splash while web
 * pages unpack, the start button leading to tabbed web pages, the stored launch ad with its
 * countdown and click, the update dialog in optional and forced modes, push and link intents, and
 * back handling. Tab pages are found by scanning visible fragments for a WebView child. The app's
 * page filling is checked by calling the page's docReady bridge method and waiting for the
 * javascript init script the app then loads. BackendServer counts per command or URL prove which
 * requests went out, and the update type is reset to 0 after each test so later starts see no
 * update dialog.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.BackendServer.seen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.norlatia.service.ADLaunchService;
import cn.solmevia.business.push.PushMsgNotificationService;
import cn.solmevia.inter.ikan.WebInterface;
import cn.solmevia.ui.IkanMainActivity;

import com.renvitro.activity.ActivityDetailActivity;
import com.renvitro.activity.AlbumDetailActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import api.LaunchApi;
import route.Router;
import stubserver.BackendServer;
import web.UnzipState;
import web.WebConfig;

/** The newer home screen: splash, launch ad, update, the five tabs, push and links, back. */
@RunWith(AppRunner.class)
public class V5MainJobsTest {

	@After
	public void noUpdate() {
		BackendServer.setVersionUpdateType(0);
	}

	static ActivityController<IkanMainActivity> start(Intent intent) {
		// setup() takes the activity to resumed; the controller is returned so tests can later
		// deliver new intents to the running activity.
		return Robolectric.buildActivity(IkanMainActivity.class, intent).setup();
	}

	/** First start: the splash until the start button, which a person presses to reach the home tabs. */
	static IkanMainActivity home() {
		IkanMainActivity main = start(new Intent()).get();
		assertTrue(Host.runUntil(() -> main.findViewById(R.id.bt_start_ikan).isShown(), 8000));
		main.findViewById(R.id.bt_start_ikan).performClick();
		assertTrue(Host.runUntil(() -> !main.findViewById(R.id.rl_splash).isShown(), 3000));
		return main;
	}

	/** The web view of the tab shown now; null when that tab has none. */
	static WebView tabWeb(IkanMainActivity main) {
		// Returns the first fragment that is not hidden and whose root view's first child is a
		// WebView; the mine tab fails this check, so it yields null.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden() && f.getView() instanceof ViewGroup && ((ViewGroup) f.getView()).getChildAt(0) instanceof WebView) {
				return (WebView) ((ViewGroup) f.getView()).getChildAt(0);
			}
		}
		return null;
	}

	/** The next screen the activity starts (the start may follow the unpacking of the pages). */
	static Intent started(IkanMainActivity a) {
		// Peeks before taking, so waiting does not consume the intent.
		assertTrue(Host.runUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
		return shadowOf(a).getNextStartedActivity();
	}

	static WebInterface bridge(WebView web) {
		// The app registers its bridge object under ikanWebInterface; the shadow hands that object
		// back so tests can call its methods as the page's script would.
		return (WebInterface) shadowOf(web).getJavascriptInterface("ikanWebInterface");
	}

	/** Waits for the app to hand the page a script calling fn; returns that script. */
	static String script(WebView web, String fn) {
		// Matches only a loaded URL beginning with "javascript: " followed by fn and "(", as in
		// "javascript: init(...)". String.valueOf turns a missing URL into "null", so the wait
		// never throws, and the failure message shows fn and the last URL.
		assertTrue(fn + " / " + shadowOf(web).getLastLoadedUrl(), Host.runUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript: " + fn + "("), 10000));
		return shadowOf(web).getLastLoadedUrl();
	}

	/** The page's onload reports docReady; the app then fills it (JS init) with its command's answer. */
	static String pageData(WebView web) {
		bridge(web).docReady("1");
		return script(web, "init");
	}

	@Test
	public void firstStartUnpacksThePagesThenTheStartButtonOpensTheFilledHomeTab() {
		// Counts before starting: the version check (111), the H5 request (5407) and the recommend
		// data (5401).
		int versions = seen(111), h5 = seen(5407), recommend = seen(5401);
		IkanMainActivity main = start(new Intent()).get();
		assertTrue(main.findViewById(R.id.rl_splash).isShown());
		assertTrue(Host.runUntil(() -> main.findViewById(R.id.bt_start_ikan).isShown(), 8000));
		// By the time the button shows, recommend.html has been unpacked into WebConfig.webDir and
		// UnzipState no longer asks for unpacking.
		assertTrue(new File(WebConfig.webDir, "recommend.html").isFile());
		assertFalse(UnzipState.needUnzip(main));

		main.findViewById(R.id.bt_start_ikan).performClick();
		assertTrue(Host.runUntil(() -> !main.findViewById(R.id.rl_splash).isShown(), 3000));
		WebView web = tabWeb(main);
		assertEquals(WebConfig.pageUrl("recommend.html"), shadowOf(web).getLastLoadedUrl());
		// The filled data must contain two titles from the stub's recommend answer, and exactly
		// one recommend request is made.
		String data = pageData(web);
		assertTrue(data, data.contains("宝宝学儿歌") && data.contains("百变积木桶(120粒)"));
		assertEquals(recommend + 1, seen(5401));
		assertTrue(seen(111) > versions);
		assertTrue(Host.runUntil(() -> seen(5407) > h5, 3000));
		// Start-up also starts the push notification service, recorded on the activity's shadow.
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(PushMsgNotificationService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void eachTabShowsItsPageFilledWithItsDataAndMineShowsTheLogin() {
		IkanMainActivity main = home();
		// Each row holds a tab button id, its page file, the command its data comes from, and a
		// title expected in that data.
		Object[][] tabs = { { R.id.rb_album, "album.html", 5402, "海洋探险队" }, { R.id.rb_toy, "toy.html", 5403, "磁力片建构套装" },
				{ R.id.rb_knowledge, "knowledge.html", 5404, "小猫怎么叫？" } };
		for (Object[] t : tabs) {
			int asked = seen((Integer) t[2]);
			main.findViewById((Integer) t[0]).performClick();
			// A short run lets the tab switch and its fragment appear before the web view is
			// looked up.
			Host.run(200);
			WebView web = tabWeb(main);
			assertEquals(WebConfig.pageUrl((String) t[1]), shadowOf(web).getLastLoadedUrl());
			assertTrue((String) t[1], pageData(web).contains((String) t[3]));
			assertEquals(asked + 1, seen((Integer) t[2]));
		}
		main.findViewById(R.id.rb_mine).performClick();
		// The mine tab has no web view and shows the logged-out label; after logging in, the test
		// switches away and back before expecting the logged-in label.
		assertTrue(Host.runUntil(() -> Host.shows(main, "未登录"), 3000));
		assertNull(tabWeb(main));

		AccountJobsTest.login("demo", "123456");
		main.findViewById(R.id.rb_recommend).performClick();
		main.findViewById(R.id.rb_mine).performClick();
		assertTrue(Host.runUntil(() -> Host.shows(main, "已登录"), 3000));
	}

	@Test
	public void storedLaunchAdCountsDownToTheTabsAndItsClickOpensItsTargetAndIsLogged() {
		home();
		// The first run fetches and stores the launch ad. The wait holds until the stored ad has
		// id 2 and LaunchApi finds it showable, so the next start shows that ad.
		assertTrue(Host.runUntil(() -> ADLaunchService.getADLaunch(true).getId() == 2
				&& LaunchApi.isShowable(LaunchApi.getLaunchAd(true)), 10000));

		IkanMainActivity main = start(new Intent()).get();
		TextView time = main.findViewById(R.id.tv_time);
		assertTrue(Host.runUntil(time::isShown, 4000));
		// The label is some text, a newline, then 4s or 5s, which allows for time already passed
		// before it is read.
		assertTrue(time.getText().toString(), time.getText().toString().matches("(?s).+\n[45]s"));
		// After Host.run(2000) the splash is still up; it then closes by itself within the next
		// wait, when the countdown ends.
		Host.run(2000);
		assertTrue(main.findViewById(R.id.rl_splash).isShown());
		assertTrue(Host.runUntil(() -> !main.findViewById(R.id.rl_splash).isShown(), 5000));
		assertNotNull(tabWeb(main));

		IkanMainActivity again = start(new Intent()).get();
		assertTrue(Host.runUntil(() -> again.findViewById(R.id.tv_time).isShown(), 4000));
		int clicks = seen(4047);
		// Tapping the ad image opens the detail screen for activity 46, logs one click (4047), and
		// then the splash still closes.
		again.findViewById(R.id.iv_start_image).performClick();
		Intent opened = shadowOf(again).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(46, opened.getIntExtra("activityId", 0));
		assertTrue(Host.runUntil(() -> seen(4047) == clicks + 1, 5000));
		assertTrue(Host.runUntil(() -> !again.findViewById(R.id.rl_splash).isShown(), 2000));
	}

	/**
	 * Starts a new main activity and waits until the latest dialog is the update dialog,
	 * recognised by its download button.
	 */
	static Dialog updateDialog() {
		start(new Intent());
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_download) != null, 10000));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateDialogDownloadsTheApkAndAsksToInstallIt() {
		BackendServer.setVersionUpdateType(1);
		Dialog d = updateDialog();
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_close).getVisibility());
		// Counts fetches of the apk URL to show the download happens exactly once.
		int gets = seen("download.example/ikan/ikan_3.2.0.apk");
		d.findViewById(R.id.btn_download).performClick();
		assertTrue(Host.runUntil(() -> !d.isShowing(), 20000));
		assertEquals(gets + 1, seen("download.example/ikan/ikan_3.2.0.apk"));
		ProgressBar bar = d.findViewById(R.id.progress_bar);
		// A full bar means the progress reached a non-zero maximum.
		assertTrue(bar.getMax() > 0 && bar.getProgress() == bar.getMax());
		// The install intent is started from the application context, so it is read from the
		// application's shadow rather than the activity's.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The apk is saved under ikan/file on external storage with the file name from the URL,
		// and it is not empty.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ikan/file/ikan_3.2.0.apk").getAbsolutePath(), apk.getAbsolutePath());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void forcedUpdateHidesClose() {
		// Type 2 is a forced update: the close button is gone from the dialog.
		BackendServer.setVersionUpdateType(2);
		assertEquals(View.GONE, updateDialog().findViewById(R.id.btn_close).getVisibility());
	}

	@Test
	public void pushIntentOpensItsTargetLogsTheOpenAndSkipsTheSplash() {
		int logs = seen(1620);
		// The push extras name the target by scheme and host plus its id; the album screen opens
		// with that id, the splash is skipped, and one 1620 log is sent.
		Intent push = new Intent().putExtra("push", true).putExtra("scheme", "ikan").putExtra("host", "album")
				.putExtra("albumId", 101).putExtra("params", "3");
		IkanMainActivity main = start(push).get();
		Intent opened = started(main);
		assertEquals(AlbumDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(101, opened.getIntExtra("albumId", 0));
		assertTrue(Host.runUntil(() -> !main.findViewById(R.id.rl_splash).isShown(), 2000));
		assertNotNull(tabWeb(main));
		assertTrue(Host.runUntil(() -> seen(1620) == logs + 1, 5000));
	}

	@Test
	public void shareLinksOpenTheirScreenAndTabIntentsSelectTheirTab() {
		IkanMainActivity linked = start(new Intent(Intent.ACTION_VIEW, Uri.parse("ikan://album/103"))).get();
		Intent opened = started(linked);
		assertEquals(AlbumDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(103, opened.getIntExtra("albumId", 0));
		// A link start also passes pageType 59 to the album screen.
		assertEquals(59, opened.getIntExtra("pageType", 0));
		assertTrue(Host.runUntil(() -> !linked.findViewById(R.id.rl_splash).isShown(), 2000));

		// A share link whose target is main starts the main activity again.
		IkanMainActivity fromShare = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appsite.example/share?target=main"))).get();
		assertEquals(IkanMainActivity.class.getName(), started(fromShare).getComponent().getClassName());

		ActivityController<IkanMainActivity> c = start(new Intent());
		IkanMainActivity main = c.get();
		assertTrue(Host.runUntil(() -> tabWeb(main) != null, 8000));
		c.newIntent(Router.buildIntent(main, "ikan://mine"));
		assertTrue(((RadioButton) main.findViewById(R.id.rb_mine)).isChecked());
		assertTrue(Host.runUntil(() -> tabWeb(main) == null, 3000));
		c.newIntent(Router.buildIntent(main, "ikan://main"));
		assertTrue(((RadioButton) main.findViewById(R.id.rb_recommend)).isChecked());
		assertTrue(Host.runUntil(() -> tabWeb(main) != null, 3000));
	}

	@Test
	public void backGoesBackInThePageElseAsksBeforeLeaving() {
		IkanMainActivity main = home();
		// With no page history, back asks for confirmation; cancelling closes the dialog and keeps
		// the activity.
		main.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(main.getString(R.string.ios_dialog_exit_app), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run(300);
		assertFalse(ask.isShowing());
		assertFalse(main.isFinishing());

		WebView web = tabWeb(main);
		// Once the shadow reports history, back calls goBack once and shows no new dialog, because
		// the latest alert is still the first one.
		shadowOf(web).setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == ask);
	}
}
