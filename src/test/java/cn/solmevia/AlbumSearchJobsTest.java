/*
 * Drives one pass through album search under Robolectric, where each step needs the state the one
 * before left. Opening IkanActivity on the Recommend tab fills the local hot-search store, which
 * AlbumSearchActivity then lists. A query sent through the editor's search action replaces that
 * list with results. Picking a result starts AlbumDetailActivity and stores a recent search. The
 * delete button, once confirmed, empties that store again.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cn.norlatia.service.AlbumLocalService;

import com.renvitro.activity.AlbumDetailActivity;
import com.renvitro.activity.AlbumSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.BackendServer;

/** Album search: hot searches from the Recommend tab, recent searches, search by name. */
@RunWith(AppRunner.class)
public class AlbumSearchJobsTest {

	@Test
	public void hotRecentAndSearchByName() {
		// the Recommend tab saves the top albums as hot searches
		Intent ti = new Intent(RuntimeEnvironment.getApplication(), IkanActivity.class).putExtra("tag", "btnRecommend");
		Robolectric.buildActivity(IkanActivity.class, ti).setup();
		// Polls the main looper for up to 10 s until exactly six hot-search albums are stored,
		// since the Recommend tab loads them asynchronously.
		assertTrue(Host.runUntil(() -> AlbumLocalService.getAllHotSearchAlbum().size() == 6, 10000));

		AlbumSearchActivity s = Robolectric.buildActivity(AlbumSearchActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> Host.shows(s, "宝宝学儿歌"), 5000));
		// Host's screen dump includes resource entry names of visible views only, so finding this
		// id means the no-recent-searches view is showing.
		assertTrue(Host.shows(s, "tvNoRecoderSearchGV"));

		// Snapshot of the command 211 count, so the check after the search proves exactly one
		// search request was sent.
		int counts = BackendServer.seen(211);
		EditText edit = s.findViewById(cn.solmevia.R.id.editSearch);
		edit.setText("乐乐");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = s.findViewById(cn.solmevia.R.id.albumResultList);
		// Exactly one row means the query matched a single album.
		assertTrue(Host.runUntil(() -> results.getChildCount() == 1, 8000));
		assertEquals(counts + 1, BackendServer.seen(211));
		assertTrue(Host.shows(s, "小熊乐乐"));
		// While results are showing, the hot-search album is no longer visible.
		assertFalse(Host.shows(s, "宝宝学儿歌"));

		// a pick is saved as a recent search and opens the album
		results.performItemClick(results.getChildAt(0), 0, 0);
		// getNextStartedActivity pops the intent the item click started, and its albumId extra
		// must be 101.
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(101, open.getIntExtra("albumId", 0));
		s.findViewById(cn.solmevia.R.id.btnCancelSearch).performClick();
		// Gives the cancel button's handlers 300 ms of looper time before the store and the screen
		// are checked.
		Host.run(300);
		assertEquals(1, AlbumLocalService.getAllSearchAlbumRecoder().size());
		assertFalse(Host.shows(s, "tvNoRecoderSearchGV"));

		// delete all recent searches
		s.findViewById(cn.solmevia.R.id.btnDelete).performClick();
		// The latest alert dialog is the confirmation raised by the delete button, and its
		// positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.runUntil(() -> Host.shows(s, "tvNoRecoderSearchGV"), 3000));
		assertTrue(AlbumLocalService.getAllSearchAlbumRecoder().isEmpty());
	}
}
