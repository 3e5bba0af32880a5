/*
 * Lists the albums in a RecyclerView, each with a cover thumbnail, name and photo count. setAlbums
 * may be called before or after the view exists: it stores the list and refreshes only when the
 * view is there, and onCreateView shows whatever list is stored. Tapping an album posts a
 * PhotoEvent with its name and photos on the default EventBus. The fragment does not change pages
 * itself.
 */
package album;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.solmevia.R;
import cn.solmevia.bean.PhotoEvent;
import cn.solmevia.bean.album.AlbumInfo;
import de.greenrobot.event.EventBus;
import tab.TabPage;

/**
 * 相册列表 of the photo picker: each album with its cover and count; tapping one posts a
 * PhotoEvent with its name and photos.
 */
public class AlbumFragment extends TabPage {

	private RecyclerView recyclerView;
	private TextView emptyText;
	private final AlbumAdapter adapter = new AlbumAdapter();
	/**
	 * Never null, because setAlbums turns null into an empty list. The adapter reads this field
	 * directly, so replacing it and notifying is enough.
	 */
	private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.media_fragment_list, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.media_rv_list);
		emptyText = (TextView) view.findViewById(R.id.media_tv_empty);
		emptyText.setText(R.string.media_no_photos);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		showAlbums();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cleared so that a later showAlbums call does nothing once the view is gone.
		recyclerView = null;
		super.onDestroyView();
	}

	public void setAlbums(List<AlbumInfo> albums) {
		this.albums = albums != null ? albums : new ArrayList<AlbumInfo>();
		showAlbums();
	}

	private void showAlbums() {
		// Before onCreateView or after onDestroyView, only the stored list changes.
		if (recyclerView == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {

		@Override
		public int getItemCount() {
			return albums.size();
		}

		@Override
		public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_photo_album,
					parent, false));
		}

		@Override
		public void onBindViewHolder(AlbumHolder holder, int position) {
			final AlbumInfo album = albums.get(position);
			holder.name.setText(album.getName());
			// The count is put into the media_photo_count string resource.
			holder.count.setText(getString(R.string.media_photo_count, album.getCount()));
			// Without a cover the image is cleared, so no picture is left over from an earlier
			// binding of this holder.
			if (album.getCoverPath() != null) {
				PhotoFragment.showThumbnail(holder.cover, album.getCoverPath());
			} else {
				holder.cover.setImageDrawable(null);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// album is captured per row, so each row posts its own album.
					EventBus.getDefault().post(new PhotoEvent(album.getName(), album.getPhotos()));
				}
			});
		}
	}

	static class AlbumHolder extends RecyclerView.ViewHolder {
		final ImageView cover;
		final TextView name;
		final TextView count;

		AlbumHolder(View view) {
			super(view);
			cover = (ImageView) view.findViewById(R.id.media_iv_cover);
			name = (TextView) view.findViewById(R.id.media_tv_title);
			count = (TextView) view.findViewById(R.id.media_tv_info);
		}
	}
}
