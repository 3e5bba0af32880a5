package cn.solmevia;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.norlatia.service.SystemLocalService;

import com.renvitro.services.ActivityNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** ActivityNotificationService (3907) feeds the launcher's new-activity badge. */
@RunWith(AppRunner.class)
public class ActivityBadgeTest {

	@Test
	public void activityNotificationSyncShowsTheNewActivityBadge() {
		Robolectric.buildService(ActivityNotificationService.class).create().startCommand(0, 1);
		assertTrue(Host.runUntil(() -> SystemLocalService.countsActivity() > 0, 10000));
		IkanActivity main = Robolectric.buildActivity(IkanActivity.class, new Intent().putExtra("tag", "btnRecommend")).setup().get();
		main.findViewById(R.id.btnProduct).performClick();
		assertTrue(Host.runUntil(() -> main.findViewById(R.id.img_activity_notification).isShown(), 5000));
	}
}
