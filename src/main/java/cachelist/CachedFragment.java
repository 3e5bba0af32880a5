package cachelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvitro.activity.PlayerActivity;
import com.renvitro.download.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.norlatia.constants.Constants;
import cn.solmevia.R;
import cn.solmevia.bean.event.DownloadEvent;
import cn.solmevia.bitmap.ImageLoader;
import cn.solmevia.business.cache.CacheUtils;
import de.greenrobot.event.EventBus;
import s.DownloadDao;
import service.DownloadRecordStore;
import tab.TabPage;

/**
 * 已缓存: the completed downloads. Show mode 0 lists the albums, show mode 1 the episodes of the
 * album tapped; tapping an episode plays its file. In edit mode taps tick rows (an album row
 * ticks all its episodes) for deleteSelected. Tells the screen with DownloadEvent: the cached
 * count (1), the number ticked (4), and that storage changed after a delete (5); reloads itself
 * when a download completes (5).
 */
public class CachedFragment extends TabPage {

	public static final int SHOW_ALBUMS = 0;
	public static final int SHOW_EPISODES = 1;

	private RecyclerView recyclerView;
	private TextView emptyText;
	private final RowAdapter adapter = new RowAdapter();

	private int showMode = SHOW_ALBUMS;
	private boolean editMode;
	/** Completed downloads by album id, in the order they were picked. */
	private final Map<Integer, List<VideoDownloadInfo>> albums = new LinkedHashMap<Integer, List<VideoDownloadInfo>>();
	private int shownAlbumId;
	private final List<VideoDownloadInfo> selected = new ArrayList<VideoDownloadInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.media_fragment_list, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.media_rv_list);
		emptyText = (TextView) view.findViewById(R.id.media_tv_empty);
		emptyText.setText(R.string.media_no_cached);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		loadData();
		return view;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** Reads the completed downloads again. */
	@Override
	public void loadData() {
		albums.clear();
		int count = 0;
		for (VideoDownloadInfo info : DownloadDao.getCompleted()) {
			List<VideoDownloadInfo> list = albums.get(info.getAlbumId());
			if (list == null) {
				list = new ArrayList<VideoDownloadInfo>();
				albums.put(info.getAlbumId(), list);
			}
			list.add(info);
			count++;
		}
		// Rows picked before the reload are matched again by video id.
		List<VideoDownloadInfo> kept = new ArrayList<VideoDownloadInfo>();
		for (VideoDownloadInfo old : selected) {
			VideoDownloadInfo now = findByVideoId(old.getVideoId());
			if (now != null) {
				kept.add(now);
			}
		}
		selected.clear();
		selected.addAll(kept);
		if (showMode == SHOW_EPISODES && !albums.containsKey(shownAlbumId)) {
			showMode = SHOW_ALBUMS;
		}
		EventBus.getDefault().post(new DownloadEvent(count, DownloadEvent.EVENT_TYPE_CACHED_NUM));
		showRows();
	}

	public void onEvent(DownloadEvent event) {
		if (event.getEventType() == DownloadEvent.EVENT_TYPE_DOWNLOAD_OVER && isAdded()) {
			loadData();
		}
	}

	private VideoDownloadInfo findByVideoId(int videoId) {
		for (List<VideoDownloadInfo> list : albums.values()) {
			for (VideoDownloadInfo info : list) {
				if (info.getVideoId() == videoId) {
					return info;
				}
			}
		}
		return null;
	}

	private void showRows() {
		if (recyclerView == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
	}

	public int getShowMode() {
		return showMode;
	}

	/** SHOW_ALBUMS goes back to the albums; SHOW_EPISODES shows the album last tapped. */
	public void setShowMode(int showMode) {
		this.showMode = showMode;
		showRows();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		showRows();
	}

	public List<VideoDownloadInfo> getSelectedList() {
		return selected;
	}

	public void clearSelection() {
		selected.clear();
		postSelectedCount();
		showRows();
	}

	/** Deletes the ticked downloads (records and files). */
	public void deleteSelected() {
		delete(new ArrayList<VideoDownloadInfo>(selected));
	}

	/** Deletes every completed download. */
	public void deleteAll() {
		List<VideoDownloadInfo> all = new ArrayList<VideoDownloadInfo>();
		for (List<VideoDownloadInfo> list : albums.values()) {
			all.addAll(list);
		}
		delete(all);
	}

	private void delete(List<VideoDownloadInfo> list) {
		for (VideoDownloadInfo info : list) {
			DownloadRecordStore.delete(info);
			CacheUtils.getCacheFile(info.getVideoUrl()).delete();
		}
		selected.clear();
		postSelectedCount();
		// Reloads this list (onEvent) and the screen's storage figures.
		EventBus.getDefault().post(new DownloadEvent(0, DownloadEvent.EVENT_TYPE_DOWNLOAD_OVER));
	}

	private void postSelectedCount() {
		EventBus.getDefault().post(new DownloadEvent(selected.size(), DownloadEvent.EVENT_TYPE_SELECT_CACHED_ITEM));
	}

	private List<Integer> albumIds() {
		return new ArrayList<Integer>(albums.keySet());
	}

	private List<VideoDownloadInfo> shownEpisodes() {
		List<VideoDownloadInfo> list = albums.get(shownAlbumId);
		return list != null ? list : new ArrayList<VideoDownloadInfo>();
	}

	private void onRowClick(int position) {
		if (showMode == SHOW_ALBUMS) {
			List<VideoDownloadInfo> episodes = albums.get(albumIds().get(position));
			if (editMode) {
				if (selected.containsAll(episodes)) {
					selected.removeAll(episodes);
				} else {
					for (VideoDownloadInfo info : episodes) {
						if (!selected.contains(info)) {
							selected.add(info);
						}
					}
				}
				postSelectedCount();
				showRows();
			} else {
				shownAlbumId = albumIds().get(position);
				setShowMode(SHOW_EPISODES);
			}
		} else {
			VideoDownloadInfo info = shownEpisodes().get(position);
			if (editMode) {
				if (!selected.remove(info)) {
					selected.add(info);
				}
				postSelectedCount();
				showRows();
			} else {
				play(info);
			}
		}
	}

	/** Plays the cached file in the player (it finds the file by the album and video ids). */
	private void play(VideoDownloadInfo info) {
		Intent intent = new Intent(getActivity(), PlayerActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("from", Constants.VIDEO_FROME_DOWNLOAD_COMPLETE);
		extras.putInt("aid", info.getAlbumId());
		extras.putInt("vid", info.getVideoId());
		intent.putExtras(extras);
		startActivity(intent);
	}

	private class RowAdapter extends RecyclerView.Adapter<RowHolder> {

		@Override
		public int getItemCount() {
			return showMode == SHOW_ALBUMS ? albums.size() : shownEpisodes().size();
		}

		@Override
		public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_cache, parent,
					false));
		}

		@Override
		public void onBindViewHolder(final RowHolder holder, int position) {
			boolean ticked;
			if (showMode == SHOW_ALBUMS) {
				List<VideoDownloadInfo> episodes = albums.get(albumIds().get(position));
				VideoDownloadInfo first = episodes.get(0);
				long size = 0;
				for (VideoDownloadInfo info : episodes) {
					size += info.getFileSize();
				}
				holder.title.setText(first.getAlbumInfo() != null ? first.getAlbumInfo().albumName : first.getVideoName());
				holder.info.setText(getString(R.string.media_video_count, episodes.size()) + "  "
						+ CacheUtils.formatSize(size));
				ImageLoader.load(holder.cover, first.getAlbumInfo() != null ? first.getAlbumInfo().albumCover
						: first.getVideoCover());
				ticked = selected.containsAll(episodes);
			} else {
				VideoDownloadInfo info = shownEpisodes().get(position);
				holder.title.setText(info.getVideoName());
				holder.info.setText(CacheUtils.formatSize(info.getFileSize()));
				ImageLoader.load(holder.cover, info.getVideoCover());
				ticked = selected.contains(info);
			}
			holder.progress.setVisibility(View.GONE);
			holder.state.setText("");
			holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
			holder.check.setChecked(ticked);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = holder.getAdapterPosition();
					if (index != RecyclerView.NO_POSITION) {
						onRowClick(index);
					}
				}
			});
		}
	}

	static class RowHolder extends RecyclerView.ViewHolder {
		final CheckBox check;
		final ImageView cover;
		final TextView title;
		final TextView info;
		final TextView state;
		final ProgressBar progress;

		RowHolder(View view) {
			super(view);
			check = (CheckBox) view.findViewById(R.id.media_cb_select);
			cover = (ImageView) view.findViewById(R.id.media_iv_cover);
			title = (TextView) view.findViewById(R.id.media_tv_title);
			info = (TextView) view.findViewById(R.id.media_tv_info);
			state = (TextView) view.findViewById(R.id.media_tv_state);
			progress = (ProgressBar) view.findViewById(R.id.media_pb_progress);
		}
	}
}
