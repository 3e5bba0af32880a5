/*
 * Exercises the episode list in its two modes, the offline cache screen with its download service,
 * the Letv player screen and the photo picker, all under Robolectric with a stub backend and a
 * faked network, video surface and media store. The helpers stand in for the device and the user:
 * network() sets the active connection, service() binds one DownloadService instance, think() and
 * press() let time pass before taps, and signIn() completes a login screen that a gate opened and
 * answers the asking screen. Download records and AppState flags live for the whole process, so
 * each test starts by clearing them and ends by clearing the session.
 */
package cn.solmevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cachelist.CachedFragment;
import cachelist.DownloadingFragment;

import cn.norlatia.bean.v5.AlbumDetailVO;
import cn.norlatia.bean.v5.AlbumVO;
import cn.norlatia.bean.v5.VideoVO;
import cn.norlatia.constants.Constants;
import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.AlbumLocalService;
import cn.norlatia.service.AlbumService;
import cn.norlatia.service.CreditsService;
import cn.solmevia.business.cache.CacheUtils;
import cn.solmevia.business.cache.DownloadService;
import cn.solmevia.ui.activity.album.AllVideoListActivity;
import cn.solmevia.ui.activity.album.CacheActivity;
import cn.solmevia.ui.activity.photo.SelectPhotoActivity;
import cn.solmevia.ui.activity.player.LetvPlayerActivity;
import cn.solmevia.ui.activity.user.account.VIPActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;

import com.renvitro.activity.PlayerActivity;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.VideoInfo;
import com.renvitro.download.AlbumInfo;
import com.renvitro.download.VideoDownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import s.DownloadDao;
import s.PlayRecordDao;
import s.UserSession;
import service.DownloadRecordStore;
import stubserver.BackendServer;
import u.AppState;
import util.PhotoPickerBuilder;

/** Newer client: all episodes, offline cache, the LeCloud player and the photo picker. */
@RunWith(AppRunner.class)
public class V5VideoJobsTest {

	@Before
	public void freshProcess() {
		// the download store's helper is a static of the process: records of an earlier test are gone
		for (VideoDownloadInfo v : AlbumLocalService.getAllVideoInfo()) {
			DownloadRecordStore.delete(v);
		}
		// The three AppState flags are cleared so that no test inherits a task or new-cache mark
		// from the one before.
		AppState.taskRunning = false;
		AppState.isDownloading = false;
		AppState.hasNewCache = false;
	}

	@After
	public void logout() {
		// Tests sign in as "demo" or "vipdemo", so the session is cleared after each one.
		UserSession.clear();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * With connected false the active network becomes null, and type is then ignored (network(0,
	 * false) means no network); otherwise a connected network of the given type is set.
	 */
	static void network(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Every episode's address comes from its video id, and the download tests read the served
	 * bytes and the cache file name from this same address.
	 */
	static String url(int vid) {
		return "http://video.example/video/" + vid + ".mp4";
	}

	/** The download service the screens bind (the device creates it once per process). */
	static DownloadService service() {
		// Registering the service's binder for its component makes any bindService from the
		// screens reach this one instance; tests that call addTask keep the returned object.
		DownloadService s = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DownloadService.class),
				s.onBind(null));
		return s;
	}

	/** The album detail the album screen hands on (from the catalogue through the old album service). */
	static AlbumDetailVO detail(int aid) {
		// Builds the object from the album service: album fields first, then every episode from
		// index 0 to totalCount, each given url(vid) as its 720 address.
		AlbumInfoBean a = AlbumService.getAlbumDetail(aid);
		AlbumVO al = new AlbumVO();
		al.setId(aid);
		al.setName(a.name);
		al.setSnapshot(a.snapshot);
		al.setType(a.type);
		al.setVip(a.vip);
		al.setTotalCount(a.totalCount);
		List<VideoVO> videos = new ArrayList<VideoVO>();
		for (VideoInfo v : AlbumService.getAlbumEspoids(aid, 0, a.totalCount)) {
			VideoVO vo = new VideoVO();
			vo.setVideoId(v.vid);
			vo.setEpisode(v.episode);
			vo.setName(v.name);
			vo.setV720(url(v.vid));
			videos.add(vo);
		}
		AlbumDetailVO d = new AlbumDetailVO();
		d.setAlbumVO(al);
		d.setVideoVOs(videos);
		return d;
	}

	/** Opens all episodes as the album screen does: state 1 picks downloads, 2 picks the episode to play. */
	static AllVideoListActivity episodes(int aid, int state, int currentVideoId) {
		service();
		// The screen takes the album detail from the application's shared data under
		// "album_detail", so it is placed there before the screen is built; service() runs first
		// so the screen can bind.
		IKanApplication.getInstance().putData("album_detail", detail(aid));
		Intent it = new Intent(app(), AllVideoListActivity.class).putExtra("state", state);
		// Only the play picker, state 2, takes the current episode id; it marks that row as
		// selected.
		if (state == 2) {
			it.putExtra("currentVideoId", currentVideoId);
		}
		AllVideoListActivity a = Robolectric.buildActivity(AllVideoListActivity.class, it).setup().get();
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_view);
		// The adapter is set once the screen has read the album, which is what the taps below
		// need.
		assertTrue(Host.runUntil(() -> rv.getAdapter() != null, 5000));
		return a;
	}

	static View row(RecyclerView rv, int position) {
		// The RecyclerView is measured and laid out at 480 by 1600 pixels, then asked for the
		// row's view; findViewByPosition returns null for a position that was not laid out.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 1600);
		return rv.getLayoutManager().findViewByPosition(position);
	}

	/**
	 * Pages that are fragments keep their list under media_rv_list, so this overload finds it in
	 * the fragment's root view.
	 */
	static View row(View root, int position) {
		return row((RecyclerView) root.findViewById(R.id.media_rv_list), position);
	}

	/** The time a person takes before the next tap (screens drop a second start within half a second). */
	static void think() {
		// Advances the looper by 600 ms and also sleeps 500 ms of real time, each past the
		// half-second window in which a screen ignores a second start.
		Host.run(600);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void tapRow(Activity a, int position) {
		think();
		row((RecyclerView) a.findViewById(R.id.rv_view), position).performClick();
	}

	static String status(Activity a, int position) {
		View r = row((RecyclerView) a.findViewById(R.id.rv_view), position);
		TextView s = r.findViewById(R.id.media_tv_status);
		// A hidden status view counts as no status and gives "", which the caching test checks for
		// an episode that was never queued.
		return s.getVisibility() == View.VISIBLE ? s.getText().toString() : "";
	}

	static AlertDialog dialog(String message) {
		// Only the newest dialog is checked: it must exist, be showing and carry exactly the given
		// message.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	/** The user reads the dialog, then presses a button. */
	static void press(AlertDialog d, int which) {
		think();
		d.getButton(which).performClick();
		// Idling the main looper runs whatever the button's handler posted before the test looks
		// at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started(Activity a, Class<?> type) {
		// getNextStartedActivity removes what it returns, so consecutive calls check screens in
		// the order they were started.
		Intent it = shadowOf(a).getNextStartedActivity();
		assertNotNull(it);
		assertEquals(type.getName(), it.getComponent().getClassName());
		return it;
	}

	/** The sign-in screen the gate opened: the user signs in there and it answers the screen that asked. */
	static void signIn(Activity from, String account) {
		IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		// The gate must start the login screen for a result with this request code, so that the
		// result delivered below reaches the right handler.
		assertEquals(63479, asked.requestCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		((EditText) login.findViewById(R.id.netcore_login_account)).setText(account);
		((EditText) login.findViewById(R.id.etPassword)).setText("123456");
		login.findViewById(R.id.id_btnLogin).performClick();
		// The login screen finishes once the stub server accepts the account; its result code and
		// intent are then delivered to the asking screen, which continues its own flow.
		assertTrue(Host.runUntil(login::isFinishing, 5000));
		shadowOf(from).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	static boolean cached(int vid) {
		// An episode counts as cached only when the download store holds a finished record for it,
		// not merely a queued one.
		return DownloadDao.getDownloadedVideo(vid) != null;
	}

	/**
	 * Reads the whole cache file at the path that CacheUtils derives from the episode's address.
	 */
	static byte[] file(int vid) throws Exception {
		return Files.readAllBytes(CacheUtils.getCacheFile(url(vid)).toPath());
	}

	// ---------------------------------------------------------------- all episodes: caching

	@Test
	public void cachePickerQueuesEpisodesDownloadsThemAndMarksThem() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, true);
		AllVideoListActivity a = episodes(302, 1, 0);
		// Host.screen(a) supplies the failure message, so a missing title reports what the screen
		// showed.
		assertTrue(Host.screen(a), Host.shows(a, "选择缓存剧集"));
		assertTrue(Host.shows(a, "剩余空间"));
		assertTrue(a.findViewById(R.id.rl_footer).isShown());
		int reports = BackendServer.seen(5480);

		// Each tap goes through think(), so the second tap falls outside the screen's half-second
		// guard against repeated starts.
		tapRow(a, 0);
		tapRow(a, 1);
		assertEquals("缓存中", status(a, 0));
		assertTrue(a.findViewById(R.id.iv_red_point).isShown());
		// Queuing is recorded in the store at once, before any bytes arrive.
		assertTrue(DownloadDao.isInDownloadList(30201) && DownloadDao.isInDownloadList(30202));
		assertTrue(Host.runUntil(() -> cached(30201) && cached(30202), 15000));
		assertArrayEquals(DownloadJobsTest.served(url(30201)), file(30201));
		assertArrayEquals(DownloadJobsTest.served(url(30202)), file(30202));
		// The recorded size must equal the bytes written to disk, and each of the two finished
		// episodes raises the 5480 count once.
		assertEquals(file(30202).length, DownloadDao.getDownloadedVideo(30202).getFileSize());
		assertTrue(Host.runUntil(() -> BackendServer.seen(5480) == reports + 2, 3000));

		// an episode already in the list is not queued again
		tapRow(a, 0);
		assertEquals("已在缓存列表中", ShadowToast.getTextOfLatestToast());
		// The album still holds two records, so a repeated tap adds none.
		assertEquals(2, DownloadDao.getByAlbumId(302).size());

		// the cache list; back from it the episodes show as cached
		think();
		a.findViewById(R.id.rl_footer).performClick();
		IntentForResult list = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CacheActivity.class.getName(), list.intent.getComponent().getClassName());
		// Returning RESULT_OK from the cache list makes the episode list reload its statuses,
		// which turns both rows to 已缓存.
		shadowOf(a).receiveResult(list.intent, Activity.RESULT_OK, null);
		assertTrue(Host.runUntil(() -> "已缓存".equals(status(a, 0)) && "已缓存".equals(status(a, 1)), 3000));
		assertEquals("", status(a, 2));
	}

	@Test
	public void cachingOnMobileDataAsksFirstAndWithoutNetworkQueuesNothing() {
		network(ConnectivityManager.TYPE_MOBILE, true);
		AllVideoListActivity a = episodes(302, 1, 0);
		tapRow(a, 2);
		// On mobile data every pick first asks; the negative button queues nothing and the
		// positive one queues the episode.
		press(dialog(a.getString(R.string.no_wifi_download_tips)), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(DownloadDao.isInDownloadList(30203));
		tapRow(a, 2);
		press(dialog(a.getString(R.string.no_wifi_download_tips)), AlertDialog.BUTTON_POSITIVE);
		assertTrue(DownloadDao.isInDownloadList(30203));

		// With no active network the pick is refused with a toast before anything is queued.
		network(0, false);
		tapRow(a, 3);
		assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
		assertFalse(DownloadDao.isInDownloadList(30204));
	}

	@Test
	public void vipEpisodeCachingAsksForLoginThenVipAndCachesForAMember() {
		network(ConnectivityManager.TYPE_WIFI, true);
		// Album 303 is a VIP album, so each pick first goes through the sign-in and membership
		// gates.
		AllVideoListActivity a = episodes(303, 1, 0);
		// logged out: sign in first; a signed-in non-member is offered VIP instead
		tapRow(a, 0);
		press(dialog("本片为VIP会员内容，请登录后再进行下载。"), AlertDialog.BUTTON_POSITIVE);
		signIn(a, "demo");
		assertTrue(UserSession.isLoggedIn());
		// A signed-in non-member gets a second dialog that leads to the VIP screen, and nothing is
		// queued.
		press(dialog("本片为VIP会员内容，请成为VIP会员后再进行观看。"), AlertDialog.BUTTON_POSITIVE);
		started(a, VIPActivity.class);
		assertFalse(DownloadDao.isInDownloadList(30301));

		// a member signing in at the gate gets the episode he picked
		UserSession.clear();
		tapRow(a, 0);
		press(dialog("本片为VIP会员内容，请登录后再进行下载。"), AlertDialog.BUTTON_POSITIVE);
		// After a member signs in at the gate, only the episode tapped before signing in is
		// downloaded; the next one stays unqueued.
		signIn(a, "vipdemo");
		assertTrue(UserSession.isVip());
		assertTrue(Host.runUntil(() -> cached(30301), 10000));
		assertFalse(DownloadDao.isInDownloadList(30302));
	}

	// ---------------------------------------------------------------- all episodes: playing

	@Test
	public void playPickerOpensTheBuiltPlayerWithTheEpisodeAndSavesARecord() {
		// Opening the play picker with current id 30202 selects its row, index 1, and hides the
		// cache footer.
		AllVideoListActivity a = episodes(302, 2, 30202);
		assertTrue(Host.shows(a, "选择播放剧集"));
		assertFalse(a.findViewById(R.id.rl_footer).isShown());
		assertTrue(row((RecyclerView) a.findViewById(R.id.rv_view), 1).isSelected());

		// Tapping index 2 starts the player with episode 30203, finishes the picker and writes a
		// play record for album 302.
		tapRow(a, 2);
		Intent play = started(a, PlayerActivity.class);
		assertTrue(a.isFinishing());
		assertEquals(Constants.VIDEO_FROME_ALBUMDETAIL, play.getIntExtra("from", 0));
		assertEquals(302, ((AlbumInfoBean) play.getSerializableExtra("album")).aid);
		assertEquals(30203, ((VideoInfo) play.getSerializableExtra("video")).vid);
		assertNotNull(PlayRecordDao.findRecord(302, 30203));

		// the player reads them: it asks for that episode's address and names it
		int urls = BackendServer.seen(3104);
		// The player asks the server for the episode's address with a 3104 request and shows its
		// title.
		PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
		assertTrue(Host.runUntil(() -> BackendServer.seen(3104) > urls, 8000));
		assertTrue(Host.screen(p), Host.shows(p, "第3期 浮起来的鸡蛋"));
	}

	@Test
	public void vipEpisodePlaysForMembersCachedFilesAndEnoughCreditsOnly() throws Exception {
		// The credit gate reads the shared policy list, so it is refilled from the credit service
		// for this test.
		CreditPolicyConstans.list.clear();
		CreditPolicyConstans.list.addAll(CreditsService.getCreditPolicyInfoList());
		// logged out, not cached: sign in first
		AllVideoListActivity a = episodes(303, 2, 0);
		tapRow(a, 0);
		press(dialog(a.getString(R.string.vip_video_login_play)), AlertDialog.BUTTON_POSITIVE);
		started(a, LoginActivity.class);

		// a cached episode plays without signing in
		VideoDownloadInfo done = new VideoDownloadInfo(url(30302));
		done.setAlbumInfo(new AlbumInfo(303, "睡前故事(VIP)", "", 0));
		done.setVideoId(30302);
		done.setStatus(3);
		DownloadDao.insert(done);
		new FileOutputStream(CacheUtils.getCacheFile(url(30302))).close();
		tapRow(a, 1);
		started(a, PlayerActivity.class);

		// signed in without membership: enough credits play, too few offer VIP
		AllVideoListActivity b = episodes(303, 2, 0);
		tapRow(b, 2);
		press(dialog(b.getString(R.string.vip_video_login_play)), AlertDialog.BUTTON_POSITIVE);
		signIn(b, "demo");
		// updateUserInfo sets the session's credits: with 5 the gate offers VIP, with 200 the same
		// tap starts the player on 30303.
		UserSession.updateUserInfo("乐乐妈妈", "demo", 5);
		tapRow(b, 2);
		press(dialog(b.getString(R.string.vip_video_credit_not_match)), AlertDialog.BUTTON_POSITIVE);
		started(b, VIPActivity.class);
		UserSession.updateUserInfo("乐乐妈妈", "demo", 200);
		tapRow(b, 2);
		assertEquals(30303, ((VideoInfo) started(b, PlayerActivity.class).getSerializableExtra("video")).vid);
	}

	// ---------------------------------------------------------------- offline cache

	static VideoDownloadInfo record(int vid, int status) {
		// The album id is vid / 100 and the name uses vid % 100: vid 10201 gives album 102 and
		// "第1集".
		VideoDownloadInfo v = new VideoDownloadInfo(url(vid));
		v.setAlbumInfo(new AlbumInfo(vid / 100, AlbumService.getAlbumDetail(vid / 100).name, "", 0));
		v.setVideoId(vid);
		v.setVideoName("第" + (vid % 100) + "集");
		v.setDestPath(CacheUtils.getCacheDir());
		v.setDestFileName(CacheUtils.getFileName(url(vid)));
		v.setStatus(status);
		DownloadDao.insert(v);
		return v;
	}

	static void part(int vid, int bytes) throws Exception {
		// Writes the first bytes of what the stub server serves for the episode, as a partial
		// download would have left it; a count longer than the content throws.
		try (FileOutputStream out = new FileOutputStream(CacheUtils.getCacheFile(url(vid)))) {
			out.write(DownloadJobsTest.served(url(vid)), 0, bytes);
		}
	}

	static <T extends Fragment> T fragment(CacheActivity c, Class<T> type) {
		// Returns the first attached fragment of the type and fails the test if there is none.
		for (Fragment f : c.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type);
	}

	static String tab(Activity c, int index) {
		// String.valueOf turns the tab's text, which is a CharSequence, into a String that can be
		// compared.
		return String.valueOf(((TabLayout) c.findViewById(R.id.tab_layout)).getTabAt(index).getText());
	}

	@Test
	public void queuedDownloadsRunOneAtATimeAPausedOneWaitsAndResumesFromItsPart() throws Exception {
		VideoDownloadInfo a = record(10201, 0);
		VideoDownloadInfo b = record(10202, 0);
		// Episode 10202 starts with 1000 bytes already on disk, which the resume at the end must
		// continue from.
		part(10202, 1000);
		DownloadService s = service();
		s.addTask(a);
		s.addTask(b);
		CacheActivity c = Robolectric.buildActivity(CacheActivity.class).setup().get();
		View list = fragment(c, DownloadingFragment.class).getView();
		// The downloading tab's title carries the count of records not yet finished.
		assertTrue(Host.runUntil(() -> tab(c, 1).equals("正在缓存（2）"), 3000));
		assertTrue(Host.shows(row(list, 1), "等待中"));

		// the first runs alone; the user pauses the second while it waits
		s.startTask(s.findNextPendingTask());
		// The stub server's fetch count for the second file is read now so that a later check can
		// show the paused task never fetched it.
		int fetched = BackendServer.seen("video.example/video/10202.mp4");
		for (int i = 0; i < 250 && a.getStatus() != 3; i++) {
			Thread.sleep(20);
		}
		assertEquals(3, a.getStatus());
		assertEquals(0, b.getStatus());
		// Tapping the waiting row pauses it; once the first download ends, the paused row moves to
		// index 0 of the list.
		row(list, 1).performClick();
		assertTrue(Host.runUntil(() -> cached(10201) && tab(c, 1).equals("正在缓存（1）"), 5000));
		assertTrue(tab(c, 0), Host.runUntil(() -> tab(c, 0).equals("已缓存（1）"), 3000));
		assertEquals(2, AlbumLocalService.getVideoInfo(102, 10202).status);
		assertTrue(Host.shows(row(list, 0), "已暂停"));
		assertEquals(fetched, BackendServer.seen("video.example/video/10202.mp4"));
		// The part keeps its 1000 bytes untouched while the task is paused.
		assertEquals(1000, file(10202).length);

		// a tap goes on from the part already there
		row(list, 0).performClick();
		assertTrue(Host.runUntil(() -> cached(10202), 10000));
		assertArrayEquals(DownloadJobsTest.served(url(10202)), file(10202));
		assertTrue(Host.runUntil(() -> tab(c, 1).equals("正在缓存（0）") && tab(c, 0).equals("已缓存（2）"), 3000));
	}

	@Test
	public void cacheListPlaysCachedEpisodesAndDeletesSelectedInEitherTab() throws Exception {
		// Two finished records with complete files and one at status 2 with a 1000-byte part give
		// counts of 2 and 1 on the tabs.
		record(10101, 3);
		part(10101, DownloadJobsTest.served(url(10101)).length);
		record(30101, 3);
		part(30101, DownloadJobsTest.served(url(30101)).length);
		record(20101, 2);
		part(20101, 1000);
		service();
		CacheActivity c = Robolectric.buildActivity(CacheActivity.class).setup().get();
		CachedFragment cachedTab = fragment(c, CachedFragment.class);
		DownloadingFragment downloading = fragment(c, DownloadingFragment.class);
		assertTrue(Host.runUntil(() -> tab(c, 0).equals("已缓存（2）") && tab(c, 1).equals("正在缓存（1）"), 3000));
		assertTrue(Host.shows(c, "已用"));
		assertTrue(Host.shows(c, "可用"));

		// an album row opens its episodes; an episode plays its file in the built player
		assertTrue(Host.shows(row(cachedTab.getView(), 0), "小熊乐乐"));
		// Tapping an album row switches the cached tab to that album's episodes, so row 0 is now
		// the first episode.
		row(cachedTab.getView(), 0).performClick();
		View episode = row(cachedTab.getView(), 0);
		assertTrue(Host.shows(episode, "第1集"));
		episode.performClick();
		Intent play = started(c, PlayerActivity.class);
		// The player is told where the play comes from together with the album and video ids.
		assertEquals(Constants.VIDEO_FROME_DOWNLOAD_COMPLETE, play.getIntExtra("from", 0));
		assertEquals(101, play.getIntExtra("aid", 0));
		assertEquals(10101, play.getIntExtra("vid", 0));
		// Back from the episode view returns to the album view without closing the screen.
		c.onBackPressed();
		assertEquals(CachedFragment.SHOW_ALBUMS, cachedTab.getShowMode());
		assertFalse(c.isFinishing());

		// edit: tick an album, delete; its records and files go
		c.findViewById(R.id.menu_text).performClick();
		assertTrue(c.findViewById(R.id.ll_edit).isShown());
		// With nothing ticked, delete removes nothing.
		c.findViewById(R.id.tv_delete).performClick();
		assertTrue(cached(10101));
		// Ticking a row marks the delete button as selected; the delete then removes the record
		// and the file of that album only.
		row(cachedTab.getView(), 0).performClick();
		assertTrue(c.findViewById(R.id.tv_delete).isSelected());
		c.findViewById(R.id.tv_delete).performClick();
		assertFalse(DownloadDao.isInDownloadList(10101));
		assertFalse(CacheUtils.getCacheFile(url(10101)).exists());
		assertTrue(cached(30101));
		assertTrue(Host.runUntil(() -> tab(c, 0).equals("已缓存（1）"), 3000));

		// the downloading tab: tick the paused one, delete
		((android.support.v4.view.ViewPager) c.findViewById(R.id.pager)).setCurrentItem(1);
		row(downloading.getView(), 0).performClick();
		assertTrue(c.findViewById(R.id.tv_delete).isSelected());
		c.findViewById(R.id.tv_delete).performClick();
		assertFalse(DownloadDao.isInDownloadList(20101));
		assertFalse(CacheUtils.getCacheFile(url(20101)).exists());
		assertTrue(Host.runUntil(() -> tab(c, 1).equals("正在缓存（0）"), 3000));

		// leaving edit mode, then back closes with OK (the episode list refreshes), also while
		// the cached tab behind shows an album's episodes
		c.onBackPressed();
		// The first back press leaves edit mode instead of closing the screen.
		assertFalse(c.findViewById(R.id.ll_edit).isShown());
		((android.support.v4.view.ViewPager) c.findViewById(R.id.pager)).setCurrentItem(0);
		row(cachedTab.getView(), 0).performClick();
		assertEquals(CachedFragment.SHOW_EPISODES, cachedTab.getShowMode());
		((android.support.v4.view.ViewPager) c.findViewById(R.id.pager)).setCurrentItem(1);
		// Even with the cached tab left in episode mode, back on the downloading page closes the
		// screen with RESULT_OK.
		c.onBackPressed();
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
	}

	// ---------------------------------------------------------------- LeCloud player

	static LetvPlayerActivity letv(String path) {
		Bundle data = new Bundle();
		data.putString("path", path);
		// The player reads its stream from a Bundle placed under EXTRA_DATA2, with the address
		// stored under "path".
		Intent it = new Intent(app(), LetvPlayerActivity.class).putExtra(LetvPlayerActivity.EXTRA_DATA2, data);
		return Robolectric.buildActivity(LetvPlayerActivity.class, it).setup().get();
	}

	/** The device creates the video surface. */
	static void surfaceCreated(Activity a) {
		SurfaceView sv = (SurfaceView) a.findViewById(R.id.sf);
		SurfaceHolder holder = sv.getHolder();
		// Robolectric creates no real surface, so each callback registered on the fake holder is
		// told that the surface now exists.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
	}

	@Test
	public void letvPlayerPlaysTheStreamAnnouncesItsDefinitionAndPausesOnTap() {
		String url = url(10101);
		// The media info makes the fake player report a 60000 ms duration with no preparation
		// delay, which shows as "/01:00".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		network(ConnectivityManager.TYPE_WIFI, true);
		LetvPlayerActivity p = letv(url);
		Host.run(300);
		// Playback waits for the surface, so the loading view only goes away after this call.
		surfaceCreated(p);
		assertTrue(Host.runUntil(() -> !p.findViewById(R.id.app_video_loading).isShown(), 5000));
		assertEquals("标清", ShadowToast.getTextOfLatestToast());

		// a tap on the video hides the controls, another shows them with the time
		View box = p.findViewById(R.id.app_video_box);
		// Each tap on the video box toggles the control bar.
		tap(box);
		assertFalse(p.findViewById(R.id.app_video_bottom_box).isShown());
		tap(box);
		assertTrue(p.findViewById(R.id.app_video_bottom_box).isShown());
		assertTrue(Host.runUntil(() -> Host.shows(p, "/01:00"), 3000));
		// The play button shows the pause icon while playing and swaps icons on each click.
		assertEquals(R.mipmap.ic_video_player_btn_pause, icon(p));
		p.findViewById(R.id.app_video_play).performClick();
		assertEquals(R.mipmap.ic_video_player_btn_play, icon(p));
		p.findViewById(R.id.app_video_play).performClick();
		assertEquals(R.mipmap.ic_video_player_btn_pause, icon(p));
		p.findViewById(R.id.app_video_finish).performClick();
		assertTrue(p.isFinishing());
	}

	static void tap(View v) {
		// Runs the looper for 600 ms first, then sends down and up at the same point 50 ms apart
		// straight to the view.
		Host.run(600);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	static int icon(Activity p) {
		return shadowOf(((android.widget.ImageView) p.findViewById(R.id.app_video_play)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void letvPlayerAsksOffWifiAndWantsItsPlayData() {
		network(ConnectivityManager.TYPE_MOBILE, true);
		LetvPlayerActivity p = letv(url(10101));
		// Off Wi-Fi the player asks first, and the negative button closes it.
		press(dialog(p.getString(R.string.no_wifi_tips)), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(p.isFinishing());

		network(ConnectivityManager.TYPE_WIFI, true);
		// Without the data bundle the player reports "no data" in a toast.
		Robolectric.buildActivity(LetvPlayerActivity.class, new Intent(app(), LetvPlayerActivity.class)).setup();
		assertTrue(Host.runUntil(() -> "no data".equals(ShadowToast.getTextOfLatestToast()), 3000));
	}

	// ---------------------------------------------------------------- photo picker

	static File photo(String folder, String name) throws Exception {
		// Creates an empty file under DCIM in the named folder; the folder name is what the album
		// view groups by.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/" + name);
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		return f;
	}

	/** The device's media store: images newest first, with their folder. */
	static void mediaStore(File... files) {
		// The files are stored in the static field before the provider is created, and query order
		// follows the argument order.
		MediaProvider.images = files;
		Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
	}

	/** Stand-in for the device's media provider: answers the image query with the files given. */
	public static class MediaProvider extends android.content.ContentProvider {
		static File[] images;

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
				String[] args, String order) {
			// Each row holds the absolute path and the parent folder's name in the order of the
			// requested columns; MatrixCursor.addRow throws when the projection asks for a
			// different number of columns.
			MatrixCursor c = new MatrixCursor(projection);
			for (File f : images) {
				c.addRow(new Object[] { f.getAbsolutePath(), f.getParentFile().getName() });
			}
			return c;
		}

		// nothing else is asked of it
		public boolean onCreate() { return true; }
		public String getType(android.net.Uri u) { return null; }
		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri u, String w, String[] a) { return 0; }
		public int update(android.net.Uri u, android.content.ContentValues v, String w, String[] a) { return 0; }
	}

	/** Opens the picker as the comment screen does; returns the intent it was started with. */
	static Intent picker(Activity host, int mode, int max) {
		// The builder starts the picker for a result from the host; the recorded request code and
		// intent are then used to build the picker directly.
		new PhotoPickerBuilder(host).setMode(mode).setSelected(new ArrayList<String>()).setMaxCount(max).start();
		IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(PhotoPickerBuilder.REQUEST_CODE, r.requestCode);
		return r.intent;
	}

	static <T extends Fragment> View page(SelectPhotoActivity a, Class<T> type) {
		// Same search as fragment() but for the picker, returning the fragment's root view.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(type);
	}

	@Test
	public void photoPickerListsMediaStorePhotosByAlbumAndReturnsTheSelection() throws Exception {
		File a = photo("Camera", "a.jpg");
		File b = photo("Camera", "b.jpg");
		File c = photo("Screenshots", "c.png");
		File gone = new File(a.getParentFile(), "gone.jpg");
		// gone.jpg is listed by the media store but never created, so the picker shows three of
		// the four entries.
		mediaStore(c, a, gone, b);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent it = picker(host, 2, 5);

		// storage refused: the picker says so and closes
		ActivityController<SelectPhotoActivity> refusedScreen = Robolectric.buildActivity(SelectPhotoActivity.class, it).setup();
		SelectPhotoActivity refused = refusedScreen.get();
		// The picker asks for storage with request code 300, and a denied first permission makes
		// it show a toast and finish.
		assertEquals(300, shadowOf(refused).getLastRequestedPermission().requestCode);
		String[] asked = shadowOf(refused).getLastRequestedPermission().requestedPermissions;
		refused.onRequestPermissionsResult(300, asked, new int[] { PackageManager.PERMISSION_DENIED, 0, 0 });
		assertEquals("未获取读取存储权限", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());
		// The refused screen is destroyed before a second picker is built from the same intent.
		refusedScreen.destroy();

		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		SelectPhotoActivity p = Robolectric.buildActivity(SelectPhotoActivity.class, it).setup().get();
		assertTrue(Host.runUntil(() -> p.findViewById(R.id.rl_handle_bar).isShown(), 5000));
		View photos = page(p, album.PhotoFragment.class);
		assertEquals(3, ((RecyclerView) photos.findViewById(R.id.media_rv_list)).getAdapter().getItemCount());
		TextView done = (TextView) p.findViewById(R.id.tv_finish);
		assertEquals("0/5", done.getText().toString());
		// In the order c, a, b, row 1 is a; tapping row 0 twice selects and then unselects c, so
		// the counter stays at 1/5.
		row(photos, 1).performClick();
		assertEquals("1/5", done.getText().toString());
		row(photos, 0).performClick();
		row(photos, 0).performClick();
		assertEquals("1/5", done.getText().toString());

		// the title opens the albums: all photos, then one per folder
		p.findViewById(R.id.tv_toolbar_title).performClick();
		View albums = page(p, album.AlbumFragment.class);
		// The first album row counts all three photos; the folders follow in media-store order,
		// Screenshots before Camera with its 2张.
		assertTrue(Host.shows(row(albums, 0), "3张"));
		assertTrue(Host.shows(row(albums, 1), "Screenshots"));
		assertTrue(Host.shows(row(albums, 2), "Camera"));
		assertTrue(Host.shows(row(albums, 2), "2张"));
		row(albums, 1).performClick();
		assertTrue(Host.shows(p, "Screenshots"));
		// Picking an album filters the photo list to that folder, one photo for Screenshots.
		assertEquals(1, ((RecyclerView) photos.findViewById(R.id.media_rv_list)).getAdapter().getItemCount());
		row(photos, 0).performClick();

		done.performClick();
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		List<String> chosen = shadowOf(p).getResultIntent().getStringArrayListExtra("images");
		assertEquals(2, chosen.size());
		// The result lists the paths in the order they were picked: a first, then c.
		assertEquals(a.getAbsolutePath(), chosen.get(0));
		assertEquals(c.getAbsolutePath(), chosen.get(1));
	}

	@Test
	public void singlePhotoPickReplacesTheEarlierOne() throws Exception {
		File a = photo("Camera", "a.jpg");
		File b = photo("Camera", "b.jpg");
		mediaStore(a, b);
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		Intent it = picker(Robolectric.buildActivity(Activity.class).setup().get(), 1, 1);
		SelectPhotoActivity p = Robolectric.buildActivity(SelectPhotoActivity.class, it).setup().get();
		assertTrue(Host.runUntil(() -> p.findViewById(R.id.rl_handle_bar).isShown(), 5000));
		View photos = page(p, album.PhotoFragment.class);
		row(photos, 0).performClick();
		// With a maximum of one, picking b replaces a instead of adding to it, so the result holds
		// b alone.
		row(photos, 1).performClick();
		TextView done = (TextView) p.findViewById(R.id.tv_finish);
		assertEquals("1/1", done.getText().toString());
		done.performClick();
		assertEquals(java.util.Arrays.asList(b.getAbsolutePath()),
				shadowOf(p).getResultIntent().getStringArrayListExtra("images"));
	}
}
