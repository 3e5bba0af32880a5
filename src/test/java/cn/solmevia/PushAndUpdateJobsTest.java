/*
 * Covers the push-message service, the screens a push can open, and the version-update dialog,
 * against the stub backend. The service test starts PushMsgNotificationService and waits for its
 * notification. It then checks the content intent and the message id stored locally. The target
 * test builds each activity a push can open, and expects exactly one request under 1620 per open.
 * The update tests set the stub server's update type, launch IkanActivity, and inspect the dialog
 * it raises. The after hook puts the update type back to 0 so the values set here do not reach
 * other tests.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.BackendServer.seen;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norlatia.service.SystemLocalService;

import com.renvitro.activity.AlbumDetailActivity;
import com.renvitro.activity.EbActivityActivity;
import com.renvitro.activity.EbProductDetailActivity;
import com.renvitro.activity.PushMsgActivity;
import com.renvitro.services.PushMsgNotificationService;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** Push messages and the version update. */
@RunWith(AppRunner.class)
public class PushAndUpdateJobsTest {

	@After
	public void noUpdate() {
		BackendServer.setVersionUpdateType(0);
	}

	@Test
	public void pushServicePostsTheNewestMessageAndStoresItsId() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Snapshot of the poll counter, so that exactly one poll can be checked.
		int polls = seen(351);
		// Creates the service and delivers one start command, with flags 0 and start id 1.
		Robolectric.buildService(PushMsgNotificationService.class).create().startCommand(0, 1);
		assertTrue(Host.runUntil(() -> shadowOf(nm).size() > 0, 10000));
		assertEquals(polls + 1, seen(351));
		// The notification is posted under id 5, the message id that also comes back as the params
		// extra and the stored systemMsgId.
		Notification n = shadowOf(nm).getNotification(5);
		assertEquals("积木城堡限时秒杀 益智积木专区秒杀进行中，数量有限。", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(EbActivityActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("ebActivityId", 0));
		assertEquals("益智积木专区", open.getStringExtra("ebActivityName"));
		assertEquals("5", open.getStringExtra("params"));
		// the id is stored after the notification is posted, on the service's thread
		assertTrue(Host.runUntil(() -> SystemLocalService.getSystemInfo().systemMsgId == 5, 5000));
	}

	/** Each target of a push opens with the extras the service gives it and logs the open (1620). */
	@Test
	public void pushTargetsOpenAndLogTheOpen() {
		Application app = RuntimeEnvironment.getApplication();
		// Five targets carry params "1" to "5". The last is the launcher intent from the package
		// manager, which resolves to IkanActivity, as checked after the loop.
		Intent[] targets = {
				new Intent(app, PushMsgActivity.class).putExtra("url", "http://www.appsite.example/topic/summer.html").putExtra("params", "2"),
				new Intent(app, AlbumDetailActivity.class).putExtra("albumId", 103).putExtra("params", "3"),
				new Intent(app, EbProductDetailActivity.class).putExtra("productCode", 2001).putExtra("params", "4"),
				new Intent(app, EbActivityActivity.class).putExtra("ebActivityId", 1).putExtra("ebActivityName", "益智积木专区").putExtra("params", "5"),
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("params", "1") };
		for (Intent it : targets) {
			// The counter is taken afresh for each target, so each open must add exactly one.
			int logs = seen(1620);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(it), it).setup();
			// The class name is the failure message, so a failing assertion names the target.
			assertTrue(it.getComponent().getClassName(), Host.runUntil(() -> seen(1620) == logs + 1, 10000));
			// Only the web push target also has its loaded URL checked.
			if (c.get() instanceof PushMsgActivity) {
				WebView web = (WebView) c.get().findViewById(R.id.webActivity);
				assertEquals("http://www.appsite.example/topic/summer.html", shadowOf(web).getLastLoadedUrl());
			}
			Host.run(1000);
			// Each activity is taken down before the next is built.
			c.pause().stop().destroy();
		}
		assertEquals(IkanActivity.class.getName(), targets[4].getComponent().getClassName());
	}

	/**
	 * Resolves the activity class named in the intent's component. A missing class is rethrown as
	 * AssertionError, so it fails the test instead of being a checked exception.
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent it) {
		try {
			return (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Launches IkanActivity and waits for a dialog that contains txtDownDesc, which tells the
	 * update dialog apart from any other dialog.
	 */
	private static Dialog updateDialog() {
		Robolectric.buildActivity(IkanActivity.class).setup();
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txtDownDesc) != null, 10000));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateDialogDownloadsTheApkWithProgressAndInstallsIt() {
		// Type 1 gives an update with the close button shown, as checked below. Type 2, in the
		// last test, hides it.
		BackendServer.setVersionUpdateType(1);
		Dialog d = updateDialog();
		TextView desc = (TextView) d.findViewById(R.id.txtDownDesc);
		assertTrue(desc.getText().toString().startsWith("1. 新增VIP睡前故事专辑"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btnClose).getVisibility());
		// The download is counted by its path on the stub server.
		int gets = seen("download.example/ikan/ikan_3.2.0.apk");

		d.findViewById(R.id.btnConfirm).performClick();
		// When the download completes the description turns into the install prompt, the bar reads
		// 100 and the confirm button is hidden.
		assertTrue(Host.runUntil(() -> desc.getText().toString().equals("下载完成，点击安装！"), 20000));
		assertEquals(gets + 1, seen("download.example/ikan/ikan_3.2.0.apk"));
		assertEquals(100, ((ProgressBar) d.findViewById(R.id.progressDownload)).getProgress());
		assertEquals(View.GONE, d.findViewById(R.id.btnConfirm).getVisibility());
		// The APK is expected under the external storage directory at ikan/file, and must not be
		// empty.
		File apk = new File(Environment.getExternalStorageDirectory(), "ikan/file/ikan_3.2.0.apk");
		assertTrue(apk.length() > 0);

		d.findViewById(R.id.btnInstall).performClick();
		// The install intent is started from the application, so it is read from the application's
		// shadow and not from the activity.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void forcedUpdateHidesClose() {
		BackendServer.setVersionUpdateType(2);
		assertEquals(View.GONE, updateDialog().findViewById(R.id.btnClose).getVisibility());
	}
}
