/*
 * Drives the player activity under Robolectric against the stub backend. Each test first gives
 * ShadowMediaPlayer a length for every source the player may open, then builds PlayerActivity with
 * the extras a calling screen would pass. It then checks three things: the screen text, the local
 * play records, and the stub server's per-request counters. The before hook registers the two ad
 * cache files, and the after hook logs out and clears membership and credits. Together they make
 * each test start from a guest with no credits, whatever the previous test did. Counters are
 * always read before an action and compared as differences, because other tests raise them too.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.norlatia.constants.Constants;
import cn.norlatia.service.ADVideoService;
import cn.norlatia.service.AlbumLocalService;
import cn.norlatia.service.AlbumService;
import cn.norlatia.service.CreditsService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.norlatia.utils.FilesUtils;

import com.renvitro.activity.PlayerActivity;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.VideoInfo;
import com.renvitro.download.ADVideoInfo;
import com.renvitro.download.AlbumInfo;
import com.renvitro.download.VideoDownloadInfo;
import com.renvitro.views.HorizontalListView;
import com.renvitro.views.MyVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.BackendServer;

/** The video player, with its pre-roll ads. */
@RunWith(AppRunner.class)
public class PlayerJobsTest {

	/**
	 * Membership and credits are cleared explicitly on the shared user info, not left to logout
	 * alone. The member and credit tests change them, and the last test relies on a guest with
	 * zero credits being refused.
	 */
	@After
	public void logout() {
		UserService.logout();
		UserService.getUserInfo().setMember(false);
		UserService.getUserInfo().setCredits(0);
	}

	/**
	 * Runs before every test, not only the ad tests, so that any test that meets a cached ad can
	 * play it.
	 */
	@Before
	public void adMedia() {
		// ad files cached by an earlier start may be there: the device can play them
		for (int id = 1; id <= 2; id++) {
			media(FilesUtils.getVideoFilePath("http://video.example/ad/" + id + ".mp4"), 5000);
		}
	}

	/** The device's media for a source: a video of this length. */
	static void media(String source, int millis) {
		// MediaInfo takes the length in milliseconds and a preparation delay, here 10 ms.
		// ShadowMediaPlayer fails on a source with no registered info, so every URL or file the
		// player opens needs this call first.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(millis, 10));
	}

	static String episodeUrl(int vid) {
		return "http://video.example/video/" + vid + ".mp4";
	}

	/** Opens the player as the album detail screen does (from=2, album and episode). */
	static ActivityController<PlayerActivity> open(int aid, int episode) {
		// Fetches the album and then its whole episode list, from 0 to totalCount, through the
		// app's service. The episode number is 1-based, so episode 2 is index 1.
		AlbumInfoBean album = AlbumService.getAlbumDetail(aid);
		VideoInfo v = AlbumService.getAlbumEspoids(aid, 0, album.totalCount).get(episode - 1);
		Bundle b = new Bundle();
		b.putInt("totalCount", album.totalCount);
		b.putInt("from", Constants.VIDEO_FROME_ALBUMDETAIL);
		b.putSerializable("video", v);
		b.putSerializable("album", album);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtras(b);
		// setup() takes the activity through create, start and resume. The controller is returned
		// rather than the activity so a test can later pause and resume it.
		return Robolectric.buildActivity(PlayerActivity.class, it).setup();
	}

	static boolean playing(PlayerActivity p) {
		return ((MyVideoView) p.findViewById(cn.solmevia.R.id.myVideoView)).isPlaying();
	}

	/**
	 * Sends a full tap, DOWN then UP 50 ms later, through dispatchTouchEvent. The view's own touch
	 * handling sees the tap, which performClick would bypass. x and y are in v's coordinates.
	 */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void playsEpisodeUrlSavesRecordReportsTimeChargesCreditsAndSwitchesEpisodes() {
		// The account name and hashed password are passed to UserService.login unchanged.
		assertTrue(UserService.login("demo", "e10adc3949ba59abbe56e057f20f883e").isSuccess());
		int credits = CreditsService.getCreditsByUid();
		media(episodeUrl(10102), 60000);
		media(episodeUrl(10103), 60000);
		// Snapshots of the request counters, so the checks below count only the requests this test
		// causes.
		int urls = BackendServer.seen(3104);
		int durations = BackendServer.seen(204);
		// Album 101, episode 2 is vid 10102, whose URL was registered above with a length of 60000
		// ms.
		PlayerActivity p = open(101, 2).get();
		assertTrue(Host.runUntil(() -> playing(p), 8000));
		// Exactly one request under 3104 is made for the started episode. The switch below makes a
		// second one.
		assertEquals(urls + 1, BackendServer.seen(3104));
		assertTrue(Host.screen(p), Host.shows(p, "小熊乐乐   第2集 新朋友豆豆"));
		// The registered 60000 ms length shows as 01:00.
		assertTrue(Host.screen(p), Host.shows(p, "01:00"));
		// a play record is saved on start
		assertNotNull(SystemLocalService.getOnePlayRecordByVidAid(10102, 101, UserService.getUserInfo().getUserId()));
		// the episode strip
		HorizontalListView strip = p.findViewById(cn.solmevia.R.id.episodeLV);
		// Waits for at least three children in the strip, so that index 2 exists for the tap
		// further down.
		assertTrue(Host.runUntil(() -> strip.getChildCount() > 2, 5000));
		assertTrue(Host.shows(p, "第3集"));

		// after 5 s the credits of one episode are shown and charged (4039); at 10 s the play time goes out (204)
		assertTrue(Host.runUntil(() -> Host.shows(p, "获得2积分"), 8000));
		// The credits for one episode add exactly 2 to the balance read before opening.
		assertEquals(credits + 2, CreditsService.getCreditsByUid());
		assertTrue(Host.runUntil(() -> BackendServer.seen(204) > durations, 8000));
		// the controls hid themselves 8 s after the start
		assertEquals(View.GONE, p.findViewById(cn.solmevia.R.id.topView).getVisibility());

		// the lock: a tap brings back only the right panel, the seek bar does not move
		p.findViewById(cn.solmevia.R.id.btnScreenLock).performClick();
		// The DOWN/UP pair goes to the activity's onTouchEvent, not to a view, because the screen
		// tap is handled there.
		long t = SystemClock.uptimeMillis();
		p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		p.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		Host.run(1000);
		assertEquals(View.VISIBLE, p.findViewById(cn.solmevia.R.id.rightView).getVisibility());
		assertEquals(View.GONE, p.findViewById(cn.solmevia.R.id.topView).getVisibility());
		// Unlocks again so that the tap on the strip below is not held back by the lock.
		p.findViewById(cn.solmevia.R.id.btnScreenLock).performClick();

		// another episode from the strip
		View third = strip.getChildAt(2);
		// Taps 5 px inside the top-left corner of child 2, which is 第3集, in the strip's own
		// coordinates.
		tap(strip, third.getLeft() + 5, third.getTop() + 5);
		assertTrue(Host.runUntil(() -> Host.shows(p, "小熊乐乐   第3集"), 5000));
		assertTrue(Host.runUntil(() -> playing(p), 8000));
		// A second 3104 request: the new episode's address is asked for again.
		assertEquals(urls + 2, BackendServer.seen(3104));
	}

	@Test
	public void preRollAdsCountDownLogClicksAndGiveWayToTheEpisode() throws IOException {
		// Saves two ads with status 3 and creates an empty file at each cache path. The length
		// comes from the media info, not from the file's content.
		for (int id = 1; id <= 2; id++) {
			ADVideoInfo ad = new ADVideoInfo();
			ad.setAdID(id);
			ad.setAdUrl("http://video.example/ad/" + id + ".mp4");
			ad.setStatus(3);
			ADVideoService.saveADVideoInfo(ad);
			new FileOutputStream(FilesUtils.getVideoFilePath(ad.getAdUrl())).close();
			media(FilesUtils.getVideoFilePath(ad.getAdUrl()), 5000);
		}
		media(episodeUrl(10201), 30000);
		int clicks = BackendServer.seen(3001);
		// Keeps the controller so the return from the ad page can be simulated with pause and
		// resume.
		ActivityController<PlayerActivity> c = open(102, 1);
		PlayerActivity p = c.get();
		assertTrue(Host.runUntil(() -> Host.shows(p, "VIP跳过广告"), 8000));
		Host.run(1500);
		// The two 5 s ads make 10 s in all. About 1.5 s in, the count reads 9 or 8 depending on
		// where the ticks fall, so either is accepted.
		assertTrue(Host.screen(p), Host.shows(p, "\"9\"") || Host.shows(p, "\"8\""));
		assertFalse(playing(p));
		// not a member: the skip does nothing
		java.util.ArrayList<View> skip = new java.util.ArrayList<View>();
		// The skip button is found by its text.
		p.getWindow().getDecorView().findViewsWithText(skip, "VIP跳过广告", View.FIND_VIEWS_WITH_TEXT);
		skip.get(0).performClick();
		// For a guest the click leaves the ad and its skip label in place.
		assertTrue(Host.shows(p, "VIP跳过广告"));

		// a tap opens the ad's page and logs the click (3001)
		tap(p.getWindow().getDecorView(), 100, 100);
		Host.run(600);
		Intent page = shadowOf(p).getNextStartedActivity();
		// The page opened for the first ad's click.
		assertEquals("http://www.appsite.example/ad/1.html", page.getDataString());
		assertTrue(Host.runUntil(() -> BackendServer.seen(3001) > clicks, 5000));

		// back from the page: the ads go on, then the episode plays and its record is saved
		c.pause().resume();
		// 20 s leaves room for the rest of both ads before the episode starts.
		assertTrue(Host.runUntil(() -> playing(p), 20000));
		assertFalse(Host.shows(p, "VIP跳过广告"));
		// The record is stored under user id 0 because the test runs as a guest.
		assertNotNull(SystemLocalService.getOnePlayRecordByVidAid(10201, 102, 0));
	}

	@Test
	public void memberSkipsAds() throws IOException {
		assertTrue(UserService.login("vipdemo", "e10adc3949ba59abbe56e057f20f883e").isSuccess());
		ADVideoInfo ad = new ADVideoInfo();
		ad.setAdID(1);
		ad.setAdUrl("http://video.example/ad/1.mp4");
		ad.setStatus(3);
		ADVideoService.saveADVideoInfo(ad);
		new FileOutputStream(FilesUtils.getVideoFilePath(ad.getAdUrl())).close();
		// A 15 s ad cannot end within the 3 s wait below, so playing in time proves the skip
		// worked for the member.
		media(FilesUtils.getVideoFilePath(ad.getAdUrl()), 15000);
		media(episodeUrl(20101), 30000);
		PlayerActivity p = open(201, 1).get();
		assertTrue(Host.runUntil(() -> Host.shows(p, "VIP跳过广告"), 8000));
		java.util.ArrayList<View> skip = new java.util.ArrayList<View>();
		p.getWindow().getDecorView().findViewsWithText(skip, "VIP跳过广告", View.FIND_VIEWS_WITH_TEXT);
		skip.get(0).performClick();
		assertTrue(Host.runUntil(() -> playing(p), 3000));
		assertFalse(Host.shows(p, "VIP跳过广告"));
	}

	@Test
	public void downloadedEpisodePlaysFromItsFileWithoutAskingForTheUrl() throws IOException {
		// Puts album 301 into local storage so the player can read its name without the album
		// detail.
		AlbumLocalService.insertAlbum(new AlbumInfo(301, "周末故事会", "http://img.example/album/301.png", 52, 6, false));
		VideoDownloadInfo v = new VideoDownloadInfo(episodeUrl(30102));
		v.albumId = 301;
		v.videoId = 30102;
		v.videoName = "第2期 乌鸦喝水";
		v.status = 3;
		AlbumLocalService.saveVideoInfo(v);
		// The downloaded file's path is derived from the video URL. It is created empty and given
		// a 30 s length.
		String file = FilesUtils.getVideoFilePath(v.videoUrl);
		new FileOutputStream(file).close();
		media(file, 30000);
		int urls = BackendServer.seen(3104);
		Bundle b = new Bundle();
		// Only the source marker and the album and video ids are passed, unlike open(), which
		// passes the album and video objects.
		b.putInt("from", Constants.VIDEO_FROME_DOWNLOAD_COMPLETE);
		b.putInt("aid", 301);
		b.putInt("vid", 30102);
		PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtras(b)).setup().get();
		assertTrue(Host.runUntil(() -> playing(p), 8000));
		assertTrue(Host.shows(p, "周末故事会   第2期 乌鸦喝水"));
		// The count under 3104 does not change: no address is requested for the local file.
		assertEquals(urls, BackendServer.seen(3104));
		assertTrue(new File(file).exists());
	}

	@Test
	public void nonMemberWithoutCreditsIsRefusedAnotherVipEpisode() {
		media(episodeUrl(10301), 30000);
		PlayerActivity p = open(103, 1).get();
		HorizontalListView strip = p.findViewById(cn.solmevia.R.id.episodeLV);
		// Waits until the strip has a second child and the connecting text has gone, so the tap
		// lands on a ready screen.
		assertTrue(Host.screen(p), Host.runUntil(() -> strip.getChildCount() > 1 && !Host.shows(p, "正在连接中"), 8000));
		View second = strip.getChildAt(1);
		tap(strip, second.getLeft() + 5, second.getTop() + 5);
		Host.run(300);
		// A guest with zero credits, as reset by the after hook, gets this toast, and the player
		// closes.
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
	}
}
