package j;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvitro.download.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.norlatia.bean.v5.VideoVO;
import cn.norlatia.constants.GlobalConstans;
import cn.solmevia.R;
import cn.solmevia.bitmap.ImageLoader;
import w.OnItemClickListener;

/**
 * 全部剧集列表 (AllVideoListActivity): album type 0 shows episode numbers in a grid, type 3 a cover
 * and name in two columns, other types a name per line. In cache mode (state 1) each episode shows
 * whether it is cached or being cached; in play mode the current episode is marked.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {

	public static final int STATE_PLAY = 0;
	public static final int STATE_CACHE = 1;

	private final int albumType;
	private final List<VideoVO> videos;
	private final int state;
	private int selectedVideoId;
	/** Download status by video id, for the cache mode. */
	private final Map<Integer, Integer> downloadStatus = new HashMap<Integer, Integer>();
	/** Set from a background thread by setDownloadInfos, applied by refreshDownloadStatus. */
	private volatile List<VideoDownloadInfo> pendingInfos;
	private OnItemClickListener onItemClickListener;

	/** The context is the caller's; views are inflated with their parent's. */
	public VideoListAdapter(Context context, int albumType, List<VideoVO> videos, int state) {
		this.albumType = albumType;
		this.videos = videos != null ? videos : new ArrayList<VideoVO>();
		this.state = state;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/** Marks the episode being played (play mode). */
	public void setSelectedVideoId(int videoId) {
		this.selectedVideoId = videoId;
		notifyDataSetChanged();
	}

	/**
	 * The album's download records; may be called off the main thread. They show from the first
	 * binding, or from refreshDownloadStatus.
	 */
	public void setDownloadInfos(List<VideoDownloadInfo> infos) {
		this.pendingInfos = infos != null ? new ArrayList<VideoDownloadInfo>(infos)
				: new ArrayList<VideoDownloadInfo>();
	}

	/** Shows the records last given to setDownloadInfos. */
	public void refreshDownloadStatus() {
		applyPendingInfos();
		notifyDataSetChanged();
	}

	/** Marks an episode as being cached, right after it was queued. */
	public void addDownloading(VideoVO video) {
		downloadStatus.put(video.getVideoId(), GlobalConstans.WAITFORDOWNLOAD);
		int index = videos.indexOf(video);
		if (index >= 0) {
			notifyItemChanged(index);
		} else {
			notifyDataSetChanged();
		}
	}

	private void applyPendingInfos() {
		List<VideoDownloadInfo> infos = pendingInfos;
		if (infos == null) {
			return;
		}
		pendingInfos = null;
		downloadStatus.clear();
		for (VideoDownloadInfo info : infos) {
			downloadStatus.put(info.getVideoId(), info.getStatus());
		}
	}

	@Override
	public int getItemCount() {
		return videos.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_video, parent, false);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		applyPendingInfos();
		VideoVO video = videos.get(position);
		if (albumType == 0) {
			int episode = video.getEpisode() > 0 ? video.getEpisode() : position + 1;
			holder.name.setText(String.valueOf(episode));
			holder.cover.setVisibility(View.GONE);
		} else {
			holder.name.setText(video.getName());
			if (albumType == 3) {
				holder.cover.setVisibility(View.VISIBLE);
				ImageLoader.load(holder.cover, video.getSnapshot());
			} else {
				holder.cover.setVisibility(View.GONE);
			}
		}
		boolean selected = state != STATE_CACHE && video.getVideoId() == selectedVideoId;
		holder.itemView.setSelected(selected);
		holder.name.setSelected(selected);

		Integer status = state == STATE_CACHE ? downloadStatus.get(video.getVideoId()) : null;
		if (status == null) {
			holder.status.setVisibility(View.GONE);
		} else {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText(status == GlobalConstans.COMPLETE ? R.string.media_cached : R.string.media_caching);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = holder.getAdapterPosition();
				if (onItemClickListener != null && index != RecyclerView.NO_POSITION) {
					onItemClickListener.onItemClick(v, "video", index);
				}
			}
		});
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView cover;
		final TextView name;
		final TextView status;

		Holder(View view) {
			super(view);
			cover = (ImageView) view.findViewById(R.id.media_iv_cover);
			name = (TextView) view.findViewById(R.id.media_tv_name);
			status = (TextView) view.findViewById(R.id.media_tv_status);
		}
	}
}
