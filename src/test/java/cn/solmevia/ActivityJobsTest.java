package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;

import com.renvitro.activity.ActivityActivity;
import com.renvitro.activity.ActivityDetailActivity;
import com.renvitro.dao.VideoDao;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.BackendServer;

/** The activity tab (list, "new" badge, greyed ended ones) and the activity detail (read, page, share). */
@RunWith(AppRunner.class)
public class ActivityJobsTest {

	/** An activity the notification sync has stored as unread (state 1). */
	private static void unread(int id) throws Exception {
		Field dao = SystemLocalService.class.getDeclaredField("videoDao");
		dao.setAccessible(true);
		((VideoDao) dao.get(null)).saveActivity(id);
	}

	/** The view of the row at this position of the list (it must be on the screen). */
	private static ImageView row(ListView lv, int position, int id) {
		return (ImageView) lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(id);
	}

	@Test
	public void listPagesFiveMarksNewAndGreysEnded() throws Exception {
		// activity 46 arrived as a notification (the sync keeps unread ones with state 1)
		unread(46);

		int pages = BackendServer.seen(3903);
		ActivityActivity tab = Robolectric.buildActivity(ActivityActivity.class).setup().get();
		ListView lv = (ListView) tab.findViewById(R.id.activityLV);
		assertTrue(Host.runUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5, 10000));
		assertFalse(tab.findViewById(R.id.fullscreen_loading_indicator).isShown());
		// newest first: 47, 46, 45, ...; only 46 carries the badge
		assertEquals(View.GONE, row(lv, 0, R.id.imgNewActivityNotify).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 1, R.id.imgNewActivityNotify).getVisibility());
		// scrolling to the bottom asks for the next five from offset 5 (two are left)
		lv.setSelection(4);
		assertTrue(Host.runUntil(() -> lv.getAdapter().getCount() == 7, 10000));
		assertEquals(pages + 2, BackendServer.seen(3903));
		lv.setSelection(3);
		Host.run(500);
		// activity 44 runs 20 days more, activity 43 ended 3 days ago: only 43 is grey
		PorterDuffColorFilter grey = new PorterDuffColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
		assertFalse(grey.equals(row(lv, 3, R.id.imgActivity).getColorFilter()));
		assertEquals(grey, row(lv, 4, R.id.imgActivity).getColorFilter());
		lv.setSelection(0);
		Host.run(500);

		// tapping the row opens its detail
		row(lv, 1, R.id.imgActivity).performClick();
		Intent it = shadowOf(tab).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(46, it.getIntExtra("activityId", 0));
		assertEquals(View.GONE, row(lv, 1, R.id.imgNewActivityNotify).getVisibility());
	}

	@Test
	public void detailMarksReadShowsPageAndSharesForCredits() throws Exception {
		unread(45);
		assertTrue(SystemLocalService.isNewActivity(45));
		assertTrue(UserService.login("demo", "e10adc3949ba59abbe56e057f20f883e").isSuccess());
		int credits = cn.norlatia.service.CreditsService.getCreditsByUid();
		Host.runUntil(() -> !cn.norlatia.constants.CreditPolicyConstans.list.isEmpty(), 10000);

		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityId", 45)).setup().get();
		assertTrue(Host.runUntil(() -> Host.shows(detail, "周末积木搭建赛"), 10000));
		assertFalse(SystemLocalService.isNewActivity(45));
		assertEquals("http://www.appsite.example/activity/5.html",
				shadowOf((android.webkit.WebView) detail.findViewById(R.id.webActivity)).getLastLoadedUrl());

		int adds = BackendServer.seen(4039);
		detail.findViewById(R.id.btnShare).performClick();
		TextView txtCredits = (TextView) detail.findViewById(R.id.txtCredits);
		assertTrue(Host.runUntil(() -> "获得5积分".equals(txtCredits.getText().toString()), 10000));
		assertEquals(adds + 1, BackendServer.seen(4039));
		assertEquals(credits + 5, cn.norlatia.service.CreditsService.getCreditsByUid());
	}
}
