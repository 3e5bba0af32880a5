/*
 * Exercises downloads, the download manager and play records. An episode started from the album
 * detail's download tab, or through PhoneUtil, is fetched from the backend and written to
 * FilesUtils' video path. Each one is tracked as a VideoDownloadInfo row whose status reaches 3
 * when it finishes. AlbumDownloadActivity groups these rows by album, plays finished ones, resumes
 * paused ones and deletes them. Play records in SystemLocalService are kept per user. Because
 * download state lives in static fields, every test starts from freshProcess().
 */
package cn.solmevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.norlatia.constants.AlbumConstanst;
import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.AlbumLocalService;
import cn.norlatia.service.AlbumService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.utils.FilesUtils;

import com.renvitro.activity.AlbumDetailActivity;
import com.renvitro.activity.AlbumDownloadActivity;
import com.renvitro.activity.AlbumPlayRecordActivity;
import com.renvitro.activity.PlayerActivity;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.PlayRecordInfo;
import com.renvitro.bean.VideoInfo;
import com.renvitro.download.AlbumInfo;
import com.renvitro.download.DButton;
import com.renvitro.download.VideoDownloadInfo;
import com.renvitro.utils.PhoneUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

/** Episode download, the download manager and the play records. */
@RunWith(AppRunner.class)
public class DownloadJobsTest {

	/**
	 * Each Robolectric test gets a new Application, so statics left by an earlier test would point
	 * at its store and tasks. The resume test also calls this again mid-test, to make the manager
	 * read the paused row back from the database.
	 */
	@Before
	public void freshProcess() {
		// static memory of the program: a new process starts with no download tasks, and its
		// download store opens this application's database
		AlbumConstanst.listDownloadItems.clear();
		DButton.FileCount = 0;
		ReflectionHelpers.setStaticField(AlbumLocalService.class, "dao", null);
		AlbumLocalService.init(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads the full body the backend serves for the URL, in 8 KiB chunks, until read reports no
	 * more bytes. The result is the expected file content.
	 */
	static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		}
	}

	/**
	 * Returns null until the download has stored a row, which is why callers check for null before
	 * reading status.
	 */
	static VideoDownloadInfo row(int aid, int vid) {
		return AlbumLocalService.getVideoInfo(aid, vid);
	}

	@Test
	public void downloadTabDownloadsEpisodesOneAfterAnotherIntoTheVideoFolder() throws Exception {
		AlbumDetailActivity d = AlbumJobsTest.detail(201, "两只老虎");
		d.findViewById(cn.solmevia.R.id.tabAlbumDetailDownload).performClick();
		Host.run(300);
		// Snapshot of the command 3104 count: the two episode clicks must add exactly two
		// requests.
		int urls = BackendServer.seen(3104);
		clickText(d, "小星星");
		clickText(d, "两只老虎");
		// Status 3 is the finished state both rows must reach. The null checks come first because
		// a row appears only once its download starts.
		assertTrue(Host.runUntil(() -> row(201, 20101) != null && row(201, 20102) != null
				&& row(201, 20101).status == 3 && row(201, 20102).status == 3, 15000));
		assertEquals(urls + 2, BackendServer.seen(3104));
		assertTrue(AlbumLocalService.isExistAlbum(201));
		String url = "http://video.example/video/20101.mp4";
		byte[] want = served(url);
		// The file at the local video path must match the served bytes exactly.
		assertArrayEquals(want, Files.readAllBytes(new File(FilesUtils.getVideoFilePath(url)).toPath()));
		assertEquals(want.length, row(201, 20101).fileSize);
		assertEquals(want.length, row(201, 20101).downloadSize);
		assertTrue(AlbumLocalService.isLocalFile(201, 20101));
		// tapped again: the toast, no new run of the finished task
		clickText(d, "小星星");
		assertTrue(Host.runUntil(() -> "该视频已存在下载列表中".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The second tap leaves the finished row at status 3.
		assertEquals(3, row(201, 20101).status);
	}

	/**
	 * Clicks the first view whose text contains the given text, failing with a dump of the screen
	 * when none matches. Rows usually hold their listener on a container rather than on the
	 * TextView. So it climbs parents to the first view with a click listener, stopping at the
	 * decor view, whose parent is not a View.
	 */
	static void clickText(android.app.Activity a, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse(text + " in\n" + Host.screen(a), found.isEmpty());
		View v = found.get(0);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	@Test
	public void pausedDownloadResumesWithRangeAndAnUnknownSizeIsStoredAsFileSize() throws Exception {
		String url = "http://video.example/video/30201.mp4";
		byte[] want = served(url);
		AlbumInfo album = new AlbumInfo(302, "科学小实验", "http://img.example/album/302.png", 4, 0, false);
		// the size could not be found out: the download stores it (A3), not as the downloaded size
		VideoInfo v = AlbumService.getAlbumEspoids(302, 0, 4).get(0);
		// The setup steps below must run in this order. The first episode is downloaded straight
		// through PhoneUtil rather than through a screen.
		PhoneUtil.initDownList(false);
		PhoneUtil.startDownloadFileInfo(album, v, url, 0);
		assertTrue(Host.runUntil(() -> row(302, 30201) != null && row(302, 30201).status == 3, 10000));
		assertEquals(want.length, row(302, 30201).fileSize);
		assertEquals(want.length, row(302, 30201).downloadSize);

		// half a file, paused: resuming asks for the rest and the file comes out whole
		VideoInfo v2 = AlbumService.getAlbumEspoids(302, 0, 4).get(1);
		String url2 = "http://video.example/video/30202.mp4";
		byte[] want2 = served(url2);
		// Writing only the first 1000 bytes of the expected file imitates a download cut off
		// partway.
		try (FileOutputStream out = new FileOutputStream(FilesUtils.getVideoFilePath(url2))) {
			out.write(want2, 0, 1000);
		}
		// The row matches the partial file: 1000 bytes downloaded out of the full length, with
		// status 2, the paused state the list shows as "已暂停".
		VideoDownloadInfo half = new VideoDownloadInfo(url2);
		half.albumId = 302;
		half.videoId = v2.vid;
		half.videoName = v2.name;
		half.downloadSize = 1000;
		half.fileSize = want2.length;
		half.status = 2;
		AlbumLocalService.saveVideoInfo(half);
		freshProcess();
		AlbumDownloadActivity m = Robolectric.buildActivity(AlbumDownloadActivity.class).setup().get();
		Host.run(300);
		clickText(m, "科学小实验");
		Host.run(300);
		assertTrue(Host.shows(m, "已暂停"));
		clickText(m, "已暂停");
		assertTrue(Host.runUntil(() -> row(302, 30202).status == 3, 10000));
		// A whole file after resuming means the remainder, from byte 1000 on, was appended to the
		// partial file rather than written over it.
		assertArrayEquals(want2, Files.readAllBytes(new File(FilesUtils.getVideoFilePath(url2)).toPath()));
	}

	@Test
	public void downloadManagerListsByAlbumPlaysFinishedOnesDeletesAndShowsStorage() throws Exception {
		AlbumLocalService.insertAlbum(new AlbumInfo(101, "小熊乐乐", "http://img.example/album/101.png", 6, 0, false));
		AlbumLocalService.insertAlbum(new AlbumInfo(301, "周末故事会", "http://img.example/album/301.png", 52, 6, false));
		// Album and episode come from the video id. For 10102, 10102 / 100 = 101 and 10102 % 100 =
		// 2, giving album 101 and "第2集". 30101 is stored as finished (2 MiB of 2 MiB, status 3);
		// the other two are half done (1 MiB of 2 MiB, status 2).
		for (int vid : new int[] { 10101, 10102, 30101 }) {
			VideoDownloadInfo v = new VideoDownloadInfo("http://video.example/video/" + vid + ".mp4");
			v.albumId = vid / 100;
			v.videoId = vid;
			v.videoName = "第" + (vid % 100) + "集";
			v.fileSize = 2 * 1048576;
			v.downloadSize = vid == 30101 ? v.fileSize : 1048576;
			v.status = vid == 30101 ? 3 : 2;
			AlbumLocalService.saveVideoInfo(v);
			// Creates an empty file at each row's video path, so the delete step has a file to
			// remove.
			new FileOutputStream(FilesUtils.getVideoFilePath(v.videoUrl)).close();
		}
		AlbumDownloadActivity m = Robolectric.buildActivity(AlbumDownloadActivity.class).setup().get();
		Host.run(300);
		assertTrue(Host.shows(m, "总空间"));
		assertTrue(Host.shows(m, "剩余空间"));
		// one row for the album with two episodes (a folder), one for the single one
		assertTrue(Host.shows(m, "\"小熊乐乐\""));
		assertTrue(Host.shows(m, "周末故事会 第1集"));
		assertTrue(Host.shows(m, "已完成"));

		// a finished one plays
		clickText(m, "周末故事会 第1集");
		Intent play = shadowOf(m).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(30101, play.getIntExtra("vid", 0));

		// the folder: a paused one shows its sizes, a tap waits for its turn, then it is deleted
		clickText(m, "\"小熊乐乐\"".replace("\"", ""));
		Host.run(300);
		assertTrue(Host.shows(m, "小熊乐乐 第1集"));
		// The paused episode shows 1048576 bytes as 1.0MB out of 2 × 1048576 bytes as /2.0MB.
		assertTrue(Host.shows(m, "1.0MB"));
		assertTrue(Host.shows(m, "/2.0MB"));
		m.findViewById(cn.solmevia.R.id.btnEdit).performClick();
		java.util.ArrayList<View> del = new java.util.ArrayList<View>();
		// Edit mode shows a delete button on each row, and the first one found belongs to episode
		// 1.
		collect(m.findViewById(cn.solmevia.R.id.layoutList), cn.solmevia.R.id.btnDeleteDownloadItem, del);
		del.get(0).performClick();
		// Checked right after the click, with no looper run: the row and its file are gone at
		// once, and episode 2 is still listed.
		assertNull(row(101, 10101));
		assertFalse(new File(FilesUtils.getVideoFilePath("http://video.example/video/10101.mp4")).exists());
		assertTrue(Host.shows(m, "小熊乐乐 第2集"));
	}

	/**
	 * Depth-first, pre-order search that adds the view itself and every descendant with the id.
	 */
	static void collect(View v, int id, java.util.List<View> out) {
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/**
	 * Record with a fixed episode count of 6 and type 1.
	 */
	static PlayRecordInfo record(int aid, int vid, String album, String video) {
		PlayRecordInfo r = new PlayRecordInfo();
		r.aid = aid;
		r.vid = vid;
		r.albumName = album;
		r.videoName = video;
		r.totalCount = 6;
		r.type = 1;
		return r;
	}

	@Test
	public void playRecordsKeepTheNewestHundredOfAUser() {
		// Saves 101 records for user 5, for albums 1 to 101, with video id aid × 100 + 1 (101 for
		// album 1). Every save must succeed.
		for (int aid = 1; aid <= 101; aid++) {
			assertTrue(SystemLocalService.savePlayRecordInfo(record(aid, aid * 100 + 1, "专辑" + aid, "第1集"), 5));
		}
		// Only 100 are kept. Album 1, saved first, is dropped: a missing record comes back with
		// aid 0, while album 101 is still there.
		assertEquals(100, SystemLocalService.getAllPlayRecordList(5).size());
		assertEquals(0, SystemLocalService.getOnePlayRecordByAid(1, 5).aid);
		assertEquals(101, SystemLocalService.getOnePlayRecordByAid(101, 5).aid);
	}

	@Test
	public void playRecordsListOpenPlayDeleteOneAndAll() {
		// Two records belong to user 0, the logged-out user, and one to user 7. The list must show
		// user 0's records only.
		SystemLocalService.savePlayRecordInfo(record(101, 10102, "小熊乐乐", "第2集 新朋友豆豆"), 0);
		SystemLocalService.savePlayRecordInfo(record(102, 10201, "海洋探险队", "第1集 出发啦"), 0);
		SystemLocalService.savePlayRecordInfo(record(201, 20101, "宝宝学儿歌", "小星星"), 7);
		// The screen shows credits from the PLAYVIDEO rule, so it opens only after the credit list
		// has loaded.
		assertTrue(Host.runUntil(() -> !CreditPolicyConstans.list.isEmpty(), 10000));
		AlbumPlayRecordActivity r = Robolectric.buildActivity(AlbumPlayRecordActivity.class).setup().get();
		ListView lv = r.findViewById(cn.solmevia.R.id.playRecordLV);
		assertTrue(Host.runUntil(() -> lv.getChildCount() == 2, 5000));
		// the PLAYVIDEO rule's credits
		assertTrue(Host.shows(r, "观看可获得2积分/集"));
		assertTrue(Host.shows(r, "小熊乐乐"));
		assertFalse(Host.shows(r, "宝宝学儿歌"));

		// a row opens its album; "立即观看" plays the record
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent open = shadowOf(r).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());
		lv.getChildAt(0).findViewById(cn.solmevia.R.id.btnPlay).performClick();
		// Play is started for a result, so it is read with getNextStartedActivityForResult.
		Intent play = shadowOf(r).getNextStartedActivityForResult().intent;
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getSerializableExtra("playRecord") instanceof PlayRecordInfo);

		// long press: delete that one
		int aid = ((PlayRecordInfo) lv.getAdapter().getItem(0)).aid;
		// Invokes the long-click listener directly, which raises the confirmation dialog.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.runUntil(() -> lv.getAdapter().getCount() == 1, 5000));
		// The deleted record now comes back with aid 0.
		assertEquals(0, SystemLocalService.getOnePlayRecordByAid(aid, 0).aid);

		// delete all
		r.findViewById(cn.solmevia.R.id.btnDeletePlayRecord).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.runUntil(() -> r.findViewById(cn.solmevia.R.id.playRecordEmpty).isShown(), 5000));
		assertFalse(Host.shows(r, "海洋探险队"));
		// Delete all clears only the current user's records: user 7's record survives.
		assertEquals(1, SystemLocalService.getAllPlayRecordList(7).size());
	}
}
