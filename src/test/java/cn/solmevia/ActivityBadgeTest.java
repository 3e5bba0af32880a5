package cn.solmevia;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.norlatia.service.SystemLocalService;

import com.renvitro.services.ActivityNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.BackendServer;

/** ActivityNotificationService (3907) feeds the launcher's new-activity badge. */
@RunWith(AppRunner.class)
public class ActivityBadgeTest {

	@Test
	public void activityNotificationSyncShowsTheNewActivityBadge() throws InterruptedException {
		Robolectric.buildService(ActivityNotificationService.class).create().startCommand(0, 1);
		// VideoDao shares one connection and closes it after each call: read only once the
		// service's thread has had time to store what 3907 answered
		assertTrue(Host.runUntil(() -> BackendServer.seen(3907) > 0, 10000));
		Thread.sleep(1000);
		assertTrue(SystemLocalService.countsActivity() > 0);
		IkanActivity main = Robolectric.buildActivity(IkanActivity.class, new Intent().putExtra("tag", "btnRecommend")).setup().get();
		main.findViewById(R.id.btnProduct).performClick();
		assertTrue(Host.runUntil(() -> main.findViewById(R.id.img_activity_notification).isShown(), 5000));
	}
}
