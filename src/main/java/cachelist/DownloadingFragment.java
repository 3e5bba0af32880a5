/*
 * Shows DownloadService's live queue and reacts to the service's callbacks. setDownloadService
 * registers this fragment as the callback and draws the rows, and clearService undoes both. The
 * adapter has no data of its own: each call reads service.getTaskList() through tasks(), so it
 * always shows the current queue, and it shows an empty list while no service is set. Progress
 * ticks go straight to the row bound to that download, through the listener slot on
 * VideoDownloadInfo. Only when no row is bound does the whole list redraw. The selection list is
 * the screen's own object, changed in place here.
 */
package cachelist;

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

import com.renvitro.download.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.List;

import cn.solmevia.R;
import cn.solmevia.bean.event.DownloadEvent;
import cn.solmevia.bitmap.ImageLoader;
import cn.solmevia.business.cache.CacheUtils;
import cn.solmevia.business.cache.DownloadService;
import cn.solmevia.business.cache.DownloadTask;
import de.greenrobot.event.EventBus;
import service.DownloadRecordStore;
import tab.TabPage;

/**
 * 正在缓存: DownloadService's queue with each download's progress. Tapping a row pauses the
 * running download (the next waiting one starts), or puts a paused or failed one back in the
 * queue (it starts at once when nothing runs). In edit mode taps tick rows into the screen's
 * selection list. Tells the screen with DownloadEvent: the queue's size (2), the number ticked
 * (3), and that a download completed (5).
 */
public class DownloadingFragment extends TabPage implements DownloadService.DownloadCallback {

	/**
	 * Null before onCreateView and after onDestroyView; showRows checks it, so service events that
	 * arrive without a view draw nothing.
	 */
	private RecyclerView recyclerView;
	private TextView emptyText;
	/**
	 * Lives as long as the fragment and is set on each new RecyclerView; it holds no copy of the
	 * queue.
	 */
	private final RowAdapter adapter = new RowAdapter();

	/**
	 * Null until setDownloadService and again after clearService; tasks() then yields an empty
	 * list.
	 */
	private DownloadService service;
	/**
	 * When true, rows show checkboxes and taps change the selection instead of pausing or resuming
	 * downloads.
	 */
	private boolean editMode;
	/**
	 * A private empty list until setSelectedList swaps in the screen's list; remove and contains
	 * go by equals.
	 */
	private List<VideoDownloadInfo> selected = new ArrayList<VideoDownloadInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.media_fragment_list, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.media_rv_list);
		emptyText = (TextView) view.findViewById(R.id.media_tv_empty);
		emptyText.setText(R.string.media_no_caching);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		// Needed because the service may have been set before the view existed, when showRows
		// returned early.
		showRows();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Clears only listeners that are row holders, so row views of the destroyed list stop
		// getting progress calls; a listener of another kind stays.
		for (VideoDownloadInfo info : tasks()) {
			if (info.getOnProgressChangeListener() instanceof RowHolder) {
				info.setOnProgressChangeListener(null);
			}
		}
		recyclerView = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The service stops calling into this fragment, and the list redraws as empty if the view
		// still exists.
		clearService();
		super.onDestroy();
	}

	public void setDownloadService(DownloadService service) {
		this.service = service;
		service.setCallback(this);
		// Posted at once so the tab title matches the new service's queue before any callback
		// comes.
		setTaskCount(service.getTaskCount());
		showRows();
	}

	public void clearService() {
		if (service != null) {
			service.setCallback(null);
		}
		service = null;
		showRows();
	}

	/** The screen's selection list: ticked rows are added to it and removed from it. */
	public void setSelectedList(List<VideoDownloadInfo> selected) {
		// Kept by reference: onRowClick and onTaskDone add and remove entries in this same object,
		// so the caller sees them without copying.
		this.selected = selected;
	}

	public List<VideoDownloadInfo> getSelectedList() {
		return selected;
	}

	public void setEditMode(boolean editMode) {
		// Redraws so every bound row picks up the new checkbox visibility and ticked state.
		this.editMode = editMode;
		showRows();
	}

	/** Shows the number of downloads in the tab's title. */
	public void setTaskCount(int count) {
		EventBus.getDefault().post(new DownloadEvent(count, DownloadEvent.EVENT_TYPE_CACHING_NUM));
	}

	/**
	 * Shows the queue again after downloads were removed; runningRemoved says the running one was
	 * among them, so the next waiting one is started.
	 */
	public void refreshList(boolean runningRemoved) {
		if (service != null) {
			if (runningRemoved) {
				// The next download is started before the count is read, so the posted count is
				// taken after that call.
				service.resumeNextTask();
			}
			setTaskCount(service.getTaskCount());
		}
		showRows();
	}

	private List<VideoDownloadInfo> tasks() {
		// A fresh empty list each time when there is no service, so the adapter reports zero rows.
		return service != null ? service.getTaskList() : new ArrayList<VideoDownloadInfo>();
	}

	private void showRows() {
		if (recyclerView == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		// The empty text shows only at zero rows, for example with no service or once the queue is
		// empty.
		emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private void onRowClick(VideoDownloadInfo info) {
		if (editMode) {
			// Toggles the row. If the list holds A, tapping A removes it and posts 0; tapping B
			// then adds it and posts 1.
			if (!selected.remove(info)) {
				selected.add(info);
			}
			EventBus.getDefault().post(new DownloadEvent(selected.size(), DownloadEvent.EVENT_TYPE_SELECT_CACHING_ITEM));
			showRows();
			return;
		}
		// Outside edit mode a tap does nothing without a service.
		if (service == null) {
			return;
		}
		switch (info.getStatus()) {
		case DownloadTask.STATUS_DOWNLOADING:
			// Compared by reference: only the service's running task is paused through the task. A
			// row marked downloading that isn't that task has its status changed and saved here.
			DownloadTask task = service.getCurrentTask();
			if (task != null && task.getInfo() == info) {
				// The task saves the paused record when it stops.
				task.pause();
			} else {
				info.setStatus(DownloadTask.STATUS_PAUSED);
				DownloadRecordStore.saveProgress(info);
			}
			// The freed slot goes to whatever pending task the service finds next.
			service.startTask(service.findNextPendingTask());
			break;
		case DownloadTask.STATUS_WAITING:
			// A waiting row becomes paused, and that status is saved. The running download is not
			// touched, so nothing new starts.
			info.setStatus(DownloadTask.STATUS_PAUSED);
			DownloadRecordStore.saveProgress(info);
			break;
		default:
			// Paused or failed: back in the queue.
			info.setStatus(DownloadTask.STATUS_WAITING);
			DownloadRecordStore.saveProgress(info);
			// Starts right away only when no row in the queue has downloading status; otherwise
			// the row waits its turn.
			if (!isAnyDownloading()) {
				service.startTask(info);
			}
			break;
		}
		showRows();
	}

	/**
	 * Returns at the first row with downloading status; false on an empty queue or when there is
	 * no service.
	 */
	private boolean isAnyDownloading() {
		for (VideoDownloadInfo info : tasks()) {
			if (info.getStatus() == DownloadTask.STATUS_DOWNLOADING) {
				return true;
			}
		}
		return false;
	}

	// ---- DownloadService.DownloadCallback (main thread)

	@Override
	public void onTaskStarted(VideoDownloadInfo info) {
		showRows();
	}

	@Override
	public void onTaskUpdate(VideoDownloadInfo info) {
		// A bound row updates only its own views. Without one, the whole list redraws so the
		// change still shows.
		VideoDownloadInfo.OnProgressChangeListener listener = info.getOnProgressChangeListener();
		if (listener != null) {
			listener.onProgressChange(info);
		} else {
			showRows();
		}
	}

	@Override
	public void onTaskChanged(VideoDownloadInfo info) {
		showRows();
	}

	@Override
	public void onTaskDone(VideoDownloadInfo info) {
		// The finished download is dropped from the selection; the ticked count is not posted
		// again here.
		selected.remove(info);
		if (service != null) {
			setTaskCount(service.getTaskCount());
		}
		showRows();
		// Only the event type matters; the count is 0.
		EventBus.getDefault().post(new DownloadEvent(0, DownloadEvent.EVENT_TYPE_DOWNLOAD_OVER));
	}

	@Override
	public void onQueueEmpty() {
		// The title count is set to zero without asking the service.
		setTaskCount(0);
		showRows();
	}

	private class RowAdapter extends RecyclerView.Adapter<RowHolder> {

		@Override
		public int getItemCount() {
			return tasks().size();
		}

		@Override
		public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_cache, parent,
					false));
		}

		@Override
		public void onBindViewHolder(RowHolder holder, int position) {
			// Final so the click listener below keeps the download this row showed when it was
			// bound.
			final VideoDownloadInfo info = tasks().get(position);
			holder.bind(info);
			holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
			holder.check.setChecked(selected.contains(info));
			holder.title.setText(info.getVideoName());
			ImageLoader.load(holder.cover, info.getVideoCover());
			// A new listener on every bind replaces the one a recycled holder had, so a tap always
			// acts on the current download.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRowClick(info);
				}
			});
		}
	}

	/** A row; it follows its download's progress without the list being redrawn. */
	static class RowHolder extends RecyclerView.ViewHolder implements VideoDownloadInfo.OnProgressChangeListener {
		final CheckBox check;
		final ImageView cover;
		final TextView title;
		final TextView info;
		final TextView state;
		final ProgressBar progress;
		/**
		 * The download this holder shows; progress calls for any other download are ignored.
		 */
		private VideoDownloadInfo bound;

		RowHolder(View view) {
			super(view);
			check = (CheckBox) view.findViewById(R.id.media_cb_select);
			cover = (ImageView) view.findViewById(R.id.media_iv_cover);
			title = (TextView) view.findViewById(R.id.media_tv_title);
			info = (TextView) view.findViewById(R.id.media_tv_info);
			state = (TextView) view.findViewById(R.id.media_tv_state);
			progress = (ProgressBar) view.findViewById(R.id.media_pb_progress);
			progress.setVisibility(View.VISIBLE);
		}

		void bind(VideoDownloadInfo download) {
			// Detaches from the previous download only if that download still points to this
			// holder, so a listener another holder has taken since is left alone.
			if (bound != null && bound != download && bound.getOnProgressChangeListener() == this) {
				bound.setOnProgressChangeListener(null);
			}
			bound = download;
			// Takes the download's only listener slot, replacing whichever holder showed it
			// before.
			download.setOnProgressChangeListener(this);
			onProgressChange(download);
		}

		@Override
		public void onProgressChange(VideoDownloadInfo download) {
			if (download != bound) {
				return;
			}
			int size = download.getFileSize();
			// Long arithmetic keeps the product from overflowing. For example, 512000 done of
			// 2048000 gives 25. A size of 0 or less gives 0.
			progress.setProgress(size > 0 ? (int) (download.getDownSize() * 100L / size) : 0);
			info.setText(CacheUtils.formatSize(download.getDownSize()) + "/" + CacheUtils.formatSize(size));
			int text;
			// Waiting and any status not listed here fall to the waiting text.
			switch (download.getStatus()) {
			case DownloadTask.STATUS_DOWNLOADING:
				text = R.string.media_downloading;
				break;
			case DownloadTask.STATUS_PAUSED:
				text = R.string.media_paused;
				break;
			case DownloadTask.STATUS_FAILED:
				text = R.string.media_failed;
				break;
			default:
				text = R.string.media_waiting;
				break;
			}
			state.setText(text);
		}
	}
}
