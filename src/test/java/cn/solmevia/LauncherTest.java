/*
 * Starts IkanActivity in several ways and follows it from its splash to the tab host. A plain
 * intent shows a splash image, then the Recommend tab with server data and two started services. A
 * launch ad that command 4046 replaces shows on the next start, followed by a clickable home ad:
 * its click opens the target, is logged by 4047 and cancels the switch to the tabs. A "tag" extra
 * picks the first tab. WiFi lets ad videos download, and back on a tab asks before leaving.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norlatia.constants.GlobalConstans;
import cn.norlatia.service.ADLaunchService;
import cn.norlatia.utils.DownloadADVideoManager;

import com.renvitro.activity.ActivityActivity;
import com.renvitro.bean.ADLaunchInfo;
import com.renvitro.bean.enums.ADLaunchRedirectEnum;
import com.renvitro.activity.ActivityDetailActivity;
import com.renvitro.activity.AlbumActivity;
import com.renvitro.activity.EbActivityListActivity;
import com.renvitro.activity.MyActivity;
import com.renvitro.activity.RecommendActivity;
import com.renvitro.services.ActivityNotificationService;
import com.renvitro.services.PushMsgNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.BackendServer;

/** The launcher: splash, stored launch and home ads, the five tabs, the tag extra, leaving. */
@RunWith(AppRunner.class)
public class LauncherTest {

	/**
	 * setup() takes the activity through create, start and resume, so the splash is already in
	 * place when this returns.
	 */
	private static IkanActivity launch(Intent intent) {
		return Robolectric.buildActivity(IkanActivity.class, intent).setup().get();
	}

	private static Activity tab(IkanActivity main) {
		// Tabs are child activities of the host's LocalActivityManager, so the current tab is its
		// current activity.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The tab screen counts as shown once the container exists and a child activity is current.
	 */
	private static boolean tabsShown(IkanActivity main) {
		return main.findViewById(R.id.container) != null && tab(main) != null;
	}

	@Test
	public void splashThenRecommendTabWithServerDataAndBackgroundWork() {
		int versionChecks = BackendServer.seen(111);
		IkanActivity main = launch(new Intent());
		ViewGroup content = main.findViewById(android.R.id.content);
		// Before the switch to the tabs, the content view's first child is the splash image.
		assertTrue(content.getChildAt(0) instanceof ImageView);
		assertTrue(Host.runUntil(() -> tabsShown(main), 6000));
		assertTrue(tab(main) instanceof RecommendActivity);
		assertTrue(Host.runUntil(() -> Host.shows(main, "宝宝学儿歌") && Host.shows(main, "百变积木桶(120粒)"), 10000));
		// The version check, command 111, was sent at least once during start-up.
		assertTrue(BackendServer.seen(111) > versionChecks);

		// getNextStartedService pops intents in start order: the push-message service first, then
		// the activity-notification service.
		Intent first = shadowOf(main).getNextStartedService();
		Intent second = shadowOf(main).getNextStartedService();
		assertEquals(PushMsgNotificationService.class.getName(), first.getComponent().getClassName());
		assertEquals(ActivityNotificationService.class.getName(), second.getComponent().getClassName());
	}

	@Test
	public void storedLaunchAdThenHomeAdWhoseClickOpensItsTargetAndIsLogged() {
		// an ad stored before, whose image file is gone, is replaced all the same
		ADLaunchInfo stale = new ADLaunchInfo();
		stale.setId(9);
		stale.setAfterLaunch(true);
		stale.setType(ADLaunchRedirectEnum.ACTIVITY);
		stale.setImg("http://img.example/ad/stale.png");
		ADLaunchService.saveADLaunch(stale);
		new File(Environment.getExternalStorageDirectory() + GlobalConstans.ALBUM_IMAGE_DIR + "/stale.png").delete();
		assertEquals(9, ADLaunchService.getADLaunch(true).getId());
		IkanActivity first = launch(new Intent());
		assertTrue(Host.runUntil(() -> tabsShown(first), 6000));
		// 4046 stores both ads and their images after the tabs show
		assertTrue(Host.runUntil(() -> ADLaunchService.getADLaunch(true).getId() == 2
				&& ADLaunchService.getADLaunch(false).getId() == 1, 10000));
		// Finishing the first instance lets the second launch start fresh and read the stored ads.
		first.finish();

		IkanActivity main = launch(new Intent());
		ViewGroup content = main.findViewById(android.R.id.content);
		ImageView launchAd = (ImageView) content.getChildAt(0);
		// The launch ad's image must be loaded on the second start.
		assertNotNull(launchAd.getDrawable());
		// after the launch ad's own 3 s and the data's load
		assertTrue(Host.runUntil(() -> content.getChildAt(0) != launchAd && content.getChildAt(0).hasOnClickListeners(), 10000));
		ImageView homeAd = (ImageView) content.getChildAt(0);

		// Snapshot of the command 4047 count, so the click must add a logging request.
		int clicks = BackendServer.seen(4047);
		homeAd.performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The home ad targets activity 46, and the "from" extra records that it came from the
		// launch ad.
		assertEquals(46, opened.getIntExtra("activityId", 0));
		assertEquals("adLaunch", opened.getStringExtra("from"));
		assertTrue(Host.runUntil(() -> BackendServer.seen(4047) > clicks, 5000));
		Host.run(5000); // the click removed the pending switch to the tabs
		// No container after 5 s means the click removed the pending switch, and the tabs never
		// appeared.
		assertTrue(main.findViewById(R.id.container) == null);
	}

	@Test
	public void tagExtraOpensThatTabAndEachTabShowsItsData() {
		IkanActivity main = launch(new Intent().putExtra("tag", "btnAlbum"));
		// With a tag extra, the tabs show at once, with no splash wait.
		assertTrue(tabsShown(main));
		assertTrue(tab(main) instanceof AlbumActivity);
		assertTrue(Host.runUntil(() -> Host.shows(main, "小熊乐乐") && Host.shows(main, "星星王国"), 10000));

		main.findViewById(R.id.btnProduct).performClick();
		assertTrue(tab(main) instanceof EbActivityListActivity);
		// Either text form counts as the discount being shown.
		assertTrue(Host.runUntil(() -> Host.shows(main, "7.5折") || Host.shows(main, "7.5"), 10000));

		main.findViewById(R.id.btnActivity).performClick();
		assertTrue(tab(main) instanceof ActivityActivity);
		// The activity list must exist and have at least one row.
		assertTrue(Host.runUntil(() -> tab(main).findViewById(R.id.activityLV) != null
				&& ((ViewGroup) tab(main).findViewById(R.id.activityLV)).getChildCount() > 0, 10000));

		main.findViewById(R.id.btnMy).performClick();
		assertTrue(tab(main) instanceof MyActivity);
		// nobody is logged in: the login image instead of the account
		assertTrue(Host.runUntil(() -> tab(main).findViewById(R.id.noLoginLayout).isShown(), 10000));
	}

	@Test
	public void adVideosDownloadOnWifiOnly() {
		// Makes the active network a connected WiFi connection, the case in which ad videos
		// download.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		int lists = BackendServer.seen(3000);
		IkanActivity main = launch(new Intent().putExtra("tag", "btnRecommend"));
		// Waits for the command 3000 list request and for DownloadADVideoManager's list to fill.
		assertTrue(Host.runUntil(() -> BackendServer.seen(3000) > lists && !DownloadADVideoManager.list.isEmpty(), 10000));
		// seen with a string counts requests for that video path, proving the first ad video was
		// fetched.
		assertTrue(Host.runUntil(() -> BackendServer.seen("video.example/ad/1.mp4") > 0, 10000));
		assertNotNull(main);
	}

	@Test
	public void backOnATabAsksBeforeLeaving() {
		IkanActivity main = launch(new Intent().putExtra("tag", "btnRecommend"));
		Activity recommend = tab(main);
		// The key goes to the tab's child activity, not to the host, since the child handles back.
		recommend.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertTrue(shadowOf(ask).getMessage().toString().contains("退出"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(500);
		// Confirming with the positive button finishes the tab activity.
		assertTrue(recommend.isFinishing());
	}
}
